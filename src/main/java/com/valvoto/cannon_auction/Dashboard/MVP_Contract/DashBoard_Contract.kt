/*
 * Groups the dashboard's MVP interfaces: the view receives the entry list, the presenter loads
 * data and calls the web API, and the model builds, fetches and saves.
 */
package com.valvoto.cannon_auction.Dashboard.MVP_Contract

import org.json.JSONObject

class DashBoard_Contract {

    interface DashBoardView {
        fun setRecyclerView(arrayList: ArrayList<HashMap<String, Any>>)
        fun setSuccess()
    }

    interface DashboardPresenter {
        fun onRecyclerViewData()
        fun onDestroy()
        fun onWebApiCall()
    }

    interface DashboardModel {

        interface OnDataFinishedListener {
            fun onFinished(arrayList: ArrayList<HashMap<String, Any>>)
        }

        fun getListData()
        fun getWebApiCalled_getResponse()
        fun saveResponse(jsonObject: JSONObject)


    }
}
