// Stand-in for com.ortiz.touchview.TouchImageView (a zoomable ImageView library that no registry
// here serves), written from this app's calls: an ImageView whose setZoom scales the image.
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    fun setZoom(scale: Float) {
        // Scales the whole view, unlike the library, which zooms the image inside the view's
        // bounds.
        scaleX = scale
        scaleY = scale
    }
}
