/*
 * Shows a form that adds a new bidder or edits an existing one, and sends its nine text values,
 * the chosen state's ID, an optional photo file and an optional bidder ID to a presenter. The
 * presenter answers through the view callbacks here: progress on and off, per-field errors by
 * index, success and failure. If the arguments carry a bidder as JSON, the form is filled in and
 * switches to edit mode by setting strBidderID. A photo comes from the camera or the gallery once
 * the shared permission fragment reports the permission granted, and lands in `file` through an
 * activity-result launcher. Scrolling the collapsing app bar fades the large title block out and
 * the toolbar title in.
 */
package com.valvoto.cannon_auction.AddNewBidder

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
import android.view.animation.AlphaAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderResponse
import com.valvoto.cannon_auction.AddNewBidder.Presenter.AddBidderPresenterImpl
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.AppUtils.State
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.CameraIMagePath.GetImage_Path
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin
import com.valvoto.cannon_auction.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Arrays
import java.util.Date

import kotlin.math.abs

import net.bohush.geometricprogressview.GeometricProgressView

/**
 * One object serves as the presenter's view, the permission listener, the spinner listener, the
 * app bar listener and the click listener, both for the form and for the bottom sheet rows.
 */
class NewBidder : Fragment(), AddNewBidder_Contract.AddBidderView, PermissionFragmentKotlin.PermissionListner, AdapterView.OnItemSelectedListener, AppBarLayout.OnOffsetChangedListener , View.OnClickListener{

    private var coordinatorLayout: CoordinatorLayout? = null
    /**
     * Starts false to match the zero-length fade that hides tvTitle in onCreateView; it changes
     * only when a fade actually runs.
     */
    private var mIsTheTitleVisible = false

    private lateinit var progressBar: GeometricProgressView

    private var mToolbar: Toolbar? = null
    private var tvTitle: TextView? = null
    private var mTitleContainer: LinearLayout? = null
    private var mAppBarLayout: AppBarLayout? = null

    private lateinit var etFirstName: EditText
    private lateinit var etLastName: EditText
    private lateinit var etCompanyName: EditText
    private lateinit var etCity: EditText
    private lateinit var etZip: EditText
    private lateinit var etPhone: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var etConfirmPassword: EditText

    private lateinit var tiFirstName: TextInputLayout
    private lateinit var tiLastName: TextInputLayout
    private lateinit var tiCompanyName: TextInputLayout
    private lateinit var tiCity: TextInputLayout
    private lateinit var tiZip: TextInputLayout
    private lateinit var tiPhone: TextInputLayout
    private lateinit var tiEmail: TextInputLayout
    private lateinit var tiPassword: TextInputLayout
    private lateinit var tiConfirmPassword: TextInputLayout
    /**
     * etList and tiList are parallel: index i names the same field in both, in the same order as
     * the values sent to the presenter. Presenter callbacks therefore use indices 0 to 8.
     */
    lateinit var etList: List<EditText>
    lateinit var tiList: List<TextInputLayout>

    private lateinit var img_Upload: ImageView
    private lateinit var imgShow: CircleImageView

    private lateinit var spinnerState: Spinner

    private lateinit var btnAddBidder: MaterialButton
    private lateinit var presenter: AddNewBidder_Contract.AddBidderPresenter

    /**
     * Stays "0" until the spinner reports a selected State.
     */
    private var strStateID: String? = "0"
    /**
     * The 24-slot array is replaced by a nine-element array on every submit.
     */
    var etArrStrings = arrayOfNulls<String>(24)
    private lateinit var arrayListState: ArrayList<State>

    val TAG_PERMISSIONS_FRAGMENT = "permissions"
    private lateinit var permissionsFragment: PermissionFragmentKotlin
    /**
     * The image to upload, or null when none was picked; only the two activity-result callbacks
     * set it.
     */
    private var file: File? = null
    private var bitmap: Bitmap? = null
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var photoURI: Uri? = null

    /**
     * Both thresholds are fractions of the app bar's total scroll range, from 0 (expanded) to 1
     * (collapsed).
     */
    private val PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.6f
    private val PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f
    private val ALPHA_ANIMATIONS_DURATION = 200
    private var mIsTheTitleContainerVisible = true
    /**
     * Every click overwrites this, so when permission is granted the most recent row click picks
     * camera or gallery.
     */
    private var clickedID: Int = R.id.layoutCamera
    /**
     * Absolute path of the camera's target file, recorded by setImageUri before the camera starts.
     */
    private var imgPath: String? = null
    /**
     * Non-null only in edit mode. It is passed to the presenter and also chooses the navigation
     * after a successful save.
     */
    private var strBidderID : String?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.addbidder, container, false)
        initViews(view)
        initPresenter()

        // mAppBarLayout is assigned by bindActivity inside initViews, so this has to follow
        // initViews; the `!!` throws if the layout has no main_appbar.
        mAppBarLayout!!.addOnOffsetChangedListener(this)
        // A zero-length fade with fillAfter hides the toolbar title at the start, so it appears
        // only once the bar collapses past the threshold.
        tvTitle?.let { startAlphaAnimation(it, 0, View.INVISIBLE) }
        return view
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)

        etFirstName = view.findViewById(R.id.etFstName)
        etLastName = view.findViewById(R.id.etLastName)
        etCompanyName = view.findViewById(R.id.etCompanyName)
        etCity = view.findViewById(R.id.etCityName)
        etZip = view.findViewById(R.id.etZip)
        etPhone = view.findViewById(R.id.etPhone)
        etEmail = view.findViewById(R.id.etEmail)
        etPassword = view.findViewById(R.id.etPassword)
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword)

        tiFirstName = view.findViewById(R.id.tiFstName)
        tiLastName = view.findViewById(R.id.tiLastName)
        tiCompanyName = view.findViewById(R.id.tiCompanyName)
        tiCity = view.findViewById(R.id.tiCityName)
        tiZip = view.findViewById(R.id.tiZip)
        tiPhone = view.findViewById(R.id.tiPhone)
        tiEmail = view.findViewById(R.id.tiEmail)
        tiPassword = view.findViewById(R.id.tiPassword)
        tiConfirmPassword = view.findViewById(R.id.tiConfirmPassword)

        img_Upload = view.findViewById(R.id.img_Upload)
        imgShow = view.findViewById(R.id.imgShow_Update)
        spinnerState = view.findViewById(R.id.spinnerState)
        // Keeps strStateID in step with the spinner whenever the selection changes.
        spinnerState.setOnItemSelectedListener(this);

        btnAddBidder = view.findViewById(R.id.btnAddBidder)

        // The order here must match the value order in onClick; the email field sits at index 6.
        etList = Arrays.asList<EditText>(
            etFirstName, etLastName, etCompanyName, etCity, etZip,
            etPhone, etEmail, etPassword, etConfirmPassword
        )
        tiList = Arrays.asList(
            tiFirstName, tiLastName, tiCompanyName, tiCity, tiZip,
            tiPhone, tiEmail, tiPassword, tiConfirmPassword
        )

        //For color
        val tvName = view.findViewById<TextView>(R.id.tvName);
        val tvCompanyName = view.findViewById<TextView>(R.id.tvCompanyName);
        val tvCityName = view.findViewById<TextView>(R.id.tvCityName);
        val tvStateName = view.findViewById<TextView>(R.id.tvStateName);
        val tvZip = view.findViewById<TextView>(R.id.tvZip);
        val tvPhone = view.findViewById<TextView>(R.id.tvPhone);
        val tvEmail = view.findViewById<TextView>(R.id.tvEmail);
        val tvPassword = view.findViewById<TextView>(R.id.tvPassword);
        val tvConfirmPassword = view.findViewById<TextView>(R.id.tvConfirmPassword);
        val layoutState = view.findViewById<LinearLayout>(R.id.layoutState);


        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvName)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvCompanyName)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvCityName)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvStateName)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvZip)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvPhone)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvEmail)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvPassword)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvConfirmPassword)

        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).setCircleDrawableColor(img_Upload)
        SetBackgroundColor(requireActivity()).setCircleBorderColor(imgShow)
        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnAddBidder)

        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiFirstName)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiLastName)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiCity)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiZip)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiPassword)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiPhone)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiConfirmPassword)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiEmail)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutState)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiCompanyName)

        btnAddBidder.setOnClickListener(this)
        img_Upload.setOnClickListener(this)

        // bindActivity fills the toolbar fields that onCreateView uses next. setSpinnerState
        // builds arrayListState, which populateUIView later reads.
        bindActivity(view)
        setSpinnerState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity keeps one headless permission fragment; a new view reuses it.
        permissionsFragment = PermissionFragmentKotlin.attachedTo(requireActivity(), TAG_PERMISSIONS_FRAGMENT)
        // This runs after onCreateView, so arrayListState is already built when populateUIView
        // searches it.
        getEditDataBundle()
    }

    /**
     * The bidder arrives as a JSON string under "bidder" and Gson turns it into a Bidder. A
     * missing key gives a null string, which Gson parses to null; that is why populateUIView takes
     * a nullable bidder.
     */
    private fun getEditDataBundle(){
        var bundle = getArguments()
        if (bundle != null) {
            var strBidder:String? = bundle.getString("bidder")
            var gson = GsonBuilder().create()
            var bidder = gson.fromJson(strBidder, Bidder::class.java)
            populateUIView(bidder)

            LogCalls_Debug.d("json",bidder?.bidderStatus);
        }
    }

    private fun populateUIView(bidder: Bidder?) {
        etFirstName.setText(bidder?.firstName)
        etLastName.setText(bidder?.lastName)
        etCompanyName.setText(bidder?.companyName)
        etCity.setText(bidder?.cityName)
        etZip.setText(bidder?.zip)
        etPhone.setText(bidder?.phone)
        etEmail.setText(bidder?.email)
        etPassword.setText(bidder?.pass)
        // The title is built from the field texts just set; first name Ann and last name Lee give
        // "Ann Lee".
        tvTitle?.setText("${etFirstName.text} ${etLastName.text}")

        // Setting the ID puts the form in edit mode for both the presenter call and
        // showResponseSuccess.
        strBidderID = bidder?.bidderID
        btnAddBidder.setText("Edit Bidder")

        Glide.with(requireActivity()).load(bidder?.userImage).placeholder(R.color.gray).into(imgShow)

        // This is a linear search for the bidder's stateID, and the first match is selected. If
        // the state in slot 3 matches, setSelection(3) runs and the listener then updates
        // strStateID. With no match the spinner keeps its current item.
        val size = arrayListState.size

        for(i  in 0..size-1) {
            if(bidder?.stateID != null && bidder.stateID == arrayListState[i].stateID) {
                spinnerState.setSelection(i);
                break
            }
        }
    }

    private fun initPresenter() {
        presenter = AddBidderPresenterImpl(this)
    }

    override fun onClick(v: View?) {
        // The ID is stored for every click, the submit button included.
        clickedID = v!!.getId()

        when (clickedID) {
            R.id.img_Upload -> showBottomSheetDialog()
            R.id.btnAddBidder -> {
                // Values go in the same order as etList/tiList, so an index the presenter reports
                // maps straight back to its field.
                etArrStrings = arrayOf(
                    etFirstName.text.toString(),
                    etLastName.text.toString(),
                    etCompanyName.text.toString(),
                    etCity.text.toString(), etZip.text.toString(),
                    etPhone.text.toString(),
                    etEmail.text.toString(), etPassword.text.toString(),
                    etConfirmPassword.text.toString()
                )
                // file is null when no photo was chosen, and strBidderID is null when adding a new
                // bidder.
                presenter.onClicked(etArrStrings, file, strStateID,strBidderID)
            }
            // The camera and gallery rows do the same thing here; permissionListnerGranted later
            // tells them apart through clickedID.
            R.id.layoutCamera -> {
                permissionsFragment.setPermissionListner1(this)
                permissionsFragment.isPermissionGranted()
                bottomSheetDialog.dismiss()
            }
            R.id.layoutGallery -> {
                permissionsFragment.setPermissionListner1(this)
                permissionsFragment.isPermissionGranted()
                bottomSheetDialog.dismiss()
            }
        }
    }

    /**
     * Hides the progress bar and shows a fixed message, with no detail from the presenter.
     */
    override fun showError() {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_LONG).show()
    }

    /**
     * Both branches pop this screen, newBidder included, off the back stack. Add mode then also
     * opens the bidder list, while edit mode just returns to the previous screen.
     */
    override fun showResponseSuccess(body: AddBidderResponse?) {
        Toast.makeText(activity, "${body?.message}", Toast.LENGTH_LONG).show()
        progressBar.visibility = View.GONE
        if(strBidderID != null){
            findNavController().popBackStack(R.id.newBidder,true)
        }else {
            findNavController().popBackStack(R.id.newBidder,true)
            findNavController().navigate(R.id.action_dashboard_to_bidder_list)
        }
    }

    /**
     * Shows the throwable's own message, which can be "null" when it has none.
     */
    override fun showFailureError(t: Throwable) {
        Toast.makeText(activity, "${t.message}", Toast.LENGTH_LONG).show()
        progressBar.visibility = View.GONE

    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    /**
     * The index comes from the presenter and selects the matching field and layout in the two
     * parallel lists.
     */
    override fun showEtShowEmptyError(index: Int) {
        checkUserame(etList.get(index),tiList.get(index) ,getString(R.string.etErrorMsg))
    }
    //remove the error from the field at the given index
    override fun removeErrorFromEt(intEt: Int) {
        // Disabling the error also removes the error text and the space kept for it.
        tiList.get(intEt).setErrorEnabled(false)
    }
    override fun showEmailError() {
        // Index 6 is the email field in both lists.
        checkUserame(etList.get(6),tiList.get(6) ,"Please type correct email")
    }

    override fun showPasswodError(index: Int,msg:String) {
        checkUserame(etList.get(index),tiList.get(index) ,msg)
    }

    /**
     * Sets the error text on the layout and moves focus to its field. Any exception inside is
     * printed and not passed on.
     */
    fun checkUserame(editext: EditText, textInputLayout: TextInputLayout, strMsg: String) {
        try {
            textInputLayout.setError(strMsg)
            requestFocus(editext);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the window to keep the soft keyboard visible only when the field actually took focus.
     */
    fun requestFocus(view: View) {
        if (view.requestFocus()) {
            activity?.getWindow()?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * Only the camera and gallery row IDs lead to an action; any other stored ID does nothing.
     */
    override fun permissionListnerGranted() {
        if (clickedID == R.id.layoutCamera) {
            takePhoto_Intent()
        } else if (clickedID == R.id.layoutGallery) {
            takeGalleryPhoto()
        }
    }

    private fun setSpinnerState() {
        // The states come from the login response cached under "login_response" and are copied
        // into State objects. An exception during the copy stops it and keeps only the states
        // added so far, possibly none.
        var loginResponse: LoginResponse = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
        var arrayList = loginResponse.statelist;

        arrayListState = ArrayList()
        try {
            for (stateList in arrayList) {
                var state: State = State()
                state.state = stateList.stateTitle
                state.stateID = stateList.stateID
                state.countryID = stateList.countryCode
                arrayListState.add(state)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The adapter is null when no activity is attached, and the spinner then gets no items.
        // ArrayAdapter shows each State through its toString().
        val adapter = activity?.let {
            ArrayAdapter<State>(
                it, android.R.layout.simple_spinner_item, arrayListState
            )
        }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerState .setAdapter(adapter)
    }


    private fun bindActivity(view: View) {
        coordinatorLayout = view.findViewById(R.id.layoutProfile)

        //For Collapsing Toolbar
        mToolbar = view.findViewById(R.id.main_toolbar)
        tvTitle = view.findViewById(R.id.tvTitle)
        mTitleContainer = view.findViewById(R.id.main_linearlayout_title)
        mAppBarLayout = view.findViewById(R.id.main_appbar)
        // The `!!` throws if the layout has no main_toolbar.
        SetBackgroundColor(requireActivity()).setBackgroundColor(mToolbar!!)
    }


    //bottom sheet dialog
    fun showBottomSheetDialog(){
        // A new dialog is built on each tap, and the field keeps the newest one so a row click can
        // dismiss it. Both rows send their clicks to this fragment's onClick.
        val bottomSheetDialogView: View = getLayoutInflater().inflate(R.layout.profile_bottom_sheet_dialog, null)
        bottomSheetDialog = BottomSheetDialog(activity!!, R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(bottomSheetDialogView)

        var layoutCamera = bottomSheetDialogView.findViewById<LinearLayout>(R.id.layoutCamera)
        var layoutGallery = bottomSheetDialogView.findViewById<LinearLayout>(R.id.layoutGallery)

        var imgCamera = bottomSheetDialogView.findViewById<ImageView>(R.id.img_Camera)
        var imgGallery = bottomSheetDialogView.findViewById<ImageView>(R.id.img_Gallery)

        SetBackgroundColor(requireActivity()).settintColor(imgCamera)
        SetBackgroundColor(requireActivity()).settintColor(imgGallery)

        layoutCamera.setOnClickListener(this)
        layoutGallery.setOnClickListener(this)

        bottomSheetDialog.show()
    }

    /**
     * Launchers are created as property initializers, so they are registered while the fragment is
     * constructed, before it starts, as the Activity Result API requires.
     */
    var intentActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        var code = 0
        if (result.data != null) {
            val bundle = result.data!!.extras
            if (bundle != null) {
                code = bundle.getInt(REQUEST_CODE)
            }
        }
        // On RESULT_OK, file points at the path chosen in setImageUri. The raw decode is only
        // logged, then replaced by the version that GetImage_Path samples and rotates from
        // photoURI. If either step throws, the error is logged but file stays set.
        if (result.resultCode == Activity.RESULT_OK) {
            file = File(imgPath)
            try {
                Log.d("json image path", "$imgPath")
                bitmap = BitmapFactory.decodeFile(imgPath)
                Log.d("json raw", "${bitmap?.width}bitheight${bitmap?.height}size${bitmap?.byteCount}")
                bitmap = GetImage_Path(activity).handleSamplingAndRotationBitmap(photoURI!!)
                imgShow.setImageBitmap(bitmap)
                imgShow.visibility = View.VISIBLE


                Log.d("json  ", "${bitmap?.width} bitheight ${bitmap?.height} size ${ bitmap?.byteCount}" )
            } catch (e: Exception) {
                Log.d("json", "onActivityResult: ${e.message}")
                e.printStackTrace()
            }
        }
    }
    val REQUEST_CODE = "REQUEST_CODE"


    //registering intent for gallery
    val intentGalleryRegister: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val uri = data?.data
            val filePath: String? = uri?.let { GetImage_Path(activity).getFilePathForN(it) }
            file = File(filePath)
            bitmap = MediaStore.Images.Media.getBitmap(activity?.contentResolver, uri)
            imgShow.visibility = View.VISIBLE
            imgShow.setImageBitmap(bitmap)
        }
    }


    //click operation for get picture from gallery
    private fun takeGalleryPhoto() {
        // ACTION_PICK on the external images collection lets the user choose an existing image.
        val chooseFile = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

        intentGalleryRegister.launch(chooseFile)
    }

    //for camera photo

    private fun takePhoto_Intent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // EXTRA_OUTPUT tells the camera app to write the full image to this Uri. Calling
        // setImageUri also records imgPath and photoURI, which the result callback reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        intentActivityResultLauncher.launch(intent)
    }

    private fun setImageUri(): Uri? {
        // The file name is "image" plus the current epoch milliseconds plus ".jpg", under DCIM in
        // external storage.
        val myDir = File(Environment.getExternalStorageDirectory().toString() + "/DCIM/")
        val fname = "image" + Date().time + ".jpg"
        // The capture target becomes the uploaded file only once the camera answers RESULT_OK.
        val file = File(myDir, fname)
        // FileProvider turns the file into a content Uri that the camera app can write to. The
        // authority string must match a provider declared for the app.
        photoURI = FileProvider.getUriForFile(requireActivity(), "com.valvoto.cannon_auction.provider", file)
        imgPath = file.absolutePath
        return photoURI
    }

    /**
     * Reads the State from the spinner's selected item rather than from position; the item is cast
     * to State, so every adapter item must be a State.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        strStateID = (spinnerState.selectedItem as State).stateID
        var state = (spinnerState.selectedItem as State).state
        LogCalls_Debug.d("json","$strStateID $state")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * offset runs from 0 when expanded to minus the scroll range when collapsed. With a range of
     * 400 and an offset of -260, percentage is 0.65: the toolbar title shows (0.65 ≥ 0.6) and the
     * title block hides (0.65 ≥ 0.3). A range of 0 gives NaN, every comparison is false, and the
     * title stays hidden.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val maxScroll = appBarLayout.totalScrollRange
        val percentage = abs(offset).toFloat() / maxScroll.toFloat()
        handleAlphaOnTitle(percentage)
        handleToolbarTitleVisibility(percentage)
    }

    /**
     * The flag makes the fade run only when the threshold is crossed, not on every offset event.
     */
    private fun handleToolbarTitleVisibility(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(tvTitle!!, ALPHA_ANIMATIONS_DURATION.toLong(), View.VISIBLE)
                mIsTheTitleVisible = true
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(tvTitle!!, ALPHA_ANIMATIONS_DURATION.toLong(), View.INVISIBLE)
                mIsTheTitleVisible = false
            }
        }
    }

    /**
     * This is the mirror of handleToolbarTitleVisibility at the lower threshold: once the bar has
     * collapsed 30% the large title block fades out, and it fades back in below that.
     */
    private fun handleAlphaOnTitle(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer!!, ALPHA_ANIMATIONS_DURATION.toLong(), View.INVISIBLE)
                mIsTheTitleContainerVisible = false
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer!!, ALPHA_ANIMATIONS_DURATION.toLong(), View.VISIBLE)
                mIsTheTitleContainerVisible = true
            }
        }
    }

    /**
     * The visibility argument only picks the fade direction; the view's visibility is never set.
     * fillAfter keeps the final alpha after the animation ends, so the view stays drawn either
     * faded in or faded out.
     */
    fun startAlphaAnimation(v: View, duration: Long, visibility: Int) {
        val alphaAnimation = if (visibility == View.VISIBLE) AlphaAnimation(
            0f,
            1f
        ) else AlphaAnimation(1f, 0f)
        alphaAnimation.setDuration(duration)
        alphaAnimation.setFillAfter(true)
        v.startAnimation(alphaAnimation)
        Log.d("json", "startAlphaAnimation: $mIsTheTitleVisible")
        if (v.id == R.id.tvTitle) {
            Log.d("json", "starttvTitle ${tvTitle!!.isShown}")
        }
    }

}
