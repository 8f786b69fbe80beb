/*
 * Shows one bidder's offer on a vehicle, read from JSON in the fragment arguments, and lets the
 * user approve it, disapprove it or send a counter bid. onViewCreated binds and tints the views,
 * creates the presenter, then fills the screen. Clicks pass the bidder id and amounts to the
 * presenter. The presenter answers through the view methods: they toggle the progress bar, show
 * toasts, or navigate to pending bids. onDestroyView tells the presenter the view is gone.
 */
package com.valvoto.cannon_auction.BidsRegisterd.Detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AppUtils.Check_EditText
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.BidsRegisterd.Detail.Presenter.BidsDetailRegistered_Impl
import com.valvoto.cannon_auction.R
import com.squareup.picasso.Picasso
import com.varunest.sparkbutton.SparkButton

import net.bohush.geometricprogressview.GeometricProgressView

class BidsRegisteredDetail : Fragment(), View.OnClickListener,
    BidsDetailRegisteredContracts.BidsRegisteredDetailView {

    /**
     * Set from the parsed vehicle and sent with every approve, disapprove or counter-bid action;
     * stays empty when there are no arguments.
     */
    private var strVehicleBidderID = ""
    private lateinit var presenter: BidsDetailRegisteredContracts.BidsRegisteredDetailPresenter
    private lateinit var progressBar: GeometricProgressView
    private lateinit var tvBidderName: TextView
    private lateinit var tvBidAmount: TextView
    private lateinit var etCounterBid: EditText
    private lateinit var tiCounterBid: TextInputLayout
    private lateinit var btnSend: MaterialButton
    private lateinit var imgShow: ImageView
    /**
     * Current bid as text, passed with the typed counter amount so the presenter can compare them.
     */
    private var strBidAmount = ""
    private lateinit var btnApprove: SparkButton
    private lateinit var btnDisapprove: SparkButton
    private lateinit var layoutbid: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bidsregistered_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views must be bound before getEditDataBundle writes into them, and the
        // lateinit presenter must exist before a click or onDestroyView uses it.
        initViews(view)
        initPresenter()
        getEditDataBundle()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        etCounterBid = view.findViewById(R.id.etCounterBid)
        tiCounterBid = view.findViewById(R.id.tiCounterBid)
        tvBidderName = view.findViewById(R.id.tvBidderName)
        tvBidAmount = view.findViewById(R.id.tvBidAmount)
        btnSend = view.findViewById(R.id.btnSend)
        btnApprove = view.findViewById(R.id.btnApprove)
        btnDisapprove = view.findViewById(R.id.btnDisapprove)
        layoutbid = view.findViewById(R.id.layoutbid)

        imgShow = view.findViewById(R.id.img)
        val tvBid: TextView = view.findViewById(R.id.tvBid)

        SetBackgroundColor(requireActivity()).setCircleDrawableColor(imgShow)

        /*     Text Color ------- > start */
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvBidderName)
        SetBackgroundColor(requireActivity()).setTextViewtextColor(tvBid)
        /*     Text Color ------- > end */

        /*     Text Input Color ------- > start */
        SetBackgroundColor(requireActivity()).setTextInputtintColor(tvBidAmount)
        /*     Text Input Color ------- > end */

        /*     Progress Bar Color ------- > start */
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)

        /*     Progress Bar Color ------- > end */

        btnSend.setOnClickListener(this)
        btnApprove.setOnClickListener(this)
        btnDisapprove.setOnClickListener(this)


    }


    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroy()
    }

    private fun getEditDataBundle() {
        if (arguments != null) {
            // Expects "vehicle" as a Gson-serialised Vehicle and "clickedPos" as a string; without
            // arguments nothing is filled in.
            val strVehicle = arguments!!.getString("vehicle")
            val strClickedPos = arguments!!.getString("clickedPos")
            val gson = GsonBuilder().create()
            val vehicle = gson.fromJson(strVehicle, Vehicle::class.java)
            populateUIView(vehicle)
            hideShowRebidViews(strClickedPos)
        }
    }

    private fun hideShowRebidViews(strClickedPos: String?) {
        // Only the string "0" shows the counter-bid layout; any other value, including null (which
        // toString turns into "null"), leaves the layout's own visibility.
        if(strClickedPos.toString() == "0"){
            layoutbid.visibility = View.VISIBLE
        }
    }

    private fun populateUIView(vehicle: Vehicle?) {
        // A null name prints as the text "null" through the string template.
        this.tvBidderName.text = "${vehicle?.firstName} ${vehicle?.lastName}"
        // The first $ is literal, so a bidAmount of 250 shows as $250.
        this.tvBidAmount.text = "$${vehicle?.bidAmount}"
        // The !! requires a non-null vehicleBidderID and throws before the amount and image are
        // set.
        strVehicleBidderID = vehicle?.vehicleBidderID!!
        strBidAmount = "" + vehicle?.bidAmount
        Picasso.with(context).load(vehicle?.userImage).placeholder(R.color.gray).into(imgShow)
    }

    private fun initPresenter() {
        presenter = BidsDetailRegistered_Impl(this)
    }

    override fun onClick(view: View?) {
        // Approve sends status "1" and disapprove sends "2" for the same bidder. Send passes the
        // typed counter amount and the current bid for the presenter to validate.
        when (view?.id) {
            R.id.btnApprove -> {
                presenter.onApproveDisapprove(strVehicleBidderID, "1")
            }
            R.id.btnDisapprove -> {
                presenter.onApproveDisapprove(strVehicleBidderID, "2")
            }
            R.id.btnSend -> {
                presenter.onSend(
                    strVehicleBidderID,
                    etCounterBid.text.toString(),
                    strBidAmount
                )
            }
        }
    }


    /**
     * Both error callbacks hide the progress bar before showing the toast.
     */
    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun showEtShowEmptyError() {

        // Check_EditText needs an activity; when detached, checkEditText is null and no error is
        // shown.
        var checkEditText = activity?.let {
            Check_EditText(
                it
            )
        }

        checkEditText?.checkUserame(etCounterBid, tiCounterBid, getString(R.string.etErrorMsg))

    }

    override fun success(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        // navigate throws if action_dashboard_to_pendingBids cannot be resolved from the current
        // destination.
        findNavController().navigate(R.id.action_dashboard_to_pendingBids)
    }

    override fun showBidsLessAmountError() {
        // Hard-coded text rather than a string resource; shown when the presenter rejects the
        // counter amount against the current bid.
        Toast.makeText(
            activity,
            "Counter amount should be greater then bid amount",
            Toast.LENGTH_LONG
        ).show()
    }

    override fun showReBidssuccess(message: String) {
        // Same as success: a toast, then the same navigation to pending bids.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        findNavController().navigate(R.id.action_dashboard_to_pendingBids)
    }
}
