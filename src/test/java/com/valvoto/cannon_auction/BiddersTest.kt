/*
 * Drives the admin's bidder screens under Robolectric. Every test logs in as admin, reaches the
 * bidder list or the add form through the Drawer, acts on views as a user would, then checks both
 * the screen and the test server's records. A RecyclerView has row views only after it is measured
 * and laid out, so the row helpers lay the list out before they read or tap it. Server replies are
 * handled on the main looper, so each check that follows a request polls with waitFor instead of
 * asserting at once. Confirmation dialogs are reached through ShadowDialog's latest dialog.
 */
package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class BiddersTest : AppTestBase() {

    @Before
    fun grantPermissions() = grantMediaPermissions()

    /**
     * Unlike the base class's current, this takes the nav host's first child fragment at once,
     * without waiting, so callers must already have waited for the destination.
     */
    private fun current(drawer: Drawer): Fragment = drawer.navHostFragment!!.childFragmentManager.fragments[0]

    /** Taps a dashboard tile by its title and waits for its destination. */
    private fun openTile(drawer: Drawer, title: String, destination: Int): View {
        // Tiles are matched by their tvName text, so a title that no tile shows makes first throw
        // NoSuchElementException.
        val grid = drawer.view<RecyclerView>(R.id.rvDashboard)
        // A measure spec of 0 is UNSPECIFIED; laying the grid out at 1080 by 4000 pixels makes it
        // create the tile views that getChildAt returns.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName).text == title }.findViewById<View>(R.id.cv).performClick()
        // Idles the main looper until navigation reaches the given destination, failing after ten
        // seconds.
        waitFor(title) { drawer.navController!!.currentDestination!!.id == destination }
        return current(drawer).requireView()
    }

    private fun openList(drawer: Drawer, rows: Int): RecyclerView {
        val list = openTile(drawer, "My Bidder List", R.id.BidderList).findViewById<RecyclerView>(R.id.rvBidderList)
        // The list loads from the server after the screen opens, so the adapter can be null or
        // hold fewer rows at first; waiting for the exact count also fails the test if the
        // expected rows are missing.
        waitFor("$rows bidders") { list.adapter?.itemCount == rows }
        return list
    }

    /** The rows as "name|company|city|button", laid out as on a screen. */
    private fun rows(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Each row becomes one string, such as "Cal Carter|Carter Cars|Toledo|Deactivate"; the
        // button reads Deactivate for an active bidder and Activate for an inactive one, as the
        // deactivation test shows.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.tvBidderName, R.id.tvCompanyName, R.id.tvLocation, R.id.btnDeactivate)
                .joinToString("|") { row.findViewById<TextView>(it).text.toString() }
        }
    }

    private fun tapInRow(list: RecyclerView, name: String, button: Int) {
        // Called only to lay the list out, so the rows exist and show current data before one is
        // found by name.
        rows(list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvBidderName).text == name }.findViewById<View>(button).performClick()
    }

    private fun confirm(label: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button's label tells which action is being confirmed: Deactivate, Activate
        // or Delete.
        assertEquals(label, dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * BidderStatus reads "1" for an active bidder and "0" after deactivation; the !! fails the
     * test if the user no longer exists.
     */
    private fun status(id: String) = server.find("users", "UserID", id)!!.get("BidderStatus").asString

    /**
     * Sets each field's text in the order given; EditText ids work because EditText is a TextView.
     */
    private fun fill(form: View, vararg values: Pair<Int, String>) =
        values.forEach { (id, text) -> form.findViewById<TextView>(id).text = text }

    /**
     * Null once the field passes its check, which the form test uses to see an earlier error
     * cleared.
     */
    private fun error(form: View, id: Int): String? = form.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun listShowsTheAdminsBiddersSearchNarrowsAndBackClears() {
        // The admin sees three bidders; Dee Dunn is inactive, so her row offers Activate.
        val drawer = login("admin", "admin123").get()
        val list = openList(drawer, 3)
        assertEquals(listOf("Bea Bidder|Bea Motors|Columbus|Deactivate", "Cal Carter|Carter Cars|Toledo|Deactivate",
            "Dee Dunn|Dunn Autos|Miami|Activate"), rows(list))
        val screen = current(drawer).requireView()
        // Typed in lower case, the search still finds the city Toledo.
        screen.findViewById<TextView>(R.id.etSearchView).text = "toledo"
        screen.findViewById<View>(R.id.imgSend).performClick()
        waitFor("the search") { list.adapter?.itemCount == 1 }
        assertEquals("Cal Carter|Carter Cars|Toledo|Deactivate", rows(list).single())
        // The first back press stays on the screen: it brings back all three rows and empties the
        // search box.
        drawer.onBackPressedDispatcher.onBackPressed()
        waitFor("the full list") { list.adapter?.itemCount == 3 }
        assertEquals("", screen.findViewById<TextView>(R.id.etSearchView).text.toString())
        // Only the second back press leaves for home.
        drawer.onBackPressedDispatcher.onBackPressed()
        waitFor("home") { drawer.navController!!.currentDestination!!.id == R.id.nav_home }
    }

    @Test
    fun deactivateAndActivateAfterConfirmation() {
        val drawer = login("admin", "admin123").get()
        val list = openList(drawer, 3)
        tapInRow(list, "Bea Bidder", R.id.btnDeactivate)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        tapInRow(list, "Bea Bidder", R.id.btnDeactivate)
        confirm("Deactivate")
        // The label changes only after the server answers, so the rows are read again on each
        // poll.
        waitFor("the deactivation") { rows(list)[0].endsWith("|Activate") }
        // Bea is UserID 3; Dee, the third row, is UserID 5.
        assertEquals("0", status("3"))
        tapInRow(list, "Dee Dunn", R.id.btnDeactivate)
        confirm("Activate")
        waitFor("the activation") { rows(list)[2].endsWith("|Deactivate") }
        assertEquals("1", status("5"))
    }

    @Test
    fun deleteAfterConfirmation() {
        val drawer = login("admin", "admin123").get()
        val list = openList(drawer, 3)
        tapInRow(list, "Cal Carter", R.id.imgDelete)
        confirm("Delete")
        waitFor("the deletion") { list.adapter?.itemCount == 2 }
        // The toast and the shorter list show the row removed after the server's reply; Cal's
        // record, UserID 4, is gone from the server as well.
        assertEquals("Bidder deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Bea Bidder", "Dee Dunn"), rows(list).map { it.substringBefore("|") })
        assertNull(server.find("users", "UserID", "4"))
    }

    @Test
    fun addBidderWithStateAndPhotoOpensTheListAndTheBidderCanLogIn() {
        val drawer = login("admin", "admin123").get()
        val form = openTile(drawer, "Add a new Bidder", R.id.newBidder)
        fill(form, R.id.etFstName to "Eve", R.id.etLastName to "Evans", R.id.etCompanyName to "Evans Autos",
            R.id.etCityName to "Tampa", R.id.etZip to "33601", R.id.etPhone to "5550006",
            R.id.etEmail to "eve@evans.test", R.id.etPassword to "eve12345", R.id.etConfirmPassword to "eve12345")
        val spinner = form.findViewById<Spinner>(R.id.spinnerState)
        // Position 2 of the state spinner is Florida, which is saved as StateID 3, as checked
        // below.
        spinner.setSelection(2)
        // Lays the spinner out as on a screen before its selected item is read.
        spinner.measure(0, 0); spinner.layout(0, 0, 600, 100)
        waitFor("the state") { spinner.selectedItem.toString() == "Florida" }

        form.findViewById<View>(R.id.img_Upload).performClick()
        // Choosing Gallery in the upload dialog makes the Drawer start the gallery for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutGallery).performClick()
        waitFor("the gallery") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        val photo = photoBytes()
        // Hands the PNG back through a media Uri, as the gallery would.
        answerGallery(drawer, shadowOf(drawer).nextStartedActivityForResult.intent, photo)

        form.findViewById<View>(R.id.btnAddBidder).performClick()
        // A successful save goes to BidderList with a success toast.
        waitFor("the list") { drawer.navController!!.currentDestination!!.id == R.id.BidderList }
        assertEquals("Bidder added successfully", ShadowToast.getTextOfLatestToast())
        val list = current(drawer).requireView().findViewById<RecyclerView>(R.id.rvBidderList)
        // The new bidder makes four rows and is listed as active.
        waitFor("4 bidders") { list.adapter?.itemCount == 4 }
        assertTrue(rows(list).contains("Eve Evans|Evans Autos|Tampa|Deactivate"))
        val eve = server.find("users", "Email", "eve@evans.test")!!
        assertEquals("3", eve.get("StateID").asString)
        // AddedBy records the logged-in admin, UserID 1.
        assertEquals("1", eve.get("AddedBy").asString)
        // The upload's Data holds the photo in Base64, so it must match the bytes that were handed
        // over.
        assertEquals(Base64.getEncoder().encodeToString(photo),
            server.list("uploads").last().asJsonObject.get("Data").asString)
        assertTrue(eve.get("UserImage").asString.endsWith(".png"))

        // The new bidder signs in with the email as user name and lands on the home destination.
        val bidder = login("eve@evans.test", "eve12345").get()
        assertEquals(R.id.nav_home, bidder.navController!!.currentDestination!!.id)
    }

    @Test
    fun formChecksShowEachMessageOnItsField() {
        val drawer = login("admin", "admin123").get()
        val form = openTile(drawer, "Add a new Bidder", R.id.newBidder)
        val button = form.findViewById<View>(R.id.btnAddBidder)
        val required = drawer.getString(R.string.etErrorMsg)
        // With every field empty, the first name is flagged with the required message.
        button.performClick()
        assertEquals(required, error(form, R.id.tiFstName))
        fill(form, R.id.etFstName to "Eve", R.id.etLastName to "Evans", R.id.etCompanyName to "Evans Autos",
            R.id.etCityName to "Tampa")
        button.performClick()
        assertNull(error(form, R.id.tiFstName))
        // Filling the names, company and city clears the first name's error, and the required
        // message moves to the zip.
        assertEquals(required, error(form, R.id.tiZip))

        fill(form, R.id.etZip to "33601", R.id.etEmail to "eve.evans")
        // "eve.evans" has no @ part, and the email check rejects it.
        button.performClick()
        assertNull(error(form, R.id.tiZip))
        assertEquals("Please type correct email", error(form, R.id.tiEmail))

        fill(form, R.id.etEmail to "eve@evans.test", R.id.etPassword to "eve12", R.id.etConfirmPassword to "eve12")
        button.performClick()
        // Five characters fail the length check; the eight of eve12345 pass next.
        assertEquals("Password must be greater then 6 digits", error(form, R.id.tiPassword))

        fill(form, R.id.etPassword to "eve12345", R.id.etConfirmPassword to "eve12346")
        button.performClick()
        // The two passwords differ only in their last character.
        assertEquals("Confirm password is incorrect", error(form, R.id.tiConfirmPassword))
        // Idling lets any posted request reach the server, so finding no user shows that none was
        // sent.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(server.find("users", "Email", "eve@evans.test"))
        // After a failed check the form stays open.
        assertEquals(R.id.newBidder, drawer.navController!!.currentDestination!!.id)
    }

    @Test
    fun editFromTheListShowsTheBiddersDataAndSavesChanges() {
        val drawer = login("admin", "admin123").get()
        val list = openList(drawer, 3)
        // Tapping Edit opens the same form as adding, filled from the row's bidder.
        tapInRow(list, "Bea Bidder", R.id.btnEdit)
        waitFor("the form") { drawer.navController!!.currentDestination!!.id == R.id.newBidder }
        val form = current(drawer).requireView()
        val shown = listOf(R.id.etFstName, R.id.etLastName, R.id.etCompanyName, R.id.etCityName, R.id.etZip,
            R.id.etPhone, R.id.etEmail, R.id.etPassword, R.id.btnAddBidder).map { form.findViewById<TextView>(it).text.toString() }
        // The password is shown as stored, and the button reads Edit Bidder.
        assertEquals(listOf("Bea", "Bidder", "Bea Motors", "Columbus", "43004", "5550003", "bea@motors.test",
            "bidder123", "Edit Bidder"), shown)
        // Bea's StateID 2 shows as Ohio.
        assertEquals("Ohio", form.findViewById<Spinner>(R.id.spinnerState).selectedItem.toString())

        fill(form, R.id.etCityName to "Akron", R.id.etPhone to "5550099")
        form.findViewById<View>(R.id.btnAddBidder).performClick()
        waitFor("the list") { drawer.navController!!.currentDestination!!.id == R.id.BidderList }
        assertEquals("Bidder updated successfully", ShadowToast.getTextOfLatestToast())
        val again = current(drawer).requireView().findViewById<RecyclerView>(R.id.rvBidderList)
        // The list loads again after the save, so its new RecyclerView is polled for three rows.
        waitFor("the reloaded list") { again.adapter?.itemCount == 3 }
        assertEquals("Bea Bidder|Bea Motors|Akron|Deactivate", rows(again)[0])
        val bea = server.find("users", "UserID", "3")!!
        assertEquals("5550099", bea.get("Phone").asString)
        // Untouched fields keep their values: StateID 2 and the password.
        assertEquals("2", bea.get("StateID").asString)
        assertEquals("bidder123", bea.get("Password").asString)
    }

    @Test
    fun aServerErrorIsShownOnceAndACancelledCameraUploadsNoPhoto() {
        val drawer = login("admin", "admin123").get()
        tapInRow(openList(drawer, 3), "Bea Bidder", R.id.btnEdit)
        waitFor("the form") { drawer.navController!!.currentDestination!!.id == R.id.newBidder }
        val form = current(drawer).requireView()
        // The original handler is kept so the route can be put back for the second half of the
        // test.
        val save = server.routes.getValue("bid/bidders/addbidder")
        // A handler that throws makes the save request fail.
        server.routes["bid/bidders/addbidder"] = { throw IllegalStateException("down") }
        // Counting toasts before the tap lets the check below show that exactly one error toast
        // appeared.
        val shown = ShadowToast.shownToastCount()
        form.findViewById<View>(R.id.btnAddBidder).performClick()
        waitFor("the error") { ShadowToast.shownToastCount() > shown }
        assertEquals(listOf(shown + 1, "Some thing went wrong"), listOf(ShadowToast.shownToastCount(), ShadowToast.getTextOfLatestToast()))

        server.routes["bid/bidders/addbidder"] = save
        form.findViewById<View>(R.id.img_Upload).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layoutCamera).performClick()
        waitFor("the camera") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        // The camera is cancelled and hands back no data.
        shadowOf(drawer).receiveResult(shadowOf(drawer).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        form.findViewById<View>(R.id.btnAddBidder).performClick()
        waitFor("the list") { drawer.navController!!.currentDestination!!.id == R.id.BidderList }
        assertEquals("Bidder updated successfully", ShadowToast.getTextOfLatestToast())
        // With no photo picked, the save sends no upload.
        assertEquals(0, server.list("uploads").size())
    }
}
