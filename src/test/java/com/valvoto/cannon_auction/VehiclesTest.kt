/*
 * Exercises the vehicle screens under Robolectric against the test server. These cover the add and
 * edit form with its spinners, VIN decoding and scanning, the report screen, sending to bidders,
 * the My Vehicles list and the vehicle detail. Steps go through the Drawer's NavController and
 * real view clicks, and results are checked on screen and in the server's vehicles, invites and
 * dropdowns lists. until settles the main looper inside each waitFor check, because spinner
 * selections and list reloads post work that a plain click does not run.
 */
package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import com.valvoto.cannon_auction.AddVehicle.CarFax.CarFaxDetail
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.VehicleInfo.MyVehicles
import com.valvoto.cannon_auction.VehicleInfo.VehicleCompleteInfo.VehicleCompleteInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import stubserver.str

@RunWith(RobolectricTestRunner::class)
class VehiclesTest : AppTestBase() {

    /**
     * Runs before each test, so the form's scan and media screens start with the media permissions
     * granted.
     */
    @Before
    fun grantPermissions() = grantMediaPermissions()

    /**
     * Advances the main looper's clock by 100 ms, which runs posted and delayed work such as
     * spinner selection callbacks.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Unlike a plain waitFor, each check first settles the looper, so a condition that depends on
     * delayed main-thread work can come true.
     */
    private fun until(what: String, condition: () -> Boolean) = waitFor(what) { settle(); condition() }

    /**
     * Finds a vehicle in the server's vehicles list by VehicleID; the !! fails at once if it is
     * absent.
     */
    private fun vehicle(id: String) = server.find("vehicles", "VehicleID", id)!!

    /** Fires an action from the current screen, as the code does, and returns the screen it opens. */
    private fun open(drawer: Drawer, action: Int, destination: Int): Fragment {
        // The action must be one the current destination knows. current then waits for the
        // destination and returns its fragment.
        drawer.navController!!.navigate(action)
        return current(drawer, destination)
    }

    /**
     * Lists the adapter's items as strings; in these spinners, index 0 is the placeholder such as
     * "Vehicle Make".
     */
    private fun Spinner.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    /**
     * Selects the item's index. When indexOf returns -1, the assert fails with the item's name
     * instead of selecting nothing.
     */
    private fun Spinner.pick(item: String) = setSelection(items().indexOf(item).also { assertTrue(item, it >= 0) })

    /**
     * Matches a My Vehicles row by its exact VIN text; first throws if no bound row has it.
     */
    private fun rowOf(list: Fragment, vin: String): View =
        rowViews(list.v(R.id.rvBidsRegistered)).first { it.findViewById<TextView>(R.id.tvVin).text == vin }

    /** Opens Add a vehicle and waits for the server's lists. */
    private fun addForm(drawer: Drawer): Fragment {
        val form = open(drawer, R.id.action_dashboard_to_addvehicle, R.id.addVehicle)
        // The make spinner has more than one item only once the server's makes have joined the
        // placeholder.
        until("the makes") { form.v<Spinner>(R.id.spinnerMake).adapter.count > 1 }
        return form
    }

    /** Picks a make as the user does: a touch, then the choice; the models of that make load. */
    private fun pickMake(form: Fragment, make: String) {
        val spinner = form.v<Spinner>(R.id.spinnerMake)
        // A synthetic ACTION_DOWN comes before the selection, as a user's touch would; the model
        // list is then awaited.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        spinner.pick(make)
        until("the models") { form.v<Spinner>(R.id.spinnerModel).adapter.count > 1 }
    }

    /**
     * Returns the spinner's selected item as text; the call throws if nothing is selected.
     */
    private fun selected(form: Fragment, id: Int) = form.v<Spinner>(id).selectedItem.toString()

    /**
     * Loads the add form for a manager, checks each required field and spinner in order by
     * clicking Add while it is empty, then adds the vehicle and checks the server's new record.
     */
    @Test
    fun addVehicleLoadsTheFormChecksEachFieldAndAdds() {
        val drawer = login("manager", "manager123").get()
        val form = addForm(drawer)
        assertEquals(listOf("Select Dealership", "Austin Auto Mall", "Dallas Car Exchange"), form.v<Spinner>(R.id.spinnerDealer).items())
        assertEquals(listOf("Vehicle Make", "Ford", "Toyota", "Honda"), form.v<Spinner>(R.id.spinnerMake).items())
        assertEquals("Vehicle Year", form.v<Spinner>(R.id.spinnerYear).items()[0])
        assertEquals(11, form.v<Spinner>(R.id.spinnerRatingBar).adapter.count)
        // The dropdown rows follow the server's dropdown fields and their order.
        val dropDowns = rowViews(form.v(R.id.rvAddVehicle))
        assertEquals(listOf("Exterior Color", "Transmission", "Accident History", "Keys"),
            dropDowns.map { it.findViewById<TextView>(R.id.tvVehiclePartsName).text.toString() })

        val add = form.v<View>(R.id.btnAddVehicle)
        val fields = listOf(R.id.etVin to R.id.tiVin, R.id.etMileage to R.id.tiMileage, R.id.etEngineSize to R.id.tiEngineSize,
            R.id.etTestDrive to R.id.tiTestDrive, R.id.etOverAllDesc to R.id.tiOverAllDesc)
        // A VIN of a make the server does not know, so that no decode picks the spinners.
        val values = listOf("9BWZZZ377VT004251", "30500", "5.0L V8", "Firm", "Clean")
        // Each pass clicks Add while the current field is still empty, checks its TextInputLayout
        // error, then fills it. Validation therefore runs in the order VIN, mileage, engine size,
        // test drive, description.
        fields.forEachIndexed { i, (et, ti) ->
            add.performClick(); settle()
            assertEquals(drawer.getString(R.string.etErrorMsg), form.v<TextInputLayout>(ti).error)
            form.v<EditText>(et).setText(values[i])
        }
        // Each spinner is then checked in turn: Add reports "Please select" plus its label until
        // it is picked. The make goes through pickMake so that its models load before the model is
        // picked.
        for ((label, pick) in listOf("Dealer" to { form.v<Spinner>(R.id.spinnerDealer).pick("Dallas Car Exchange") },
            "Make" to { pickMake(form, "Ford") }, "Model" to { form.v<Spinner>(R.id.spinnerModel).pick("Mustang") },
            "Year" to { form.v<Spinner>(R.id.spinnerYear).pick("2017") })) {
            add.performClick(); settle()
            assertEquals("Please select $label", ShadowToast.getTextOfLatestToast())
            pick(); settle()
        }
        assertEquals(listOf("Vehicle Model", "F-150", "Mustang"), form.v<Spinner>(R.id.spinnerModel).items())
        // Row 1 is Transmission, and its item 1 is stored as Manual.
        dropDowns[1].findViewById<Spinner>(R.id.spinnerVehiclePartsName).setSelection(1); settle()
        add.performClick()
        current(drawer, R.id.addCategories_VMT)
        // The new vehicle is the sixth on the server, and veh_id is saved as 6 for the categories
        // screen that opens next; VehicleStatus starts at "0".
        val added = vehicle("6")
        assertEquals(listOf("9BWZZZ377VT004251", "Mustang", "2017", "2", "2", "0"),
            listOf("VIN", "Model", "VehYear", "DealerID", "AddedBy", "VehicleStatus").map { added.str(it) })
        assertEquals("Manual", added.getAsJsonArray("vehicle_dropdown")[1].asJsonObject.str("FieldValue"))
        assertEquals(6, Prefs_Operation.readInt("veh_id", 0))
    }

    /**
     * The VIN is decoded into make, model and year both when it is typed and when it is scanned; a
     * cancelled scan shows a toast.
     */
    @Test
    fun vinTypedOrScannedPicksMakeModelAndYear() {
        val drawer = login("admin", "admin123").get()
        val form = addForm(drawer)
        val vin = form.v<EditText>(R.id.etVin)
        // The VIN is typed, then the field loses focus, and the decoded make, model and year are
        // awaited after that.
        vin.requestFocus(); vin.setText("2HGFC2F59LH000003"); vin.clearFocus()
        until("the decoded VIN") { selected(form, R.id.spinnerModel) == "Civic" }
        assertEquals(listOf("Honda", "2020"), listOf(selected(form, R.id.spinnerMake), selected(form, R.id.spinnerYear)))

        // The scanner's reading: a stray leading character and extra fields after a comma.
        form.v<View>(R.id.btnVin).performClick()
        val scan = shadowOf(drawer).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)
        // The scan has a stray leading X and ",lot 7" after it; the field keeps only the 17
        // characters in between.
        shadowOf(drawer).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "X4T1B11HK5KU000002,lot 7"))
        until("the scanned VIN") { selected(form, R.id.spinnerModel) == "Camry" }
        assertEquals("4T1B11HK5KU000002", vin.text.toString())
        assertEquals(listOf("Toyota", "2019"), listOf(selected(form, R.id.spinnerMake), selected(form, R.id.spinnerYear)))
        form.v<View>(R.id.btnVin).performClick()
        shadowOf(drawer).receiveResult(shadowOf(drawer).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A cancelled scan shows the "Cancelled" toast.
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Opens the report from the form: a VIN without a report gives a toast, and the Ford VIN opens
     * the report screen with its service categories and history.
     */
    @Test
    fun carFaxReportOpensWithCategoriesAndHistory() {
        val drawer = login("admin", "admin123").get()
        val form = addForm(drawer)
        form.v<EditText>(R.id.etVin).setText("2HGFC2F59LH000099")
        form.v<View>(R.id.imgCarFax).performClick()
        // With no report the form stays put and shows the toast; the Ford VIN that follows has
        // one.
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "No CarFax report for this VIN" }
        form.v<EditText>(R.id.etVin).setText("1FTEW1EP5JFA00001")
        form.v<View>(R.id.imgCarFax).performClick()
        val report = current(drawer, R.id.carFaxDetail) as CarFaxDetail
        assertEquals(listOf("1FTEW1EP5JFA00001", "Ford", "F-150", "2018", "Pickup", "4WD", "3"),
            listOf(R.id.tvTopVin, R.id.tvMake, R.id.tvModel, R.id.tvYear, R.id.tvBodyDesc, R.id.tvDriveLine, R.id.tvNumber_Services)
                .map { report.v<TextView>(it).text.toString() })
        // Each service category row is read as its name and date joined by a space.
        assertEquals(listOf("Oil and filter 2023-02-18", "Brakes 2021-06-30"), rowViews(report.v(R.id.rvServiceCategories)).map {
            "${it.findViewById<TextView>(R.id.tvServiceName).text} ${it.findViewById<TextView>(R.id.tvServiceDate).text}" })
        val history = rowViews(report.v(R.id.rvServiceHistory))
        assertEquals("Front brake pads replaced", history[1].findViewById<TextView>(R.id.tvServiceName).text.toString())
        // The third history row hides its service number title.
        assertEquals(View.GONE, history[2].findViewById<View>(R.id.tvServiceNumberTitle).visibility)
    }

    /** Opens the vehicle of this VIN for editing from My Vehicles (its row's "Incomplete" button). */
    private fun editFromList(drawer: Drawer, vin: String): Fragment {
        // On this path the dashboard's pendingBids action leads to My Vehicles.
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle)
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).isNotEmpty() }
        val button = rowOf(list, vin).findViewById<MaterialButton>(R.id.btnSend)
        assertEquals("Incomplete", button.text.toString())
        button.performClick()
        val form = current(drawer, R.id.addVehicle)
        // The form is ready only when the models are loaded and a model other than the placeholder
        // is selected, which shows the saved model has been applied.
        until("the saved model") { form.v<Spinner>(R.id.spinnerModel).adapter.count > 1 && selected(form, R.id.spinnerModel) != "Vehicle Model" }
        return form
    }

    /**
     * Opens a saved vehicle, checks that its stored values fill the form, changes the mileage, and
     * checks that the server's record is updated in place.
     */
    @Test
    fun editVehicleShowsStoredValuesAndSavesChanges() {
        val drawer = login("manager", "manager123").get()
        val form = editFromList(drawer, "2HGFC2F59LH000003")
        assertEquals("Edit Vehicle", form.v<MaterialButton>(R.id.btnAddVehicle).text.toString())
        assertEquals(listOf("2HGFC2F59LH000003", "23800"), listOf(form.v<EditText>(R.id.etVin).text.toString(), form.v<EditText>(R.id.etMileage).text.toString()))
        assertEquals(listOf("Dallas Car Exchange", "Honda", "Civic", "2020", "3.5"),
            listOf(R.id.spinnerDealer, R.id.spinnerMake, R.id.spinnerModel, R.id.spinnerYear, R.id.spinnerRatingBar).map { selected(form, it) })
        assertEquals("Red", rowViews(form.v(R.id.rvAddVehicle))[0].findViewById<Spinner>(R.id.spinnerVehiclePartsName).selectedItem)
        // Three of eight photo categories: not ready, and a manager never gets the send button.
        assertEquals("Vehicle Images incomplete for bidding", form.v<TextView>(R.id.tv_TotalImages).text.toString())
        assertEquals(View.GONE, form.v<View>(R.id.btnSendBidder).visibility)
        form.v<EditText>(R.id.etMileage).setText("24100")
        form.v<View>(R.id.btnAddVehicle).performClick()
        current(drawer, R.id.addCategories_VMT)
        assertEquals(listOf("24100", "Civic", "2020"), listOf("Mileage", "Model", "VehYear").map { vehicle("3").str(it) })
        // Five vehicles remain, so saving updated vehicle 3 instead of adding another.
        assertEquals(5, server.list("vehicles").size())
    }

    /**
     * Adds two dropdown fields with the same options, with vehicle 3 saved as Yes on one and No on
     * the other. The rows must show Yes and then No, each taken from its own ID.
     */
    @Test
    fun editFormPreselectsEachDropDownFromItsOwnSavedValue() {
        // Two fields with the same answers, saved with different ones.
        for ((id, label) in listOf("5" to "Service Records", "6" to "Spare Tire"))
            server.list("dropdowns").add(JsonParser.parseString("""{"ID": "$id", "LabelText": "$label", "FieldValue": ["Yes", "No"]}"""))
        // The saved values are matched to fields by ID, not by position or label.
        for ((id, value) in listOf("5" to "Yes", "6" to "No"))
            vehicle("3").getAsJsonArray("vehicle_dropdown").add(JsonParser.parseString("""{"ID": "$id", "FieldValue": "$value"}"""))
        val form = editFromList(login("manager", "manager123").get(), "2HGFC2F59LH000003")
        assertEquals(listOf("Red", "Manual", "Minor", "1", "Yes", "No"),
            rowViews(form.v(R.id.rvAddVehicle)).map { it.findViewById<Spinner>(R.id.spinnerVehiclePartsName).selectedItem.toString() })
    }

    /**
     * A dropdown choice must survive its row being bound again and must reach the server on save.
     */
    @Test
    fun aDropDownChoiceOutlivesItsRowBindingAgain() {
        val drawer = login("manager", "manager123").get()
        val form = editFromList(drawer, "2HGFC2F59LH000003")
        val rv = form.v<RecyclerView>(R.id.rvAddVehicle)
        rowViews(rv)[1].findViewById<Spinner>(R.id.spinnerVehiclePartsName).pick("Automatic"); settle()
        // The row binds again, as when it scrolls off and back.
        rv.itemAnimator = null
        // With the item animator removed, the changed row is bound again in place, so rowViews
        // reads the rebound view.
        rv.adapter!!.notifyItemChanged(1); settle()
        assertEquals("Automatic", rowViews(rv)[1].findViewById<Spinner>(R.id.spinnerVehiclePartsName).selectedItem)
        form.v<View>(R.id.btnAddVehicle).performClick()
        current(drawer, R.id.addCategories_VMT)
        // The server receives the edited Automatic in the second position, and the other saved
        // values are unchanged.
        assertEquals(listOf("Red", "Automatic", "Minor", "1"),
            vehicle("3").getAsJsonArray("vehicle_dropdown").map { it.asJsonObject.str("FieldValue") })
    }

    /**
     * Opens the bidder dialog, checks that Done with nobody chosen is refused and leaves the
     * dialog open, then picks the first bidder and confirms.
     */
    private fun chooseBidders(drawer: Drawer, send: View) {
        // The previous dialog is kept so that the wait ends only when a new one appears holding
        // both bidders.
        val before = ShadowDialog.getLatestDialog()
        send.performClick()
        until("the bidders") { ShadowDialog.getLatestDialog().let { it != before && it?.findViewById<RecyclerView>(R.id.rvBidderList)?.adapter?.itemCount == 2 } }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btnDone).performClick()
        assertEquals("Select Bidder", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        rowViews(dialog.findViewById(R.id.rvBidderList))[0].performClick()
        dialog.findViewById<View>(R.id.btnDone).performClick()
    }

    /**
     * An admin sends a ready vehicle to a bidder from the edit form, then sends a manager's
     * vehicle that is waiting for approval from its detail screen.
     */
    @Test
    fun adminSendsToBiddersFromTheFormAndFromTheDetail() {
        val drawer = login("admin", "admin123").get()
        val form = editFromList(drawer, "1FTEW1EP5JFA00001")
        assertEquals("Vehicle Ready for Bidding", form.v<TextView>(R.id.tv_TotalImages).text.toString())
        chooseBidders(drawer, form.v(R.id.btnSendBidder))
        current(drawer, R.id.myVehicle)
        assertEquals("Vehicle send to bid successfully", ShadowToast.getTextOfLatestToast())
        // Sending sets VehicleStatus to "3" and adds an invite from vehicle 1 to bidder 3.
        assertEquals("3", vehicle("1").str("VehicleStatus"))
        assertTrue(server.list("invites").any { it.asJsonObject.str("VehicleID") == "1" && it.asJsonObject.str("BidderID") == "3" })

        // A manager's vehicle waiting for approval: "Send" opens its detail, where the admin sends it.
        val list = drawer.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).size == 5 }
        val send = rowOf(list, "JTDBURHE1MJ000005").findViewById<MaterialButton>(R.id.btnSend)
        assertEquals("Send", send.text.toString())
        send.performClick()
        // The Send button on this row opens the detail, which must offer the send button.
        val detail = current(drawer, R.id.vehicle_info)
        chooseBidders(drawer, detail.v(R.id.btnSendBidder))
        current(drawer, R.id.myVehicle)
        assertEquals("3", vehicle("5").str("VehicleStatus"))
    }

    /**
     * An admin's My Vehicles list: thumbnails, search and back, the amounts dialog with its
     * refusal and its parsing, and archiving with a stale tap afterwards.
     */
    @Test
    fun myVehiclesListsSearchesSetsAmountsAndArchives() {
        val drawer = login("admin", "admin123").get()
        val photoAsked = AtomicBoolean()
        // Wraps the thumbnail route so that it records the request while still serving the
        // original image.
        val thumbnail = server.routes.getValue("media/thumb/media6.jpg")
        server.routes["media/thumb/media6.jpg"] = { photoAsked.set(true); thumbnail(it) }
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle) as MyVehicles
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).size == 5 }
        val camry = rowOf(list, "4T1B11HK5KU000002")
        // Waits both for that request and for a 96-pixel-wide bitmap on the row, so the image
        // shown is the one served.
        until("the Camry's photo") { photoAsked.get() && (camry.findViewById<ImageView>(R.id.img).drawable as? BitmapDrawable)?.bitmap?.width == 96 }
        assertEquals(listOf("Toyota Camry", "41,200 Mileage", "Dallas Car Exchange", "View Bids", "Initial Bid: 15000"),
            listOf(R.id.tvBidderName, R.id.tvMileage, R.id.tvDealerShip, R.id.btnSend, R.id.tvInitialBid)
                .map { camry.findViewById<TextView>(it).text.toString() })

        list.v<EditText>(R.id.etSearchView).setText("civic")
        // imgSend runs the search for the typed text; the back press afterwards restores all five
        // rows.
        list.v<View>(R.id.imgSend).performClick()
        until("the search") { rowViews(list.v(R.id.rvBidsRegistered)).size == 1 }
        drawer.onBackPressedDispatcher.onBackPressed()
        until("the whole list") { rowViews(list.v(R.id.rvBidsRegistered)).size == 5 }

        rowOf(list, "4T1B11HK5KU000002").findViewById<View>(R.id.btnAmount).performClick()
        var amounts = ShadowDialog.getLatestDialog()
        assertEquals("15000", amounts.findViewById<EditText>(R.id.etInitialAmount).text.toString())
        amounts.findViewById<EditText>(R.id.etInitialAmount).setText("")
        amounts.findViewById<View>(R.id.btnDone).performClick()
        // An empty initial amount is refused with a toast.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Amounts must be whole numbers" }
        rowOf(list, "4T1B11HK5KU000002").findViewById<View>(R.id.btnAmount).performClick()
        amounts = ShadowDialog.getLatestDialog()
        // "$16,000" and "21,000" are stored as 16000 and 21000, so the currency sign and grouping
        // commas are stripped before the update.
        amounts.findViewById<EditText>(R.id.etInitialAmount).setText("$16,000")
        amounts.findViewById<EditText>(R.id.etFinalAmount).setText("21,000")
        amounts.findViewById<View>(R.id.btnDone).performClick()
        waitFor("the amounts") { ShadowToast.getTextOfLatestToast() == "Amount updated successfully" }
        assertEquals(listOf("16000", "21000"), listOf(vehicle("2").str("FirstAmount"), vehicle("2").str("LastAmount")))

        // After the update the list reloads, and the row views are looked up again instead of
        // reusing the old ones.
        until("the reloaded list") { rowViews(list.v(R.id.rvBidsRegistered)).size == 5 }
        val civic = rowOf(list, "2HGFC2F59LH000003")
        civic.findViewById<View>(R.id.btnArchive).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A tap on the row while it is animated out does nothing.
        waitFor("the archive") { list.v<RecyclerView>(R.id.rvBidsRegistered).adapter!!.itemCount == 4 }
        // civic is the archived row's old view, tapped while the list still animates it out.
        civic.findViewById<View>(R.id.btnAmount).performClick()
        // The confirm dialog is still the latest, so that tap opened nothing.
        assertTrue(confirm === ShadowDialog.getLatestDialog())
        until("the row to go") { rowViews(list.v(R.id.rvBidsRegistered)).size == 4 }
        // The archived vehicle 3 now has VehicleStatus "2".
        assertEquals("2", vehicle("3").str("VehicleStatus"))
    }

    /**
     * A manager sees only their own vehicles, has no amount or archive buttons, and a Send tap
     * asks for approval. The server's amounts route refuses the manager's token.
     */
    @Test
    fun managerSeesOwnVehiclesNoAmountsOrArchiveAndSendsForApproval() {
        val drawer = login("manager", "manager123").get()
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle)
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).size == 4 }
        // The manager sees four vehicles, without the Ford that the admin's list shows.
        assertTrue(rowViews(list.v(R.id.rvBidsRegistered)).none { it.findViewById<TextView>(R.id.tvVin).text == "1FTEW1EP5JFA00001" })
        val mustang = rowOf(list, "1FAP8TH09H5000004")
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.btnAmount, R.id.btnArchive).map { mustang.findViewById<View>(it).visibility })
        assertEquals("Waiting for Approval", rowOf(list, "JTDBURHE1MJ000005").findViewById<TextView>(R.id.btnSend).text.toString())
        mustang.findViewById<View>(R.id.btnSend).performClick()
        // Send on the manager's row moves vehicle 4 to VehicleStatus "1".
        waitFor("the send") { vehicle("4").str("VehicleStatus") == "1" }
        // Only the admin sets amounts, and a bidder has no vehicle list.
        val amounts = server.routes["bid/vehicles/updatefirstlastamount"]!!(stubserver.Call(mapOf("VehicleID" to "4",
            "FirstAmount" to "1", "LastAmount" to "2", "Authorization" to Prefs_Operation.readString("Authorization", "")), emptyMap(), emptyMap()))
        // The amounts route is called directly with the manager's Authorization, and the server
        // refuses it because of the role.
        assertEquals("Only an admin sets the amounts", (amounts as Map<*, *>)["message"])
    }

    /**
     * Opens a vehicle from its list card and checks the detail's fields, dropdown values and
     * hidden send button; its report button opens the report screen.
     */
    @Test
    fun vehicleDetailShowsFieldsDropDownsAmountsByRoleAndCarFax() {
        val drawer = login("admin", "admin123").get()
        val list = open(drawer, R.id.action_dashboard_to_pendingBids, R.id.myVehicle)
        until("the vehicles") { rowViews(list.v(R.id.rvBidsRegistered)).size == 5 }
        rowOf(list, "1FTEW1EP5JFA00001").performClick()
        val detail = current(drawer, R.id.vehicle_info) as VehicleCompleteInfo
        assertEquals(listOf("Ford F-150 2018", "Manager: Ada Admin", "Dealership Name: Austin Auto Mall", "64,500", "4", "Initial Bid: 18000"),
            listOf(R.id.tvVehicleName, R.id.tvUploadBy, R.id.tvDealerShipName, R.id.tvMileage, R.id.tvRatingbar, R.id.tvInitialBid)
                .map { detail.v<TextView>(it).text.toString() })
        // Each dropdown row is read as its label and value joined by a space.
        assertEquals(listOf("Exterior Color White", "Transmission Automatic", "Accident History None", "Keys 2"),
            rowViews(detail.v(R.id.rvDashboard)).map {
                "${it.findViewById<TextView>(R.id.tvVehiclePartsName).text} ${it.findViewById<TextView>(R.id.tvVehiclePartsValue).text}" })
        // The card opens it without a send request, so the admin's send button stays hidden.
        assertEquals(View.GONE, detail.v<View>(R.id.btnSendBidder).visibility)
        // The report opened from the detail is the Ford's, as its model shows.
        detail.v<View>(R.id.imgCarFax).performClick()
        val report = current(drawer, R.id.carFaxDetail)
        assertEquals("F-150", report.v<TextView>(R.id.tvModel).text.toString())
    }
}
