/*
 * Headless fragment that requests runtime permissions through the Activity Result API and tells
 * one registered listener when they are granted. The host gets it with attachedTo and must set the
 * listener with setPermissionListner1 before any result arrives. It then calls isPermissionGranted
 * for camera, storage and audio, or checkContactPermissions for phone calls. Both launchers are
 * registered while the fragment is constructed, as the API requires.
 */
package com.valvoto.cannon_auction.Permission

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug

class PermissionFragmentKotlin : Fragment(){

    /**
     * Result of the last multi-permission request, recomputed on each result.
     */
    var allgranted = false
    lateinit var permissionListner: PermissionListner
    val TAG_PERMISSIONS_FRAGMENT:String="permissions"
    val REQUEST_ID_MULTIPLE_PERMISSIONS = 101
    val ALL_FILES_PERMISSION=229


    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ){
            permission->
        LogCalls_Debug.d("jsonactivityResultLauncher",""+permission)
        // Starts true so the loop can only clear it, which means an empty map counts as granted.
        allgranted=true

        // Granted only if every requested permission was granted
        for (permis in permission.values) {
            // For {CAMERA=true, RECORD_AUDIO=false} this ends false, and no callback runs.
            allgranted = allgranted && permis
        }
        if (allgranted) {
            permissionGranted()
        }
    }
    fun isPermissionGranted(){
        checkAndRequestPermissions()
    }
    fun permissionGranted(){
        Log.d("json", "permissionGranted: ")
        permissionListner.permissionListnerGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its listener and launchers, across activity recreation.
        retainInstance=true
    }

    private fun checkAndRequestPermissions(){
        Log.d("json", "checkAndRequestPermissions: ")
        val permissions=arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
        )
        // The outcome arrives later in activityResultLauncher's callback.
        activityResultLauncher.launch(permissions);
    }

    fun checkContactPermissions(){
        // Its outcome goes to permission_Contact's callback, which notifies the same listener on
        // grant.
        permission_Contact.launch(Manifest.permission.CALL_PHONE)
    }

    interface PermissionListner{
        fun permissionListnerGranted()
    }

    val PHONE_REQUEST=212

    /**
     * Single-permission launcher: a grant calls the listener, and a denial shows a toast.
     */
    var permission_Contact: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
                isGranted: Boolean ->
            if (isGranted) {
                permissionListner.permissionListnerGranted()
            } else {
                Toast.makeText(activity, "Permission Denied", Toast.LENGTH_LONG).show()
            }
        }

    fun setPermissionListner1(permissionListnr: PermissionListner){
        permissionListner=permissionListnr
    }

    companion object {
        /**
         * Returns a new fragment that is not yet added; attachedTo also adds it.
         */
        fun newInstance() = PermissionFragmentKotlin()

        /**
         * The activity's one headless permission fragment: the one an earlier screen added under
         * the tag, or a new one added now.
         */
        @JvmStatic
        fun attachedTo(activity: FragmentActivity, tag: String): PermissionFragmentKotlin =
            activity.supportFragmentManager.findFragmentByTag(tag) as PermissionFragmentKotlin?
                ?: PermissionFragmentKotlin().also { activity.supportFragmentManager.beginTransaction().add(it, tag).commit() }
    }
}
