/*
 * Shows the bidder's registered bids in a RecyclerView, using the MVP pattern. onViewCreated binds
 * the views and then creates BidderBidsRegistered_Impl, which loads data at once; the presenter
 * answers through the view callbacks such as setRecyclerView, showError and isSearch. The send
 * icon forwards non-empty search text to the presenter. Back either clears an active search and
 * reloads or navigates home, depending on the isSearchApi flag that the presenter sets. Tapping an
 * item saves it as JSON in preferences and opens the vehicle info screen.
 */
package com.valvoto.cannon_auction.Bidder.BidderBidsRegistered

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
import com.valvoto.cannon_auction.Bidder.BidderBidsRegistered.Presenter.BidderBidsRegistered_Impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import net.bohush.geometricprogressview.GeometricProgressView
import org.json.JSONObject
import java.util.HashMap

class BidderBidRegistered : Fragment(), BidderBidsRegisteredContracts.BidderBidsRegisteredView, RecyclerViewItemListner {
    private var recyclerView: RecyclerView? = null
    private lateinit var bidsVehicle: List<Vehicle>
    private lateinit var adaptor: BidderBidRegisteredAdaptor
    /**
     * Changed only through the presenter's isSearch callback, and read only by the back handler.
     */
    private var isSearchApi = false
    private lateinit var imgSend : ImageView
    private lateinit var progressBar: GeometricProgressView
    private lateinit var etSearchView: EditText
    private lateinit var presenter: BidderBidsRegisteredContracts.BidderBidsRegisteredPresenter;
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.myvehicles, container, false)
        // The callback is registered with the activity as lifecycle owner, so it outlives the view
        // unless onDestroyView removes it. The property initializer below has already run at
        // construction, so onBackPressedCallback is non-null here.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), onBackPressedCallback)
        return view
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The flag is not reset here, so a second back press still reloads until the presenter
            // calls isSearch(false).
            if (isSearchApi) {
                LogCalls_Debug.d("json","isearc true")
                etSearchView.setText("")
                webApiCall()
            } else {
                LogCalls_Debug.d("json","isearc false")
                closeFragment()
            }
        }

        private fun closeFragment() {
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // This must follow initViews, because initPresenter shows progressBar and the presenter's
        // first callbacks touch the views.
        initPresenter()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend = view.findViewById(R.id.imgSend)
        val llSearch = view.findViewById<LinearLayout>(R.id.llSearch)

        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)

        recyclerView = view.findViewById(R.id.rvBidsRegistered)
        setRecyclerViewDecoration()

        imgSend.setOnClickListener {
            // Empty search text is ignored, so nothing is sent and the keyboard stays open.
            if (etSearchView.getText().toString().length > 0) {
                Keyboard_Close(activity).keyboard_Close_Down()
                presenter.onSearchApiCall("" + etSearchView.getText())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Remove the callback when the view is destroyed
        onBackPressedCallback.remove()
        // presenter is lateinit and is assigned in onViewCreated, so this relies on that having
        // run.
        presenter.onDestroy()
    }

    private fun setRecyclerViewDecoration() {
        val itemDecor = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val mContext = activity?.applicationContext
        // Both !! require the fragment to be attached and the divider drawable to exist.
        itemDecor.setDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.divider)!!)
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(itemDecor)
    }

    private fun initPresenter() {
        // The spinner stays visible until setRecyclerView, showError or showFailureError hides it.
        progressBar.visibility = View.VISIBLE
        presenter = BidderBidsRegistered_Impl(this);
        webApiCall()
    }

    private fun webApiCall() {
        // The same fixed arguments are sent on the first load and on each reload after a search is
        // cleared.
        presenter.onWebApiCall("3","4")
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    /**
     * A new adapter is built for each result set, covering both the full list and search results,
     * instead of updating the old one.
     */
    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        this.bidsVehicle = bidsVehicle
        progressBar.visibility = View.GONE
        adaptor = BidderBidRegisteredAdaptor(activity, this.bidsVehicle, this)
        recyclerView?.adapter = adaptor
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

    private var clickedPos: Int = 0
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        clickedPos = pos

        // Gson serialises the clicked item, and JSONObject re-parses it before the string form is
        // stored under bidsreg_json. The view id argument is unused.
        val jsonObject = JSONObject(Gson().toJson(any))
        Prefs_Operation.writeString("bidsreg_json", jsonObject.toString())

        findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
    }

    /**
     * A no-op in this fragment; item taps are handled only through onItemClickObject.
     */
    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }
}
