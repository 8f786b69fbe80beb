/*
 * Robolectric tests of the logged-in account flows against the test server. They cover a profile
 * edit with a camera or gallery photo, form checks, a profile that staff can only read, saving the
 * bid duration through an error and a network failure, the About dialog, and push notifications
 * with the device token sent at login. Shared helpers such as login, server, waitFor, view,
 * photoBytes and answerGallery come from AppTestBase.
 */
package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Firebase_Config.FirebasePushMessagingService
import com.valvoto.cannon_auction.Firebase_Config.Push_Notification
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse
import com.valvoto.cannon_auction.Login_SignUp.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64

/**
 * Runs the Android framework on the JVM, so activities, dialogs and notifications are created
 * without a device.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTestBase() {

    /**
     * Runs before every test; the photo pickers below are then started with no permission step
     * inside the tests.
     */
    @Before
    fun grantPermissions() = grantMediaPermissions()

    private fun openFromMenu(drawer: Drawer, item: Int): Fragment {
        // Goes through the drawer's item listener, the same path a tap takes.
        drawer.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // Works because each menu item's id equals the id of its navigation destination.
        waitFor("the destination") { drawer.navController!!.currentDestination!!.id == item }
        // The NavHostFragment's child manager holds only the shown destination, so index 0 is the
        // opened screen.
        return drawer.navHostFragment!!.childFragmentManager.fragments[0]
    }

    /** Taps the photo button and a row of the bottom sheet; returns the intent the app starts. */
    private fun pickPhoto(drawer: Drawer, profile: Fragment, row: Int): Intent {
        profile.requireView().findViewById<View>(R.id.img_Upload).performClick()
        // The latest dialog is the sheet that img_Upload opens; row is either layoutCamera or
        // layoutGallery.
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
        waitFor("the picker") { shadowOf(drawer).peekNextStartedActivityForResult() != null }
        // Takes the Intent out of the queue, so a later pick waits for a new one instead of seeing
        // this one again.
        return shadowOf(drawer).nextStartedActivityForResult.intent
    }

    /**
     * Upload bodies are compared as base64 of the bytes the test wrote.
     */
    private fun uploaded(): String = server.list("uploads").last().asJsonObject.get("Data").asString

    /**
     * Read from prefs again on every call, so assertions see what the app saved last.
     */
    private fun stored(): LoginResponse = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)

    @Test
    fun profileEditWithCameraPhotoUpdatesServerHeaderAndLogin() {
        val drawer = login("bidder", "bidder123").get()
        val profile = openFromMenu(drawer, R.id.profile)
        val v = profile.requireView()
        assertEquals("Bea", v.findViewById<TextView>(R.id.etFstName).text.toString())
        assertEquals("bea@motors.test", v.findViewById<TextView>(R.id.etEmail).text.toString())
        assertEquals("Ohio", v.findViewById<Spinner>(R.id.spinnerState).selectedItem.toString())

        v.findViewById<TextView>(R.id.etFstName).text = "Beatrice"
        v.findViewById<TextView>(R.id.etCityName).text = "Cleveland"
        val spinner = v.findViewById<Spinner>(R.id.spinnerState)
        // Index 2 is "Florida", which is stored as StateID "3" further down.
        spinner.setSelection(2)
        // A spinner reports a new selection only after measure and layout.
        spinner.measure(0, 0); spinner.layout(0, 0, 600, 100)
        waitFor("the state selection") { spinner.selectedItem.toString() == "Florida" }

        // The camera writes the photo to the Uri it was given and answers RESULT_OK without data.
        val camera = pickPhoto(drawer, profile, R.id.layoutCamera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.valvoto.cannon_auction.provider", output.authority)
        // Creates DCIM so that writing through the provider Uri succeeds.
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs()
        val photo = photoBytes()
        // Writes the photo itself, standing in for the camera, which writes to EXTRA_OUTPUT.
        drawer.contentResolver.openOutputStream(output)!!.use { it.write(photo) }
        // Delivered to Drawer.onActivityResult, which passes it on to the profile screen.
        shadowOf(drawer).receiveResult(camera, Activity.RESULT_OK, null)
        // Shows that the written file was decoded into the preview.
        assertTrue(v.findViewById<ImageView>(R.id.imgShow_Update).drawable is BitmapDrawable)

        // On the profile screen, btnAddBidder is the save button.
        v.findViewById<View>(R.id.btnAddBidder).performClick()
        // After a successful update the app returns to nav_home.
        waitFor("the update reply") { drawer.navController!!.currentDestination!!.id == R.id.nav_home }
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast())
        val user = server.find("users", "UserID", "3")!!
        assertEquals("Beatrice", user.get("FirstName").asString)
        assertEquals("Cleveland", user.get("CityName").asString)
        assertEquals("3", user.get("StateID").asString)
        assertEquals(Base64.getEncoder().encodeToString(photo), uploaded())
        val header = drawer.view<NavigationView>(R.id.nav_view).getHeaderView(0)
        // The drawer header is rebuilt from the saved names, not only the stored login.
        assertEquals("Beatrice Bidder", header.findViewById<TextView>(R.id.tvNavHeaderName).text.toString())
        assertEquals("Beatrice", stored().firstName)
        assertEquals("3", stored().stateID)
        // The cached login must point to the same image path as the server record.
        assertEquals(user.get("UserImage").asString, stored().userImage)
    }

    @Test
    fun galleryPhotoIsUploaded() {
        val drawer = login("bidder", "bidder123").get()
        val profile = openFromMenu(drawer, R.id.profile)
        val photo = photoBytes()
        // answerGallery sends back the gallery result carrying the photo bytes.
        answerGallery(drawer, pickPhoto(drawer, profile, R.id.layoutGallery), photo)
        // A camera opened and cancelled afterwards leaves the picked photo in place.
        shadowOf(drawer).receiveResult(pickPhoto(drawer, profile, R.id.layoutCamera), Activity.RESULT_CANCELED, null)
        profile.requireView().findViewById<View>(R.id.btnAddBidder).performClick()
        waitFor("the update reply") { ShadowToast.getTextOfLatestToast() == "Profile updated successfully" }
        assertEquals(Base64.getEncoder().encodeToString(photo), uploaded())
        // The stored image name ends in .png for the gallery photo.
        assertTrue(stored().userImage.endsWith(".png"))
    }

    @Test
    fun profileChecksFieldsAndIsReadOnlyForStaff() {
        val drawer = login("bidder", "bidder123").get()
        val v = openFromMenu(drawer, R.id.profile).requireView()
        // An empty company name fails the check, and nothing is sent.
        v.findViewById<TextView>(R.id.etCompanyName).text = ""
        v.findViewById<View>(R.id.btnAddBidder).performClick()
        assertEquals(drawer.getString(R.string.etErrorMsg), v.findViewById<TextInputLayout>(R.id.tiCompanyName).error)
        v.findViewById<TextView>(R.id.etCompanyName).text = "Bea Motors"
        // A value without "@" fails the email check; the company error from the first save is
        // cleared.
        v.findViewById<TextView>(R.id.etEmail).text = "bea.motors"
        v.findViewById<View>(R.id.btnAddBidder).performClick()
        assertEquals(null, v.findViewById<TextInputLayout>(R.id.tiCompanyName).error)
        assertEquals("Please type correct email", v.findViewById<TextInputLayout>(R.id.tiEmail).error)
        // Neither failed save uploaded a photo or changed the server record.
        assertEquals(0, server.list("uploads").size())
        assertEquals("Bea Motors", server.find("users", "UserID", "3")!!.get("CompanyName").asString)

        // A second login as admin; this profile is shown but cannot be saved.
        val admin = openFromMenu(login("admin", "admin123").get(), R.id.profile).requireView()
        assertEquals("Ada", admin.findViewById<TextView>(R.id.etFstName).text.toString())
        assertEquals(View.GONE, admin.findViewById<View>(R.id.btnAddBidder).visibility)
        assertEquals(View.GONE, admin.findViewById<View>(R.id.layoutState).visibility)
    }

    @Test
    fun bidDurationStartsAtStoredValueAndIsSaved() {
        val drawer = login("admin", "admin123").get()
        val grid = drawer.view<RecyclerView>(R.id.rvDashboard)
        // Laid out so that the grid creates its child tiles, which are searched by label.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        val tile = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvName).text == "Settings" }
        tile.findViewById<View>(R.id.cv).performClick()
        waitFor("the settings screen") { drawer.navController!!.currentDestination!!.id == R.id.setting }
        val seekBar = drawer.view<SeekBar>(R.id.seekBar_Guest_Mileage)
        // The seek bar starts from the stored 30.
        waitFor("the stored duration") { seekBar.progress == 30 }
        assertEquals("30", drawer.view<TextView>(R.id.tvSeekBarStart).text.toString())
        seekBar.progress = 45
        drawer.view<View>(R.id.btnDurationSetUp).performClick()
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "Bid duration set to 45 days" }
        assertEquals(45, server.find("users", "UserID", "1")!!.get("BidDurationTime").asInt)
        assertEquals(45, stored().bidDurationTime)

        // A route that throws makes the server reply with an error, which shows the generic toast.
        server.routes["bid/vehicles/stexpirydate"] = { throw IllegalStateException("down") }
        seekBar.progress = 50
        drawer.view<View>(R.id.btnDurationSetUp).performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Some thing went wrong" }
        // With the server stopped, the toast shows the connection failure message.
        server.stop()
        drawer.view<View>(R.id.btnDurationSetUp).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast().orEmpty().startsWith("Failed to connect") }
        // Neither failure changes the cached 45.
        assertEquals(45, stored().bidDurationTime)
    }

    @Test
    fun aboutShowsTheAppVersion() {
        val drawer = login("manager", "manager123").get()
        drawer.view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_about, 0)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("1.7", dialog.findViewById<TextView>(R.id.tvVErsionDialogue).text.toString())
        assertEquals("08/03/2022", dialog.findViewById<TextView>(R.id.tvDialogueDate).text.toString())
        // Opening About must not navigate away from nav_home.
        assertEquals(R.id.nav_home, drawer.navController!!.currentDestination!!.id)
    }

    @Test
    fun pushMessageIsShownAndOpensTheAppAndNewTokenIsSentAtLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Uses a real service instance, so handleIntent parses the message as in production.
        val service = Robolectric.buildService(FirebasePushMessagingService::class.java).create().get()
        // A data message as Firebase hands it to the service: the payload JSON under "data".
        val payload = JSONObject(mapOf("title" to "New bid", "message" to "Ford F-150 got a bid", "image" to "",
            "pushtitle" to "Bid", "push" to "bid", "noti_type" to "1", "BidderType" to "1")).toString()
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "100000000001")
            .putExtra("google.message_id", "0:1").putExtra("data", payload))
        // Exactly one notification is expected for one message.
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New bid", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Ford F-150 got a bid", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // Tapping the notification opens MainActivity with the push title as an extra.
        notification.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("New bid", opened.getStringExtra("title"))

        // The new token is stored, and the next login must send it as "deviceid".
        service.onNewToken("token-42")
        var deviceid = ""
        val loginRoute = server.routes["bid/login"]!!
        // Wraps the login route to record the field and still answers as before.
        server.routes["bid/login"] = { call -> deviceid = call["deviceid"]; loginRoute(call) }
        login("bidder", "bidder123")
        assertEquals("token-42", deviceid)
    }

    @Test
    fun eachPushNotificationOpensItsOwnMessageAndTellsAChatApart() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FirebasePushMessagingService::class.java).create().get()
        // Builds a chat-type message; pairs in `more` override or add payload keys.
        fun push(message: String, vararg more: Pair<String, String>) = service.handleIntent(
            Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "100000000001").putExtra("google.message_id", "0:$message")
                .putExtra("data", JSONObject(mapOf("title" to "Cannon Auction", "message" to message, "image" to "",
                    "pushtitle" to "Chat", "push" to "chat", "noti_type" to "2", "BidderType" to "2") + more).toString()))
        // Only this message carries threadid, which marks it as a chat.
        push("Max: is the Camry sold?", "threadid" to "2")
        push("New bid on the Ford")
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The two notifications have ids 1 and 2, in arrival order, and each opens with its own
        // message.
        val opened = listOf(1, 2).map { manager.getNotification(it).contentIntent.send(); shadowOf(app).nextStartedActivity }
        assertEquals(listOf("Max: is the Camry sold?", "New bid on the Ford"), opened.map { it.getStringExtra("message") })
        // chat_notify is "1" for the message with a threadid and "0" for the other.
        assertEquals(listOf("1", "0"), opened.map { it.getStringExtra("chat_notify") })
        // What a tapped notification carries is stored whole.
        Push_Notification().pushNotification(opened[1].extras)
        // The stored values come from the second message's extras: chat "0" and BidderType "2".
        assertEquals("0", Prefs_Operation.readString(Push_Notification.PUSH_CHAT, ""))
        assertEquals("2", Prefs_Operation.readString(Push_Notification.PUSH_USER_TYPE, ""))
    }
}
