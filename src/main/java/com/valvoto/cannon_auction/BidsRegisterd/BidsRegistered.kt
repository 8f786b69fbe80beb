/*
 * Fragment that shows the vehicles with registered bids and drives them through a presenter.
 * onViewCreated binds the views and then creates BidsRegestered_Impl, which loads the list and
 * calls back through the view methods. The presenter's isSearch callback sets isSearchApi, and the
 * back callback reads it: back clears a search, or leaves to home when no search is active. The
 * select-bidder button and click_listener both act on the first vehicle in the loaded list.
 * Tapping a row with an active bid opens the detail screen with the vehicle passed as JSON.
 */
package com.valvoto.cannon_auction.BidsRegisterd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Click_Listener
import com.valvoto.cannon_auction.AppUtils.Keyboard_Close
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.BidsRegisterd.Adaptor.BidsRegesteredAdaptor
import com.valvoto.cannon_auction.BidsRegisterd.BidsRegisteredPresenter.BidsRegestered_Impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

import net.bohush.geometricprogressview.GeometricProgressView

class BidsRegistered : Fragment(),
    BidsRegesteredContracts.BidsRegisteredView,
    RecyclerViewItemListner,
    Click_Listener {
    /**
     * Replaced on each setRecyclerView. The first element's vehicleID is used for both the bidder
     * list and the send-to-bidder call.
     */
    private var bidsVehicle: List<Vehicle> = emptyList()
    private var bidsRegisteredAdaptor: BidsRegesteredAdaptor? = null
    private lateinit var progressBar: GeometricProgressView
    private lateinit var presenter: BidsRegesteredContracts.BidsRegisteredPresenter
    private var recyclerView: RecyclerView? = null
    /**
     * Sent to the detail screen as a string in the navigation bundle.
     */
    private var clickedPos = 0
    private lateinit var btnSelectBidder: MaterialButton
    private lateinit var etSearchView: EditText
    private lateinit var imgSend: ImageView
    /**
     * Written only through isSearch, which the presenter calls; read by the back callback.
     */
    private var isSearchApi = false
    /**
     * Created enabled. It is registered with the activity as its lifecycle owner and removed in
     * onDestroyView, so it does not keep handling back presses after this view is gone.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // While showing search results, back clears the search and reloads the full list
            if (isSearchApi) {
                LogCalls_Debug.d("json", "isearc true")
                etSearchView.setText("")
                // Reloads the unfiltered list. The presenter is expected to reset isSearchApi
                // through isSearch(false).
                webApiCall()

            } else {
                LogCalls_Debug.d("json", "isearc false")
                closeFragment()
            }
        }

        private fun closeFragment() {
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.bidsregistered, container, false)
        requireActivity().onBackPressedDispatcher
            .addCallback(requireActivity(), onBackPressedCallback)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first, because initPresenter shows progressBar and the click
        // listeners use presenter.
        initViews(view)
        initPresenter()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend = view.findViewById(R.id.imgSend)
        btnSelectBidder = view.findViewById(R.id.btnDone)
        val llSearchView = view.findViewById<LinearLayout>(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearchView)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)
        SetBackgroundColor(requireActivity()).setButtonBackground(btnSelectBidder)
        recyclerView = view.findViewById(R.id.rvBidsRegistered)
        setRecyclerViewDecoration()
        imgSend.setOnClickListener {
            // An empty search field does nothing; the current list stays on screen.
            if (etSearchView.text.toString().isNotEmpty()) {
                Keyboard_Close(activity).keyboard_Close_Down()
                presenter.onSearchApiCall("${etSearchView.text}")
            }
        }

        btnSelectBidder.setOnClickListener {
            // Guarded because the bidder list is requested for index 0, which does not exist in an
            // empty list.
            if (bidsVehicle.isNotEmpty()) {
                presenter.onBidderList(bidsVehicle[0].vehicleID)

            }
        }
    }

    override fun onResume() {
        super.onResume()

    }


    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback.remove()
        // presenter is set in onViewCreated, so this relies on onViewCreated having run.
        presenter.onDestroy()
    }

    private fun setRecyclerViewDecoration() {
        val dividerItemDecoration = DividerItemDecoration(
            activity,
            DividerItemDecoration.VERTICAL
        )
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                activity?.applicationContext!!,
                R.drawable.divider
            )!!
        )
        // A vertical, non-reversed list, with the divider drawable added between rows.
        recyclerView?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView?.addItemDecoration(dividerItemDecoration)
    }

    private fun initPresenter() {
        // The progress bar stays visible until setRecyclerView, showError or showFailureError
        // hides it.
        progressBar.visibility = View.VISIBLE
        presenter = BidsRegestered_Impl(this)
        webApiCall()
    }

    private fun webApiCall() {
        presenter.onWebApiCall()
    }


    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE

    }

    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        this.bidsVehicle = bidsVehicle
        progressBar.visibility = View.GONE
        // A new adapter is built for every result rather than updating the old one, so the scroll
        // position resets.
        bidsRegisteredAdaptor = BidsRegesteredAdaptor(activity, this.bidsVehicle, this)
        recyclerView?.adapter = bidsRegisteredAdaptor
    }


    override fun editVehicleDetail() {
        findNavController().navigate(R.id.action_dashboard_to_addvehicle)
    }

    override fun isSearch(isSearch: Boolean) {
        isSearchApi = isSearch
    }

    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
    }

    override fun showBidderDialouge(bidders: List<Bidder>) {
        hideProgressbar()
        // Passes this fragment as the dialog's Click_Listener.
        AlertDialog_Utils(requireActivity()).dialog_SelectBidder(bidders, this)
    }

    override fun sentToBidder(strSucess: String) {
        Toast.makeText(activity, strSucess, Toast.LENGTH_LONG).show()
        // Leaves this screen after the success toast.
        findNavController().popBackStack()

    }

    override fun click_listener(str_ID: ArrayList<String>) {
        // Sends to the same first vehicle whose bidders were listed when btnSelectBidder was
        // pressed.
        presenter.onSendToBidder(bidsVehicle[0].vehicleID, str_ID)
        LogCalls_Debug.d("json", "$str_ID")
    }


    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        // Stores the position before building the bundle, so the detail screen receives the tapped
        // row.
        clickedPos = pos
        passEditDataBundle(any)
    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {
    }

    private fun passEditDataBundle(any: Any) {
        val gson: Gson = GsonBuilder().create()
        // The argument must be a Vehicle; the cast throws ClassCastException otherwise and
        // smart-casts any for the code below.
        any as Vehicle
        // Only vehicles with an active bid open the detail screen
        if ("${any.bidAmount}" != "null" && any.bidAmount != "Bid Rejected" && any.bidAmount != "Counter Bid Rejected") {
            // For example, a null bidAmount becomes the text "null" and does not navigate; "Bid
            // Rejected" also stays on this screen, while any other amount navigates.
            val bundle = Bundle()
            // The detail screen receives the whole Vehicle as Gson JSON under the key "vehicle".
            bundle.putString("vehicle", gson.toJson(any))
            bundle.putString("clickedPos", "$clickedPos")
            findNavController().navigate(
                R.id.action_bidsregistered_to_bidsregisteredDetail,
                bundle
            )
        }

    }
}
