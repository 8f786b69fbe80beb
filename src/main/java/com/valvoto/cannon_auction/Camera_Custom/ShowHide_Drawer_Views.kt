/*
 * Sets the toolbar and chat image of the activity to a View visibility constant; findViewById
 * returns null if the current layout lacks either id.
 */
package com.valvoto.cannon_auction.Camera_Custom

import android.app.Activity
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.valvoto.cannon_auction.R

class ShowHide_Drawer_Views(private val activity: Activity) {

    /**
     * One value drives both views, so the chat button always follows the toolbar.
     */
    fun showHideViews_Customer(showHide:Int) {

        val toolbar =  this.activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility= showHide

        showHideChatFloatingButton(showHide)

    }



    fun showHideChatFloatingButton(showHide:Int) {

        val imgChat =  this.activity.findViewById<ImageView>(R.id.img_Chat)
        imgChat.visibility= showHide

    }
}
