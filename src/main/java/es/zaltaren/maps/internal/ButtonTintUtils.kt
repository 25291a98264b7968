package es.zaltaren.maps.internal

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import kotlin.jvm.JvmStatic

class ButtonTintUtils {

    companion object {
        /**
         * Helper function to darken a color for the pressed state.
         */
        @JvmStatic
        fun darken(color: Int, factor: Float): Int {
            // Alpha is kept and only RGB is scaled, with truncation. With factor 0.85, a channel
            // of 204 becomes 173.
            val a = Color.alpha(color)
            val r = (Color.red(color) * factor).toInt()
            val g = (Color.green(color) * factor).toInt()
            val b = (Color.blue(color) * factor).toInt()
            return Color.argb(a, r, g, b)
        }

        /**
         * This function applies a background tint to an AppCompatImageButton
         * using a ColorStateList.
         */
        @JvmStatic
        fun applyBackgroundTint(appCompatImageButton: AppCompatImageButton, color: Int) {
            // The pressed state uses 85% brightness. For 0xFF3366CC, RGB 51/102/204 becomes
            // 43/86/173.
            val pressedColor = darken(color, 0.85f)
            // Order matters. ColorStateList takes the first matching entry, and the empty set
            // matches every state, so pressed must come first.
            val normalColor = color

            // Define the states for the ColorStateList
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf() // Default state (no attributes)
            )

            // Define the colors corresponding to each state
            val colorArray = intArrayOf(pressedColor, normalColor)

            // Create the ColorStateList
            val colorStateList = ColorStateList(states, colorArray)

            // Apply the ColorStateList as the background tint
            ViewCompat.setBackgroundTintList(appCompatImageButton, colorStateList)
            // Sets the tint mode. With SRC_IN, the tint color is masked by the background
            // drawable's alpha.
            ViewCompat.setBackgroundTintMode(appCompatImageButton, PorterDuff.Mode.SRC_IN)
        }


        /**
         * Scales the alpha component of the color by a given factor.
         *
         * @param factor The scaling factor; the resulting alpha is capped at 255.
         * @return The color with the scaled alpha.
         */
        @JvmStatic
        fun scaleAlpha(color:Int, factor: Float): Int {
            // The result is truncated and capped at 255. Alpha 200 × 1.5 gives 255, and alpha 128
            // × 0.5 gives 64.
            val scaledAlpha = (Color.alpha(color) * factor).coerceAtMost(255f).toInt()
            return Color.argb(
                scaledAlpha,
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        }
    }
}
