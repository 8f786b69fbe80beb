/*
 * Drives the bid workflows of bidders, the admin and the manager under Robolectric against the
 * test server. Tests set up state by calling server routes directly with a user's session, through
 * call and bids, then log in, navigate with the Drawer's nav actions and read rows laid out by
 * rowViews. Most waits use until, which moves the main looper's clock 100 ms forward on each poll
 * so that delayed work such as row animations can finish. The bid Status values checked here are
 * "4" once placed, "3" after a counter, "1" approved or accepted and "2" rejected.
 */
package com.valvoto.cannon_auction

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Call
import stubserver.str
import java.time.Duration

/** The bids jobs: vehicle 2 (Toyota Camry) is sent to bidder 3 (Bea) in the seed; Cal is bidder 4. */
@RunWith(RobolectricTestRunner::class)
class BidsTest : AppTestBase() {
    /**
     * The VIN of vehicle 2, the Toyota Camry; rows are picked by it.
     */
    private val camryVin = "4T1B11HK5KU000002"

    /**
     * Unlike plain waitFor, each poll moves the looper clock 100 ms forward, so posted delays and
     * animations get to run.
     */
    private fun until(what: String, condition: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun open(drawer: Drawer, action: Int, destination: Int, args: android.os.Bundle? = null): Fragment {
        // Navigates by action id with optional arguments, then waits for the destination and
        // returns its fragment.
        drawer.navController!!.navigate(action, args)
        return current(drawer, destination)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Bids are keyed by VehicleBidderID, the vehicle id and the bidder id joined by an underscore:
     * bid("3") reads "2_3".
     */
    private fun bid(bidder: String) = server.find("bids", "VehicleBidderID", "2_$bidder")!!

    /** Calls a route as the given user, as the app would with that user's session. */
    private fun call(path: String, userId: String, fields: Map<String, String>): Map<*, *> {
        // Opens a server session for that user and sends its token as the Authorization field, so
        // the route knows who is calling.
        val token = server.openSession(server.find("users", "UserID", userId)!!)
        // Calls the route handler directly, without HTTP or the app, and casts its reply to a map.
        return server.routes[path]!!(Call(fields + ("Authorization" to token), emptyMap(), emptyMap())) as Map<*, *>
    }

    /** Cal is sent the Camry too; each given bidder bids on it. */
    private fun bids(vararg amounts: Pair<String, String>) {
        // Adds an invite for Cal to vehicle 2 with an expiry far ahead, so bidder 4 can bid
        // alongside Bea.
        server.list("invites").add(JsonObject().apply { addProperty("VehicleID", "2"); addProperty("BidderID", "4"); addProperty("BidExpiryDate", "2999-01-01") })
        // Each pair is a bidder id and an amount, and every bid must report success 1; for
        // example, bids("3" to "17500") stores Bea's bid under "2_3".
        amounts.forEach { (bidder, amount) ->
            assertEquals(1, call("bid/bidder/vehiclebid", bidder, mapOf("VehicleID" to "2", "BidAmount" to amount, "VehicleBidderID" to "2_$bidder"))["success"])
        }
    }

    /** The admin's registered bids on the Camry, from Pending Bids' "View Bids". */
    private fun registeredBids(drawer: Drawer, count: Int): Fragment {
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle)
        // Pending Bids loads from the server, so it is polled until rows appear.
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).isNotEmpty() }
        // Tapping the send button on the Camry row opens that vehicle's registered bids.
        rowViews(list.v(R.id.rvBidsRegistered)).first { it.text(R.id.tvVin) == camryVin }.findViewById<View>(R.id.btnSend).performClick()
        val bids = current(drawer, R.id.bidsRegistered)
        // Waits for exactly count bids, so every bid the test placed must be listed.
        until("the bids") { rowViews(bids.v(R.id.rvBidsRegistered)).size == count }
        return bids
    }

    private fun inviteDetail(drawer: Drawer): Fragment {
        val invites = open(drawer, R.id.action_dashboard_to_BidsInvites, R.id.bidInvites)
        // The bidder has one invite, the Camry, and its Bid button opens the vehicle detail.
        until("the invites") { rowViews(invites.v(R.id.rvBidsRegistered)).size == 1 }
        rowViews(invites.v(R.id.rvBidsRegistered))[0].findViewById<View>(R.id.btnBid).performClick()
        return current(drawer, R.id.vehicle_info)
    }

    @Test
    fun bidderSeesInvitesSearchesAndOpensOne() {
        val drawer = login("bidder", "bidder123").get()
        val invites = open(drawer, R.id.action_dashboard_to_BidsInvites, R.id.bidInvites)
        until("the invites") { rowViews(invites.v(R.id.rvBidsRegistered)).size == 1 }
        val row = rowViews(invites.v(R.id.rvBidsRegistered))[0]
        // Mileage is shown with a thousands separator.
        assertEquals(listOf("Toyota Camry", camryVin, "41,200 Mileage"), listOf(R.id.tvBidderName, R.id.tvVin, R.id.tvMileage).map { row.text(it) })
        invites.v<EditText>(R.id.etSearchView).setText("ford")
        invites.v<View>(R.id.imgSend).performClick()
        // "ford" matches no invite.
        until("the search") { rowViews(invites.v(R.id.rvBidsRegistered)).isEmpty() }
        // Back clears the search, and the full list returns.
        drawer.onBackPressedDispatcher.onBackPressed()
        until("the whole list") { rowViews(invites.v(R.id.rvBidsRegistered)).size == 1 }
        // A tap on the row itself, not only its Bid button, also opens the detail.
        rowViews(invites.v(R.id.rvBidsRegistered))[0].performClick()
        val detail = current(drawer, R.id.vehicle_info)
        assertEquals("Toyota Camry 2019", detail.v<TextView>(R.id.tvVehicleName).text.toString())
    }

    @Test
    fun bidderBidsFromTheDetailAfterTheEmptyAmountCheck() {
        val drawer = login("bidder", "bidder123").get()
        val detail = inviteDetail(drawer)
        val send = detail.v<TextView>(R.id.btnSendBidder)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, "Bid"), listOf(detail.v<View>(R.id.layout).visibility, send.visibility, send.text.toString()))
        // The asking amounts are the staff's: a bidder's detail keeps them hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tvInitialBid, R.id.tvFinalBid).map { detail.v<View>(it).visibility })
        // Sending with no amount only flags the field; no bid reaches the server.
        send.performClick()
        assertEquals(detail.getString(R.string.etErrorMsg), detail.v<TextInputLayout>(R.id.tiBidAmount).error.toString())
        assertTrue(server.list("bids").isEmpty)
        detail.v<EditText>(R.id.etBidAmount).setText("17500")
        // A valid amount sends the bid and returns to the invites list, where the Camry invite no
        // longer shows.
        send.performClick()
        val invites = current(drawer, R.id.bidInvites)
        until("the invite to leave") { rowViews(invites.v(R.id.rvBidsRegistered)).isEmpty() }
        // The new bid is stored for BidderID 3 with Status 4.
        assertEquals(listOf("17500", "4", "3"), listOf("BidAmount", "Status", "BidderID").map { bid("3").str(it) })
    }

    @Test
    fun adminSeesRegisteredBidsSearchesAndSendsToMoreBidders() {
        bids("3" to "17500")
        // The last invite is Cal's, added by bids, so removing it leaves the Camry sent to Bea
        // alone.
        server.list("invites").remove(server.list("invites").last())
        val drawer = login("admin", "admin123").get()
        val bids = registeredBids(drawer, 1)
        val row = rowViews(bids.v(R.id.rvBidsRegistered))[0]
        // The list shows the amount with a dollar sign and a thousands separator.
        assertEquals(listOf("Bea Bidder", "Bea Motors", "$17,500"), listOf(R.id.tvBidderName, R.id.tvCompanyName, R.id.tvBidsPrice).map { row.text(it) })
        bids.v<EditText>(R.id.etSearchView).setText("carter")
        bids.v<View>(R.id.imgSend).performClick()
        // No registered bidder's name matches "carter".
        until("the search") { rowViews(bids.v(R.id.rvBidsRegistered)).isEmpty() }
        drawer.onBackPressedDispatcher.onBackPressed()
        until("the whole list") { rowViews(bids.v(R.id.rvBidsRegistered)).size == 1 }
        // Noting the latest dialog before the tap lets the wait below tell the new bidder dialog
        // from an older one.
        val before = ShadowDialog.getLatestDialog()
        bids.v<View>(R.id.btnDone).performClick()
        // The dialog's bidder list loads from the server; its single row is Cal, as the invite
        // check at the end shows.
        until("the bidders") { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<RecyclerView>(R.id.rvBidderList)?.adapter?.itemCount == 1 } }
        val dialog = ShadowDialog.getLatestDialog()
        rowViews(dialog.findViewById(R.id.rvBidderList))[0].performClick()
        // Done sends the vehicle to the selected bidder and returns to Pending Bids.
        dialog.findViewById<View>(R.id.btnDone).performClick()
        current(drawer, R.id.myVehicle)
        assertEquals("Vehicle send to bid successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(server.list("invites").any { it.asJsonObject.str("VehicleID") == "2" && it.asJsonObject.str("BidderID") == "4" })
    }

    @Test
    fun adminCountersTheTopBidAfterItsChecksAndApprovesAnother() {
        // Bea's 17500 bid lists first and Cal's 16000 bid second.
        bids("3" to "17500", "4" to "16000")
        val drawer = login("admin", "admin123").get()
        var bids = registeredBids(drawer, 2)
        rowViews(bids.v(R.id.rvBidsRegistered))[0].performClick()
        var detail = current(drawer, R.id.bidsRegisteredDetail)
        // The detail shows the amount without a thousands separator, unlike the list.
        assertEquals(listOf("Bea Bidder", "$17500"), listOf(R.id.tvBidderName, R.id.tvBidAmount).map { detail.v<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, detail.v<View>(R.id.layoutbid).visibility)
        detail.v<View>(R.id.btnSend).performClick()
        assertEquals(detail.getString(R.string.etErrorMsg), detail.v<TextInputLayout>(R.id.tiCounterBid).error.toString())
        detail.v<EditText>(R.id.etCounterBid).setText("17500")
        // A counter equal to the bid is refused with a toast, and the bid keeps Status 4.
        detail.v<View>(R.id.btnSend).performClick()
        assertEquals("Counter amount should be greater then bid amount", ShadowToast.getTextOfLatestToast())
        assertEquals("4", bid("3").str("Status"))
        detail.v<EditText>(R.id.etCounterBid).setText("18500")
        // 18500 is accepted: the bid moves to Status 3 with ReBidAmount 18500, and the app returns
        // to Pending Bids.
        detail.v<View>(R.id.btnSend).performClick()
        current(drawer, R.id.myVehicle)
        assertEquals("Counter bid sent successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("3", "18500"), listOf(bid("3").str("Status"), bid("3").str("ReBidAmount")))

        bids = registeredBids(drawer, 2)
        // The reopened list shows the counter amount in its own column.
        assertEquals("$18,500", rowViews(bids.v(R.id.rvBidsRegistered))[0].text(R.id.tvreBidsPrice))
        rowViews(bids.v(R.id.rvBidsRegistered))[1].performClick()
        detail = current(drawer, R.id.bidsRegisteredDetail)
        // Cal's lower bid opens with the counter section hidden, leaving approval.
        assertEquals(View.GONE, detail.v<View>(R.id.layoutbid).visibility)
        detail.v<View>(R.id.btnApprove).performClick()
        current(drawer, R.id.myVehicle)
        assertEquals("Bid approved successfully", ShadowToast.getTextOfLatestToast())
        // Approval sets Cal's bid to Status 1.
        assertEquals("1", bid("4").str("Status"))
    }

    @Test
    fun bidderAcceptsACounterBidAfterConfirmationAndItLeavesTheList() {
        bids("3" to "17500")
        // The admin, user 1, counters Bea's bid with 18500.
        call("bid/vehicles/counterbid", "1", mapOf("VehicleBidderID" to "2_3", "ReBidAmount" to "18500"))
        val drawer = login("bidder", "bidder123").get()
        val list = open(drawer, R.id.action_dashboard_to_CounterBids, R.id.counter_bids)
        until("the counter bids") { rowViews(list.v(R.id.rv)).size == 1 }
        val row = rowViews(list.v(R.id.rv))[0]
        assertEquals(listOf("Toyota Camry", "$17,500", "$18,500"), listOf(R.id.tvBidderName, R.id.tvBidAmount, R.id.tvCounterBid).map { row.text(it) })
        row.findViewById<View>(R.id.btnBid).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The neutral button closes the dialog without accepting, so Status stays 3.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals("3", bid("3").str("Status"))
        row.findViewById<View>(R.id.btnBid).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A tap on the row while it is animated out does nothing.
        waitFor("the accept") { list.v<RecyclerView>(R.id.rv).adapter!!.itemCount == 0 }
        // Keeping the current dialog lets the next tap be checked for opening none.
        val dialog = ShadowDialog.getLatestDialog()
        // The row view is still held from before the row was removed.
        row.findViewById<View>(R.id.btnBid).performClick()
        assertTrue(dialog === ShadowDialog.getLatestDialog())
        // Moving the clock forward lets the removal animation finish before the row view is gone.
        until("the row to go") { rowViews(list.v(R.id.rv)).isEmpty() }
        // Accepting sets Status 1 and stores the counter amount as FinalAmount.
        assertEquals(listOf("1", "18500"), listOf(bid("3").str("Status"), bid("3").str("FinalAmount")))
    }

    @Test
    fun bidderSeesOwnRegisteredBidsAndOpensOneReadOnly() {
        bids("3" to "17500", "4" to "16000")
        val drawer = login("bidder", "bidder123").get()
        val list = open(drawer, R.id.action_dashboard_to_BidderRegistered, R.id.bidderregistered)
        // Bea sees only her own bid, although Cal bid too.
        until("the bids") { rowViews(list.v(R.id.rvBidsRegistered)).size == 1 }
        val row = rowViews(list.v(R.id.rvBidsRegistered))[0]
        // In this row, tvBidderName holds the VIN and tvLocation holds the amount, without a
        // separator.
        assertEquals(listOf("Toyota Camry", camryVin, "$17500"), listOf(R.id.tvMake, R.id.tvBidderName, R.id.tvLocation).map { row.text(it) })
        // With this preference written before the tap, the opened detail shows neither the amount
        // field nor the send button.
        Prefs_Operation.writeString("BIDDER_INVITE", "BIDDER_INVITE")
        row.performClick()
        val detail = current(drawer, R.id.vehicle_info)
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.layout, R.id.btnSendBidder).map { detail.v<View>(it).visibility })
    }

    @Test
    fun adminSeesApprovedAndRejectedBidsWithPricesAndOpensOne() {
        bids("3" to "17500", "4" to "16000")
        // Status 1 approves Bea's bid, and Status 2 on the next line rejects Cal's.
        call("bid/vehicles/bidapprovedisapprove", "1", mapOf("VehicleBidderID" to "2_3", "Status" to "1"))
        call("bid/vehicles/bidapprovedisapprove", "1", mapOf("VehicleBidderID" to "2_4", "Status" to "2"))
        val drawer = login("admin", "admin123").get()
        // The approved_disapproved argument picks the list: "1" for approved bids, "2" for
        // rejected ones.
        val approved = open(drawer, R.id.action_dashboard_to_Approvedbids, R.id.approvedBids, android.os.Bundle().apply { putString("approved_disapproved", "1") })
        until("the approved bids") { rowViews(approved.v(R.id.rv)).size == 1 }
        val row = rowViews(approved.v(R.id.rv))[0]
        assertEquals(listOf("Toyota Camry", "Bea Bidder", "$17,500"), listOf(R.id.tvMake, R.id.tvBidderName, R.id.tvBidsPrice).map { row.text(it) })
        // An approved price is drawn in limegreen.
        assertEquals(drawer.getColor(R.color.limegreen), row.findViewById<TextView>(R.id.tvBidsPrice).currentTextColor)
        row.performClick()
        assertEquals("Toyota Camry 2019", current(drawer, R.id.vehicle_info).v<TextView>(R.id.tvVehicleName).text.toString())

        val rejected = open(drawer, R.id.action_dashboard_to_Approvedbids, R.id.approvedBids, android.os.Bundle().apply { putString("approved_disapproved", "2") })
        until("the rejected bids") { rowViews(rejected.v(R.id.rv)).size == 1 }
        assertEquals(listOf("Cal Carter", "$16,000"), listOf(R.id.tvBidderName, R.id.tvBidsPrice).map { rowViews(rejected.v(R.id.rv))[0].text(it) })
        // The toolbar title follows that argument.
        assertEquals("Disapproved Bids", drawer.toolbar!!.title.toString())
        // The admin's list of the vehicle's bids names the rejection instead of a price.
        val bids = registeredBids(drawer, 2)
        // Tapping the rejected row keeps the list open, as the destination check shows.
        rowViews(bids.v(R.id.rvBidsRegistered))[1].performClick()
        assertEquals("Bid Rejected", rowViews(bids.v(R.id.rvBidsRegistered))[1].text(R.id.tvBidsPrice))
        assertEquals(R.id.bidsRegistered, drawer.navController!!.currentDestination!!.id)
    }

    @Test
    fun managerSeesNoPricesAndBidderOnlyOwnBids() {
        bids("3" to "17500", "4" to "16000")
        // The admin, user 1, approves both bids.
        listOf("2_3", "2_4").forEach { call("bid/vehicles/bidapprovedisapprove", "1", mapOf("VehicleBidderID" to it, "Status" to "1")) }
        val drawer = login("manager", "manager123").get()
        val approved = open(drawer, R.id.action_dashboard_to_Approvedbids, R.id.approvedBids, android.os.Bundle().apply { putString("approved_disapproved", "1") })
        until("the approved bids") { rowViews(approved.v(R.id.rv)).size == 2 }
        // The manager sees both approved bids but none of their prices.
        assertTrue(rowViews(approved.v(R.id.rv)).all { it.findViewById<View>(R.id.tvBidsPrice).visibility == View.GONE })
        // Bea, asking for approved bids, gets only her own.
        val own = call("bid/vehicles/bidapproved", "3", mapOf("Status" to "1"))["vehicles"] as List<*>
        assertEquals(listOf("Bea"), own.map { (it as JsonObject).str("FirstName") })
        // Only the admin answers bids, and only a bidder sent the vehicle bids on it.
        assertEquals("Only an admin answers bids", call("bid/vehicles/counterbid", "2", mapOf("VehicleBidderID" to "2_3", "ReBidAmount" to "20000"))["message"])
        // Bea was sent vehicle 2 only, so her bid on vehicle 1 is refused.
        assertEquals("This vehicle was not sent to you", call("bid/bidder/vehiclebid", "3", mapOf("VehicleID" to "1", "BidAmount" to "100"))["message"])
    }

    @Test
    fun failedLoadsAreShownAndSelectBidderWaitsForTheBids() {
        val drawer = login("admin", "admin123").get()
        // From here on, registered bids fail to load.
        server.routes["bid/vehicles/bidderregister"] = { throw IllegalStateException("down") }
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle)
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).isNotEmpty() }
        rowViews(list.v(R.id.rvBidsRegistered)).first { it.text(R.id.tvVin) == camryVin }.findViewById<View>(R.id.btnSend).performClick()
        val bids = current(drawer, R.id.bidsRegistered)
        // The progress bar hides once the failed load ends.
        until("the failed load") { bids.v<View>(R.id.progressBar).visibility == View.GONE }
        val before = ShadowDialog.getLatestDialog()
        bids.v<View>(R.id.btnDone).performClick()
        // With no bids loaded, Done opens no bidder dialog: the latest dialog is still the same
        // object.
        assertTrue(before === ShadowDialog.getLatestDialog())

        // With the server stopped, the next load cannot connect, and the app's toast starts with
        // the connection failure's text.
        server.stop()
        open(drawer, R.id.action_dashboard_to_Approvedbids, R.id.approvedBids, android.os.Bundle().apply { putString("approved_disapproved", "1") })
        until("the failure") { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Failed to connect") }
    }

    @Test
    fun adminRestoresAndDeletesArchivedVehicles() {
        // VehicleStatus 2 archives vehicles 2 and 3.
        listOf("2", "3").forEach { call("bid/vehicles/changestatus", "1", mapOf("VehicleID" to it, "VehicleStatus" to "2")) }
        val drawer = login("admin", "admin123").get()
        val list = open(drawer, R.id.action_dashboard_to_ArchiveBids, R.id.archive_bids)
        until("the archive") { rowViews(list.v(R.id.rvBidsRegistered)).size == 2 }
        rowViews(list.v(R.id.rvBidsRegistered)).first { it.text(R.id.tvVin) == camryVin }.findViewById<View>(R.id.btnRestore).performClick()
        // Restoring removes the row from the archive and sets the vehicle's VehicleStatus to 3.
        until("the restore") { rowViews(list.v(R.id.rvBidsRegistered)).size == 1 }
        assertEquals("Vehicle restore successfully", ShadowToast.getTextOfLatestToast())
        assertEquals("3", server.find("vehicles", "VehicleID", "2")!!.str("VehicleStatus"))
        // Delete removes the last archived vehicle from the list and from the server.
        rowViews(list.v(R.id.rvBidsRegistered))[0].findViewById<View>(R.id.btnDelete).performClick()
        until("the delete") { rowViews(list.v(R.id.rvBidsRegistered)).isEmpty() }
        assertEquals("Vehicle deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(null, server.find("vehicles", "VehicleID", "3"))
    }
}
