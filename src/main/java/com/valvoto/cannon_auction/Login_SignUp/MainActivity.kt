/*
 * Acts as the start screen. If Prefs_Operation reports a logged-in user, it goes straight to
 * Drawer and finishes without inflating any layout. Otherwise it builds the get-started screen,
 * hands its views to a presenter to load the app design, colors them, and sends button clicks to
 * the presenter. setNavigation, a GetStartedView callback, opens Login.
 */
package com.valvoto.cannon_auction.Login_SignUp

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.valvoto.cannon_auction.Activity_Transhion_Enter_Exit.Activity_Transition
import com.valvoto.cannon_auction.AppUtils.Prefs_Operation
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.Drawer
import com.valvoto.cannon_auction.Login_SignUp.Login.Login
import com.valvoto.cannon_auction.R

import net.bohush.geometricprogressview.GeometricProgressView

class MainActivity : AppCompatActivity(), GetStartedContracts.GetStartedView {
    /**
     * Nullable because the logged-in branch never creates a presenter, so every use goes through
     * ?.
     */
    private var presenter: GetStartedContracts.GetStartedPresenter? = null
    private lateinit var progressBar: GeometricProgressView
    private lateinit var tvAppName: TextView
    private lateinit var btngetStarted: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Prefs_Operation.init(applicationContext)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // A window feature has to be requested before setContentView, so this runs before either
        // branch.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        Activity_Transition(this).transition_Acivity()
        // In this branch the lateinit views are never assigned, so nothing later may touch them.
        if (Prefs_Operation.isUserLoggedIn()) {
            intentDrawer()
        } else {
            setContentView(R.layout.activity_main)
            initPresenter()
            progressBar = findViewById(R.id.progressBar)
            tvAppName = findViewById(R.id.tvAppName)
            btngetStarted = findViewById(R.id.btnStarted)
            presenter?.getAppDesign(this, progressBar, btngetStarted, window, tvAppName)
            SetBackgroundColor(this).setpBarColor(progressBar)
            SetBackgroundColor(this).setTextViewtextColor(tvAppName)
            SetBackgroundColor(this).setButtonBackground(btngetStarted)
            SetBackgroundColor(this).setTopBarColor(window)
            btngetStarted.setOnClickListener { presenter?.onbtnClick() }
            // Returning false leaves the event unconsumed, so the click listener above still fires
            // on release.
            btngetStarted.setOnTouchListener { v, event ->
                val overlay: Drawable
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        overlay = v.background
                        // Draws a fixed ARGB tint over the background's own pixels (SRC_ATOP)
                        // while the button is pressed.
                        overlay.setColorFilter(-0x1f283338, PorterDuff.Mode.SRC_ATOP)
                        v.invalidate()
                    }
                    // A press dragged off the button ends in ACTION_CANCEL and is cleared too.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        overlay = v.background
                        overlay.clearColorFilter()
                        v.invalidate()
                    }
                }
                false
            }
        }
    }

    fun intentDrawer() {
        try {
            // logged-in users go straight to the drawer
            val intent: Intent = Intent(this, Drawer::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
                Log.d("json", "intentDrawer: LOLLIPOP")
            } else {
                startActivity(intent)
            }
            // Removes this activity so Back from Drawer does not land on the start screen.
            finish()
        } catch (e: Exception) {
            Log.d("json", "intentDrawer: " + e.message)
        }
    }

    private fun initPresenter() {
        presenter = GetStartedPresenter_Imp(this)
    }

    /**
     * Does not finish, so MainActivity stays under Login until Login's success intent clears the
     * task.
     */
    override fun setNavigation() {
        val i = Intent(this@MainActivity, Login::class.java)
        startActivity(i)
    }

    override fun onDestroy() {
        // Runs before super; in the logged-in path the presenter is null and this does nothing.
        presenter?.onDestroy()
        super.onDestroy()
    }
}
