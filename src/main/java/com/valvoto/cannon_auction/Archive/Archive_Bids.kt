/*
 * Fragment that lists archived bids, lets the user search, delete or restore entries, and opens a
 * vehicle detail screen when a row itself is tapped. It serves as the view for ArchiveBids_Impl:
 * onViewCreated binds the widgets, then creates the presenter and requests the full list. Results
 * come back through setRecyclerView, showResponseRemoveList and the error hooks. clickedPos,
 * recorded on each item click, is the shared state that lets a later remove response delete the
 * right row. A back-press callback registered on the activity first clears an active search before
 * leaving the screen.
 */
package com.valvoto.cannon_auction.Archive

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
import com.valvoto.cannon_auction.Archive.Presenter.ArchiveBids_Impl
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

class Archive_Bids : Fragment(), ArchiveBidsContracts.ArchiveBidsView,
    RecyclerViewItemListner {
    private lateinit var progressBar: GeometricProgressView
    private var recyclerView: RecyclerView? = null
    private lateinit var etSearchView: EditText
    private lateinit var imgSend: ImageView
    private var isSearchApi: Boolean = false
    private lateinit var presenter: ArchiveBidsContracts.ArchiveBidsPresenter
    private lateinit var bidsVehicle: MutableList<Vehicle>
    private lateinit var adaptor: Archive_Bids_Adaptor
    private var clickedPos: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // *Inflate the layout for this fragment

        val root = inflater.inflate(R.layout.myvehicles, container, false)
        // * This callback will only be called when the activity is at least Started.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(),
            onBackPressedCallback
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // initPresenter also issues the first request, so the views it may call back into must
        // already be bound.
        initPresenter()
    }

    private fun initViews(view: View) {
        progressBar = view.findViewById<GeometricProgressView>(R.id.progressBar)

        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend =
            view.findViewById(R.id.imgSend)

        recyclerView = view.findViewById(R.id.rvBidsRegistered)


        // * Text input box color tint
        SetBackgroundColor(requireActivity()).setTextInputtintColor(
            view.findViewById<LinearLayout>(R.id.llSearch)
        )
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)
        setRecyclerViewDecoration()

        //onPress send key on search box
        imgSend.setOnClickListener {
            // Empty input is ignored, so a blank box never reaches the presenter, but
            // whitespace-only text still does.
            if (etSearchView.text.toString().length > 0) {
                Keyboard_Close(requireActivity()).keyboard_Close_Down()
                presenter.onSearchApiCall("${etSearchView.text}")
            }
        }
    }


    override fun onResume() {
        super.onResume()


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the presenter the view is going away before the back callback is detached from the
        // activity.
        presenter.onDestroy()
        onBackPressedCallback.remove()
    }


    private fun setRecyclerViewDecoration() {
        //add decoration to recycler view
        val dividerItemDecoration =
            DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                activity?.applicationContext!!,
                R.drawable.divider
            )!!
        )
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(dividerItemDecoration)
    }

    private fun initPresenter() {
        //presenter Initialze
        presenter = ArchiveBids_Impl(this@Archive_Bids)
        webApiCall()
    }

    /*Web Method Called */
    private fun webApiCall() {
        presenter.onWebApiCall()
    }

    //on recycler view list item click
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        // Holds the most recently clicked position. A later showResponseRemoveList removes
        // whatever row this points to when the response arrives.
        clickedPos = pos


        val gson = Gson()

        val jsonObject = JSONObject(gson.toJson(any))

        // id is the resource id of the clicked view. The two buttons act through the presenter,
        // and any other id is treated as a tap on the row.
        when (id) {


            R.id.btnDelete -> {
                if (any is Vehicle) {
                    presenter.onDeleteBid(any.vehicleID)
                }
            }

            R.id.btnRestore -> {
                if (any is Vehicle) {
                    presenter.onRestoreBid(any.vehicleID)
                }

            }


            else -> {
                //write json in prefs
                Prefs_Operation.writeString(
                    "bidsreg_json",
                    jsonObject.toString()
                )
                // The vehicle JSON is written to prefs before navigating, so it is already stored
                // when the destination opens.
                findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
            }
        }
    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {
    }

    override fun showProgressbar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressbar() {
        progressBar.visibility = View.GONE
    }

    //setrecylerview
    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        // The adapter is given this same list object, so removals in showResponseRemoveList change
        // what it displays. Each call builds a new adapter that replaces the previous one.
        this.bidsVehicle = bidsVehicle as MutableList<Vehicle>
        progressBar.visibility = View.GONE
        adaptor = Archive_Bids_Adaptor(activity, this.bidsVehicle, this)
        recyclerView?.adapter = adaptor
    }

    override fun showResponseRemoveList() {
        // Removes the row at clickedPos from the shared list and notifies only that slot. For
        // example, removing position 2 from 5 rows leaves 4, and former rows 3 and 4 shift up to 2
        // and 3.
        bidsVehicle.removeAt(clickedPos)
        recyclerView?.recycledViewPool?.clear()
        adaptor.notifyItemRemoved(clickedPos);

    }

    override fun showSuccess(string: String) {
        Toast.makeText(requireActivity(), string, Toast.LENGTH_LONG).show()
    }


    /*
 *  Response Error
 */
    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(requireActivity(), strError, Toast.LENGTH_LONG).show()
    }

    /*
         *  Response failure
         */
    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(requireActivity(), t.message, Toast.LENGTH_LONG).show()

    }

    //**Backpress */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // * Handle the back button event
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
            // Leaves through a global navigation action to home rather than by popping the back
            // stack.
            findNavController().navigate(R.id.action_global_nav_home)
        }
    }

    override fun isSearch(isSearch: Boolean) {
        isSearchApi = isSearch
    }
}
