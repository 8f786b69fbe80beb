/*
 * Shows a searchable list of bidders in a RecyclerView and hands loading, search, delete and
 * status changes to a presenter, which reports results back through the view callbacks. Each
 * presenter call is preceded by showing the progress bar, and each result or error callback hides
 * it again. clickedPos records the row last tapped, so the later status or delete callback knows
 * which entry of biddersList to update. Back presses are intercepted: while search results are
 * shown, the full list is reloaded; otherwise the app navigates home.
 */
package com.valvoto.cannon_auction.BidderList

import android.graphics.drawable.Drawable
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
import com.google.gson.GsonBuilder
import com.valvoto.cannon_auction.AppUtils.Keyboard_Close
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.BidderList.Model.Bidder
import com.valvoto.cannon_auction.BidderList.Model.BidderChangeStatus
import com.valvoto.cannon_auction.BidderList.Presenter.BidderListPresenter_Impl
import com.valvoto.cannon_auction.Dashboard.RecyclerViewItemListner
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import net.bohush.geometricprogressview.GeometricProgressView

class BidderList : Fragment(), BidderListContracts.BidderListView, RecyclerViewItemListner {

    private lateinit var progressBar: GeometricProgressView

    private lateinit var etSearchView: EditText

    private lateinit var imgSend: ImageView

    //RecyclerView
    private var recyclerView: RecyclerView? = null
    private lateinit var biddersList: MutableList<Bidder>
    private lateinit var bidderListAdaptor: BidderListAdaptor

    private lateinit var presenter: BidderListContracts.BidderListPresenter

    // Position
    // boolean
    private var recylerViewPosition: Int = 0
    /**
     * Set only through isSearch(), which the presenter calls; the back-press handler reads it to
     * choose between reloading and leaving.
     */
    private var isSearchApi = false
    /**
     * Index of the last tapped row, used later by setBidderStatus and removeBidder. It assumes the
     * list has not been replaced between the tap and the presenter's reply.
     */
    private var clickedPos: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        var view: View = inflater.inflate(R.layout.bidder_list, container, false)

        initViews(view)

        // The activity is the lifecycle owner here, so the callback outlives this view until
        // onDestroyView removes it explicitly.
        requireActivity().onBackPressedDispatcher.addCallback(requireActivity(), onBackPressedCallback)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews also runs from onCreateView on the same view. Running it again rebinds the
        // same widgets; the divider decoration is only added once.
        initViews(view)

        // This runs after initViews, so progressBar is already bound when initPresenter shows it.
        initPresenter()
    }

    private fun initViews(view: View) {

        progressBar = view.findViewById(R.id.progressBar)
        etSearchView = view.findViewById(R.id.etSearchView)
        imgSend = view.findViewById(R.id.imgSend)

        var llSearch: LinearLayout = view.findViewById(R.id.llSearch)
        SetBackgroundColor(requireActivity()).setTextInputtintColor(llSearch)
        SetBackgroundColor(requireActivity()).setpBarColor(progressBar)
        SetBackgroundColor(requireActivity()).settintColor(imgSend)

        // Bind RecyclerView
        recyclerView = view.findViewById(R.id.rvBidderList)
        setRecyclerViewDecoration()

        imgSend.setOnClickListener(View.OnClickListener {
            // Empty text starts no search. Whitespace-only text still passes this check.
            if (etSearchView.text.toString().length > 0) {
                Keyboard_Close(activity).keyboard_Close_Down()
                progressBar.visibility = View.VISIBLE
                presenter.onSearchApiCall(etSearchView.text.toString() + "")
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onBackPressedCallback.remove()
        // The back callback is removed before the presenter is torn down, so a later back press
        // cannot reach a destroyed presenter.
        presenter.onDestroy()
    }

    private fun setRecyclerViewDecoration() {
        val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val drawable: Drawable? = ContextCompat.getDrawable(activity?.applicationContext!!, R.drawable.divider)
        dividerItemDecoration.setDrawable(drawable!!)
        val mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = mLayoutManager
        // Because initViews runs twice per view, this count check stops a second divider from
        // being stacked on the list.
        if (recyclerView?.itemDecorationCount == 0) recyclerView?.addItemDecoration(dividerItemDecoration)
    }

    private fun initPresenter() {
        progressBar.visibility = View.VISIBLE
        presenter = BidderListPresenter_Impl(this)
        presenter.onWebApiCall()
    }

    /**
     * The id is the clicked child view. btnEdit opens the edit screen, imgDelete asks for a
     * delete, and any other id, including a row click, toggles the bidder's status.
     */
    override fun onItemClickObject(id: Int, any: Any, pos: Int) {
        clickedPos = pos

        when (id) {
            R.id.btnEdit -> {
                passEditDataBundle(any)
            }
            R.id.imgDelete -> {
                progressBar.visibility = View.VISIBLE
                presenter.deleteBidder(any)
            }
            else -> {
                progressBar.visibility = View.VISIBLE
                presenter.changeBidderStatus(any)
            }
        }
    }

    private fun passEditDataBundle(any: Any) {
        val gson = GsonBuilder().create()
        // The cast throws ClassCastException if the adapter passes anything other than a Bidder.
        val mBidderModel: Bidder = any as Bidder
        val bundle: Bundle = Bundle()
        // The whole bidder travels as a JSON string under the key "bidder", for the new-bidder
        // destination to parse.
        bundle.putString("bidder", gson.toJson(mBidderModel))
        findNavController().navigate(R.id.action_dashboard_to_new_bidder, bundle)
    }

    override fun showError(strError: String) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, strError, Toast.LENGTH_LONG).show()
    }

    override fun showFailureError(t: Throwable) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, t.message, Toast.LENGTH_LONG).show()
    }

    /**
     * Each load or search replaces both the list and the adapter, so older row positions no longer
     * apply.
     */
    override fun setRecyclerView(bidders: MutableList<Bidder>) {
        biddersList = bidders
        progressBar.visibility = View.GONE
        bidderListAdaptor = BidderListAdaptor(activity, biddersList, this)
        recyclerView?.adapter = bidderListAdaptor
    }

    override fun setBidderStatus(response: BidderChangeStatus) {
        progressBar.visibility = View.GONE
        val data = biddersList.get(clickedPos)
        // The response body is not read; the status is flipped locally. A value of "1" becomes
        // "0", and any other value, "0" included, becomes "1". Only that one row is redrawn.
        data.bidderStatus = if (biddersList.get(clickedPos).bidderStatus == "1") "0" else "1"
        bidderListAdaptor.notifyItemChanged(clickedPos)
    }

    override fun isSearch(isSearch: Boolean) {
        this.isSearchApi = isSearch
    }

    override fun removeBidder(response: BidderChangeStatus) {
        progressBar.visibility = View.GONE
        Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show()
        // Removes by clickedPos rather than by bidder id, then redraws every row, since positions
        // after the removed one shift down by one.
        biddersList.removeAt(clickedPos)
        bidderListAdaptor.notifyDataSetChanged()
    }

    override fun onItemClick(get: HashMap<String, Any>, pos: Int) {

    }

    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // In search mode, back clears the query and reloads the full list instead of leaving.
            // The presenter is expected to reset isSearchApi through isSearch().
            if (isSearchApi) {
                LogCalls_Debug.d("json", "isearc true")
                etSearchView.setText("")
                progressBar.visibility = View.VISIBLE
                presenter.onWebApiCall()
            } else {
                LogCalls_Debug.d("json", "isearc false")
                closeFragment()
            }
        }

        private fun closeFragment() {
            // Uses a global action, so home is reached no matter which destination is currently on
            // top.
            findNavController().navigate(R.id.action_global_nav_home);
        }

    }


}
