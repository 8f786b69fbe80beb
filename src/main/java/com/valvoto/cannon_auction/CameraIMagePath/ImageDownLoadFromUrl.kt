/*
 * Shows an image full screen in a dialog with a zoomable view and lets the user save remote images
 * to shared storage. dialogueGlovie_Image builds the dialog, loading URLs through Picasso and
 * local paths through BitmapFactory. It wires a long press that, for URLs only, offers a Save
 * choice calling saveImage_fromUrl. Saving runs asynchronously through a Picasso Target held in
 * saveTarget, and a toast on the activity reports the outcome.
 */
package com.valvoto.cannon_auction.CameraIMagePath

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.valvoto.cannon_auction.AlertDialogue.AlertDialog_Utils
import com.valvoto.cannon_auction.LogCalls.LogCalls_Debug
import com.valvoto.cannon_auction.R
import com.ortiz.touchview.TouchImageView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * The constructor activity is used for Picasso, toasts and the save menu, while
 * dialogueGlovie_Image inflates views from, and reads the window of, the activity passed to it.
 */
class ImageDownLoadFromUrl(var activity: Activity) {


    fun dialogueGlovie_Image(activity: Activity, strImageUrl: String,strTitle:String?) {

        // create() rather than show() lets the content, title and animation be set before the
        // dialog appears.
        val alertDialog = AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create()
        val rectangle = Rect()
        val window = activity.window
        // The visible display frame excludes the system bars, and its size sets the content's
        // minimum size below.
        window.decorView.getWindowVisibleDisplayFrame(rectangle)
        val inflater = activity.layoutInflater
        val v = inflater.inflate(R.layout.show_image_dialoge, null)
        // The minimum size is 90% of the visible frame, truncated: a 1080 by 1920 frame gives 972
        // by 1728.
        v.minimumWidth = (rectangle.width() * 0.9f).toInt()
        v.minimumHeight = (rectangle.height() * 0.9f).toInt()
        alertDialog.setView(v)



        val dialogueView = inflater.inflate(R.layout.dialogue_titleview, null)

        alertDialog.setCustomTitle(dialogueView)

        val tvDialogueTitle = dialogueView.findViewById<TextView>(R.id.tvDialogueTitle)
        val imgDialogue = dialogueView.findViewById<ImageView>(R.id.imgDialogue)
        // The title image is hidden here and the title text is cleared further down, so the custom
        // title shows nothing.
        imgDialogue.visibility=View.GONE


        val imgShowTouch = v.findViewById<TouchImageView>(R.id.imgShowTouch)

        val creator = Picasso.with(this.activity)
            .load(strImageUrl)
            .placeholder(R.drawable.placeholder_glovie)
        creator.into(imgShowTouch)


        // Strings starting with "http" are fetched by Picasso; anything else is taken as a local
        // file path.
        if(strImageUrl.startsWith("http")){
           creator.into(imgShowTouch)
        }
       else {

            // decodeFile returns null when the file is missing or is not an image; the bitmap and
            // its path both go to rotateImage, whose result is displayed.
            val myBitmap = BitmapFactory.decodeFile(strImageUrl);
            val rotatedBitmap = AlertDialog_Utils(this.activity).rotateImage(strImageUrl, myBitmap)

            imgShowTouch.setImageBitmap(rotatedBitmap)
        }


        // Returning false leaves the long click unconsumed, and for non-http paths the press does
        // nothing here.
        imgShowTouch.setOnLongClickListener {

            if (strImageUrl.startsWith("http")) {

                val options = arrayOf<CharSequence>("Save", "Cancel")

                val builder = AlertDialog.Builder(this.activity)
                builder.setTitle("Save Image:")

                // The chosen item is matched by its label, so renaming "Save" in options must be
                // mirrored in this check.
                builder.setItems(options) { dialog, item ->

                    if (options[item] == "Save") {

                        saveImage_fromUrl(strImageUrl)
                    } else {
                        dialog.dismiss()
                    }
                }
                builder.show()
            }
            false
        }

        tvDialogueTitle.text = ""
        // window is non-null after create(), and the slide animation must be set before show() to
        // apply when the dialog opens.
        alertDialog.window!!.attributes.windowAnimations = R.style.CustomAnimations_slide


        alertDialog.show()
    }

    // Picasso holds a Target only weakly, so the save target is kept here until it answers.
    private var saveTarget: Target? = null

    fun saveImage_fromUrl(strUrlMedia: String) {


        Picasso.with(activity)
            .load(strUrlMedia)
            .into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    try {
                        val root = Environment.getExternalStorageDirectory().toString()
                        val path = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES),
                                "Example Motors Gallery")
                        // mkdirs also creates missing parent folders; its result is not checked,
                        // so a failure surfaces as an exception when the stream opens.
                        if (!path.exists()) {
                            path.mkdirs()
                        }
                        // The name is the current time in milliseconds plus .jpg, so two saves
                        // within the same millisecond write the same file.
                        val timeStamp = Date().time
                        val strFileName = timeStamp.toString() + ".jpg"
                        val imageFile = File(path, strFileName)
                        val fileout = FileOutputStream(imageFile)
                        // Re-encoding as JPEG at quality 90 means the saved file is not the
                        // downloaded bytes.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileout)
                        fileout.flush()
                        fileout.close()

                        Toast.makeText(activity, "Saved", Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {

                        LogCalls_Debug.d("json", "onBitmapLoaded: " + e.message)
                        Toast.makeText(activity, "Image downloading failed", Toast.LENGTH_LONG).show()
                    }

                }

                // Called when Picasso cannot load the URL.
                override fun onBitmapFailed(drawable: Drawable?) {
                    Log.d("json", "onBitmapFailed: " + drawable)
                    Toast.makeText(activity, "Image downloading failed", Toast.LENGTH_LONG).show()
                }

                override fun onPrepareLoad(drawable: Drawable?) {
                }
            }.also { saveTarget = it })
    }
}
