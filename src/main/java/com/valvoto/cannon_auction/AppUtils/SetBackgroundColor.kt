/*
 * Applies theme colors kept in Prefs_Operation to single widgets and to the window. Each method
 * reads a hex string under one of the keys AndroidButtonColor, AndroidButtonTextColor,
 * AndroidLoginButtonColor or AndroidTextColor, with a literal fallback. It parses that string with
 * Color.parseColor and sets it on the given view. A stored value that parseColor rejects throws
 * IllegalArgumentException, so values must be of the form "#RRGGBB" or "#AARRGGBB". Methods share
 * no state beyond activity, which only setRatingBarColor uses to resolve R.color.gray.
 */
package com.valvoto.cannon_auction.AppUtils

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.valvoto.cannon_auction.R

import de.hdodenhof.circleimageview.CircleImageView

import net.bohush.geometricprogressview.GeometricProgressView

class SetBackgroundColor(var activity: Activity) {



    /**
     * The fill and text take the button keys, but the ripple takes AndroidTextColor, so the
     * pressed feedback can differ from the fill.
     */
    fun setMaterialButtonColor(set_view:MaterialButton){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        val button_text_color=Prefs_Operation.readString("AndroidButtonTextColor","#ffffff")
        set_view.setBackgroundColor(Color.parseColor(button_color))
        set_view.rippleColor =
            ColorStateList.valueOf(Color.parseColor(Prefs_Operation.readString("AndroidTextColor", "#dc143c")))
        set_view.setTextColor(Color.parseColor(button_text_color))
    }

    fun setButtonBackground(set_view:Button){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        val button_text_color=Prefs_Operation.readString("AndroidButtonTextColor","#ffffff")
        set_view.setBackgroundColor(Color.parseColor(button_color))
        set_view.setTextColor(Color.parseColor(button_text_color))
    }

    /**
     * View.setBackgroundColor swaps a non-color background for a plain ColorDrawable, so shaped
     * backgrounds such as rounded corners are lost.
     */
    fun setBackgroundColor(set_view:View){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        set_view.setBackgroundColor(Color.parseColor(button_color))
    }

    /**
     * Same as setBackgroundColor but keyed on AndroidLoginButtonColor, so login buttons can be
     * themed apart from the rest.
     */
    fun setLoginButtonBackground(set_view:View){
        val button_color=Prefs_Operation.readString("AndroidLoginButtonColor","#dc143c")
        set_view.setBackgroundColor(Color.parseColor(button_color))
    }

    fun settintColor(set_view: ImageView){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        ImageViewCompat.setImageTintList(set_view,ColorStateList.valueOf(Color.parseColor(button_color)))
    }

    fun setBackgroundtintColor(set_view: View){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        // Background tint lists exist from API 21 only, so on older devices the background stays
        // untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set_view.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(button_color)))
        }
    }

    fun setSeekbarColor(set_view: SeekBar){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        // SRC_IN keeps each drawable's alpha shape and replaces its color. The filter on a layered
        // progress drawable reaches every layer, so track and progress share one color.
        set_view.progressDrawable.setColorFilter(Color.parseColor(button_color), PorterDuff.Mode.SRC_IN)
        set_view.thumb.setColorFilter(Color.parseColor(button_color), PorterDuff.Mode.SRC_IN)
    }

    fun setCircletintColor(set_view: CircleImageView){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        ImageViewCompat.setImageTintList(set_view,ColorStateList.valueOf(Color.parseColor(button_color)))
    }


    fun setCircleDrawableColor(set_view:View){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        // Replaces the whole background with a new CircleDrawable built from the parsed color.
        set_view.background= CircleDrawable(Color.parseColor(button_color))
    }

    fun setCircleBorderColor(set_view:CircleImageView){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        set_view.borderColor = Color.parseColor(button_color)
    }

    fun setCircleDashColor(set_view:View){
        // Same as setCircleDrawableColor but reads AndroidTextColor.
        val button_color=Prefs_Operation.readString("AndroidTextColor","#dc143c")
        set_view.background= CircleDrawable(Color.parseColor(button_color))
    }

    fun setTextInputtintColor(set_view:View){
        val button_color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        // The view's background must already be a GradientDrawable or this cast throws. The stroke
        // width of 3 is in pixels, not dp.
        val gradientDrawable = set_view.background as GradientDrawable
        gradientDrawable.setStroke(3,Color.parseColor(button_color))
    }

    fun setTextInputIconColor(set_view:TextInputEditText){
        val button_color=Prefs_Operation.readString("AndroidLoginButtonColor","#dc143c")
        // compoundDrawables holds four slots (left, top, right, bottom), and unset slots are null,
        // hence the safe call.
        for (drawable in set_view.compoundDrawables) {
            drawable?.colorFilter =
                PorterDuffColorFilter(Color.parseColor(button_color), PorterDuff.Mode.SRC_IN)
        }
    }

    fun setRatingBarColor(set_view:RatingBar){
        val button_color=Prefs_Operation.readString("AndroidLoginButtonColor","#dc143c")
        val stars :Drawable = set_view.progressDrawable
        // Tints the filled stars with the login color, while the empty-star background stays the
        // fixed gray resource.
        DrawableCompat.setTint(stars, Color.parseColor(button_color))
        set_view.progressBackgroundTintList=ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.gray))
    }

    fun setTextViewtextColor(set_view:TextView){
        // The fallback here is black, whereas the same key falls back to "#dc143c" in
        // setMaterialButtonColor and setCircleDashColor.
        val color=Prefs_Operation.readString("AndroidTextColor","#000000")
        set_view.setTextColor(Color.parseColor(color))
    }

    fun setEdittextColor(set_view:EditText){
        // EditText text takes the button color, not AndroidTextColor as setTextViewtextColor does.
        val color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        set_view.setTextColor(Color.parseColor(color))
    }

    fun setpBarColor(set_view:GeometricProgressView){
        val color=Prefs_Operation.readString("AndroidButtonColor","#dc143c")
        set_view.setColor(Color.parseColor(color))
    }

    fun setTopBarColor(set_view:Window){
        // statusBarColor is only set on API 21 and above; older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set_view.statusBarColor=Color.parseColor(Prefs_Operation.readString("AndroidButtonColor", "#dc143c"))
        }
    }

}
