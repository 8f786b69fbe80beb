/*
 * Builds a non-cancelable dialog with add-photos, add-videos and cancel buttons, and turns a tap
 * into a navigation step. addVehicle_Dialogue must run before any click, because it creates the
 * dialog that onClick dismisses. One instance listens to all three buttons and branches on the
 * view id. Cancel has no branch of its own, so it only closes the dialog.
 */
package com.valvoto.cannon_auction.AddVehicle

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import com.valvoto.cannon_auction.AppUtils.SetBackgroundColor
import com.valvoto.cannon_auction.R

class AddVehicleDialogue(val activity: FragmentActivity?) : View.OnClickListener {
    /**
     * Assigned only in addVehicle_Dialogue, so onClick before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var alertDialog: AlertDialog

    fun addVehicle_Dialogue() {
        alertDialog = AlertDialog.Builder(activity!!).create()
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.add_vehicle_dialogue, null)
        alertDialog.setView(view)
        // Back press and outside taps are ignored, so the buttons, whose handler dismisses it, are
        // the way out.
        alertDialog.setCancelable(false)
        val imgRef: ImageView = view.findViewById(R.id.imgRef_Dialogue)
        val btnAddPhotos: MaterialButton = view.findViewById(R.id.btnAddphotos)
        val btnAddVideos: MaterialButton = view.findViewById(R.id.btnAddVideos)
        val btnCancel: MaterialButton = view.findViewById(R.id.btnCancel)
        SetBackgroundColor(activity).setCircleDrawableColor(imgRef)
        SetBackgroundColor(activity).setMaterialButtonColor(btnAddPhotos)
        SetBackgroundColor(activity).setMaterialButtonColor(btnAddVideos)
        SetBackgroundColor(activity).setMaterialButtonColor(btnCancel)

        btnAddPhotos.setOnClickListener(this)
        btnAddVideos.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide
        // A transparent window background leaves the inflated layout's own background as the only
        // visible backdrop.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialog.show()
    }

    override fun onClick(view: View?) {
        // Dismissing before the branch means every button, cancel included, closes the dialog
        // first.
        alertDialog.dismiss()
        when (view?.id) {
            R.id.btnAddphotos -> {
                // Navigation runs through the host found at R.id.nav_host_fragment; the cast fails
                // if the activity is null or that fragment is not a NavHostFragment.
                var navHostFragment: Fragment? = null
                activity?.let {
                    navHostFragment =
                        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                }
                (navHostFragment as NavHostFragment).navController.navigate(R.id.action_addVehicle_to_addcategories_vmt)
            }
            R.id.btnAddVideos -> {
                var navHostFragment: Fragment? = null
                activity?.let {
                    navHostFragment =
                        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
                }
                (navHostFragment as NavHostFragment).navController.navigate(R.id.action_CategoriesVMT_to_addVideos_list)
            }
        }
    }
}
