/*
 * Shows a list of bids, filtered by an approval status passed in the fragment arguments, and lets
 * the user search it and open one entry. After the view is created, the fragment binds its views,
 * reads the status and then builds an ApprovedBids_Impl presenter that loads the list. The
 * presenter reports back through the view callbacks (progress, list, errors and whether the result
 * came from a search), and the fragment keeps that search flag. Pressing back while a search
 * result is shown clears the search and reloads the full list; otherwise it navigates home.
 * Tapping an item saves it as JSON in preferences before opening the vehicle info screen.
 */
package com.valvoto.cannon_auction.ApprovedBids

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
import com.valvoto.cannon_auction.ApprovedBids.Presenter.ApprovedBids_Impl
import com.valvoto.cannon_auction.BidsRegisterd.DataModel.Vehicle
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R

import java.util.HashMap

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

class ApprovedBids : Fragment(), ApprovedBidsContracts.ApprovedBidsView,RecyclerViewItemListner {
    private var recyclerView: RecyclerView? = null
    private lateinit var adaptor: ApprovedBidsAdaptor
    private var strStatus: String? = ""
    /**
     * Set only by the presenter through isSearch; it decides whether back reloads the list or
     * leaves the screen.
     */
    private var isSearchApi: Boolean = false
    private lateinit var bidsVehicle: List<Vehicle>
    private lateinit var presenter: ApprovedBidsContracts.ApprovedBidsPresenter
    private var clickedPos: Int = 0

    private lateinit var progressBar: GeometricProgressView
    private lateinit var etSearchView: EditText
    private lateinit var imgSend: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.approved_bids, container, false)
        // The activity is the lifecycle owner here, so the callback would outlive this view;
        // onDestroyView removes it explicitly.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(),
            onBackPressedCallback
        )
        return view
    }

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isSearchApi) {
                    LogCalls_Debug.d("json", "isearc true")
                    etSearchView.setText("")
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: views must be bound before initPresenter shows the progress bar, and the
        // status must be read before the first load uses it.
        initViews(view)
        getEditDataBundle()
        initPresenter()

    }

    private fun initViews(view: View) {
        progressBar = view.findViewById(R.id.progressBar)
        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend = view.findViewById(R.id.imgSend)
        recyclerView = view.findViewById(R.id.rv)

        val llSearch =view.findViewById<LinearLayout>(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)

        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)
        setRecyclerViewDecoration()
        imgSend.setOnClickListener({
            // An empty search box does nothing; otherwise the keyboard is closed and the typed
            // text goes to the presenter.
            if (etSearchView.getText().toString().length > 0) {
                Keyboard_Close(activity).keyboard_Close_Down()
                presenter.onSearchApiCall(etSearchView.getText().toString() + "")
            }
        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Also releases the presenter; presenter is lateinit but always set by onViewCreated,
        // which runs before this.
        onBackPressedCallback.remove()
        presenter.onDestroy()
    }

    // Reads the approval status argument; status "2" shows the disapproved bids
    private fun getEditDataBundle() {
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // A bundle without this key sets strStatus to null, and the later strStatus!! in
            // webApiCall then throws; with no bundle at all it stays "".
            strStatus = bundle.getString("approved_disapproved")

            if (strStatus == "2") {
                (activity as Drawer?)?.toolbar?.setTitle("Disapproved Bids")
            }
        }


    }

    private fun setRecyclerViewDecoration() {
        val itemDecorator =
            DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(
            ContextCompat.getDrawable(
                activity?.applicationContext!!,
                R.drawable.divider
            )!!
        )
        recyclerView?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView?.addItemDecoration(itemDecorator)

    }

    private fun initPresenter() {
        // Shown before the presenter starts its first request; the presenter can hide it again
        // through hideProgressbar.
        progressBar.visibility = View.VISIBLE
        presenter = ApprovedBids_Impl(this)
        webApiCall()

    }

    private fun webApiCall() {
        // The same status is sent on the first load and on each reload triggered by back.
        presenter.onWebApiCall(strStatus!!)
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    override fun isSearch(isSearch: Boolean) {
        this.isSearchApi = isSearch
    }

    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        this.bidsVehicle = bidsVehicle;
        progressBar.visibility = View.GONE
        // A new adapter replaces the old one on every result, so a search result fully replaces
        // the shown list and the reverse.
        adaptor =
            ApprovedBidsAdaptor(activity, this.bidsVehicle, this)
        recyclerView?.adapter = adaptor

    }

    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()

    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity,t.message, Toast.LENGTH_LONG).show()
    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }

    /**
     * Only this click variant is handled; onItemClick above is left empty.
     */
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        clickedPos = pos;
        // Stores the clicked vehicle as JSON for the vehicle info screen
        val gson = Gson()
        // The item must serialize to a JSON object: JSONObject throws on any other JSON, such as
        // "null" for a null item.
        val json = gson.toJson(any)
        val jsonObject = JSONObject(json)
        // The stored string is what the vehicle info screen is expected to read under this key;
        // each click overwrites the previous value.
        Prefs_Operation.writeString("bidsreg_json",jsonObject.toString());
        findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
    }
}
