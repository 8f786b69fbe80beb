package com.valvoto.cannon_auction.Dashboard.Presenter

import com.google.gson.Gson
import com.valvoto.cannon_auction.Dashboard.MVP_Contract.DashBoard_Contract
import com.valvoto.cannon_auction.Dashboard.Model.DashboardModel_Imp
import com.valvoto.cannon_auction.Network_Stuff.OnFinishedListner
import org.json.JSONObject

/**
 * Presenter acts as the  connecter between view and model(Which will return data for showing)
 */
class DashboardPresenter_Imp(private var dashboardView: DashBoard_Contract.DashBoardView?) : DashBoard_Contract.DashboardPresenter, DashBoard_Contract.DashboardModel.OnDataFinishedListener, OnFinishedListner {
    private lateinit var dashBoardModel: DashboardModel_Imp

    /**
     * init base model and call setRecyclerView data
     */
    override fun onRecyclerViewData() {
        // The model is created here, so onWebApiCall before onRecyclerViewData throws
        // UninitializedPropertyAccessException on the lateinit field.
        dashBoardModel = DashboardModel_Imp(this, this)
        dashBoardModel.getListData()
    }

    override fun onWebApiCall() {
        dashBoardModel.getWebApiCalled_getResponse()
    }

    override fun onDestroy() {
        // Clearing the view stops later callbacks from touching a destroyed screen; onFinished and
        // onSuccess both check for null.
        dashboardView = null
    }

    /**
     * interface Initiated from model with the list data
     */
    override fun onFinished(list: ArrayList<HashMap<String, Any>>) {
        dashboardView?.setRecyclerView(list)
    }

    /**
     * respnse layer
     */
    override fun onSuccess(body: Any?) {
         // The body is round-tripped through Gson to a JSON string so any response type can be
         // read as an org.json JSONObject.
         val jsonResonse = Gson().toJson(body)
         val jsonObject = JSONObject(jsonResonse)
        // Nothing is saved once the view is gone, so a response arriving after onDestroy is
        // dropped.
        if (dashboardView != null) {
            dashBoardModel.saveResponse(jsonObject)
            dashboardView?.setSuccess()
        }

    }



    /**
     * ERROR LAYER
     */
    override fun onError() {
    }

    override fun onFailure(t: Throwable) {
    }
}
