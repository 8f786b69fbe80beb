/*
 * Hosts the logged-in screens. onCreate initialises prefs, wires the toolbar, drawer and
 * NavHostFragment through NavigationUI, and replaces the drawer's item handler so that About opens
 * a dialog. The chat icon navigates to chat_list. onActivityResult passes results on to the
 * fragment the NavHostFragment is currently showing. setDrawerData fills the drawer header from
 * the cached login reply.
 */
package com.valvoto.cannon_auction

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Login_SignUp.Login.Model.LoginResponse

/**
 * The screen after login: a navigation drawer around the NavHostFragment whose graph starts at
 * the Dashboard.
 */
class Drawer : AppCompatActivity() {
    lateinit var imgChat: ImageView
    var toolbar: Toolbar? = null
    var navHostFragment: NavHostFragment? = null
    var navController: NavController? = null
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navView: NavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setDrawerData, which reads the cached login from prefs at the end of
        // onCreate.
        Prefs_Operation.init(applicationContext)
        setContentView(R.layout.drawer)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        imgChat = findViewById(R.id.img_Chat)
        imgChat.setOnClickListener { navController!!.navigate(R.id.chat_list) }
        navView = findViewById(R.id.nav_view)
        // Found only after setContentView, because the host fragment is declared in the drawer
        // layout.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment!!.navController
        // Only nav_home is top level: there the toolbar shows the drawer icon, and on every other
        // destination it shows an up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.nav_home))
            .setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout)).build()
        NavigationUI.setupActionBarWithNavController(this, navController!!, appBarConfiguration)
        // setupWithNavController installs its own item listener; the listener set next replaces
        // it, so this order must be kept.
        NavigationUI.setupWithNavController(navView, navController!!)
        // About is a dialog, not a destination; the other items navigate as NavigationUI would.
        navView.setNavigationItemSelectedListener { item ->
            if (item.itemId == R.id.nav_about) AlertDialog_Utils(this).dialogueAbout()
            else NavigationUI.onNavDestinationSelected(item, navController!!)
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            // Returning true marks the tapped item as handled and selected.
            true
        }
        SetBackgroundColor(this).setBackgroundColor(toolbar!!)
        SetBackgroundColor(this).setTopBarColor(window)
        setDrawerData()
    }

    override fun onSupportNavigateUp(): Boolean =
        NavigationUI.navigateUp(navController!!, appBarConfiguration) || super.onSupportNavigateUp()

    /** Chats_Content starts the camera and the gallery from here; their results go on to the screen shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // primaryNavigationFragment is the destination on screen; when it is null, the result is
        // not passed on.
        navHostFragment!!.childFragmentManager.primaryNavigationFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /** Shows the logged-in user in the drawer's header. */
    fun setDrawerData() {
        // Used without a null check, so a login reply must already be cached under this key.
        val login = Prefs_Operation.getModelPref("login_response", LoginResponse::class.java)
        val header = navView.getHeaderView(0)
        // With no display name the header shows first and last names, e.g. "Ann" and "Lee" give
        // "Ann Lee"; a null part prints as "null" in the template.
        header.findViewById<TextView>(R.id.tvNavHeaderName).text =
            login.displayName ?: "${login.firstName} ${login.lastName}"
        // The gray colour stays in place until the image loads or if the load fails.
        Glide.with(this).load(login.userImage).placeholder(R.color.gray)
            .into(header.findViewById(R.id.imgNavHeader))
    }

    companion object {
        /**
         * Mutable and shared by all Drawer instances through the companion object.
         */
        var FRAGEMNT_TRANSCATION: String = "n"
    }
}
