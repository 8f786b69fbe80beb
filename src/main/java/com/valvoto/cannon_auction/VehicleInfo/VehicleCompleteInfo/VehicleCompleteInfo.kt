/*
 * Shows one vehicle's full details and lets a bidder place a bid or another user send the vehicle
 * to chosen bidders. onViewCreated binds the views, sets up the grid, creates the presenter and
 * then applies role rules. The presenter returns results through the view callbacks
 * (setDataToViews, setRecyclerView and the show* methods). Clicks are routed back to the
 * presenter. vehicleID and vehicleBidderID are filled by setDataToViews and read by later clicks,
 * so a click made before the data arrives sends 0 and an empty bidder id.
 */
package com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.valvoto.cannon_auction.AddVehicle.CarFax.DataModel.CarFaxResponse
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Click_Listener
import com.valvoto.cannon_auction.AppUtils.Comma_Separated_String
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.VehicleDropdown
import com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.Presenter.VehicleCompleteInfo_Impl

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

/**
 * Acts as the presenter's view, as the Click_Listener that receives the bidder IDs picked in the
 * select-bidder dialog, and as the single click handler for its buttons.
 */
class VehicleCompleteInfo : Fragment(), VehicleCompleteInfo_Contracts.VehicleCompleteInfoView,
    Click_Listener, View.OnClickListener {
    private lateinit var tvDealerShip: TextView
    private lateinit var tvMake: TextView
    private lateinit var tvModel: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvMileage: TextView
    private lateinit var tvEngineSize: TextView
    private lateinit var tvVin: TextView
    private lateinit var tvTestDrive: TextView
    private lateinit var tvOverAllVehDesc: TextView
    private lateinit var tvRatingBar: TextView
    private lateinit var tvVehicleName: TextView
    private lateinit var btnSendBidder: MaterialButton
    private lateinit var tvUploadedBy: TextView
    private lateinit var imgCarFax: ImageView
    private lateinit var ratingBar: RatingBar
    private lateinit var layoutRange: LinearLayout
    private lateinit var btnAddPhoto: ImageView
    private lateinit var btnAddVideo: ImageView
    private lateinit var progressBar: GeometricProgressView
    private lateinit var adaptor: VehicleCompleteInfoAdaptor
    private lateinit var gridView: RecyclerView
    /**
     * etList and tiList are parallel lists that share one index, used by showEtShowEmptyError and
     * removeErrorFromEt. They are assigned only in arrOfViews, which runs only for a bidder with a
     * stored invite, so using them on any other path throws UninitializedPropertyAccessException.
     */
    lateinit var etList: List<EditText>
    lateinit var tiList: List<TextInputLayout>
    private lateinit var presenter: VehicleCompleteInfo_Contracts.VehicleCompleteInfoPresenter
    private var isBidderLoggedIn = false
    private lateinit var tvInitialBid: TextView
    private lateinit var tvFinalBid: TextView
    private lateinit var etBidAmount: EditText
    private lateinit var tiBidAmount: TextInputLayout
    /**
     * Stays 0 until setDataToViews parses VehicleID.
     */
    private var vehicleID: Int = 0
    /**
     * Stays empty when the vehicle JSON has no VehicleBidderID key.
     */
    private var vehicleBidderID: String = ""
    /**
     * Passed to onSendToBid as it is; click_listener's parameter of the same name shadows this
     * field, so IDs picked in the dialog are not stored here.
     */
    private val str_ID = ArrayList<String>()
    /**
     * Starts as 24 nulls and is replaced on each bid click by a one-element array holding the
     * typed amount.
     */
    var etArrStrings = arrayOfNulls<String>(24)
    private lateinit var layout: LinearLayout
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.vehicle_complete_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before the presenter is created so its callbacks can write to them.
        // isBidderUser runs last, so its visibility changes win over any that setDataToViews made
        // during onGetSavedData.
        initViews(view)
        initRecyclerView(view)
        initPresenter()
        isBidderUser()
    }

    private fun isBidderUser() {
        // An empty string, the default, means no bidder invite is stored.
        val s = Prefs_Operation.readString("BIDDER_INVITE", "")
        LogCalls_Debug.d("json", "bid_invite: ${s}")
        if (LoginBidderType.getLoggedinBidderType().equals("bidder")) {
            if (!s.equals("")) {
                layout.visibility = View.VISIBLE
                btnSendBidder.setText("Bid")
                btnSendBidder.visibility = View.VISIBLE
                isBidderLoggedIn = true
                // Only this path fills etList and tiList, so bid-field errors can only be shown
                // here.
                arrOfViews(0)
            }
        } else {
            // A non-bidder with no invite gets no send button. When an invite exists, the button
            // keeps its current visibility.
            if (s.equals("")) {
                btnSendBidder.visibility = View.GONE
            }
        }
        // Regardless of role, arriving from a screen whose destination name contains one of these
        // substrings hides the bid layout and the button, which overrides the branches above.
        val previousFragment: NavBackStackEntry? = findNavController().getPreviousBackStackEntry()
        val displayName = previousFragment?.destination?.displayName
        LogCalls_Debug.d("json", "previousFragment${displayName}")
        displayName?.let {
            if (it.contains("bidderregistered") || it.contains("counter_bids") || it.contains("archive_bids")) {
                layout.visibility = View.GONE
                btnSendBidder.visibility = View.GONE
            }
        }
    }

    private fun initViews(view: View) {
        (activity as Drawer).imgChat.visibility = View.GONE
        layout = view.findViewById(R.id.layout)
        progressBar = view.findViewById(R.id.progressBar)
        tvInitialBid = view.findViewById(R.id.tvInitialBid)
        tvFinalBid = view.findViewById(R.id.tvFinalBid)
        tvUploadedBy = view.findViewById(R.id.tvUploadBy)
        tvDealerShip = view.findViewById(R.id.tvDealerShipName)
        tvMake = view.findViewById(R.id.tvMake)
        tvModel = view.findViewById(R.id.tvModel)
        tvYear = view.findViewById(R.id.tvYear)
        tvVin = view.findViewById(R.id.tvVin)
        tvMileage = view.findViewById(R.id.tvMileage)
        tvEngineSize = view.findViewById(R.id.tvEngineSize)
        tvTestDrive = view.findViewById(R.id.tvTestDrive)
        tvOverAllVehDesc = view.findViewById(R.id.tvOverAllDesc)
        tvRatingBar = view.findViewById(R.id.tvRatingbar)
        tvVehicleName = view.findViewById(R.id.tvVehicleName)
        ratingBar = view.findViewById(R.id.ratingBar)
        btnSendBidder = view.findViewById(R.id.btnSendBidder)
        btnAddPhoto = view.findViewById(R.id.btnAddphotoList)
        btnAddVideo = view.findViewById(R.id.btnAddVideoList)
        tiBidAmount = view.findViewById(R.id.tiBidAmount)
        etBidAmount = view.findViewById(R.id.etBidAmount)
        imgCarFax = view.findViewById(R.id.imgCarFax)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvRatingBar)
        SetBackgroundColor(requireActivity()).settintColor(btnAddPhoto)
        SetBackgroundColor(requireActivity()).settintColor(btnAddVideo)
        SetBackgroundColor(requireActivity()).setRatingBarColor(ratingBar)
        SetBackgroundColor(requireActivity()).setMaterialButtonColor(btnSendBidder)
        // All four click targets share onClick, which dispatches on the view id.
        btnAddVideo.setOnClickListener(this)
        btnAddPhoto.setOnClickListener(this)
        btnSendBidder.setOnClickListener(this)
        imgCarFax.setOnClickListener(this)

    }

    private fun initRecyclerView(view: View) {
        gridView = view.findViewById(R.id.rvDashboard)
        // Two-column grid; its adapter is attached later by setRecyclerView.
        gridView.layoutManager = GridLayoutManager(activity, 2)
    }

    private fun initPresenter() {
        LogCalls_Debug.d("json", "presener")
        // The presenter keeps this view; onGetSavedData starts the load whose results return via
        // setDataToViews and setRecyclerView.
        presenter = VehicleCompleteInfo_Impl(this)
        presenter.onGetSavedData()
    }

    private fun arrOfViews(int: Int) {

        //Wrapping all the views into a list
        etList = arrayOf(etBidAmount).asList()
        // One-element lists, so index 0 sent by the presenter maps to the bid amount field and its
        // layout.
        tiList = arrayOf(tiBidAmount).asList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSendBidder -> {
                if (LoginBidderType.getLoggedinBidderType().equals("bidder")) {
                    // The bid text goes as a single-element array, and the presenter can report an
                    // empty field back by index.
                    etArrStrings = arrayOf(etBidAmount.text.toString())
                    presenter.onSendToBid(
                        vehicleID.toString(),
                        vehicleBidderID,
                        etArrStrings,
                        str_ID
                    )
                } else {
                    // Non-bidders fetch bidders; the result opens a dialog in showBidderDialouge
                    // and the selection returns through click_listener.
                    presenter.onBidderList(vehicleID.toString())
                }
            }
            R.id.btnAddphotoList -> {
                // Adding photos sets both flags, while adding videos sets only video_added.
                Prefs_Operation.writeBoolean("image_added", true)
                Prefs_Operation.writeBoolean("video_added", true)
                findNavController().navigate(R.id.action_addVehicle_to_addcategories_vmt)
            }
            R.id.btnAddVideoList -> {
                Prefs_Operation.writeBoolean("video_added", true)
                findNavController().navigate(R.id.action_CategoriesVMT_to_addVideos_list)
            }
            R.id.imgCarFax -> {
                // The VIN is read from the TextView, so it is empty until setDataToViews has run.
                presenter.onCarFax_webApi(tvVin.text.toString())

            }
        }
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun showError(message: String) {
        // Any error ends the request, so the spinner is hidden here as well.
        progressBar.visibility = View.GONE
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_SHORT).show()
    }

    override fun showCarFaxResponse(body: CarFaxResponse) {
        val gson = Gson()
        // Round-trips the response through Gson and JSONObject and stores it under carfax_json
        // before navigating, so the next screen can read it from prefs.
        val jsonInString = gson.toJson(body)
        val objectData = JSONObject(jsonInString)
        Prefs_Operation.writeString("carfax_json", objectData.toString())
        findNavController().navigate(R.id.action_Vehicleinfo_to_carfax)
    }

    override fun setRecyclerView(vehicleDropdown: List<VehicleDropdown>) {
        adaptor = VehicleCompleteInfoAdaptor(activity, vehicleDropdown)
        gridView.adapter = adaptor
    }

    override fun showSendToBidderResponse() {
        // Pops back through vehicle_info inclusive, leaving this screen.
        findNavController().popBackStack(R.id.vehicle_info, true)

    }


    override fun showEtShowEmptyError(int: Int) {
        // Flags the field at the given index with the shared error string and focuses it.
        checkUserame(etList.get(int), tiList.get(int), getString(R.string.etErrorMsg))
    }

    override fun removeErrorFromEt(intEt: Int) {
        tiList.get(intEt).isErrorEnabled = false

    }

    /**
     * Any exception while setting the error or focusing is printed rather than thrown.
     */
    fun checkUserame(editext: EditText, textInputLayout: TextInputLayout, strMsg: String) {
        try {
            textInputLayout.error = strMsg
            requestFocus(editext)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestFocus(view: View) {

        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    override fun showBidderDialouge(bidders: List<Bidder>) {
        hideProgressbar()
        // This fragment is passed as the listener that receives the selected bidder IDs.
        AlertDialog_Utils(requireActivity()).dialog_SelectBidder(bidders, this)
    }

    override fun click_listener(str_ID: ArrayList<String>) {
        // Sends the dialog's selection, not the field str_ID, which this parameter shadows.
        presenter.onSendToBidder(vehicleID.toString(), vehicleBidderID, str_ID)
        LogCalls_Debug.d("json", str_ID.toString())
    }

    override fun setDataToViews(jsonVehcileInfo: JSONObject) {
        // getString throws JSONException on a missing key; only VehicleBidderID, FirstAmount and
        // LastAmount are checked before reading.
        tvUploadedBy.text = "${"Manager: "}${jsonVehcileInfo.getString("Name")}"
        tvDealerShip.text = "${"Dealership Name: "}${jsonVehcileInfo.getString("DealerTitle")}"
        tvMake.text = jsonVehcileInfo.getString("Make")
        tvModel.text = jsonVehcileInfo.getString("Model")
        tvYear.text = jsonVehcileInfo.getString("VehYear")
        tvVin.text = jsonVehcileInfo.getString("VIN")
        tvMileage.text =
            Comma_Separated_String().commaSeparated_String(jsonVehcileInfo.getString("Mileage"))
        tvEngineSize.text = jsonVehcileInfo.getString("EngineSize")
        tvTestDrive.text = jsonVehcileInfo.getString("TestDrive")
        tvOverAllVehDesc.text = jsonVehcileInfo.getString("OverAllVehicle")
        tvRatingBar.text = jsonVehcileInfo.getString("Rating")
        tvVehicleName.text =
            "${jsonVehcileInfo.getString("Make")} ${jsonVehcileInfo.getString("Model")} ${
                jsonVehcileInfo.getString(
                    "VehYear"
                )
            }"
        // A Rating of "3.5" becomes 3.5f and a VehicleID of "42" becomes 42; non-numeric text
        // throws NumberFormatException.
        ratingBar.rating = jsonVehcileInfo.getString("Rating").toFloat()
        vehicleID = jsonVehcileInfo.getString("VehicleID").toInt()
        if (jsonVehcileInfo.has("VehicleBidderID")) {
            vehicleBidderID = jsonVehcileInfo.getString("VehicleBidderID")
        }
        // Saved under veh_id for other screens to read.
        Prefs_Operation.writeInt("veh_id", vehicleID)
        // Only admins keep the send button here; for a bidder with an invite, the later
        // isBidderUser call can show it again.
        if (!LoginBidderType.getLoggedinBidderType().equals("admin")) {
            btnSendBidder.visibility = View.GONE
        }

        // The !! and [0] require the nav host to exist and hold at least one child fragment.
        LogCalls_Debug.d(
            "json",
            "frgamentt${(activity as Drawer).navHostFragment!!.childFragmentManager.fragments[0]}"
        )
        LogCalls_Debug.d(
            "json",
            "backStackEntryCount${(activity as Drawer).navHostFragment?.childFragmentManager?.backStackEntryCount}"
        )
        LogCalls_Debug.d("json", "getCurrentFragment${getCurrentFragment()}")

        val fragment =
            activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val backStackCount = fragment.childFragmentManager.backStackEntryCount
        println("backstack count: $backStackCount")

        // Non-bidders always see both bid rows; text is set only when the amount is present and
        // not JSON null, otherwise the layout's own text stays.
        if (!LoginBidderType.getLoggedinBidderType().equals("bidder")) {
            // isNull filters both an absent key and a JSON null.
            if (!jsonVehcileInfo.isNull("FirstAmount")) {
                tvInitialBid.text = "${"Initial Bid: "}${jsonVehcileInfo.getString("FirstAmount")}"
            }
            if (!jsonVehcileInfo.isNull("LastAmount")) {
                tvFinalBid.text = "${"Final Bid:  "}${jsonVehcileInfo.getString("LastAmount")}"
            }
            tvInitialBid.visibility = View.VISIBLE
            tvFinalBid.visibility = View.VISIBLE
        }


    }

    /**
     * Returns the nav host's child fragment whose class matches the current destination's class
     * name, or null when none matches. The cast requires the current destination to be a fragment
     * destination.
     */
    private fun getCurrentFragment(): Fragment? {

        val fragment =
            activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_fragment)
        val destinationClassName =
            (((activity as Drawer).navController?.currentDestination) as FragmentNavigator.Destination).className
        val matchingFragment = fragment?.childFragmentManager?.fragments
            ?.filterNotNull()
            ?.find { it::class.java.name == destinationClassName }
        return matchingFragment
    }


}
