package com.valvoto.cannon_auction

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.valvoto.cannon_auction.Login_SignUp.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): runs the app's launcher under Robolectric against the stand-in server and
 * prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTestBase() {
    @Test
    fun start() {
        println("Stand-in server at ${server.baseUrl}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The launcher is printed only once its start button shows, after the looper has run what
        // makes it visible.
        waitFor("the app design") { main.findViewById<Button>(R.id.btnStarted).visibility == View.VISIBLE }
        println("Screen of ${main.javaClass.simpleName}:")
        show(main.window.decorView, "  ")
    }

    private fun show(view: View, indent: String) {
        // A hidden or gone view is skipped with its whole subtree, so only what a user could see
        // is printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) {
            // The mask drops the alpha byte, so opaque black text prints as #000000.
            println("$indent${view.javaClass.simpleName}: ${view.text} (colour #%06X)".format(view.currentTextColor and 0xFFFFFF))
        }
        // Children keep their parent's indent, so the listing is flat.
        if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), indent) }
    }
}
