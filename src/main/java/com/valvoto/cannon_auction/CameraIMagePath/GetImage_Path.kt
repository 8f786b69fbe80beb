/*
 * Both entry points work from a content or file Uri through the activity's ContentResolver, so
 * activity must be non-null. handleSamplingAndRotationBitmap opens the Uri three times: for the
 * bounds, for the pixels using Compress_Image's sample size, and for the EXIF orientation.
 * getFilePathForN returns file Uris as they are, and copies any other Uri into filesDir under its
 * display name.
 */
package com.valvoto.cannon_auction.CameraIMagePath

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Reads a picked or captured image by its Uri: as a down-sampled bitmap turned upright by its
 * EXIF orientation, or copied into the app's files as a path that File() can open.
 */
class GetImage_Path(private val activity: Activity?) {

    /**
     * A stream is consumed by each read, so a new one is opened for the bounds, the pixels and the
     * EXIF data.
     */
    fun handleSamplingAndRotationBitmap(selectedImage: Uri): Bitmap? {
        val resolver = activity!!.contentResolver
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        resolver.openInputStream(selectedImage).use { BitmapFactory.decodeStream(it, null, options) }
        // A 4000×3000 image gets a sample size of 2, because 2000×1500 keeps both sides at or
        // above 1024 while 1000 would not. It decodes at 2000×1500.
        options.inSampleSize = Compress_Image.sampleSize(options)
        options.inJustDecodeBounds = false
        val img = resolver.openInputStream(selectedImage).use { BitmapFactory.decodeStream(it, null, options) }
            ?: return null
        // When the EXIF data can't be read, the image is treated as upright.
        val orientation = try {
            resolver.openInputStream(selectedImage)!!.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        // Only the three pure rotations are applied. Normal, flipped and transposed orientations
        // return the decoded bitmap unchanged.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return img
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
    }

    fun getFilePathForN(uri: Uri): String? {
        // A file Uri already holds a path that File() can open, so nothing is copied.
        if (uri.scheme == "file") return uri.path
        val resolver = activity!!.contentResolver
        // This name is used when the provider gives no display name.
        var name = "image" + System.currentTimeMillis() + ".jpg"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // File(...).name keeps only the last part of the display name, so any path parts in it
            // can't leave filesDir.
            if (it.moveToFirst() && !it.isNull(0)) name = File(it.getString(0)).name
        }
        // A later copy with the same display name overwrites the earlier one.
        val file = File(activity.filesDir, name)
        // Returns null when the provider gives no input stream.
        val input = resolver.openInputStream(uri) ?: return null
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file.absolutePath
    }
}
