/*
 * Shows the user's vehicles in a RecyclerView, offers a text search, and turns taps on list items
 * into presenter calls or navigation. After the views are built in onViewCreated, a
 * MyVehicles_Impl presenter is created and asked for the full list. The presenter then drives the
 * screen through the view callbacks: progress bar, setRecyclerView, isSearch, and the success and
 * error toasts. A tap records its position in clickedPos, and the later responses edit bidsVehicle
 * at that index. The Back callback added in onCreateView is removed in onDestroyView, just before
 * presenter.onDestroy.
 */
package com.valvoto.cannon_auction.VehicleInfo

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
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.R
import com.valvoto.cannon_auction.VehicleInfo.DataModel.Vehicle
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesPresenter.MyVehicles_Impl

import java.util.HashMap

import net.bohush.geometricprogressview.GeometricProgressView

import org.json.JSONObject

class MyVehicles : Fragment(), MyVehiclesContracts.MyVehiclesView, RecyclerViewItemListner {
    private var recyclerView: RecyclerView?=null
    private lateinit var presenter: MyVehiclesContracts.MyVehiclesPresenter
   private lateinit var progressBar: GeometricProgressView
    private lateinit var myVehiclesAdaptor: MyVehiclesAdaptor
    /**
     * Assigned only in setRecyclerView, so showSendToBidderResponse and showResponseRemoveList
     * need a list to have been shown and clickedPos to still be in range.
     */
    private lateinit var bidsVehicle: MutableList<Vehicle>
    /**
     * Position passed to the last onItemClickObject call, starting at 0; the response callbacks
     * reuse it.
     */
    private var clickedPos=0
    /**
     * When true, Back clears the search and reloads the full list instead of leaving the screen.
     */
    private var isSearchApi=false

    private lateinit var etSearchView:EditText
    private lateinit var imgSend:ImageView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        val root = inflater.inflate(R.layout.myvehicles, container, false)

        // The activity is given as lifecycle owner, so the callback would outlive this view;
        // onDestroyView removes it explicitly.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), onBackPressedCallback)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        initPresenter()
    }

    private fun initViews(view: View) {
        (activity as Drawer).imgChat.visibility= View.GONE
        progressBar= view.findViewById(R.id.progressBar)

        etSearchView= view.findViewById(R.id.etSearchView)
        imgSend= view.findViewById(R.id.imgSend)

        val llSearch:LinearLayout= view.findViewById(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)
        recyclerView= view.findViewById(R.id.rvBidsRegistered)
        setRecyclerViewDecoration()
        imgSend.setOnClickListener {
            // Empty text sends nothing, but any non-empty text, even a single space, goes to
            // onSearchApiCall.
            if (etSearchView.text.toString().length>0)
            {
                Keyboard_Close(requireActivity()).keyboard_Close_Down()
                presenter.onSearchApiCall("${etSearchView.text}")
            }
        }



    }

    override fun onResume() {
        super.onResume()
    }

    private fun setRecyclerViewDecoration() {

        val itemDecorator = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        // Both !! need the fragment to be attached and the divider drawable to resolve.
        itemDecorator.setDrawable(ContextCompat.getDrawable(activity?.applicationContext!!, R.drawable.divider)!!)
        recyclerView?.layoutManager=LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL,false)
        recyclerView?.addItemDecoration(itemDecorator)

    }

    private fun initPresenter()
    {
        // The presenter is made after initViews because its first callbacks touch progressBar and
        // recyclerView.
        presenter=MyVehicles_Impl(this)
        presenter.onWebApiCall()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback.remove()
        presenter.onDestroy()
    }

    override fun showProgressbar()
    {
        progressBar.visibility=View.VISIBLE
    }

    override fun hideProgressbar()
    {
        progressBar.visibility=View.GONE
    }

    override fun setRecyclerView(bidsVehicle: List<Vehicle>) {
        // The list is cast, not copied, so the removals in showResponseRemoveList act on the very
        // list the presenter passed in.
        this.bidsVehicle= bidsVehicle as MutableList<Vehicle>

        progressBar.visibility=View.GONE


        // A fresh adapter is built for every result set, whether it is the full list or a search
        // result, so myVehiclesAdaptor always points at the current bidsVehicle.
        myVehiclesAdaptor = MyVehiclesAdaptor(activity, this.bidsVehicle,this);
        recyclerView?.setAdapter(myVehiclesAdaptor)




    }

    override fun isSearch(isSearch: Boolean) {
        isSearchApi=isSearch
    }

    override fun editVehicleDetail() {

        val bundle = Bundle()
        bundle.putString("EDIT","2")
        findNavController().navigate(R.id.action_dashboard_to_addvehicle,bundle)
    }

    override fun showSendToBidderResponse() {
        // Example: after a tap at position 2, item 2 gets status "0" and is redrawn, so its next
        // tap goes to onVehicleEditApi.
        bidsVehicle[this.clickedPos].vehicleStatus="0"

        myVehiclesAdaptor.notifyItemChanged(this.clickedPos)
    }

    override fun showResponseRemoveList()
    {
        // notifyItemRemoved animates only this row, and every later row shifts down by one
        // position.
        bidsVehicle.removeAt(this.clickedPos)
        myVehiclesAdaptor.notifyItemRemoved(this.clickedPos)
    }

    /**
     * Reloads the full list through the presenter, the same call used at startup and on Back
     * during a search.
     */
    override fun onWebApiCall() {
        presenter.onWebApiCall()
    }

    override fun showSuccess(string: String)
    {
        Toast.makeText(requireActivity(),string, Toast.LENGTH_LONG).show()
    }

    override fun showError(strError: String)
    {
        // The bar is hidden here because a failed request never reaches setRecyclerView.
        progressBar.visibility=View.GONE
        Toast.makeText(requireActivity(),strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable)
    {
        progressBar.visibility=View.GONE
        Toast.makeText(requireActivity(),t.message, Toast.LENGTH_LONG).show()
    }


    /**
     * Left empty; list taps are handled in onItemClickObject.
     */
    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }

    override fun onItemClickObject(id: Int, any: Any, pos:Int)
    {
        // Stored before any branch so that asynchronous responses can find the row again.
        this.clickedPos=pos
        LogCalls_Debug.d("json","$clickedPos")
        val objVehc= any as? Vehicle
        val gson = Gson()
        // The item is serialized whatever its type, so jsonVehicle exists even when objVehc is
        // null.
        val json = gson.toJson(any)
        val jsonVehicle= JSONObject(json)
        // The Gson-to-JSONObject copy in jsonVehicle feeds the amount dialog, the stored "bidsreg_json"
        // and the "VehicleID" lookup. objVehc is null when the item is not a Vehicle.
        when(id)
        {
            R.id.btnAmount->
            {

                // The dialog gets the presenter so that it can submit the amount itself.
                AlertDialog_Utils(requireActivity()).dialog_AddAmount(jsonVehicle,presenter)
            }

            R.id.btnArchive->
            {
                if (objVehc != null)
                {
                    presenter.onArchiveBid(objVehc.vehicleID)
                }
            }

            R.id.cv->
            {
                // Vehicle info reads the tapped vehicle from "bidsreg_json", so the write must
                // come before navigating.
                Prefs_Operation.writeString("bidsreg_json", jsonVehicle.toString())
                  findNavController().navigate(R.id.action_dashboard_to_vehicleinfo) }

            else -> {
                // Action depends on the vehicle status and on whether the user is a manager
                if (objVehc == null)
                {
                }
                else if (objVehc.vehicleStatus=="0")
                {
                    // Status "0" opens editing for every user type.
                    presenter.onVehicleEditApi(any)


                }
                else if (objVehc.vehicleStatus=="3")
                {
                    // Status "3": managers edit, while other users see the registered bids for the
                    // vehicle ID stored in "veh_id".
                    if (LoginBidderType.loggedinBidderType== "manager")
                    {
                        presenter.onVehicleEditApi(any)
                    }
                    else {



                        Prefs_Operation.writeString("veh_id", objVehc.vehicleID)
                        findNavController().navigate(R.id.action_myvehicle_to_bidsregistered)

                    }

                }
                else {


                    // Any other status, for example "1": a manager writes the BIDDER_INVITE flag
                    // and then invites bidders with the VehicleID field, and other users open
                    // vehicle info just as a cv tap would.
                    if (LoginBidderType.loggedinBidderType == "manager") {

                        Prefs_Operation.writeString("BIDDER_INVITE", "BIDDER_INVITE")
                        presenter.onSendToBidder(jsonVehicle.getString("VehicleID")) //Invite to Bidder Web api Call

                    } else {
                        Prefs_Operation.writeString("bidsreg_json", jsonVehicle.toString())
                        findNavController().navigate(R.id.action_dashboard_to_vehicleinfo)
                    } // end Else User is Bidder


                }

            }
        } // end WHEn
    }


    // Back clears an active search first, otherwise returns to home
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isSearchApi)
            {
                LogCalls_Debug.d("json","isearc true")
                // isSearchApi is left as it is; it keeps the last value given through isSearch.
                etSearchView.setText("")
                presenter.onWebApiCall()
            }
          else
            {
                LogCalls_Debug.d("json","isearc false")
                closeFragment()
            }

        }

       private fun closeFragment()
       {
           // Goes to home through the global action rather than popping the back stack.
           findNavController().navigate(R.id.action_global_nav_home)
        }
    }


}
