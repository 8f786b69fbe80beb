/*
 * Covers app start, login and the dashboard under Robolectric against the test server.
 * MainActivity is built to check its server design colours, the design retries, and the jump to
 * Drawer for a logged-in user. Login is checked with empty and wrong credentials. Drawer instances
 * from login are read for each role's tiles, badge counts, tile navigation and header. Tiles are
 * read after the dashboard RecyclerView is measured and laid out by hand, so that its rows exist
 * as children.
 */
package com.valvoto.cannon_auction

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.Login_SignUp.Login.Login
import com.valvoto.cannon_auction.Login_SignUp.MainActivity
import com.valvoto.cannon_auction.Network_Stuff.ApiRetrofit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test
    fun launchAppliesServerColoursAndGetStartedOpensLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = main.view<Button>(R.id.btnStarted)
        waitFor("Get Started") { button.visibility == View.VISIBLE }
        // The button background and title colour are the exact colours in the test server's design
        // reply.
        assertEquals(Color.parseColor("#1565C0"), (button.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#212121"), main.view<TextView>(R.id.tvAppName).currentTextColor)
        button.performClick()
        assertEquals(Login::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun getStartedShowsWhenTheDesignCannotBeHad() {
        // With the server stopped the design cannot be fetched, yet Get Started must still become
        // VISIBLE.
        server.stop()
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("Get Started offline") { offline.view<Button>(R.id.btnStarted).visibility == View.VISIBLE }
        // A design reply that is never a success is asked for again three times, then the button shows.
        server = StubServer().start()
        ApiRetrofit.BASE_URL = server.baseUrl
        val asked = AtomicInteger()
        server.routes["bid/appdesign"] = { asked.incrementAndGet(); mapOf("success" to 0, "message" to "No design") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("Get Started") { main.view<Button>(R.id.btnStarted).visibility == View.VISIBLE }
        // One first request plus three retries makes four calls to the design route before the
        // button shows.
        assertEquals(4, asked.get())
    }

    @Test
    fun loggedInUserGoesStraightToDrawer() {
        // login stores the session, so a new MainActivity starts Drawer and finishes itself.
        login("admin", "admin123")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(Drawer::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun loginChecksPasswordAndEmptyFields() {
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        // With both fields empty, sign-in is refused with the "Error while login" toast.
        login.findViewById<TextView>(R.id.btnSignIn).performClick()
        assertEquals("Error while login", ShadowToast.getTextOfLatestToast())
        login.findViewById<TextView>(R.id.etName).text = "admin"
        login.findViewById<TextView>(R.id.etPassword).text = "wrong"
        login.findViewById<TextView>(R.id.btnSignIn).performClick()
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "Wrong user name or password" }
        // A wrong password starts no activity and leaves the user logged out.
        assertEquals(null, shadowOf(login).nextStartedActivity)
        assertTrue(!Prefs_Operation.isUserLoggedIn())
    }

    private fun tiles(drawer: Drawer): Map<String, String> {
        val grid = drawer.view<RecyclerView>(R.id.rvDashboard)
        // A saved incomplete_count is taken as the sign that the badge counts have arrived, and
        // only then is the grid laid out.
        waitFor("the badge counts") { Prefs_Operation.readString("incomplete_count", "") != "" }
        // A 4000-pixel-high layout makes every tile a child. A tile whose badge is hidden is
        // recorded as an empty string.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        return (0 until grid.childCount).associate {
            val tile = grid.getChildAt(it)
            val badge = tile.findViewById<TextView>(R.id.tvDashBoardCount)
            tile.findViewById<TextView>(R.id.tvName).text.toString() to
                (if (badge.visibility == View.VISIBLE) badge.text.toString() else "")
        }
    }

    @Test
    fun dashboardShowsEachRolesTilesWithCounts() {
        val admin = tiles(login("admin", "admin123").get())
        assertEquals(listOf("Add a vehicle", "My Bidder List", "Add a new Bidder", "Pending Bids", "Approved Bids",
            "Rejected Bids", "Settings", "Archived Bids"), admin.keys.toList())
        // The keys come out in the grid's child order because associate builds a LinkedHashMap, so
        // the tile order is compared too.
        assertEquals("2", admin["Pending Bids"])
        val manager = tiles(login("manager", "manager123").get())
        assertEquals(listOf("Add a vehicle", "My Vehicle", "Approved Bids", "Rejected Bids"), manager.keys.toList())
        assertEquals("1", manager["My Vehicle"])
        val bidder = tiles(login("bidder", "bidder123").get())
        assertEquals(listOf("Bids Invites", "Bids Registered", "Counter Bids", "Approved Bids", "Rejected Bids"), bidder.keys.toList())
        assertEquals("1", bidder["Bids Invites"])
        // Counter Bids has no visible badge, which tiles records as "".
        assertEquals("", bidder["Counter Bids"])
    }

    @Test
    fun eachTileOpensItsScreen() {
        // Destinations are listed in tile order, and several tiles share approvedBids. The
        // password for each user is its name plus "123".
        val screens = mapOf(
            "admin" to listOf(R.id.addVehicle, R.id.BidderList, R.id.newBidder, R.id.myVehicle, R.id.approvedBids,
                R.id.approvedBids, R.id.setting, R.id.archive_bids),
            "manager" to listOf(R.id.addVehicle, R.id.myVehicle, R.id.approvedBids, R.id.approvedBids),
            "bidder" to listOf(R.id.bidInvites, R.id.bidderregistered, R.id.counter_bids, R.id.approvedBids, R.id.approvedBids))
        for ((user, destinations) in screens) {
            val drawer = login(user, user + "123").get()
            destinations.forEachIndexed { i, destination ->
                val grid = drawer.view<RecyclerView>(R.id.rvDashboard)
                // The grid is fetched and laid out again on each pass, after the previous pass
                // navigated back home.
                grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
                // Clicks tile i, waits for its destination, then returns through the global home
                // action.
                grid.getChildAt(i).findViewById<View>(R.id.cv).performClick()
                current(drawer, destination)
                drawer.navController!!.navigate(R.id.action_global_nav_home)
                current(drawer, R.id.nav_home)
            }
        }
    }

    @Test
    fun drawerHeaderShowsUserAndHomeReturnsToDashboard() {
        val drawer = login("admin", "admin123").get()
        val nav = drawer.view<NavigationView>(R.id.nav_view)
        assertEquals("Ada Admin", nav.getHeaderView(0).findViewById<TextView>(R.id.tvNavHeaderName).text.toString())
        assertEquals("Home", drawer.supportActionBar!!.title.toString())
        // performIdentifierAction drives the drawer menu as a tap would, to the profile and back
        // to home.
        nav.menu.performIdentifierAction(R.id.profile, 0)
        current(drawer, R.id.profile)
        nav.menu.performIdentifierAction(R.id.nav_home, 0)
        current(drawer, R.id.nav_home)
    }
}
