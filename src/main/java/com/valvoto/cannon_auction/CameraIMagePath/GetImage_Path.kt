package com.valvoto.cannon_auction.CameraIMagePath

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Reads a picked or captured image: a bitmap sampled down to at most MAX_SIZE pixels a side and
 * turned upright by its EXIF orientation, or a readable file path for a content Uri.
 */
class GetImage_Path(private val activity: FragmentActivity?) {
    private val MAX_SIZE = 1024

    fun handleSamplingAndRotationBitmap(uri: Uri): Bitmap? {
        val resolver = activity!!.contentResolver
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        var sample = 1
        while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Copies the Uri's content into the app's files and returns that copy's path. */
    fun getFilePathForN(uri: Uri): String? {
        val resolver = activity?.contentResolver ?: return null
        var name = "picked_" + System.currentTimeMillis()
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val file = File(activity.filesDir, name)
        val input = resolver.openInputStream(uri) ?: return null
        input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
        return file.absolutePath
    }
}
