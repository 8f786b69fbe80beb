// Stand-in for SparkButton (com.varunest.sparkbutton), the animated icon button, which no registry
// serves. The app only places it in layouts and listens to its clicks, so it is an image button here.
package com.varunest.sparkbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class SparkButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    init {
        isClickable = true
    }
}
