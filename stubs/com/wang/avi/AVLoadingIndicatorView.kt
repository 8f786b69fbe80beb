// Stand-in for com.wang.avi.AVLoadingIndicatorView, a loading animation that no registry serves:
// a plain view the screens show and hide.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Draws nothing, unlike the library's view, which animates its loading indicator.
 */
class AVLoadingIndicatorView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
