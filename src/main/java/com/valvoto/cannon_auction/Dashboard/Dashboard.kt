/*
 * Home-screen fragment that shows the dashboard tiles in a two-column grid and sends taps to other
 * screens. The presenter supplies the tile list through setRecyclerView and starts a web call, and
 * setSuccess refreshes the existing adapter. Each tile is a map keyed by DashBoardConstant names,
 * and a tap navigates by the tile's name text. When the view is created it also fetches the
 * Firebase messaging token and stores it in preferences.
 */
package com.valvoto.cannon_auction.Dashboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Camera_Custom.ShowHide_Drawer_Views
import com.valvoto.cannon_auction.Dashboard.Adaptor.DashboardAdaptor
import com.valvoto.cannon_auction.Dashboard.MVP_Contract.DashBoard_Contract
import com.valvoto.cannon_auction.Dashboard.Presenter.DashboardPresenter_Imp
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class Dashboard : Fragment(), DashBoard_Contract.DashBoardView, RecyclerViewItemListner {
    /**
     * Created in initPresenter during onViewCreated; onDestroyView relies on it having been set
     * there.
     */
    private lateinit var presenter: DashBoard_Contract.DashboardPresenter
    private lateinit var gridView: RecyclerView
    private lateinit var dashBoardAdaptor : DashboardAdaptor
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dashboard, container, false)
        Log.d("json", "onCreateView: Dashbaord")
        return rootView
    }

    /**
     * Assumes the host activity is Drawer; any other host throws ClassCastException when the chat
     * icon is shown.
     */
    override fun onResume() {
        super.onResume()
        (activity as Drawer).imgChat.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first: it initialises Prefs_Operation before the token is written,
        // and it assigns gridView before any adapter can be set on it.
        initViews(view)
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val c: Calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
        val strDate: String = sdf.format(c.time)
        println(strDate)
        initPresenter()
        savedFireBaseToken()
        activity?.let { ShowHide_Drawer_Views(it).showHideViews_Customer(View.VISIBLE) }
    }

    private fun savedFireBaseToken() {
        // The token arrives asynchronously; on failure only a warning is logged and no preference
        // is written.
        Firebase.messaging.token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("json", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

                Prefs_Operation.writeString("firebaseToken",token.toString())
                LogCalls_Debug.d("json",token.toString())

        })
    }

    private fun initViews(view: View) {
        Prefs_Operation.init(requireActivity())
        gridView = view.findViewById(R.id.rvDashboard)
        // Two tiles per row.
        gridView.layoutManager = GridLayoutManager(activity, 2)
        val viewBg = view.findViewById<ImageView>(R.id.view)
        SetBackgroundColor(requireActivity()).setBackgroundtintColor(viewBg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with initPresenter: each created view gets a new presenter, and each destroyed
        // view calls that presenter's onDestroy.
        presenter.onDestroy()
    }

    private fun initPresenter() {
        LogCalls_Debug.d("json", "presener")
        presenter = DashboardPresenter_Imp(this)
        presenter.onRecyclerViewData()
        presenter.onWebApiCall()
    }

    override fun setRecyclerView(list: ArrayList<HashMap<String, Any>>) {
        // Each call builds a new adapter that replaces any earlier one, with this fragment as the
        // click listener.
        dashBoardAdaptor = DashboardAdaptor(activity, list,this)
        gridView.adapter = dashBoardAdaptor
    }

    /**
     * Needs dashBoardAdaptor, which only setRecyclerView assigns; a call before that throws
     * UninitializedPropertyAccessException.
     */
    override fun setSuccess() {
        dashBoardAdaptor.notifyDataSetChanged()
    }

    override fun onItemClick(hashmap: HashMap<String, Any>, pos: Int) {
        LogCalls_Debug.d("json", "onClick: $pos$hashmap")
        // The name value becomes text through a string template, so a tile without that key gives
        // "null", which matches no destination.
        navigateToNextFragment("${hashmap[DashBoardConstant.strName]}")
    }
    /**
     * Matching ignores case, so "settings" opens action_title_to_setting. "Pending Bids" and "My
     * Vehicle" lead to the same screen. "Approved Bids" and "Rejected Bids" share one destination
     * and differ only by approved_disapproved "1" or "2". A name that matches no branch does
     * nothing.
     */
    private fun navigateToNextFragment(string: String) {
        if (string.equals("Settings", ignoreCase = true)) {
        findNavController().navigate(R.id.action_title_to_setting)
        } else if (string.equals("Add a new Bidder", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_new_bidder)
        } else if (string.equals("My Bidder List", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_bidder_list)
        } else if (string.equals("Add a vehicle", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_addvehicle)
        } else if (string.equals("Pending Bids", ignoreCase = true)||string.equals("My Vehicle", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_pendingBids)
        } else if (string.equals("Bids Invites", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_BidsInvites)
        } else if (string.equals("Approved Bids", ignoreCase = true)) {
            val bundle = Bundle()
            bundle.putString("approved_disapproved","1")
            findNavController().navigate(R.id.action_dashboard_to_Approvedbids,bundle)
        } else if (string.equals("Rejected Bids", ignoreCase = true)) {
            val bundle = Bundle()
            bundle.putString("approved_disapproved","2")
            findNavController().navigate(R.id.action_dashboard_to_Approvedbids,bundle)
        } else if (string.equals("Counter Bids", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_CounterBids)
        } else if (string.equals("Bids Registered", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_BidderRegistered)
        }else if (string.equals("Archived Bids", ignoreCase = true)) {
            findNavController().navigate(R.id.action_dashboard_to_ArchiveBids)
        }

    }

    override fun onItemClickObject(id: Int, any: Any, pos: Int) {

    }

}
