// Stand-in for com.varunest.sparkbutton.SparkButton, an animated image button that no registry
// serves: an ImageView that shows its android:src and takes clicks.
package com.varunest.sparkbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SparkButton(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs)
