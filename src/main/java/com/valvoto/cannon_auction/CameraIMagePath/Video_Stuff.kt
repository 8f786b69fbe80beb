/*
 * Deletes a recorded video file and reports the deletion to a listener as the "delete_Video"
 * action through Comman_Stuff_Interface.
 */
package com.valvoto.cannon_auction.CameraIMagePath

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.VideoView

import androidx.fragment.app.FragmentActivity

import com.valvoto.cannon_auction.AppUtils.Comman_Stuff_Interface
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug

import java.io.File

/**
 * The view fields start null and can be set only inside this class, so callers must null-check
 * them.
 */
class Video_Stuff(val activity: FragmentActivity) {

    var layoutRoot: LinearLayout? = null
        private set
    var layoutVideoView: RelativeLayout? = null
        private set
    var videoView: VideoView? = null
        private set
    var imgCloseVideo: ImageView? = null
        private set


    fun deleteVideo(
        strFilePath: String,
        pos: Int,
        comman_stuff_interface: Comman_Stuff_Interface) {

        // Paths without "mp4" are not touched on disk but still trigger the callback; a missing
        // mp4 file triggers nothing.
        if (strFilePath.contains("mp4")) {

            val file = File(strFilePath)

            if (file.exists()) {

                val deleted = file.delete()

                // The listener hears of the deletion only when File.delete succeeds; a failed
                // delete is just logged.
                if (deleted) {
                    comman_stuff_interface.comman_Stuff("delete_Video")
                    LogCalls_Debug.d("json", "deleteVideo:file Deleted :$strFilePath")
                } else {
                    LogCalls_Debug.d("json", "deleteVideo: file not Deleted :$strFilePath")
                }
            }
        } else {
            comman_stuff_interface.comman_Stuff("delete_Video")
        }
    }

}
