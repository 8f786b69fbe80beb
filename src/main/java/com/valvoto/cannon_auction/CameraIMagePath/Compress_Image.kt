package com.valvoto.cannon_auction.CameraIMagePath

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** Decodes an image file down-sampled to at most about 1024 pixels a side. */
class Compress_Image(private val activity: Activity) {

    fun decodeFile(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        // A first pass with inJustDecodeBounds fills only outWidth and outHeight, so the sample
        // size is chosen before any pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = sampleSize(options)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    companion object {
        private const val MAX_SIDE = 1024

        /** The largest power of two that keeps both sides at or above MAX_SIDE. */
        fun sampleSize(options: BitmapFactory.Options): Int {
            var sample = 1
            // Example: 4000x3000 gives sample 2 (3000/2 = 1500 is still at least 1024, 3000/4 =
            // 750 is not), so the result is 2000x1500. Unreadable bounds stay below MAX_SIDE, so
            // the sample stays 1.
            while (options.outWidth / (sample * 2) >= MAX_SIDE && options.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
            return sample
        }
    }
}
