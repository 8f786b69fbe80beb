/*
 * Shows a vehicle list for a bidder's invites, backed by the MyVehicles presenter, and lets the
 * user search the list or open one vehicle. The fragment is the presenter's view and the adapter's
 * click listener, so list data arrives in setRecyclerView and clicks come back in
 * onItemClickObject. Because the presenter is created in onViewCreated, the search button and the
 * back callback must not fire before it exists. The presenter reports search mode through
 * isSearch, and the back handler reads it to decide between clearing the search and leaving the
 * screen. Opening a vehicle passes it on through preferences before navigating.
 */
package com.valvoto.cannon_auction.Bidder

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
import com.google.gson.Gson
import com.valvoto.cannon_auction.AppUtils.Keyboard_Close
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesContracts
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesPresenter.MyVehicles_Impl
import net.bohush.geometricprogressview.GeometricProgressView
import org.json.JSONObject

class BidInvites : Fragment(), MyVehiclesContracts.MyVehiclesView, RecyclerViewItemListner {
    private var recyclerView: RecyclerView? = null
    private lateinit var bidsRegisteredAdaptor: BidInvitesAdaptor
    /**
     * Holds the last list given to setRecyclerView; reading it before the first list arrives
     * throws.
     */
    private lateinit var bidsVehicle: List<Vehicle>
    private lateinit var presenter: MyVehiclesContracts.MyVehiclesPresenter
    private lateinit var progressBar: GeometricProgressView
    private lateinit var etSearchView: EditText
    private lateinit var imgSend: ImageView
    /**
     * Changed only through isSearch, which the presenter calls.
     */
    private var isSearchApi = false
    private var clickedPos = 0

    // Back press clears an active search first, otherwise it leaves to home
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // During a search, back reloads the full list in place of leaving, so a second back
            // press can then exit.
            if (isSearchApi) {
                LogCalls_Debug.d("json", "isearc true")
                etSearchView.setText("")
                presenter.onWebApiCall()

            } else {
                LogCalls_Debug.d("json", "isearc false")

                closeFragment()
            }
        }

        private fun closeFragment() {
            findNavController().navigate(R.id.action_global_nav_home)

        }
    }

    override fun showSuccess(string: String) {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.myvehicles, container, false)
        // The activity is the lifecycle owner, so the callback would outlive this view without the
        // remove in onDestroyView.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(),onBackPressedCallback)
        return view
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Views must be bound first, because the presenter may call back into the progress bar and
        // list.
        initPresenter()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend = view.findViewById(R.id.imgSend)

        val llSearch: LinearLayout =
            view.findViewById(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)


        recyclerView = view.findViewById(R.id.rvBidsRegistered)
        setRecyclerViewDecoration()

        // Empty text is ignored, but text made only of spaces is still sent as a search.
        imgSend.setOnClickListener { v: View? ->
            if (etSearchView.text.toString().length > 0) {
                Keyboard_Close(activity).keyboard_Close_Down()
                presenter.onSearchApiCall(etSearchView.text.toString() + "")
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the activity-scoped back handler so it cannot act on a destroyed view.
        onBackPressedCallback.remove()
        // Lets the presenter drop its view reference so that late responses are not delivered
        // here.
        presenter.onDestroy()
    }

    private fun setRecyclerViewDecoration() {
        val dividerItemDecoration =
            DividerItemDecoration(activity, RecyclerView.VERTICAL)

        // Throws NullPointerException if the fragment is detached or the divider drawable cannot
        // be loaded.
        val dividerDrawable = ContextCompat.getDrawable(
            activity?.applicationContext!!, R.drawable.divider
        )
        dividerItemDecoration.setDrawable(dividerDrawable!!)
        recyclerView?.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL, false
        )
        recyclerView?.addItemDecoration(dividerItemDecoration)
    }

    private fun initPresenter() {
        // Shown before the first request is made, so the bar is visible while the initial list
        // loads.
        progressBar.visibility = View.VISIBLE
        presenter = MyVehicles_Impl(this)
        presenter.onWebApiCall()
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    /**
     * Each call builds a new adapter, so a search result fully replaces the previous list instead
     * of being merged with it.
     */
    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        this.bidsVehicle = bidsVehicle
        progressBar.visibility = View.GONE
        bidsRegisteredAdaptor = BidInvitesAdaptor(activity, this.bidsVehicle, this)
        recyclerView?.adapter = bidsRegisteredAdaptor
    }

    override fun isSearch(isSearch: Boolean) {
        isSearchApi = isSearch
    }

    override fun editVehicleDetail() {
        findNavController().navigate(R.id.action_dashboard_to_addvehicle)
    }

    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
    }

    override fun showResponseRemoveList() {}

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {}
    /**
     * The clicked item is serialized with Gson and saved as JSON text, with a BIDDER_INVITE marker
     * next to it. The vehicle-info screen reached by the navigation call can then read both from
     * preferences.
     */
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        clickedPos = pos
        val jsonObject = JSONObject(Gson().toJson(any))
        // Both keys are written before navigating, so they are in place when the destination
        // opens.
        Prefs_Operation.writeString("BIDDER_INVITE","BIDDER_INVITE")
        Prefs_Operation.writeString("bidsreg_json",jsonObject.toString())
        findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
    }

    override fun showSendToBidderResponse() {}
    override fun onWebApiCall() {
    }
}
