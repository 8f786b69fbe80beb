/*
 * Draws one anti-aliased circle in the middle of its bounds, sized by the shorter side. Alpha and
 * colour-filter changes go straight to the single Paint.
 */
package com.valvoto.cannon_auction.AppUtils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A filled circle in one colour, the background of badges and round icons. */
class CircleDrawable(color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The radius is half the shorter side. For bounds of 100×60 the circle has radius 30 and
        // is centred at (50, 30) relative to the bounds.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), minOf(b.width(), b.height()) / 2f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
