/*
 * Shows a list of vehicles with counter bids and lets the user search it, open a vehicle, or
 * accept or reject a bid. After the view is built, a presenter is created and loads the list with
 * status "3". The presenter reports back through the view methods: `setRecyclerView` fills the
 * list, `isSearch` marks whether search results are shown, and `showReBidSuccess` removes a row.
 * `clickedPos` is saved on each tap and later used to remove that row, so a tap must happen before
 * a bid success is reported. The back-press callback either leaves search mode or goes to the home
 * screen.
 */
package com.valvoto.cannon_auction.Bidder.CounterBids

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
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Keyboard_Close
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Bidder.CounterBids.Presenter.CounterBids_Impl
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

/**
 * Acts as both the presenter's view and the adapter's item listener, so row taps from
 * `CounterBidsAdaptor` come back into this fragment.
 */
class CounterBids : Fragment(), CounterBids_Contracts.CounterBidsView, RecyclerViewItemListner {

    private lateinit var etSearchView:EditText
    private lateinit var imgSend: ImageView
    private lateinit var adaptor: CounterBidsAdaptor
    /**
     * Index of the last tapped row; `showReBidSuccess` removes this index, so it must still match
     * the list when the presenter reports success.
     */
    private var clickedPos=0
    private var recyclerView:RecyclerView?=null
    private lateinit var progressBar: GeometricProgressView
    /**
     * Only the presenter changes this, through `isSearch`; the back callback reads it to choose
     * between reloading and leaving.
     */
    private var isSearchApi:Boolean=false
    private lateinit var presenter: CounterBids_Contracts.CounterBidsPresenter
    /**
     * Assigned only in `setRecyclerView`, and the same list is handed to the adapter, so removing
     * from it and then notifying the adapter keeps the two in step.
     */
    private lateinit var bidsVehicle: MutableList<Vehicle>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.counterbids, container, false)
        // The callback is tied to the activity's lifecycle rather than the view's, so
        // `onDestroyView` removes it by hand.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(), // Lifecycle Association
            onBackPressedCallback
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initPresenter()
    }


    private fun initViews(view:View){

        progressBar=view.findViewById(R.id.progressBar)
        etSearchView=view.findViewById(R.id.etSearchView)
        imgSend=view.findViewById(R.id.imgSend)
        val llSearch:LinearLayout=view.findViewById(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)
        recyclerView=view.findViewById(R.id.rv)
        setRecyclerViewDecoration()
        imgSend.setOnClickListener{
            // An empty search box is ignored, so no search request is sent.
            if(etSearchView.text.toString().isNotEmpty()) {
                Keyboard_Close(activity).keyboard_Close_Down()
                presenter.onSearchApiCall(etSearchView.text.toString() + "")
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the callback would stay active on the activity after the view is gone and
        // would still touch this fragment's views.
        onBackPressedCallback.remove()
        presenter.onDestroy()

    }
    private fun setRecyclerViewDecoration() {
        //create Divider decoration
        val itemDecoration =
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )

        // Needs the fragment to be attached; if `activity` is null, the `!!` throws.
        val drawable = ContextCompat.getDrawable(
            activity?.applicationContext!!,
            R.drawable.divider
        )
        itemDecoration.setDrawable(drawable!!)
        recyclerView?.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        recyclerView?.addItemDecoration(itemDecoration)

    }
    // While search results are shown, back clears the search and reloads the full list
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isSearchApi){
                LogCalls_Debug.d("json","isearc true")
                etSearchView.setText("")
                // Reloads the full list with the same status as the first load; `isSearchApi` is
                // not reset here and changes only when the presenter calls `isSearch`.
                webApiCall()
            }else{
                LogCalls_Debug.d("json","isearc false")
                closeFragment()
            }
        }
        private fun closeFragment(){

            // Uses a global action, so it reaches home from wherever this fragment sits in the
            // graph.
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }
    private fun initPresenter() {
        presenter=CounterBids_Impl(this)
        webApiCall()
    }

    private fun webApiCall(){
        // The first load and the reload after leaving search both go through here, so both use the
        // same status string.
        presenter.onWebApiCall("3")
    }

    override fun showProgressbar() {
        progressBar.visibility=View.VISIBLE

    }

    override fun hideProgressbar() {
        progressBar.visibility= View.GONE

    }

    /**
     * Removes the row that was tapped last. For example, with 4 rows and `clickedPos` 2, item 2 is
     * dropped and the former item 3 moves to index 2.
     */
    override fun showReBidSuccess(message: String) {
        bidsVehicle.removeAt(clickedPos)
        adaptor.notifyItemRemoved(clickedPos)
    }

    override fun isSearch(isSearch: Boolean) {
        isSearchApi=isSearch
    }

    /**
     * Called for both the full list and search results; each call builds a new adapter around the
     * list it is given.
     */
    override fun setRecyclerView(bidsVehicle: MutableList<Vehicle>) {
        this.bidsVehicle=bidsVehicle
        progressBar.visibility=View.GONE
        adaptor=CounterBidsAdaptor(activity,this.bidsVehicle,this)
        recyclerView?.adapter=adaptor
    }

    override fun showError(strError: String) {
        progressBar.visibility=View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility=View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()

    }

    /**
     * The clicked item is turned into JSON with Gson, then into a `JSONObject`, so its fields can
     * be read by key. The bid button opens the accept/reject dialog; any other id stores the JSON
     * under "bidsreg_json" and opens the vehicle info screen.
     */
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        clickedPos=pos
        val gson = Gson()
        val jsonInString=gson.toJson(any)
        val jsonObject = JSONObject(jsonInString)
        if (id==R.id.btnBid){
            showAcceptRejectDialog(jsonObject)
        }else{
            Prefs_Operation.writeString("bidsreg_json",jsonObject.toString())
            findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
        }
    }
    private fun showAcceptRejectDialog(jsonObject: JSONObject){
        // `getString` throws a `JSONException` if the item has no "VehicleBidderID". The dialog is
        // given the presenter so the user's choice can go back through it.
        AlertDialog_Utils(requireActivity()).dialog_AcceptRejectBid("Confirmation","Are you sure you want to Accept/Reject this bid?",
            "Accept","Reject",jsonObject.getString("VehicleBidderID"),presenter)


    }
    /**
     * Left empty: this screen's adapter only calls `onItemClickObject`.
     */
    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }
}
