/*
 * Lets the user build a group chat from a subject, a description, a set of chosen managers and an
 * optional picture, then passes these to the presenter to create it. On first display the
 * presenter loads the managers and hands them back through setManagerListResponse, which opens a
 * bottom sheet where taps toggle members into mList (ids) and managersItems (models) until Done
 * shows them in the main list. The picture comes from the camera or the gallery, each reached only
 * after the permission fragment calls back into permissionListnerGranted, and the result is kept
 * in file. Create sends the texts, the ids and file to the presenter, whose results come back
 * through the show and error callbacks.
 */
package com.valvoto.cannon_auction.Chats_View.CreateGroup

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.valvoto.cannon_auction.AppUtils.KeyboardClose
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.CameraIMagePath.GetImage_Path
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views
import com.valvoto.cannon_auction.Chats_View.Chats_List
import com.valvoto.cannon_auction.Chats_View.CreateGroup.Adapter.AddedManagerAdaptor
import com.valvoto.cannon_auction.Chats_View.CreateGroup.Adapter.ManagerListAdaptor
import com.valvoto.cannon_auction.Chats_View.CreateGroup.DataModel.ManagersItem
import com.valvoto.cannon_auction.Chats_View.CreateGroup.Presenter.GroupChat_Impl
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin
import com.valvoto.cannon_auction.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

class Create_Group : Fragment(), View.OnClickListener, RecyclerViewItemListner,
    GroupChatContracts.GroupChatView, PermissionFragmentKotlin.PermissionListner {
    private var managersItems: MutableList<ManagersItem>? = null
    private var mangerList: List<ManagersItem>? = null


    companion object {
        /**
         * Kept in the companion, so it outlives any one instance; it points at the counter of the
         * sheet opened last and is rewritten by onItemClickObject on every toggle.
         */
        var tvTotal: TextView? = null

    }

    var mView: View? = null
    private var strSiteURl: String? = null
    private var iv_GroupImage: CircleImageView? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomDialogImage: BottomSheetDialog? = null
    private var presenter: GroupChatContracts.GroupChatPresenter? = null
    private lateinit var etSubject: EditText
    private lateinit var etDescription: EditText
    private lateinit var tiGroupSubject: TextInputLayout
    private lateinit var tiDescription: TextInputLayout

    private var btnCancel: Button? = null
    private var btnCreate: Button? = null
    private var recyclerView: RecyclerView? = null
    private var rv_ManagerList: RecyclerView? = null

    //ProgressBar
    var progressView: GeometricProgressView? = null
    var isView = false
    private var adapter: ManagerListAdaptor? = null
    /**
     * Id of the last view passed to onClick; permissionListnerGranted reads it after the
     * permission round trip to choose camera or gallery.
     */
    private var clickedID: Int = R.id.layoutCamera
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Replaced on each Create by a two-element array of subject and description, so requireNoNulls
     * there never finds a null.
     */
    var etArrStrings = arrayOfNulls<String>(24)

    //DynamicTxt
    lateinit var tiList: List<TextInputLayout>
    lateinit var etList: List<EditText>
    private lateinit var permissionsFragment: PermissionFragmentKotlin

    /**
     * User ids of the selected members
     */
    private val mList: MutableList<String> = ArrayList()
    private var bitmap: Bitmap? = null

    /*
     * For TakePhoto Code
     * */
    private var photoURI: Uri? = null
    private var imgPath: String? = null

    val TAG_PERMISSIONS_FRAGMENT = "permissions"
    val REQUEST_CODE = "REQUEST_CODE"


    /* ==============================onActivityResult========================================   */
    var intentActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        val requestCode = data?.extras?.getInt(REQUEST_CODE)
        if (result.resultCode == Activity.RESULT_OK) {
            try {
                Log.d("json image path", "" + imgPath)
                // This first decode of the raw file only feeds the size log below; the bitmap
                // shown is the one from the next call, built from photoURI.
                bitmap = BitmapFactory.decodeFile(imgPath)
                Log.d("json raw", "" + bitmap?.width + "bitheight" + bitmap?.height + "size" + bitmap?.byteCount)
                bitmap = GetImage_Path(activity).handleSamplingAndRotationBitmap(photoURI!!)
                iv_GroupImage?.setImageBitmap(bitmap)
                Log.d("json  ", "" + bitmap?.width + " bitheight " + bitmap?.height + " size " + bitmap?.byteCount)
            } catch (e: Exception) {
                Log.d("json", "onActivityResult: " + e.message)
                e.printStackTrace()
            }
        } else {
            // Nothing was captured: the upload goes back to the image chosen before the camera.
            file = fileBeforeCamera
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached and returned again when the fragment comes back from the
        // back stack, and isView then tells onViewCreated to skip the one-time setup.
        if (mView==null) {
            mView = inflater.inflate(R.layout.create_group, container, false)
            Prefs_Operation.writeString("json_prefs", "no_json")
            Drawer.FRAGEMNT_TRANSCATION = "n"
            // Widgets are bound before initPresenter because the presenter calls back into views
            // such as progressView and the text layouts.
            init_Widgets(mView!!)
            initPresenter()
            (activity as Drawer).imgChat.visibility = View.GONE
        }
        else {
            isView = true
        }
        return mView
    }

    /**
     * InitWidgets
     */
    private fun init_Widgets(view: View) {
        managersItems = ArrayList()
        mangerList = ArrayList()
        recyclerView = view.findViewById(R.id.rv_Member)
        progressView = view.findViewById(R.id.progressBar)
        btnCancel = view.findViewById(R.id.btnCancel)
        btnCreate = view.findViewById(R.id.btnCreate)
        iv_GroupImage = view.findViewById(R.id.iv_GroupImage)
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout)
        etSubject = view.findViewById(R.id.etGroupSubject)
        etDescription = view.findViewById(R.id.etGroupDescription)
        tiGroupSubject = view.findViewById(R.id.tiGroupSubject)
        tiDescription = view.findViewById(R.id.tiGroupDescription)
        SetBackgroundColor(requireActivity()).setpBarColor(progressView!!)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiGroupSubject)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiDescription)
        arrOfViews()
    }

    /**
     * Both lists share indexes, 0 for subject and 1 for description, so the index given to
     * showEtShowEmptyError or removeErrorFromEt picks the matching field and layout.
     */
    private fun arrOfViews() {
        etList = Arrays.asList(etSubject, etDescription)
        tiList = Arrays.asList(tiGroupSubject, tiDescription)
    }

    /**
     * BottomSheetDialogForImage
     */
    private fun showBottomImageDialog() {
        val sheetView = this@Create_Group.layoutInflater.inflate(R.layout.profile_bottom_sheet_dialog, null)
        bottomDialogImage = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        bottomDialogImage!!.setContentView(sheetView)
        val tvTitle = sheetView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "Choose"
        val layoutCamera = sheetView.findViewById<LinearLayout>(R.id.layoutCamera)
        val layoutGallery = sheetView.findViewById<LinearLayout>(R.id.layoutGallery)
        val imgCamera = sheetView.findViewById<ImageView>(R.id.img_Camera)
        val imgGallery = sheetView.findViewById<ImageView>(R.id.img_Gallery)
        SetBackgroundColor(requireActivity()).settintColor(imgCamera)
        SetBackgroundColor(requireActivity()).settintColor(imgGallery)
        layoutCamera.setOnClickListener(this)
        layoutGallery.setOnClickListener(this)
        bottomDialogImage!!.show()
    }

    /**
     * BottomSheetDialogForManagerList
     */
    private fun showBottomSheetDialog(body: List<ManagersItem>?) {
        val sheetView = layoutInflater.inflate(R.layout.addmanager_list, null)
        bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog!!.setContentView(sheetView)
        // The sheet cannot be closed by back or an outside touch; it ends only through its Cancel,
        // which leaves the screen, or Done, which needs at least one member.
        bottomSheetDialog!!.setCancelable(false)
        tvTotal =sheetView.findViewById<TextView>(R.id.tvTotal)
        val btnDone = sheetView.findViewById<Button>(R.id.btnDone)
        val btnCancel = sheetView.findViewById<Button>(R.id.btnCancel)
        this.rv_ManagerList = sheetView.findViewById(R.id.rv_Member)
        this.mangerList = body
        // Counter starts at 0 of the total managers, e.g. "0/12", with every box unticked, so an
        // earlier selection is cleared; body must be non-null here or this throws.
        mList.clear()
        managersItems!!.clear()
        // The added-members adapter holds managersItems itself, so clearing that list and
        // notifying empties the members shown; on first open there is no adapter yet and the call
        // is skipped.
        recyclerView!!.adapter?.notifyDataSetChanged()
        if (tvTotal != null) tvTotal!!.setText("0/" + body!!.size)
        adapter = ManagerListAdaptor(activity, mangerList!!, this)
        if (rv_ManagerList != null) rv_ManagerList!!.setAdapter(adapter)

        btnCancel.setOnClickListener { v: View? ->
            bottomSheetDialog!!.cancel()
            NavHostFragment.findNavController(this@Create_Group).popBackStack(R.id.create_group, true)
        }
        btnDone.setOnClickListener(this)
        bottomSheetDialog!!.show()
    }

    override fun onResume() {
        super.onResume()
        // A new presenter is made on each resume because onDestroyView tears the previous one
        // down, while a reused view never runs onCreateView's setup again.
        initPresenter()
        ShowHide_Drawer_Views(requireActivity()).showHideViews_Customer(View.GONE)
        Drawer.FRAGEMNT_TRANSCATION = "n"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            presenter!!.onDestroy()
        } catch (e: Exception) {
            Log.d("json", "onDestroyView: " + e.message)
        }
        LogCalls_Debug.d("json", "Create Group :onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isView) {
            // The manager request is made only for a freshly built view; its answer opens the
            // selection sheet, and a swipe refresh repeats it, which resets any earlier choice.
            presenter!!.onWebApiCall()
            btnCancel!!.setOnClickListener(this)
            btnCreate!!.setOnClickListener(this)
            iv_GroupImage!!.setOnClickListener(this)
            swipeRefreshLayout!!.setOnRefreshListener {
                presenter!!.onWebApiCall()
                // The spinner is stopped at once, since loading is shown by progressView through
                // showProgressbar and hideProgressbar instead.
                swipeRefreshLayout!!.isRefreshing = false
            }
            // The headless permission fragment is created only here, so the camera and gallery
            // clicks depend on this having run first.
            permissionsFragment = PermissionFragmentKotlin()
            requireActivity().supportFragmentManager.beginTransaction()
                .add(permissionsFragment, TAG_PERMISSIONS_FRAGMENT).commit()
        }
    }

    private fun initPresenter() {
        presenter = GroupChat_Impl(this)
    }

    override fun onClick(view: View) {

        clickedID = view.id
         when (view.id) {
            R.id.layoutCamera -> {
                // This fragment is registered as the listener before the check, so a grant comes
                // back to permissionListnerGranted, which opens the camera or the gallery.
                permissionsFragment.setPermissionListner1(this)
                permissionsFragment.isPermissionGranted()
                bottomSheetDialog?.dismiss()
            }
            R.id.layoutGallery -> {
                permissionsFragment.setPermissionListner1(this)
                permissionsFragment.isPermissionGranted()
                bottomSheetDialog?.dismiss()
            }
            R.id.iv_GroupImage -> showBottomImageDialog()
            // Done does nothing until at least one member is ticked; the added list is then shown
            // from managersItems.
            R.id.btnDone -> if (mList.size > 0) {
                bottomSheetDialog!!.cancel()
                recyclerView!!.adapter = AddedManagerAdaptor(activity, managersItems!!, this)
            }
            R.id.btnCancel -> NavHostFragment.findNavController(this@Create_Group).popBackStack(R.id.create_group, true)
            // Create is ignored with no members; file may still be null if no picture was chosen,
            // and it is passed on as it is.
            R.id.btnCreate -> if (managersItems!!.size > 0) {
                KeyboardClose.keyboard_Close_Down(requireActivity())
                etArrStrings = arrayOf(etSubject.text.toString(), etDescription.text.toString())
                presenter?.onCreateGroup(etArrStrings.requireNoNulls(), mList, file)
            }
            else -> {
            }
        }
    }

    /**
     * Show Error Message
     */
    override fun showError(strError: String) {
        Toast.makeText(activity, "" + strError, Toast.LENGTH_SHORT).show()
        LogCalls_Debug.d("json", strError)
    }

    override fun showFailureError(t: Throwable) {
        Toast.makeText(activity, "" + t.message, Toast.LENGTH_SHORT).show()
    }

    override fun showProgressbar() {
        progressView!!.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressView!!.visibility = View.GONE
    }

    override fun showSuccess(jsonObject: JSONObject) {
        // JSONObject.getString throws when the response has no message key, in which case the
        // screen is not popped.
        Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
        Log.d("json", "successmessa")
        Chats_List.TYPE = 1
        findNavController().popBackStack(R.id.create_group, true)
    }

    override fun setManagerListResponse(mangerList: List<ManagersItem>?) {
        showBottomSheetDialog(mangerList)
    }

    override fun showEtShowEmptyError(i: Int) {
        checkUserame(etList[i], tiList[i], getString(R.string.etErrorMsg))
    }

    override fun removeErrorFromEt(intEt: Int) {
        tiList[intEt].setErrorEnabled(false)
    }

    /**
     * Sets the error text on the layout and moves focus to its field, where requestFocus forces
     * the soft keyboard open.
     */
    fun checkUserame(editext: EditText, textInputLayout: TextInputLayout, strMsg: String?) {
        try {
            textInputLayout.error = strMsg
            requestFocus(editext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestFocus(view: View) {
        // The keyboard mode is changed only when the field actually accepted focus.
        if (view.requestFocus()) {
            val window = activity?.window
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    // Toggles the clicked member in the selection and updates the counter
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        // The cast throws for anything but a ManagersItem, and the UserID assertions throw when
        // the member has no id.
        val model = any as ManagersItem
        // UserID is the key for the toggle: mList holds the ids sent to the server, and
        // managersItems holds the matching models shown in the added-members list, so both must
        // change together.
        if (!mList.contains(model.UserID!!)) {
            mList.add(model.UserID!!)
            managersItems!!.add(model)
        } else {
            mList.remove(model.UserID!!)
             managersItems!!.remove(model)
        }
        // With 3 of 12 managers ticked the counter reads "3/12"; an untick drops it to "2/12".
        tvTotal!!.text = mList.size.toString() + "/" + mangerList!!.size
    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {}

    /**
     * Permission Interface
     */
    override fun permissionListnerGranted() {
        bottomDialogImage?.dismiss()
        // Any other last-clicked id makes the grant do nothing besides closing the picture sheet.
        if (clickedID == R.id.layoutCamera) takePhoto_Intent() else if (clickedID == R.id.layoutGallery) takeGalleryPhoto()
    }


    private fun takeGalleryPhoto() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intentGalleryRegister.launch(galleryIntent)
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires.
     */
    private val intentGalleryRegister =  registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val selectedImage = data?.data

            //data.getData return the content URI for the selected Image
            val filePath: String? = selectedImage?.let {
               GetImage_Path(activity).getFilePathForN(
                    it
                )
            }
            // When no content URI or path is returned, the pick is ignored and the earlier image
            // stays.
            file = File(filePath ?: return@registerForActivityResult)
            Log.d("json image file", "" + file)
            // The preview is decoded from the content URI, while file keeps the resolved path used
            // for the upload.
            bitmap = MediaStore.Images.Media.getBitmap(activity?.contentResolver, selectedImage)
            iv_GroupImage?.setImageBitmap(bitmap)
        }
    }

    private fun takePhoto_Intent() {
        // The current image is remembered so a cancelled capture can restore it in the camera
        // result callback.
        fileBeforeCamera = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        intentActivityResultLauncher.launch(intent)
    }

    /**
     * Image sent with onCreateGroup; it stays null until a gallery pick or a camera capture sets
     * it.
     */
    private var file: File? = null
    private var fileBeforeCamera: File? = null
    private fun setImageUri(): Uri? {
        // A millisecond timestamp in the name keeps each capture in its own file instead of
        // overwriting the previous one.
        file = File(Environment.getExternalStorageDirectory().toString() + "/DCIM/",
            "image" + Date().time + ".jpg")
        // The authority must match the FileProvider declared for the app, and getUriForFile throws
        // IllegalArgumentException when the path is outside the provider's configured paths.
        photoURI = FileProvider.getUriForFile(requireActivity(), "com.valvoto.cannon_auction.provider", file!!)
        // Stored so the result callback can decode the captured file; file also becomes the upload
        // sent on create, unless the capture is cancelled.
        imgPath = file!!.absolutePath
        return photoURI
    }

}
