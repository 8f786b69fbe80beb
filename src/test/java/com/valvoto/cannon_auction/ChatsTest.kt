/*
 * Robolectric tests that drive the chat screens of the Drawer activity against the in-process stub
 * server and check what the lists show and what the server stores. Each test logs in through
 * openChats, moves between the chat list and a thread through the navigation controller, and reads
 * rows back as pipe-joined text through rows and texts. asUser plays a second user by posting
 * straight to the server, and moving the main looper's clock with poll triggers the app's timed
 * reloads. Some tests wrap or replace server.routes entries to count calls, reshape replies or
 * fail them, then put the saved handlers back.
 */
package com.valvoto.cannon_auction

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.str
import java.io.File
import java.time.Duration

/**
 * Every screen a test opens is kept in drawers and torn down after the test.
 */
@RunWith(RobolectricTestRunner::class)
class ChatsTest : AppTestBase() {

    /**
     * The chosen tab and the reload flag that a sent reply sets are static, kept for the app's
     * lifetime; each test starts a fresh app.
     */
    @org.junit.Before
    fun chatTab() {
        com.valvoto.cannon_auction.Chats_View.Chats_List.TYPE = 0
        com.valvoto.cannon_auction.Chats_View.Chats_List.isChatAppointment = false
    }

    /** What another user does at the same time: a call of theirs straight to the server. */
    private fun asUser(user: String, password: String, path: String, vararg fields: Pair<String, String>): String {
        // A fresh client per call; the login reply's Authorization value is sent back as an
        // ordinary form field, not as a header.
        val http = OkHttpClient()
        // Runs synchronously on the test thread, so the other user's change is on the server
        // before the next line runs; a reply with no body throws on the !!.
        fun post(p: String, f: List<Pair<String, String>>) = http.newCall(Request.Builder().url(server.baseUrl + p)
            .post(FormBody.Builder().apply { f.forEach { add(it.first, it.second) } }.build()).build()).execute().body()!!.string()
        val token = JsonParser.parseString(post("bid/login", listOf("username" to user, "password" to password)))
            .asJsonObject.str("Authorization")
        // The token is appended after the caller's fields, so the caller's own fields keep their
        // order.
        return post(path, fields.toList() + ("Authorization" to token))
    }

    /**
     * Holds the controller of every Drawer that openChats started, including the several a single
     * test may open.
     */
    private val drawers = ArrayList<org.robolectric.android.controller.ActivityController<Drawer>>()

    /** Closes the test's screens, so that no late reply or poll of theirs reaches a later test. */
    @org.junit.After
    fun closeScreens() = drawers.forEach { it.pause().stop().destroy() }

    /**
     * Every test needs a user who has at least one thread, since this wait only passes once the
     * list has rows.
     */
    private fun openChats(user: String, password: String): Drawer {
        val drawer = login(user, password).also { drawers.add(it) }.get()
        // Tapping the chat icon is what navigates to the chat list.
        drawer.imgChat.performClick()
        waitFor("the chat list") { rows(drawer).isNotEmpty() }
        return drawer
    }

    /**
     * The fragment currently shown in the nav host; tests cast it to call its refresh listener or
     * read the arguments it was opened with.
     */
    private fun screen(drawer: Drawer): Fragment = drawer.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    private fun at(drawer: Drawer) = drawer.navController!!.currentDestination!!.id

    /** The list's rows as the adapter draws them: each row's text views' text, joined. */
    private fun rows(drawer: Drawer, list: Int = R.id.listViewChats): List<String> {
        // Returns empty while the list is not yet in the view tree or has no adapter, so waitFor
        // checks can ask before the screen appears.
        val lv = drawer.findViewById<ListView>(list) ?: return emptyList()
        val adapter = lv.adapter ?: return emptyList()
        // Starts past the header views and asks the adapter for a fresh view per position, so rows
        // show what the adapter would draw now, whether or not the ListView has been laid out.
        return (lv.headerViewsCount until adapter.count).map { texts(adapter.getView(it, null, lv)) }
    }

    /**
     * Depth-first: a TextView gives its text, a group joins its children's non-empty texts with
     * "|", and anything else, such as an ImageView, gives nothing; for example, a message with no
     * text yields just "Max Manager|2024-05-01 09:00:00".
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is android.view.ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    private fun rowView(drawer: Drawer, text: String, list: Int = R.id.listViewChats): View {
        val lv = drawer.findViewById<ListView>(list)
        // Takes the first row whose joined text contains the given text and throws if none
        // matches; clicks on the returned detached view still run the listeners the adapter set on
        // it.
        return (lv.headerViewsCount until lv.adapter.count).map { lv.adapter.getView(it, null, lv) }.first { texts(it).contains(text) }
    }

    /**
     * Position 0 of the header-wrapping adapter is the list's header; the cast fails on a list
     * that has no header.
     */
    private fun header(drawer: Drawer): View = drawer.findViewById<ListView>(R.id.listViewChats).let {
        (it.adapter as android.widget.HeaderViewListAdapter).getView(0, null, it)
    }

    private fun send(drawer: Drawer, text: String) {
        drawer.findViewById<EditText>(R.id.etChatContent).setText(text)
        // Sending reads whatever is in the field when the button is clicked, so an empty string
        // tests the empty send.
        drawer.findViewById<View>(R.id.imgChatContent_Send).performClick()
    }

    /**
     * Moves the main looper's clock forward and runs every delayed post that falls due, which is
     * how the timed reloads fire without real waiting.
     */
    private fun poll(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun pick(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        // The spinner's selection callback arrives through the looper, so it needs this short idle
        // before the header's add buttons see the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * For the manager the header reads Chat with Bidders with the new-group entry hidden, and the
     * list reorders only when its 30-second poll runs.
     */
    @Test
    fun chatListShowsRoleHeaderThreadsRefreshAndThe30sPoll() {
        val drawer = openChats("manager", "manager123")
        assertEquals(R.id.chat_list, at(drawer))
        val head = header(drawer)
        assertEquals("Chat with Bidders", head.findViewById<TextView>(R.id.tvAppointHeading).text.toString())
        assertEquals(View.VISIBLE, head.findViewById<View>(R.id.cv_ReferralChat_Layout).visibility)
        assertEquals(View.GONE, head.findViewById<View>(R.id.layout_newGroup).visibility)
        assertEquals(listOf("Toyota Camry 2019|Bea Bidder|Is the Camry still available?|2024-05-03 10:00:00",
            "Ada Admin|Ada Admin|Thanks Max, list it at https://example.com/stock|2024-05-02 09:05:00"), rows(drawer))
        // The admin answers in the admin thread: the list moves it to the top on its 30 s poll.
        asUser("admin", "admin123", "bid/chat/adminchatreply", "threadid" to "1", "Message" to "Monday works", "message_id" to "2")
        // 29 seconds is just short of the poll, so the admin thread, though newer on the server,
        // is still second.
        poll(29)
        assertTrue(rows(drawer)[0].startsWith("Toyota"))
        // One more second makes 30 in all and lets the reload run.
        poll(1)
        waitFor("the poll") { rows(drawer)[0].contains("Monday works") }
        // The answered thread moves to the top rather than being added again.
        assertEquals(2, rows(drawer).size)
        // A chat the bidder starts with the admin is not the manager's; pull to refresh reloads the list.
        asUser("bidder", "bidder123", "bid/chat/adminchatstart", "UserID" to "1")
        (screen(drawer) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh has finished once the swipe layout stops showing its spinner.
        waitFor("the refresh") { !drawer.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing }
        // Still two rows: the bidder's new admin chat does not appear in the manager's list.
        assertEquals(2, rows(drawer).size)
    }

    /**
     * The header and tab bar depend on the logged-in role, and the group tab lists the groups.
     */
    @Test
    fun headerFollowsTheRoleAndGroupTabListsGroups() {
        val bidder = openChats("bidder", "bidder123")
        assertEquals("Chat with Manager", header(bidder).findViewById<TextView>(R.id.tvAppointHeading).text.toString())
        // Bidders get no tab bar, so they cannot reach the group list.
        assertEquals(View.GONE, bidder.findViewById<View>(R.id.layout_Tab).visibility)
        assertEquals(listOf("Toyota Camry 2019|Bea Bidder|Is the Camry still available?|2024-05-03 10:00:00"), rows(bidder))
        for ((user, password) in listOf("admin" to "admin123", "manager" to "manager123")) {
            val drawer = openChats(user, password)
            // The referral-chat card is hidden for the admin only, and only the admin is offered a
            // new group.
            assertEquals(user == "admin", header(drawer).findViewById<View>(R.id.cv_ReferralChat_Layout).visibility == View.GONE)
            assertEquals(user == "admin", header(drawer).findViewById<View>(R.id.layout_newGroup).visibility == View.VISIBLE)
            drawer.findViewById<View>(R.id.btnGroupChat).performClick()
            waitFor("the groups") { rows(drawer).firstOrNull()?.startsWith("Managers") == true }
            assertEquals(listOf("Managers|Ada Admin|Welcome to the managers group|2024-05-01 08:00:00"), rows(drawer))
            // Switching back to the chats tab before the next user logs in.
            drawer.findViewById<View>(R.id.btnChat).performClick()
        }
    }

    /**
     * Each header add button opens a thread for the spinner choice it belongs to.
     */
    @Test
    fun chatsStartFromTheHeaderSpinnersAndNothingPickedDoesNothing() {
        val drawer = openChats("bidder", "bidder123")
        val head = header(drawer)
        head.findViewById<View>(R.id.addChat).performClick()
        head.findViewById<View>(R.id.addAppointment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With nothing chosen in either spinner, neither button navigates.
        assertEquals(R.id.chat_list, at(drawer))
        val vehicles = head.findViewById<Spinner>(R.id.spinnerBidderType)
        // The vehicle spinner's second entry joins the manager's name and the vehicle fields with
        // hyphens.
        assertEquals("Max Manager-Toyota-Camry-2019", texts(vehicles.adapter.getView(1, null, vehicles)))
        pick(vehicles, 1)
        head.findViewById<View>(R.id.addAppointment).performClick()
        waitFor("the vehicle thread") { at(drawer) == R.id.chat_detail && rows(drawer, R.id.chats_content_lv).isNotEmpty() }
        // The thread opened is the existing one for that vehicle, shown by the arguments the
        // detail screen received.
        assertEquals("2", screen(drawer).requireArguments().getString("threadid"))
        assertEquals("2_3", screen(drawer).requireArguments().getString("user_reference"))
        // Back to the list, where the header's spinners are still the same views as head's.
        drawer.navController!!.popBackStack()
        waitFor("the list again") { at(drawer) == R.id.chat_list }
        pick(head.findViewById(R.id.spinnerAdminChat), 1)
        head.findViewById<View>(R.id.addChat).performClick()
        waitFor("the admin thread") { at(drawer) == R.id.chat_detail }
        // The admin thread is opened with the literal reference Admin instead of a user pair.
        assertEquals("Admin", screen(drawer).requireArguments().getString("user_reference"))
        // The test expects three threads on the server after both starts.
        assertEquals(3, server.list("threads").size())
    }

    /**
     * A thread lists sent and received messages with different row types, sends, and reloads every
     * 10 seconds.
     */
    @Test
    fun threadShowsSentAndReceivedSendsAndPollsEvery10s() {
        val drawer = openChats("manager", "manager123")
        rowView(drawer, "Ada Admin").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the thread") { rows(drawer, R.id.chats_content_lv).size == 2 }
        val lv = drawer.findViewById<ListView>(R.id.chats_content_lv)
        // In this adapter type 1 is the logged-in user's own message and type 0 one received: the
        // manager's opener first, the admin's answer second.
        assertEquals(listOf(1, 0), (0 until 2).map { lv.adapter.getItemViewType(it) })
        assertEquals("Max Manager|Hello Ada, new stock arrives Monday|2024-05-02 09:00:00", rows(drawer, R.id.chats_content_lv)[0])
        assertTrue(rows(drawer, R.id.chats_content_lv)[1].startsWith("Ada Admin|Thanks Max"))
        send(drawer, "")
        // An empty send makes no request; the server still holds the three messages it started
        // with.
        assertEquals(3, server.list("messages").size())
        send(drawer, "Price is 12k")
        waitFor("the reply") { rows(drawer, R.id.chats_content_lv).size == 3 }
        // A successful send clears the input field.
        assertEquals("", drawer.findViewById<EditText>(R.id.etChatContent).text.toString())
        assertEquals(1, lv.adapter.getItemViewType(2))
        assertEquals("Price is 12k", server.list("messages").last().asJsonObject.str("message"))
        asUser("admin", "admin123", "bid/chat/adminchatreply", "threadid" to "1", "Message" to "Agreed", "message_id" to "4")
        // Ten seconds of clock triggers the thread's reload, which picks up the admin's answer.
        poll(10)
        waitFor("the 10 s poll") { rows(drawer, R.id.chats_content_lv).size == 4 }
        assertTrue(rows(drawer, R.id.chats_content_lv)[3].contains("Agreed"))
        assertEquals(0, lv.adapter.getItemViewType(3))
        // A second poll with nothing new leaves the count at four, so a reload replaces the
        // messages rather than appending them.
        poll(10)
        waitFor("another poll") { true }
        assertEquals(4, rows(drawer, R.id.chats_content_lv).size)
    }

    /**
     * A picture chosen from the gallery is previewed and sent with the text; a failed send shows a
     * toast, keeps the text and leaves the 10-second polling running.
     */
    @Test
    fun threadPreviewsAPictureSendsTheTextWithItAndAFailedSendIsToldAndPollingGoesOn() {
        val drawer = openChats("manager", "manager123")
        rowView(drawer, "Ada Admin").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the thread") { rows(drawer, R.id.chats_content_lv).size == 2 }
        // The gallery icon opens a chooser dialog, and its second item leads to the gallery
        // request.
        drawer.findViewById<View>(R.id.imgChatGallery).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The helper answers the gallery request with photo bytes and returns what was picked,
        // which the preview's bitmap description names.
        val picked = answerGallery(drawer, shadowOf(drawer).nextStartedActivityForResult.intent, photoBytes())
        val preview = drawer.findViewById<ImageView>(R.id.imgChat_Show)
        // The preview area appears only once a picture is attached.
        assertEquals(View.VISIBLE, drawer.findViewById<View>(R.id.relative_Recycle).visibility)
        assertTrue(shadowOf((preview.drawable as BitmapDrawable).bitmap).description.startsWith("Bitmap for $picked"))
        send(drawer, "See the photo")
        waitFor("the reply") { rows(drawer, R.id.chats_content_lv).size == 3 }
        // The server stores the typed text as the message.
        assertEquals("See the photo", server.list("messages").last().asJsonObject.str("message"))
        // The server fails the next send: the user is told, the text stays and the thread is still polled.
        val replies = listOf("bid/chat/chatreply", "bid/chat/adminchatreply").associateWith { server.routes[it]!! }
        // Both reply routes are replaced with handlers that throw, so the send fails whichever
        // route the thread uses; the originals were saved just above for restoring.
        replies.keys.forEach { server.routes[it] = { throw IllegalStateException("down") } }
        send(drawer, "Are you there?")
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Some thing went wrong" }
        // On failure the typed text stays in the field so it can be sent again.
        assertEquals("Are you there?", drawer.findViewById<EditText>(R.id.etChatContent).text.toString())
        // Restores the saved handlers, so the admin's answer below goes through normally.
        server.routes.putAll(replies)
        asUser("admin", "admin123", "bid/chat/adminchatreply", "threadid" to "1", "Message" to "Yes", "message_id" to "4")
        poll(10)
        // The reload still runs after the failure, so the failed send did not stop the polling.
        waitFor("the 10 s poll") { rows(drawer, R.id.chats_content_lv).size == 4 }
    }

    /**
     * Two sends in quick succession must not leave two polling loops running.
     */
    @Test
    fun twoQuickSendsLeaveOnePollingLoop() {
        val drawer = openChats("manager", "manager123")
        rowView(drawer, "Ada Admin").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the thread") { rows(drawer, R.id.chats_content_lv).size == 2 }
        send(drawer, "One")
        send(drawer, "Two")
        waitFor("both replies") { rows(drawer, R.id.chats_content_lv).size == 4 }
        var polls = 0
        val refresh = server.routes["bid/chat/refreshchatdetail"]!!
        // Wraps the saved reload handler so each poll request is counted before being answered as
        // before.
        server.routes["bid/chat/refreshchatdetail"] = { call -> polls++; refresh(call) }
        asUser("admin", "admin123", "bid/chat/adminchatreply", "threadid" to "1", "Message" to "Got both", "message_id" to "5")
        poll(10)
        waitFor("the 10 s poll") { rows(drawer, R.id.chats_content_lv).size >= 5 }
        // Real time lets any request from a second loop reach the stub server before the count is
        // checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one reload call in one 10-second period; two loops would make it two.
        assertEquals(1, polls)
        assertEquals(5, rows(drawer, R.id.chats_content_lv).size)
    }

    /**
     * A group chat shows its messages, including the sender's phone, and reloads after a send.
     */
    @Test
    fun groupChatShowsMessagesAndSends() {
        val drawer = openChats("manager", "manager123")
        drawer.findViewById<View>(R.id.btnGroupChat).performClick()
        waitFor("the groups") { rows(drawer).firstOrNull()?.startsWith("Managers") == true }
        rowView(drawer, "Managers").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the group chat") { at(drawer) == R.id.chat_detail && rows(drawer, R.id.chats_content_lv).isNotEmpty() }
        // Group rows include the sender's phone number between the text and the date.
        assertEquals(listOf("Ada Admin|Welcome to the managers group|5550001|2024-05-01 08:00:00"), rows(drawer, R.id.chats_content_lv))
        send(drawer, "Meeting at 5")
        waitFor("the reload") { rows(drawer, R.id.chats_content_lv).size == 2 }
        assertTrue(rows(drawer, R.id.chats_content_lv)[1].startsWith("Max Manager|Meeting at 5"))
    }

    /**
     * A group message whose text field is missing is still drawn, with just its sender and date.
     */
    @Test
    fun groupChatDrawsMessagesThatCarryNoText() {
        // A second group message with no Messege field is added straight to the server's store.
        server.list("groupmessages").add(JsonParser.parseString(
            """{"MessegeID": "2", "ChatGroupID": "1", "UserID": "2", "MessegeDate": "2024-05-01 09:00:00"}"""))
        val detail = server.routes["bid/groupchat/groupchatdetail"]!!
        // The wrapped handler drops Messege from any chatlist entry where it is an empty string,
        // so the app gets the message without the key at all.
        @Suppress("UNCHECKED_CAST")
        server.routes["bid/groupchat/groupchatdetail"] = { call ->
            (detail(call) as Map<String, Any?>).mapValues { (key, value) ->
                if (key == "chatlist") (value as List<Map<String, Any?>>).map { if (it["Messege"] == "") it - "Messege" else it } else value
            }
        }
        val drawer = openChats("manager", "manager123")
        drawer.findViewById<View>(R.id.btnGroupChat).performClick()
        waitFor("the groups") { rows(drawer).firstOrNull()?.startsWith("Managers") == true }
        rowView(drawer, "Managers").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        // Waits on the adapter's count, not on rows, so that a row which draws no text still
        // counts.
        waitFor("the group chat") { at(drawer) == R.id.chat_detail && drawer.findViewById<ListView>(R.id.chats_content_lv)?.adapter?.count == 2 }
        assertEquals(listOf("Ada Admin|Welcome to the managers group|5550001|2024-05-01 08:00:00",
            "Max Manager|2024-05-01 09:00:00"), rows(drawer, R.id.chats_content_lv))
    }

    /**
     * The admin builds a group: at least one member, then a subject, then a description, with an
     * optional gallery picture.
     */
    @Test
    fun adminCreatesGroupWithManagersSubjectDescriptionAndImage() {
        val drawer = openChats("admin", "admin123")
        header(drawer).findViewById<View>(R.id.layout_newGroup).performClick()
        waitFor("the managers sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog()
        val rv = sheet.findViewById<RecyclerView>(R.id.rv_Member)
        // The RecyclerView only creates its child views after a measure and layout pass; without
        // it getChildAt(0) below would be null.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED); rv.layout(0, 0, 1080, 2000)
        sheet.findViewById<Button>(R.id.btnDone).performClick()
        // Done with no member chosen keeps the sheet open.
        assertTrue(sheet.isShowing)
        rv.getChildAt(0).findViewById<CheckBox>(R.id.cb_Select).performClick()
        // Checking one member updates the running total on the sheet.
        assertEquals("1/1", sheet.findViewById<TextView>(R.id.tvTotal).text.toString())
        sheet.findViewById<Button>(R.id.btnDone).performClick()
        assertTrue(!sheet.isShowing)
        val groups = server.list("groups").size()
        drawer.findViewById<Button>(R.id.btnCreate).performClick()
        val error = drawer.getString(R.string.etErrorMsg)
        // Validation checks the subject first; with it empty, only the subject shows the error.
        assertEquals(error, drawer.findViewById<TextInputLayout>(R.id.tiGroupSubject).error)
        drawer.findViewById<EditText>(R.id.etGroupSubject).setText("Weekend sale")
        drawer.findViewById<Button>(R.id.btnCreate).performClick()
        // With a subject, that error is cleared and the description is checked next.
        assertNull(drawer.findViewById<TextInputLayout>(R.id.tiGroupSubject).error)
        assertEquals(error, drawer.findViewById<TextInputLayout>(R.id.tiGroupDescription).error)
        shadowOf(Looper.getMainLooper()).idle()
        // No group reaches the server while a field is missing.
        assertEquals(groups, server.list("groups").size())
        // The group's picture from the gallery, with the permissions granted.
        grantMediaPermissions()
        // Taps the group picture, chooses the given source in the dialog and returns the request
        // the activity then started.
        fun choose(source: Int): Intent {
            drawer.findViewById<View>(R.id.iv_GroupImage).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(drawer).nextStartedActivityForResult.intent
        }
        val pick = choose(R.id.layoutGallery)
        assertEquals(Intent.ACTION_PICK, pick.action)
        val png = File(drawer.cacheDir, "group.png")
        // A real 8 by 8 PNG on disk, so the app can read the picked file and its size can be
        // compared with what the server stores.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png.outputStream())
        shadowOf(drawer).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // A camera cancelled afterwards, or a gallery that gives nothing, leaves the picked picture.
        shadowOf(drawer).receiveResult(choose(R.id.layoutCamera), Activity.RESULT_CANCELED, null)
        // A gallery result with no data is ignored as well, so the PNG chosen first is still the
        // group's picture.
        shadowOf(drawer).receiveResult(choose(R.id.layoutGallery), Activity.RESULT_OK, Intent())
        drawer.findViewById<EditText>(R.id.etGroupDescription).setText("Prices for the weekend")
        drawer.findViewById<Button>(R.id.btnCreate).performClick()
        waitFor("the new group") { at(drawer) == R.id.chat_list && rows(drawer).any { it.startsWith("Weekend sale") } }
        assertEquals("Group created", ShadowToast.getTextOfLatestToast())
        // The stored group lists members "1" and "2".
        assertEquals(listOf("1", "2"), server.list("groups").last().asJsonObject.getAsJsonArray("Members").map { it.asString })
        // The uploaded image's size equals the PNG file's length, showing the first gallery pick
        // was sent.
        assertEquals(png.length().toInt(), server.list("groups").last().asJsonObject.str("GroupImageBytes").toInt())
        // The new group shows first, with the admin as sender and the description as its text.
        assertTrue(rows(drawer)[0].startsWith("Weekend sale|Ada Admin|Prices for the weekend"))
    }

    /**
     * Tapping a received message's phone number asks for the call permission before dialling, and
     * its link opens in a viewer.
     */
    @Test
    fun receivedMessageCallsItsSenderAndOpensLinks() {
        val drawer = openChats("manager", "manager123")
        rowView(drawer, "Ada Admin").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the thread") { rows(drawer, R.id.chats_content_lv).size == 2 }
        val row = rowView(drawer, "Thanks Max", R.id.chats_content_lv)
        val phone = row.findViewById<TextView>(R.id.tvSchdChatSendPh)
        phone.performClick()
        // Without the permission, the first tap only requests CALL_PHONE, which Robolectric
        // records as a started permission-request activity.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(drawer).lastRequestedPermission.requestedPermissions[0])
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(drawer).nextStartedActivity.action)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        phone.performClick()
        val call = shadowOf(drawer).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // Once granted, the same tap dials the sender's stored number directly.
        assertEquals("tel:5550001", call.dataString)
        val link = row.findViewById<TextView>(R.id.tvChatContent_Recvr)
        (link.movementMethod as com.valvoto.cannon_auction.AppUtils.TextViewLinkHandler).onLinkClick(
            (link.text as android.text.Spanned).getSpans(0, link.text.length, android.text.style.URLSpan::class.java)[0].url)
        assertEquals(Uri.parse("https://example.com/stock"), shadowOf(drawer).nextStartedActivity.data)
        // A sender with no phone number.
        server.find("users", "UserID", "1")!!.remove("Phone")
        drawer.navController!!.popBackStack()
        waitFor("the list") { at(drawer) == R.id.chat_list && rows(drawer).isNotEmpty() }
        rowView(drawer, "Ada Admin").findViewById<View>(R.id.cv_ReferralChat_Layout).performClick()
        waitFor("the thread") { at(drawer) == R.id.chat_detail && rows(drawer, R.id.chats_content_lv).size == 2 }
        rowView(drawer, "Thanks Max", R.id.chats_content_lv).findViewById<View>(R.id.tvSchdChatSendPh).performClick()
        // With no phone stored, tapping the number shows a toast instead of dialling.
        assertEquals("No Phone is available", ShadowToast.getTextOfLatestToast())
    }
}
