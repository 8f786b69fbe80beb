package com.valvoto.cannon_auction.VehicleInfo.MyVehiclesPresenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.Login_SignUp.LoginBidderType
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import com.valvoto.cannon_auction.VehicleInfo.DataModel.MyVehicleResponse
import com.valvoto.cannon_auction.VehicleInfo.DataModel.MyVehiclesData_Impl
import com.valvoto.cannon_auction.VehicleInfo.MyVehiclesContracts
import org.json.JSONObject

/**
 * Presenter of the vehicle lists: an admin's or manager's own vehicles (MyVehicles) and a bidder's
 * invites (BidInvites), chosen by the logged-in role. Replies are told apart by their keys and by
 * the "fucntion" the server names.
 */
class MyVehicles_Impl(view: MyVehiclesContracts.MyVehiclesView) : MyVehiclesContracts.MyVehiclesPresenter,
    OnFinishedListner {
    private var myVehiclesView: MyVehiclesContracts.MyVehiclesView? = view
    private val dataModel: MyVehiclesContracts.MyVehiclesModel = MyVehiclesData_Impl(this)

    override fun onDestroy() {
        // After this, onSuccess drops replies and the ?. calls do nothing.
        myVehiclesView = null
    }

    override fun onWebApiCall() {
        // Tells the view whether the list that follows is a search result.
        myVehiclesView?.isSearch(false)
        getList("")
    }

    override fun onSearchApiCall(strSearch: String) {
        myVehiclesView?.isSearch(true)
        getList(strSearch)
    }

    // Admins and managers see their vehicles in every state but archived ("2"); a bidder sees
    // the vehicles sent to bid ("3") on which the bidder has no bid yet (Status "0").
    private fun getList(strSearch: String) {
        myVehiclesView?.showProgressbar()
        if (LoginBidderType.getLoggedinBidderType() == LoginBidderType.BIDDER) {
            dataModel.getWebApiCalled_getResponse("3", "0", "bid/bidder/vehiclelist", strSearch)
        } else {
            dataModel.getWebApiCalled_getResponse("0,1,3,4", "", "bid/vehicles/vehiclelist", strSearch)
        }
    }

    override fun onArchiveBid(strVehicleID: String) {
        myVehiclesView?.showProgressbar()
        dataModel.getArchiveResponse(strVehicleID)
    }

    override fun onSendToBidder(strVehicleID: String) {
        myVehiclesView?.showProgressbar()
        dataModel.getSendBidderResponse(strVehicleID)
    }

    override fun onVehicleEditApi(clickedObject: Any) {
        myVehiclesView?.showProgressbar()
        dataModel.getVehicleEditResponse(clickedObject)
    }

    override fun onAddAmount(strVehicleID: String, strInitial: String, strFinal: String) {
        myVehiclesView?.showProgressbar()
        dataModel.getAddAmount(strVehicleID, strInitial, strFinal)
    }

    override fun onSuccess(body: Any?) {
        // A reply after onDestroy stops here, so a destroyed view never gets progress changes or
        // results.
        val view = myVehiclesView ?: return
        view.hideProgressbar()
        val gson = Gson()
        // The body goes through Gson back to JSON so untyped maps and typed replies are read the
        // same way.
        val json = JSONObject(gson.toJson(body))
        // Untyped replies carry success as a number, read here as 1.0.
        if (json.optDouble("success") != 1.0) {
            // A reply without success reads as NaN and ends here too, with an empty message if it
            // has none.
            view.showError(json.optString("message"))
            return
        }
        when {
            json.has("vehicles") -> view.setRecyclerView(
                gson.fromJson(gson.toJsonTree(body), MyVehicleResponse::class.java).vehicles.toMutableList()
            )
            json.has("vehicleinfo") -> {
                // Saved first so editVehicleDetail can read it.
                dataModel.saveResponse(json)
                view.editVehicleDetail()
            }
            json.optString("fucntion") == "changestatus" -> view.showResponseRemoveList()
            json.optString("fucntion") == "sendtobidder" -> view.showSendToBidderResponse()
            json.optString("fucntion") == "updatefirstlastamount" -> {
                view.showSuccess(json.optString("message"))
                // Reloads the list through the view after the amounts change.
                view.onWebApiCall()
            }
        }
    }

    override fun onFailure(t: Throwable) {
        myVehiclesView?.showFailureError(t)
    }

    override fun onError() {
        myVehiclesView?.showError("Some thing went wrong")
    }
}
