// Stand-in for net.bohush.geometricprogressview.GeometricProgressView, a progress spinner that no
// registry serves: a view that draws one filled circle in the colour given by setColor.
package net.bohush.geometricprogressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class GeometricProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * Draws one still circle, where the library animates geometric shapes.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
