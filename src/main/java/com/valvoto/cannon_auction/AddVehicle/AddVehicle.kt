/*
 * Runs the form for adding or editing a vehicle: VIN, mileage, engine size, test drive and
 * description fields, dealer, make, model, year and rating spinners, and a two-column grid of
 * further dropdowns. The web calls go through the presenter built in initPresenter, and the
 * presenter answers through the show and set callbacks below. For example, showMake and
 * setMakeSelection lead to a make selection, which in turn requests the models. The VIN can be
 * typed and looked up when the field loses focus, scanned with the barcode launcher, or sent to
 * CarFax. Saving and media upload both pass through the shared permission fragment first, and
 * clickedID records which button started the check so permissionListnerGranted can finish it.
 */
package com.valvoto.cannon_auction.AddVehicle

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AddVehicle.Model.VehicleAddedResponse
import com.valvoto.cannon_auction.AddVehicle.Presenter.AddVehicle_Presenter_Impl
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Click_Listener
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.MakeModelYear.VehcileMakeModel
import com.valvoto.cannon_auction.MakeModelYear.Vehicle_Stuff
import com.valvoto.cannon_auction.Permission.PermissionFragmentKotlin
import com.valvoto.cannon_auction.R
import com.varunest.sparkbutton.SparkButton

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the presenter's view and also as the listener for spinners, touches, clicks, the bidder
 * dialog and the permission result, so most callbacks arrive at this one object and are told apart
 * by view id or by clickedID.
 */
class AddVehicle : Fragment(), AddVehicleContracts.AddVehicleView, AdapterView.OnItemSelectedListener,
    View.OnTouchListener, RecyclerViewItemListner, Click_Listener, View.OnClickListener,
    PermissionFragmentKotlin.PermissionListner {
    /**
     * Inflated root kept across view recreation; onCreateView hands back the same view, so fields,
     * spinners and the presenter built on the first call survive a return from another screen.
     */
    private var mView: View? = null
    private lateinit var imgprogressBar: ProgressBar
    private lateinit var progressBar: GeometricProgressView
    private lateinit var layoutRoot: LinearLayout
    private lateinit var gridView: RecyclerView
    private lateinit var jsonObject: JSONObject
    /**
     * Set once the cached view is reused; onViewCreated then skips the initial requests. Nothing
     * shown sets it back to false.
     */
    private var isView = false
    private lateinit var spinnerDealer: Spinner
    private lateinit var spinnerMake: Spinner
    private lateinit var spinnerModel: Spinner
    private lateinit var spinnerYear: Spinner
    /**
     * True after the make or dealer spinner is touched; tells a make selection made by the user
     * apart from one made in code. A dealer touch sets it too, and only the make branch of
     * onItemSelected clears it.
     */
    private var userSelect = false
    private var strMakeID: String? = null
    private var strMake: String? = null
    private var strModelID: String? = null
    private lateinit var imgCarFax: ImageView
    private var strDealerID: String? = null
    private var strYearPLan: String? = null
    /**
     * Edit-restore flag: while true, a make selected in code still fetches its models so the saved
     * model can be restored; showModel clears it after that, as does a make id of "-00".
     */
    private var selectedMakeModel_Year = false
    private lateinit var spinnerRating: Spinner
    private lateinit var addVehicleAdaptor: AddVehicleAdaptor
    private lateinit var permissionsFragment: PermissionFragmentKotlin
    /**
     * Tag under which the permission fragment is looked up or added on the activity.
     */
    val TAG_PERMISSIONS_FRAGMENT = "permissions"

    private lateinit var etVin: EditText
    private lateinit var etMileage: EditText
    private lateinit var etEngineSize: EditText
    private lateinit var etTestDrive: EditText
    private lateinit var etOverAllVehDesc: EditText

    private lateinit var tiVin: TextInputLayout
    private lateinit var tiMileage: TextInputLayout
    private lateinit var tiEngineSize: TextInputLayout
    private lateinit var tiTestDrive: TextInputLayout
    private lateinit var tiOverAllVehDesc: TextInputLayout

    private lateinit var ratingBar: RatingBar
    private lateinit var btnAdd: MaterialButton
    private lateinit var btnSend: MaterialButton
    private lateinit var btnAddMedia: ImageView
    private lateinit var btnVin: SparkButton
    /**
     * Array from setVehicleInfoSpinner, handed to the grid adaptor in setRecyclerView; still null
     * if that adaptor is built first.
     */
    private var jsonArray: JSONArray? = null
    /**
     * Id of the last clicked view, read by permissionListnerGranted to decide what the granted
     * permission was for; defaults to the add button.
     */
    private var clickedID: Int = R.id.btnAddVehicle
    private lateinit var tvImagesCount: TextView
    private lateinit var presenter: AddVehicleContracts.AddVehiclePresenter
    /**
     * Server id of the vehicle, set only by setEditDataToViews or a successful
     * setVehicleAddedResponse; the media button is refused while it is null.
     */
    private var vehicleID: Int? = null

    /**
     * Dealer, make, model and year ids in that order, captured on the add click; index i matches
     * the names in showSpinnerError.
     */
    private lateinit var arrSpinner: Array<String?>
    /**
     * Everything passed to presenter.onClicked on save, in order: field texts, spinner ids,
     * rating, the grid adaptor's spinner list and vehicleID.
     */
    private lateinit var arrData: Array<Any?>
    /**
     * Replaced on each add click by a five-entry array indexed like etList and tiList.
     */
    var etArrStrings = arrayOfNulls<String?>(24)


    /**
     * Builds and wires the view only on the first call. The order matters: initViews finds the
     * spinners that spinnerItemClick registers on, and the presenter must exist before
     * onViewCreated calls it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return if (mView == null) {
            mView = inflater.inflate(R.layout.add_vehicle, container, false)
            initViews(mView!!)
            spinnerItemClick()
            // Real Time Permission
            runTimePermission()
            initPresenter()
            // Resets the stored "image_added" and "video_added" flags to false each time the view
            // is first built.
            setMediaUploadedFalse()
            mView
        } else {
            isView = true//using for avoid multiple rendering api callings
            mView
        }

    }

    /**
     * The view itself is kept in mView, so only the presenter is told here; onResume passes this
     * fragment to it again through resumeView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        presenter.onDestroy()

    }

    /**
     * Asks the presenter for the saved edit data, then marks the screen as editing, which onResume
     * and showModel read.
     */
    private fun getEditDataFromPrevoiusScreen() {
        presenter.OnEditSaveData()
        isEditVehicle()
    }

    /**
     * Sets isEdit to true; the returned value is always true and its caller ignores it.
     */
    private fun isEditVehicle(): Boolean {

        isEdit = true

        return isEdit
    }

    //permisstion start
    private fun runTimePermission() {
        // A fragment without a UI is added to the activity to run permission requests, once; a
        // later screen reuses it. Its listener is set again on each click before the check.
        permissionsFragment = PermissionFragmentKotlin.attachedTo(requireActivity(), TAG_PERMISSIONS_FRAGMENT)
    }

    //permisstion end
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isView) {
            LogCalls_Debug.d("json", "view cretaed")
            // An "EDIT" argument of "2" opens the edit path; any other value, or no arguments,
            // starts a new form through onMake_vehicle_webApi.
            if (arguments?.getString("EDIT") == "2") {
                LogCalls_Debug.d("json", "preoisu")
                getEditDataFromPrevoiusScreen()
            } else {
                presenter.onMake_vehicle_webApi()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Allows the VIN lookup on focus loss again each time the screen comes back.
        isVIN_Foucs = false
        // Gives the presenter this fragment again, since onDestroyView called presenter.onDestroy.
        presenter.resumeView(this)
        if (isEdit) {
            (activity as Drawer?)?.toolbar?.title = "Edit Vehicle"
        }
        // Image progress is drawn only for admin and manager users; the send-to-bidder button is
        // shown only for admin and only in the ready branch.
        if (LoginBidderType.getLoggedinBidderType() == "admin" || LoginBidderType.getLoggedinBidderType() == "manager") {
            // The count is compared as text, so only the exact string "8.0" takes the ready
            // branch; "8" still fills the bar to 100 in setprogressBarValue but shows the
            // incomplete message.
            if (Prefs_Operation.readString("categoryimagecount", "0") == "8.0") {
                if (LoginBidderType.getLoggedinBidderType() == "admin") {
                    btnSend.visibility = View.VISIBLE
                }
                tvImagesCount.text = "Vehicle Ready for Bidding"
                tvImagesCount.setTextColor(resources.getColor(R.color.darkgreen))
                imgprogressBar.progressTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.darkgreen))


            } else {
                tvImagesCount.text = "Vehicle Images incomplete for bidding"
                tvImagesCount.setTextColor(resources.getColor(R.color.crimson))
                imgprogressBar.progressTintList =
                    ColorStateList.valueOf(resources.getColor(R.color.crimson))


            }
            setprogressBarValue(Prefs_Operation.readString("categoryimagecount", "0").toString())
        }
    }

    /**
     * Maps an image count of 1 to 8, written with or without ".0", to a bar percentage: for
     * example, "4.0" gives 50 and "8" gives 100. Any other text, such as "0" or "9", leaves the
     * bar unchanged.
     */
    private fun setprogressBarValue(pbarTotal: String) {
        LogCalls_Debug.d("json", "$pbarTotal:fdgv")
        when (pbarTotal) {
            "1", "1.0" -> {
                imgprogressBar.progress = 12
            }
            "2", "2.0" -> {
                imgprogressBar.progress = 25
            }
            "3", "3.0" -> {
                imgprogressBar.progress = 40
            }
            "4", "4.0" -> {
                imgprogressBar.progress = 50
            }
            "5", "5.0" -> {
                imgprogressBar.progress = 65
            }
            "6", "6.0" -> {
                imgprogressBar.progress = 75
            }
            "7", "7.0" -> {
                imgprogressBar.progress = 85
            }
            "8", "8.0" -> {
                imgprogressBar.progress = 100
            }
        }
    }

    /**
     * Looks up the views, themes them through SetBackgroundColor and attaches listeners. vinData,
     * arrOfViews and initRecyclerView are called only after the fields they use have been found.
     */
    private fun initViews(view: View) {
        layoutRoot = view.findViewById(R.id.rootLayout)
        progressBar = view.findViewById(R.id.progressBar)
        imgprogressBar = view.findViewById(R.id.pb_Loader)
        tvImagesCount = view.findViewById(R.id.tv_TotalImages)

        //Edit Text
        etVin = view.findViewById(R.id.etVin)
        etMileage = view.findViewById(R.id.etMileage)
        etEngineSize = view.findViewById(R.id.etEngineSize)
        etTestDrive = view.findViewById(R.id.etTestDrive)
        etOverAllVehDesc = view.findViewById(R.id.etOverAllDesc)

        //EditText Layout
        tiVin = view.findViewById(R.id.tiVin)
        tiMileage = view.findViewById(R.id.tiMileage)
        tiEngineSize = view.findViewById(R.id.tiEngineSize)
        tiTestDrive = view.findViewById(R.id.tiTestDrive)
        tiOverAllVehDesc = view.findViewById(R.id.tiOverAllDesc)

        //spinner
        spinnerDealer = view.findViewById(R.id.spinnerDealer)
        spinnerMake = view.findViewById(R.id.spinnerMake)
        spinnerModel = view.findViewById(R.id.spinnerModel)
        spinnerYear = view.findViewById(R.id.spinnerYear)

        spinnerRating = view.findViewById(R.id.spinnerRatingBar)
        ratingBar = view.findViewById(R.id.ratingBar)


        btnAdd = view.findViewById(R.id.btnAddVehicle)
        btnSend = view.findViewById(R.id.btnSendBidder)
        btnAddMedia = view.findViewById(R.id.btnAddMedia)
        btnVin = view.findViewById(R.id.btnVin)
        imgCarFax = view.findViewById(R.id.imgCarFax)

        val tvUploadImage = view.findViewById<TextView>(R.id.tvUpload_Image)
        val tvDealer = view.findViewById<TextView>(R.id.tvDealer)
        val tvMakee = view.findViewById<TextView>(R.id.tvMakee)
        val tvMake = view.findViewById<TextView>(R.id.tvMake)
        val tvModel = view.findViewById<TextView>(R.id.tvModel)
        val tvYear = view.findViewById<TextView>(R.id.tvYear)
        val tvMileage = view.findViewById<TextView>(R.id.tvMileage)
        val tvEngineSize = view.findViewById<TextView>(R.id.tvEngineSize)
        val tvTestDrive = view.findViewById<TextView>(R.id.tvTestDrive)
        val tvOverAllDesc = view.findViewById<TextView>(R.id.tvOverAllDesc)
        val tvRatingbar = view.findViewById<TextView>(R.id.tvRatingbar)


        val layoutVin = view.findViewById<LinearLayout>(R.id.layoutVin)
        val layoutMake = view.findViewById<LinearLayout>(R.id.layoutMake)
        val layoutModel = view.findViewById<LinearLayout>(R.id.layoutModel)
        val layoutYear = view.findViewById<LinearLayout>(R.id.layoutYear)
        val layoutRatingBar = view.findViewById<LinearLayout>(R.id.layoutRatingBar)
        val layoutDealership = view.findViewById<LinearLayout>(R.id.layoutDealership)


        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(btnAddMedia)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvUploadImage)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvDealer)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvMakee)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvMake)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvModel)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvYear)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvMileage)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvEngineSize)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvTestDrive)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvOverAllDesc)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvRatingbar)
        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnAdd)
        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnSend)

        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutVin)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutMake)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutModel)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutYear)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutRatingBar)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(layoutDealership)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiMileage)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiEngineSize)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiTestDrive)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tiOverAllVehDesc)
        SetBackgroundColor(requireActivity()).setRatingBarColor(ratingBar)


        // Only these two spinners get the touch listener, so only a touch on them sets userSelect.
        spinnerMake.setOnTouchListener(this)
        spinnerDealer.setOnTouchListener(this)

        vinData()
        arrOfViews()

        initRecyclerView(view)

        // The presenter is read when a change arrives, not here, so initPresenter running after
        // initViews does not matter to this listener.
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                presenter.selectRatingBar(rating)
            }


        btnAdd.setOnClickListener(this)
        btnSend.setOnClickListener(this)
        btnAddMedia.setOnClickListener(this)
        btnVin.setOnClickListener(this)
        imgCarFax.setOnClickListener(this)
    }

    /**
     * Two-column grid; its adapter is only set later, in setRecyclerView.
     */
    private fun initRecyclerView(view: View) {
        gridView = view.findViewById(R.id.rvAddVehicle)
        gridView.setLayoutManager(
            GridLayoutManager(
                activity,
                2
            )
        )
    }

    private fun setMediaUploadedFalse() {
        Prefs_Operation.writeBoolean("image_added", false)
        Prefs_Operation.writeBoolean("video_added", false)
    }

    private fun vinData() {
        //for make in Capital letters
        etVin.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        //soft keyboard up & down
        val vehicleStuff = Vehicle_Stuff()
        // The !! makes a null result from keyBoard_up_Down throw here.
        strVin = vehicleStuff.keyBoard_up_Down(layoutRoot, etVin, strVin)!!//strVin is resulted vin
        etVINFocus()
    }
    /**
     * Pairs each field with its layout by index (0 VIN, 1 mileage, 2 engine size, 3 test drive, 4
     * description). showEtShowEmptyError and removeErrorFromEt index both lists, and the add click
     * fills etArrStrings in the same order.
     */
    private fun arrOfViews() {
        etList = arrayOf(
            etVin,
            etMileage,
            etEngineSize,
            etTestDrive,
            etOverAllVehDesc
        ).asList()

        tiList = arrayOf(
            tiVin,
            tiMileage,
            tiEngineSize,
            tiTestDrive,
            tiOverAllVehDesc
        ).asList()
    }
    private fun initPresenter() {
        presenter = AddVehicle_Presenter_Impl(this)
        LogCalls_Debug.d("json", "presence")
    }

    /**
     * Last VIN taken from a scan or from the field on focus loss; this is what goes to the VIN
     * lookup.
     */
    private var strVin: String = ""
    /**
     * Registered as a property initializer so the launcher exists before the fragment is started,
     * as registerForActivityResult requires.
     */
    private val barcodeLauncher = registerForActivityResult(
        ScanContract()
    ) { result ->
        if (result.contents == null) {
            Toast.makeText(activity, "Cancelled", Toast.LENGTH_LONG).show()
        } else {
            print("vin" + result.contents)
            Toast.makeText(
                activity,
                "Scanned: " + result.contents,
                Toast.LENGTH_LONG
            ).show()
            // Keeps the text before the first comma, then drops one leading character if more than
            // 17 remain. For example, "A12345678901234567,X" becomes "A12345678901234567" (18
            // chars) and then "12345678901234567". Only one character is removed, so a longer code
            // stays over 17.
            var str = result.contents
            if (str.contains(",")) {
                val parts = str.split(",".toRegex()).toTypedArray()
                str = parts.get(0)
            }
            if (str.length > 17)
                str = str.substring(1)
            strVin = str

            etVin.setText(strVin)
            // Setting the text does not move focus, so the focus listener sends nothing and the
            // lookup is made here directly.
            presenter.onVin_webApi(strVin)
        }
    }
    /**
     * Looks the VIN up when the field loses focus with at least 6 characters, unless isVIN_Foucs
     * is true; typing alone sends nothing.
     */
    private fun etVINFocus() {
        etVin.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (etVin.text.toString().length >= 6) {
                        if (!isVIN_Foucs) {
                            strVin = etVin.text.toString()
                            Log.d("json", "etVIN Focuskeyboard up ")
                            presenter.onVin_webApi(strVin)
                        }
                    }
                }
            }
    }

    /**
     * All five spinners share onItemSelected, which tells them apart by view id.
     */
    private fun spinnerItemClick() {
        spinnerYear.onItemSelectedListener = this
        spinnerDealer.onItemSelectedListener = this
        spinnerMake.onItemSelectedListener = this
        spinnerModel.onItemSelectedListener = this
        spinnerRating.onItemSelectedListener = this


    }

    override fun onClick(v: View) {
        // Stored first because permissionListnerGranted reads it to finish the add or media action
        // after the permission check.
        clickedID = v.id
        when (v.id) {
            R.id.btnAddMedia -> {
                if (vehicleID == null)
                    Toast.makeText(
                        activity,
                        "Please fill the vehicle details",
                        Toast.LENGTH_LONG
                    ).show()
                else {
                    permissionsFragment.setPermissionListner1(this)
                    permissionsFragment.isPermissionGranted()
                }
            }
            // Captures every input at click time, so the presenter checks the values present now
            // even if the permission callback comes later. addVehicleAdaptor must already exist
            // (setRecyclerView must have run), or the lateinit access throws.
            R.id.btnAddVehicle -> {
                arrSpinner = arrayOf(strDealerID, strMakeID, strModelID, strYearPLan)
                etArrStrings = arrayOf(
                    etVin.text.toString(),
                    etMileage.text.toString(),
                    etEngineSize.text.toString(),
                    etTestDrive.text.toString(),
                    etOverAllVehDesc.text.toString()
                )
                arrData = arrayOf(
                    etArrStrings,
                    arrSpinner,
                    ratingBar.rating,
                    addVehicleAdaptor.getSpinnerList(),
                    vehicleID
                )
                permissionsFragment.setPermissionListner1(this)
                permissionsFragment.isPermissionGranted()
            }
            R.id.btnSendBidder -> {
                presenter.onBidderList(vehicleID.toString())
            }
            R.id.btnVin -> {
                scanQRandBarCode()
            }
            R.id.imgCarFax -> {

                // Uses the field's current text, not strVin, so an edited VIN that was not yet
                // looked up is what is sent.
                presenter.onCarFax_webApi(etVin.text.toString())
            }
        }
    }

    /**
     * Returns false so the spinner still handles the touch and opens; this only marks the next
     * make selection as user-made.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        LogCalls_Debug.d("json", "ontouch")
        userSelect = true
        return false
    }

    /**
     * Spinners also report selections made in code, such as after setAdapter or setSelection,
     * which is why the make branch checks userSelect.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        LogCalls_Debug.d("json", "onItemSelected")
        when ((parent as Spinner).id) {
            R.id.spinnerDealer -> {
                strDealerID = (parent.selectedItem as VehcileMakeModel).modelID

                LogCalls_Debug.d("json", " strDealerID" + strDealerID)

            }
            R.id.spinnerMake -> {
                strMakeID = (parent.selectedItem as VehcileMakeModel).modelID
                strMake = (parent.selectedItem as VehcileMakeModel).model

                LogCalls_Debug.d("json", "make id" + strMakeID)

                // User-made make choice: clears the flag and loads the models for the new make,
                // except for the id "-00".
                if (userSelect) {
                    userSelect = false
                    if (strMakeID != "-00") {
                        Log.d("json", "strMake")

                        presenter.onModelAgainstMake_webApi(strMakeID!!)
                    }

                } else {
                    // Make set in code: models are fetched only during edit restore
                    // (selectedMakeModel_Year), and a "-00" make ends that restore without a
                    // request.
                    Log.d("json", "strWebservices empty")

                    if (selectedMakeModel_Year) {
                        if (strMakeID != "-00") {
                            presenter.onModelAgainstMake_webApi(strMakeID!!)
                        } else {
                            selectedMakeModel_Year = false
                        }
                    }

                }

            }
            R.id.spinnerModel -> {

                strModelID = (parent.selectedItem as VehcileMakeModel).modelID

            }
            R.id.spinnerRatingBar -> {
                val rating = parent.selectedItem
                LogCalls_Debug.d("json", " rating" + rating)
                // The rating adapter is built from the Float array in showRatingBar, so its items
                // are Float.
                ratingBar.rating = rating as Float
            }
            R.id.spinnerYear -> {

                // Year is kept as the item's text, not as an id.
                strYearPLan = parent.selectedItem.toString()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }

    override fun onItemClickObject(id: Int, any: Any, pos: Int) {

    }

    /**
     * Hides the loader and shows the message; no field is marked.
     */
    override fun showError(strError: String) {
        progressBar.setVisibility(View.GONE)
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun sentToBidder(strSucess: String) {
        Toast.makeText(activity, strSucess, Toast.LENGTH_LONG).show()

        // Leaves for the vehicle list once sending to bidders is reported.
        findNavController().navigate(R.id.action_addVehicle_to_myVehicle)
    }

    override fun showFailureError(t: Throwable) {
        progressBar.setVisibility(View.GONE)
    }

    override fun showResponseSuccess(body: AddVehicleCreateResponse) {
        // Only hides the loader; moving on after an add is done in setVehicleAddedResponse.
        progressBar.setVisibility(View.GONE)

    }

    /**
     * Builds the grid adaptor with whatever jsonArray holds now, which is null if
     * setVehicleInfoSpinner has not yet run. The add click later reads this adaptor's spinner
     * list.
     */
    override fun setRecyclerView(vehicleDropDowns: List<VehicleDropDown>) {
        addVehicleAdaptor = AddVehicleAdaptor(activity, vehicleDropDowns, jsonArray, this)
        gridView.setAdapter(addVehicleAdaptor)
    }

    override fun showProgressbar() {
        progressBar.setVisibility(View.VISIBLE)
    }

    override fun hideProgressbar() {
        progressBar.setVisibility(View.GONE)
    }

    override fun showEtShowEmptyError(i: Int) {
        // i indexes etList and tiList together; the layout shows the error and the field takes
        // focus with the keyboard forced visible.
        checkUserame(etList.get(i), tiList.get(i), getString(R.string.etErrorMsg))

    }

    override fun removeErrorFromEt(intEt: Int) {
        tiList.get(intEt).setErrorEnabled(false)
    }

    override fun setRatingBarSelection(returnRatingbar: Int) {
        // Selecting a position runs onItemSelected, which copies that value onto the rating bar.
        spinnerRating.setSelection(returnRatingbar)
    }

    /**
     * intEt 0 to 3 follows the arrSpinner order; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun showSpinnerError(intEt: Int) {
        val sSpinner = arrayOf("Dealer", "Make", "Model", "Year")
        Toast.makeText(
            activity,
            "Please select " + sSpinner[intEt],
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Fills the form from saved data. selectedMakeModel_Year is set first so the make chosen in
     * code afterwards still loads its models. getString throws JSONException on a missing key, and
     * VehicleID must parse as an Int. jsonObject must be stored before showXPbar reads it.
     */
    override fun setEditDataToViews(jsonObject: JSONObject) {
        selectedMakeModel_Year = true
        this.jsonObject = jsonObject

        val jsonObjectVehicleInfo = jsonObject.getJSONObject("vehicleinfo")
        etVin.setText(jsonObjectVehicleInfo.getString("VIN"))
        etMileage.setText(jsonObjectVehicleInfo.getString("Mileage"))
        etEngineSize.setText(jsonObjectVehicleInfo.getString("EngineSize"))
        etTestDrive.setText(jsonObjectVehicleInfo.getString("TestDrive"))
        etOverAllVehDesc.setText(jsonObjectVehicleInfo.getString("OverAllVehicle"))
        // The rating goes through the presenter rather than straight onto the bar.
        presenter.selectRatingBar(jsonObjectVehicleInfo.getString("Rating").toFloat())

        vehicleID = jsonObjectVehicleInfo.getString("VehicleID").toInt()
        // Stores the id under "veh_id" and the count that onResume reads under
        // "categoryimagecount".
        Prefs_Operation.writeInt("veh_id", vehicleID!!)
        Prefs_Operation.writeString(
            "categoryimagecount",
            jsonObject.getString("categoryimagecount")
        )
        showXPbar()
        // Here the bar follows "total_image", while onResume uses "categoryimagecount".
        setprogressBarValue(jsonObject.getString("total_image"))

        btnAdd.text = "Edit Vehicle"

        (activity as Drawer?)?.toolbar?.title = "Edit Vehicle"
    }

    private fun showXPbar() {
        // Progress views appear only for a vehicle whose VehicleStatus is "0" and for a user who
        // is not a bidder.
        if (jsonObject.getString("VehicleStatus") == "0" && LoginBidderType.getLoggedinBidderType() != "bidder") {
            tvImagesCount.visibility = View.VISIBLE
            imgprogressBar.visibility = View.VISIBLE
        }
    }

    override fun setVehicleInfoSpinner(jsonArray: JSONArray) {
        // Only stores the array; it reaches the grid when setRecyclerView next builds the adaptor.
        this.jsonArray = jsonArray
    }

    override fun showCarFaxResponse(body: CarFaxResponse) {
        // Serializes the response with Gson, passes it through JSONObject and back to text, and
        // stores that under "carfax_json" before moving to the CarFax screen.
        val gson = Gson()
        val strResponse = gson.toJson(body)
        val obj = JSONObject(strResponse)
        val jsonObjectSave = obj.toString()
        Prefs_Operation.writeString("carfax_json", jsonObjectSave)
        val navController = findNavController()
        navController.navigate(R.id.action_Vehicleinfo_to_carfax)
    }

    override fun showBidderDialouge(bidders: List<Bidder>) {
        hideProgressbar()
        // The dialog reports the chosen bidder ids back through click_listener on this fragment.
        AlertDialog_Utils(requireActivity()).dialog_SelectBidder(bidders, this)

    }

    override fun click_listener(str_ID: ArrayList<String>) {
        // Sends the current vehicleID together with the ids chosen in the bidder dialog.
        presenter.onSendToBidder(vehicleID.toString(), str_ID)
        LogCalls_Debug.d("json", str_ID.toString())

    }

    override fun setVehicleAddedResponse(body: VehicleAddedResponse) {
        // Only success 1 counts; then the id is kept and the screen moves on to the category
        // images. Any other value does nothing here.
        if (body.success == 1) {
            if (LoginBidderType.getLoggedinBidderType() != "bidder") {
                tvImagesCount.visibility = View.VISIBLE
                imgprogressBar.visibility = View.VISIBLE
            }
            vehicleID = body.vehicleID
            findNavController().navigate(R.id.action_addVehicle_to_addcategories_vmt)
        }
    }

    override fun showDealer(listDealer: ArrayList<VehcileMakeModel>) {
        // ArrayAdapter labels each row with the item's toString; activity!! throws if the fragment
        // is detached when the list arrives.
        val adapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, listDealer)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerDealer.setAdapter(adapter)
    }

    override fun showMake(listMake: ArrayList<VehcileMakeModel>) {
        val adapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, listMake)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMake.setAdapter(adapter)
    }

    override fun showModel(listModel: ArrayList<VehcileMakeModel>) {
        val adapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, listModel)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerModel.setAdapter(adapter)

        // In edit mode, asks the presenter to restore the saved model and clears
        // selectedMakeModel_Year so later make selections in code no longer fetch models.
        if (isEdit) {
            presenter.onModelSelection()
            selectedMakeModel_Year = false
        }
    }

    override fun setDealerSelection(dealerSelection: Int) {
        spinnerDealer.setSelection(dealerSelection)
    }

    override fun setMakeSelection(makeSelection: Int) {
        // A selection made in code, so the make branch of onItemSelected runs with userSelect
        // false unless a touch has set it.
        spinnerMake.setSelection(makeSelection)
    }

    override fun showRatingBar(arrRatingbar: Array<Float>) {
        // Items are Float, which the cast in the rating branch of onItemSelected relies on.
        val adapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, arrRatingbar)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerRating.setAdapter(adapter)
    }

    override fun showYear(listYear: ArrayList<String>) {
        val adapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, listYear)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerYear.setAdapter(adapter)
    }

    override fun setModelSelection(modelSelection: Int) {
        spinnerModel.setSelection(modelSelection)
    }

    override fun setYearSelection(yearSelection: Int) {
        spinnerYear.setSelection(yearSelection)
    }

    /**
     * Both lists are filled in arrOfViews and share the field index.
     */
    lateinit var etList: List<EditText>
    lateinit var tiList: List<TextInputLayout>
    /**
     * While true, leaving the VIN field sends no lookup; onResume resets it.
     */
    var isVIN_Foucs : Boolean = false

    fun checkUserame(
        editext: EditText,
        textInputLayout: TextInputLayout,
        strMsg: String
    ) {
        // Shows strMsg on the layout and moves focus to the field; any exception is printed and
        // swallowed.
        try {
            textInputLayout.error = strMsg
            requestFocus(editext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestFocus(view: View) {
        // The keyboard mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    /**
     * Set only through isEditVehicle; drives the toolbar title in onResume and the model restore
     * in showModel.
     */
    var isEdit: Boolean = false
    override fun permissionListnerGranted() {

        // The add button sends the values captured in onClick; any other clicked id (only the
        // media button asks for permission in onClick) opens the media dialog.
        if (clickedID == R.id.btnAddVehicle) {
            presenter.onClicked(etArrStrings, arrSpinner, arrData)
        } else {
            AddVehicleDialogue(activity).addVehicle_Dialogue()
        }

    }

    private fun scanQRandBarCode() {
        // Default ScanOptions; the result is handled by barcodeLauncher.
        barcodeLauncher.launch(ScanOptions())

    }
}
