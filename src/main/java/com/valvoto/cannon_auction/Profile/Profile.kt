/*
 * Shows the signed-in user's profile, read from the login response stored in preferences. For
 * bidders whose type is "3", it also lets them edit the profile, pick a state and attach a photo,
 * then sends the changes through the add-bidder presenter. Every other bidder type sees a
 * read-only subset: the extra fields, the photo picker and the update button are hidden. On
 * update, the nine field strings, the chosen image file, the state ID and the user ID go to the
 * presenter. The presenter calls back into this fragment to mark fields, toggle the progress bar
 * and report the result; on success the edited values are written back into the stored login
 * response and the screen is left. Camera and gallery open only after the permission helper grants
 * access, and an app bar listener fades the collapsing header and toolbar title as the user
 * scrolls.
 */
package com.valvoto.cannon_auction.Profile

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
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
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
import com.valvoto.cannon_auction.AddNewBidder.AddNewBidder_Contract
import com.valvoto.cannon_auction.AddNewBidder.Model.AddBidderResponse
import com.valvoto.cannon_auction.AddNewBidder.Presenter.AddBidderPresenterImpl
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.AppUtils.State
import com.valvoto.cannon_auction.CameraIMagePath.GetImage_Path
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin
import com.valvoto.cannon_auction.R

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Arrays
import java.util.Date

import net.bohush.geometricprogressview.GeometricProgressView

/**
 * The fragment is its own listener everywhere: it is the presenter's view, the permission
 * callback, the state spinner's selection listener, the app bar offset listener, and the click
 * listener for the update button, the upload image and both bottom sheet rows.
 */
class Profile : Fragment(), AddNewBidder_Contract.AddBidderView, PermissionFragmentKotlin.PermissionListner, AdapterView.OnItemSelectedListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {


    private lateinit var progressBar: GeometricProgressView
    private lateinit var spinnerState: Spinner
    private lateinit var img_Upload: ImageView

    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Absolute path of the file the camera is told to write to; set by setImageUri just before
     * launch and read when the capture result arrives.
     */
    private var imgPath: String? = null

    /**
     * Content URI for the same capture file; handed to the camera as its output and later used to
     * decode the rotated, sampled preview.
     */
    private var photoURI: Uri? = null
    private var bitmap: Bitmap? = null

    /**
     * Image sent with the next update; stays null until a camera capture succeeds or a gallery
     * pick returns, so an update without a new photo passes null.
     */
    private var file: File? = null

    private lateinit var imgShow: CircleImageView
    private lateinit var coordinatorLayout: CoordinatorLayout

    private lateinit var etFirstName: EditText
    private lateinit var etLastName: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPhone: EditText
    private lateinit var etCompanyName: EditText
    private lateinit var etCity: EditText
    private lateinit var etZip: EditText
    private lateinit var etPassword: EditText
    private lateinit var etConfirmPassword: EditText

    private lateinit var tiFirstName: TextInputLayout
    private lateinit var tiLastName: TextInputLayout
    private lateinit var tiEmail: TextInputLayout
    private lateinit var tiPhone: TextInputLayout
    private lateinit var tiCompanyName: TextInputLayout
    private lateinit var tiCity: TextInputLayout
    private lateinit var tiZip: TextInputLayout
    private lateinit var tiPassword: TextInputLayout
    private lateinit var tiConfirmPassword: TextInputLayout

    private lateinit var btnUpdate: MaterialButton

    /**
     * etList and tiList are parallel: index 0 first name, 1 last name, 2 company, 3 city, 4 zip, 5
     * phone, 6 email, 7 password, 8 confirm password. Presenter callbacks address fields by these
     * indexes, so the order must match the array built in onClick.
     */
    lateinit var etList: List<EditText>
    lateinit var tiList: List<TextInputLayout>

    private lateinit var presenter: AddNewBidder_Contract.AddBidderPresenter

    /**
     * Replaced by onItemSelected with the chosen State's ID; keeps "0" until a selection is
     * reported, and is what the presenter and the saved profile receive.
     */
    private var strStateID: String? = "0"
    /**
     * Filled from the stored login response's user_id in setDataToViewsFromPrefs.
     */
    private var strBidderID: String? = null


    private var mToolbar: Toolbar? = null

    private var mAppBarLayout: AppBarLayout? = null
    private var tvTitle: TextView? = null
    private var mTitleContainer: LinearLayout? = null

    /**
     * Thresholds are fractions of the app bar's total scroll range: the toolbar title appears at
     * 60% collapse and the header block hides at 30%. The duration is in milliseconds.
     */
    private val PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.6f
    private val PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f
    private val ALPHA_ANIMATIONS_DURATION = 200

    /**
     * These flags record the last state each view was animated to, so an animation starts only
     * when a threshold is crossed, not on every offset callback.
     */
    private var mIsTheTitleVisible = false
    private var mIsTheTitleContainerVisible = true

    val REQUEST_CODE = "REQUEST_CODE"

    /**
     * Replaced in onClick by a nine-element array in etList order before it is passed to the
     * presenter.
     */
    var etArrStrings = arrayOfNulls<String>(24)


    val TAG_PERMISSIONS_FRAGMENT = "permissions"
    private lateinit var permissionsFragment: PermissionFragmentKotlin
    /**
     * Remembers which control was clicked last, so permissionListnerGranted knows whether to open
     * the camera or the gallery once access is granted.
     */
    private var clickedID: Int = R.id.layoutCamera

    private lateinit var arrayListState: ArrayList<State>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.profile, container, false)

        // initViews must run first: it assigns mAppBarLayout and tvTitle through bindActivity, and
        // both are used just below.
        initViews(view)

        initPresenter()
        // The callback is registered with the activity as its lifecycle owner, so it outlives this
        // view unless onDestroyView removes it.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(),onBackPressedCallback)

        mAppBarLayout!!.addOnOffsetChangedListener(this)

        // A zero-length fade-out hides the toolbar title at once, matching mIsTheTitleVisible
        // starting false.
        tvTitle?.let { startAlphaAnimation(it, 0, View.INVISIBLE) }
        return view
    }

    private fun initViews(view: View) {

        progressBar = view.findViewById(R.id.progressBar)

        //declare edittext
        etFirstName = view.findViewById<EditText>(R.id.etFstName)
        etLastName = view.findViewById<EditText>(R.id.etLastName)
        etCompanyName = view.findViewById<EditText>(R.id.etCompanyName)
        etCity = view.findViewById<EditText>(R.id.etCityName)
        etZip = view.findViewById<EditText>(R.id.etZip)
        etPhone = view.findViewById<EditText>(R.id.etPhone)
        etEmail = view.findViewById<EditText>(R.id.etEmail)
        etPassword = view.findViewById<EditText>(R.id.etPassword)
        etConfirmPassword = view.findViewById<EditText>(R.id.etConfirmPassword)
        // Email is never editable: it is made non-focusable here for every bidder type, and the
        // read-only branch repeats it.
        etEmail.isFocusable = false




        //for textinputlayout error
        tiFirstName = view.findViewById<TextInputLayout>(R.id.tiFstName)
        tiLastName = view.findViewById<TextInputLayout>(R.id.tiLastName)
        tiCompanyName = view.findViewById<TextInputLayout>(R.id.tiCompanyName)
        tiCity = view.findViewById<TextInputLayout>(R.id.tiCityName)
        tiZip = view.findViewById<TextInputLayout>(R.id.tiZip)
        tiPhone = view.findViewById<TextInputLayout>(R.id.tiPhone)
        tiEmail = view.findViewById<TextInputLayout>(R.id.tiEmail)
        tiPassword = view.findViewById<TextInputLayout>(R.id.tiPassword)
        tiConfirmPassword = view.findViewById<TextInputLayout>(R.id.tiConfirmPassword)


        //for spinner setting
        spinnerState = view.findViewById<Spinner>(R.id.spinnerState)
        spinnerState.setOnItemSelectedListener(this)

        //imageview to select image
        img_Upload = view.findViewById(R.id.img_Upload)

        //imageshow to show image
        imgShow = view.findViewById(R.id.imgShow_Update)

        btnUpdate = view.findViewById(R.id.btnAddBidder)
        btnUpdate.setText("Update Profile")

        //added on list
        etList = Arrays.asList(
            etFirstName,
            etLastName,
            etCompanyName,
            etCity,
            etZip,
            etPhone,
            etEmail,
            etPassword,
            etConfirmPassword
        )

        tiList = Arrays.asList(
            tiFirstName,
            tiLastName,
            tiCompanyName,
            tiCity,
            tiZip,
            tiPhone,
            tiEmail,
            tiPassword,
            tiConfirmPassword
        )

        //*****************************code for changing tint color of edittext and text **********

        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvCompanyName = view.findViewById<TextView>(R.id.tvCompanyName)
        val tvCityName = view.findViewById<TextView>(R.id.tvCityName)
        val tvStateName = view.findViewById<TextView>(R.id.tvStateName)
        val tvZip = view.findViewById<TextView>(R.id.tvZip)
        val tvPhone = view.findViewById<TextView>(R.id.tvPhone)
        val tvEmail = view.findViewById<TextView>(R.id.tvEmail)
        val tvPassword = view.findViewById<TextView>(R.id.tvPassword)
        val tvConfirmPassword = view.findViewById<TextView>(R.id.tvConfirmPassword)

        val layoutState = view.findViewById<LinearLayout>(R.id.layoutState)

        // Each SetBackgroundColor call applies the app's theme colour to one widget; the same
        // helper covers labels, progress bar, images, button and input layouts.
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

        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnUpdate)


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


        //*****************************code for changing tint color of edittext and text end **********

        btnUpdate.setOnClickListener(this)
        img_Upload.setOnClickListener(this)

        // Looks up the toolbar, title views and app bar; onCreateView depends on this running
        // inside initViews.
        bindActivity(view)


        val userResponse = Prefs_Operation.getModelPref(
            "login_response",
            LoginResponse::class.java
        )

        // Any bidderType other than "3" gets the read-only layout. The edit-only labels and
        // fields, the upload image and the update button are removed with GONE, and the remaining
        // fields become non-focusable, so no update can be started.
        if (userResponse.bidderType != "3")
        {
            hideView(tvCityName)
            hideView(tvCompanyName)
            hideView(tvStateName)
            hideView(tvZip)
            hideView(tvPassword)
            hideView(tvConfirmPassword)
            hideView(btnUpdate)

            hideView(img_Upload)
            hideView(img_Upload)
            hideView(tiCompanyName)
            hideView(tiCity)
            hideView(layoutState)
            hideView(tiZip)
            hideView(tiPassword)
            hideView(tiConfirmPassword)

            etFirstName.isFocusable = false
            etLastName.isFocusable = false
            etPhone.isFocusable = false
            etEmail.isFocusable = false

        } else {
            // Only the editable layout fills the state spinner; in the read-only layout it is
            // hidden and keeps no adapter.
            tiEmail.setHintEnabled(false)
            setSpinnerState()
        }
        // Runs after either branch so the visible fields are always filled from the stored
        // profile.
        setDataToViewsFromPrefs()
    }

    private fun initPresenter() {
        presenter = AddBidderPresenterImpl(this)
    }


    /*********Permission handler *******************/

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added with no view under a fixed tag, once per activity; a new view reuses it. It only
        // asks for runtime permissions and calls back through PermissionListner.
        permissionsFragment = PermissionFragmentKotlin.attachedTo(requireActivity(), TAG_PERMISSIONS_FRAGMENT)
    }


    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    private fun setDataToViewsFromPrefs() {

        // Read again from preferences here, so the fields show whatever was last saved, including
        // edits from a previous successful update.
        val userResponse = Prefs_Operation.getModelPref(
            "login_response",
            LoginResponse::class.java
        )

        strBidderID = userResponse.user_id

        etFirstName.setText(userResponse.firstName)
        etLastName.setText(userResponse.lastName)
        etEmail.setText(userResponse.email)
        etPhone.setText(userResponse.phone)

        etCompanyName.setText(userResponse.companyName)
        etCity.setText(userResponse.cityName)
        etZip.setText(userResponse.zip)

        // Loads the stored image URL into the round preview, with a grey placeholder shown while
        // it loads.
        Glide.with(requireActivity()).load(userResponse.userImage).placeholder(R.color.lightgray3)
            .into(imgShow)

    }

    private fun setSpinnerState() {

        val userResponse = Prefs_Operation.getModelPref(
            "login_response",
            LoginResponse::class.java
        )

        val stateResponse = userResponse.statelist

        // Builds the spinner list from the state list in the stored login response. If an entry
        // throws, the exception is printed and the states added before it are kept.
        arrayListState = ArrayList()
        try {
            for (i in 0 until stateResponse.size) {
                val state = State()
                state.state = stateResponse[i].stateTitle
                state.stateID = stateResponse[i].stateID

                state.countryID = stateResponse[i].countryCode
                arrayListState.add(state)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // ArrayAdapter shows each State through its toString(). If the fragment has no activity,
        // the adapter is null and so is the spinner's adapter.
        val dataAdapter =
            activity?.let { ArrayAdapter<State?>(it, android.R.layout.simple_spinner_item, arrayListState) }


        dataAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerState.setAdapter(dataAdapter)


        // select the state saved in the profile
        for (i in arrayListState.indices) {

            LogCalls_Debug.d(
                "StateID",
                userResponse.stateID.toString() + " : " + arrayListState.get(i).stateID
            )
            if (userResponse.stateID.toString().equals(arrayListState.get(i).stateID)) {
                spinnerState.setSelection(i)
                break
            }
        }
    }


    private fun bindActivity(view: View) {
        coordinatorLayout = view.findViewById(R.id.layoutProfile)

        mToolbar = view.findViewById(R.id.main_toolbar)

        tvTitle = view.findViewById(R.id.tvTitle)
        mTitleContainer =
            view.findViewById(R.id.main_linearlayout_title)

        mAppBarLayout = view.findViewById(R.id.main_appbar)

        SetBackgroundColor(requireActivity()).setBackgroundColor(mToolbar!!)
    }

    /**
     * Back always navigates to home through the global action instead of popping this screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the activity-scoped back callback so it no longer handles back once this view
        // is gone.
        onBackPressedCallback.remove()
    }


    override fun onClick(v: View?) {

        // Stored before branching because the camera and gallery branches only request
        // permissions; the choice is acted on later in permissionListnerGranted.
        clickedID = v!!.id

        if (clickedID == R.id.btnAddBidder) {

            // Field order here must match etList/tiList, since the presenter reports errors by
            // index into those lists.
            etArrStrings = arrayOf<String?>(
                etFirstName.text.toString(),
                etLastName.text.toString(),
                etCompanyName.text.toString(),
                etCity.text.toString(),
                etZip.text.toString(),
                etPhone.text.toString(),
                etEmail.text.toString(),
                etPassword.text.toString(),
                etConfirmPassword.text.toString()
            )

            presenter.onClicked(etArrStrings, file, strStateID, strBidderID)

        } else if (clickedID == R.id.img_Upload) {
            //start bottomsheet
            showBottomSheetDialog()
        } else if (clickedID == R.id.layoutCamera) {
            // ask for permissions, the camera opens once they are granted
            permissionsFragment.setPermissionListner1(this)
            // The listener is set before the request so the grant callback reaches this fragment.
            // The sheet is then dismissed; it must already exist, because these rows exist only
            // inside it.
            permissionsFragment.isPermissionGranted()

            bottomSheetDialog.dismiss()
        } else if (clickedID == R.id.layoutGallery) {
            // ask for permissions, the gallery opens once they are granted
            permissionsFragment.setPermissionListner1(this)
            permissionsFragment.isPermissionGranted()

            bottomSheetDialog.dismiss()
        }

    }

    //this function will open the camera/gallery bottom sheet
    fun showBottomSheetDialog() {
        // A new dialog is built on each call, replacing bottomSheetDialog. Both rows click back
        // into onClick, which routes them by their IDs.
        val view = layoutInflater.inflate(R.layout.profile_bottom_sheet_dialog, null)
        bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(view)

        val layoutCamera = view.findViewById<LinearLayout>(R.id.layoutCamera)
        val layoutGallery = view.findViewById<LinearLayout>(R.id.layoutGallery)

        val img_Camera = view.findViewById<ImageView>(R.id.img_Camera)
        val img_Gallery = view.findViewById<ImageView>(R.id.img_Gallery)

        SetBackgroundColor(requireActivity()).settintColor(img_Camera)
        SetBackgroundColor(requireActivity()).settintColor(img_Gallery)

        layoutCamera.setOnClickListener(this)
        layoutGallery.setOnClickListener(this)


        bottomSheetDialog.show()
    }

    /**
     * Presenter callback for a failed response; hides the progress bar and shows a generic
     * message.
     */
    override fun showError() {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_LONG).show()
    }

    /**
     * Presenter callback for a successful update. It copies the current field values, state ID and
     * image URL into the stored login response, so later reads of "login_response" see the new
     * profile.
     */
    override fun showResponseSuccess(body: AddBidderResponse?) {
        Toast.makeText(activity, body?.message + "", Toast.LENGTH_LONG).show()

        val userResponse = Prefs_Operation.getModelPref(
            "login_response",
            LoginResponse::class.java
        )




        // Display name is first and last name joined by one space, e.g. "Ann" and "Lee" become
        // "Ann Lee".
        userResponse.setDisplayName(etFirstName.text.toString() + " " + etLastName.text.toString())


        userResponse.setFirstName(etFirstName.text.toString())
        userResponse.setLastName(etLastName.text.toString())
        userResponse.setEmail(etEmail.text.toString())

        userResponse.setCompanyName(etCompanyName.text.toString())
        userResponse.setCityName(etCity.text.toString())
        userResponse.setZip(etZip.text.toString())
        userResponse.setPhone(etPhone.text.toString())
        userResponse.setStateID(strStateID.toString())

        // When the response has no image, the stored image URL is kept.
        val url = body?.bidderinfo?.UserImage ?: userResponse.userImage

        userResponse.setUserImage(url)

        LogCalls_Debug.d("json", "imageurl$url")


        //save update profile data to pref
        Prefs_Operation.setModelPref("login_response", userResponse)


        hideProgressbar()

        (activity as Drawer?)?.setDrawerData()

        //leave the profile screen after a successful update
        findNavController().popBackStack(R.id.profile, true)
    }


    /**
     * Presenter callback for a request that threw; shows the exception message and hides the
     * progress bar.
     */
    override fun showFailureError(t: Throwable) {
        Toast.makeText(activity, "" + t.message, Toast.LENGTH_LONG).show()
        progressBar.visibility = View.GONE
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Marks the field at the given etList/tiList index as empty and moves focus to it.
     */
    override fun showEtShowEmptyError(index: Int) {
        checkUserame(etList.get(index), tiList.get(index), getString(R.string.etErrorMsg))
    }

    /**
     * Clears an earlier error on the input layout at that index by disabling its error display.
     */
    override fun removeErrorFromEt(intEt: Int) {
        tiList.get(intEt).setErrorEnabled(false)
    }

    /**
     * Index 6 is the email entry in etList and tiList.
     */
    override fun showEmailError() {
        checkUserame(etList.get(6), tiList.get(6), "Please type correct email")
    }

    override fun showPasswodError(index: Int, msg: String) {
        checkUserame(etList.get(index), tiList.get(index), msg)
    }


    /**
     * Puts the message on the input layout and focuses its field; any exception is printed and
     * ignored.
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
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }


    /**
     * Called by the permission helper once access is granted; opens the camera or the gallery
     * depending on the last clicked sheet row.
     */
    override fun permissionListnerGranted() {
        if (clickedID == R.id.layoutCamera) {
            takePhoto_Intent()
        } else if (clickedID == R.id.layoutGallery) {
            takeGalleryPhoto()
        }
    }

    // for handling camera result
    var intentActivityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val resultData = result.data

        var requestCode: Int? = null


        if (resultData != null) {
            if (resultData.extras != null)
                requestCode = resultData.extras!!.getInt(REQUEST_CODE)
        }

        // Only RESULT_OK is handled; a cancelled capture leaves file, the preview and the previous
        // choice unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            // Only a written capture becomes the file uploaded on the next update.
            file = File(imgPath)

            try {
                Log.d("json image path", "" + imgPath)

                // This first decode of the raw file is only logged. The bitmap shown comes from
                // handleSamplingAndRotationBitmap on photoURI, which replaces it.
                bitmap = BitmapFactory.decodeFile(imgPath)
                Log.d(
                    "json raw",
                    bitmap?.width
                        .toString() + "bitheight" + bitmap?.height + "size" + bitmap?.byteCount
                )


                bitmap = GetImage_Path(activity).handleSamplingAndRotationBitmap(photoURI!!)

                imgShow.setImageBitmap(bitmap)
                imgShow.visibility = View.VISIBLE

                Log.d(
                    "json  ",
                    bitmap?.width
                        .toString() + " bitheight " + bitmap?.height + " size " + bitmap?.byteCount
                )
            } catch (e: Exception) {
                // Failure while decoding or displaying is logged. file has already been set to the
                // capture path by then.
                Log.d("json", "onActivityResult: " + e.message)
                e.printStackTrace()

            }
        }
    }

    // for handling camera result end


    private val intentGalleryRegister =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->


            if (result.resultCode == Activity.RESULT_OK) {
                // The picked item's content URI is turned into a file path for the upload. The
                // preview bitmap is read from the same URI through the content resolver.
                val data = result.data

                val selectedImageUri = data?.data

                var picturePath: String? = null
                if (selectedImageUri != null) picturePath = GetImage_Path(activity).getFilePathForN(
                    selectedImageUri
                )

                file = File(picturePath!!)

                Log.d("json image file", "" + file)


                bitmap =
                    MediaStore.Images.Media.getBitmap(activity?.contentResolver, selectedImageUri)


                imgShow.visibility = View.VISIBLE
                imgShow.setImageBitmap(bitmap)

            }
        }

    private fun takeGalleryPhoto() {
        // ACTION_PICK on the external images collection lets the user choose an existing photo;
        // the result arrives in intentGalleryRegister.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intentGalleryRegister.launch(intent)
    }

    private fun takePhoto_Intent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // setImageUri runs here, before launch, so photoURI and imgPath describe the capture target
        // when the result comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
        intentActivityResultLauncher.launch(intent)
    }

    // creates the file the camera writes the photo to
    private fun setImageUri(): Uri? {
        // The capture target sits in DCIM on external storage and is named "image" plus the
        // current time in milliseconds and ".jpg", e.g. image1700000000000.jpg. Distinct launches
        // therefore get distinct names.
        val file = File(
            Environment.getExternalStorageDirectory().toString() + "/DCIM/",
            "image" + Date().time + ".jpg"
        )
        // getUriForFile needs this authority to match a FileProvider registered for the app; the
        // returned content URI is what the camera app writes through.
        photoURI = FileProvider.getUriForFile(
            requireActivity(),
            "com.valvoto.cannon_auction.provider",
            file
        )
        imgPath = file.absolutePath
        return photoURI
    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // percentage is the collapsed fraction. With a scroll range of 400, an offset of -140
        // gives 0.35, so the header block fades out while the title stays hidden; -260 gives 0.65,
        // so the title also fades in. A range of 0 at offset 0 gives NaN, which fails both
        // threshold checks.
        val maxScroll = appBarLayout!!.getTotalScrollRange()
        val percentage = Math.abs(offset).toFloat() / maxScroll.toFloat()

        handleAlphaOnTitle(percentage)
        handleToolbarTitleVisibility(percentage)
    }


    /**
     * Fades the toolbar title in once collapse reaches 60% and out again below it; the flag makes
     * each transition run only once.
     */
    private fun handleToolbarTitleVisibility(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(
                    tvTitle!!,
                    ALPHA_ANIMATIONS_DURATION.toLong(),
                    View.VISIBLE
                )
                mIsTheTitleVisible = true
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(
                    tvTitle!!,
                    ALPHA_ANIMATIONS_DURATION.toLong(),
                    View.INVISIBLE
                )
                mIsTheTitleVisible = false
            }
        }
    }

    /**
     * Fades the header block out once collapse reaches 30% and back in below it, guarded the same
     * way by its flag.
     */
    private fun handleAlphaOnTitle(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(
                    mTitleContainer!!,
                    ALPHA_ANIMATIONS_DURATION.toLong(),
                    View.INVISIBLE
                )
                mIsTheTitleContainerVisible = false
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(
                    mTitleContainer!!,
                    ALPHA_ANIMATIONS_DURATION.toLong(),
                    View.VISIBLE
                )
                mIsTheTitleContainerVisible = true
            }
        }
    }

    /**
     * Only the view's alpha is animated; View.visibility is never changed, and the argument just
     * picks the direction. fillAfter keeps the final alpha after the animation ends, so a
     * faded-out view stays transparent.
     */
    fun startAlphaAnimation(v: View, duration: Long, visibility: Int) {
        val alphaAnimation: Animation =
            if (visibility == View.VISIBLE) AlphaAnimation(0f, 1f) else AlphaAnimation(
                1f,
                0f
            )
        alphaAnimation.setDuration(duration)
        alphaAnimation.setFillAfter(true)
        v.startAnimation(alphaAnimation)

        Log.d("json", "startAlphaAnimation: " + mIsTheTitleVisible)


        if (v.id == R.id.tvTitle) Log.d("json", "starttvTitle " + tvTitle!!.isShown)
    }

    /**
     * Reads the spinner's current item rather than using position. The cast holds because the
     * adapter holds only State objects.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedState = spinnerState.selectedItem as State
        strStateID = selectedState.stateID

        val stateName = selectedState.state
        LogCalls_Debug.d("json", "$strStateID $stateName")
    }

    /**
     * Nothing to do here: strStateID keeps its last selected value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
