package es.zaltaren.sdk.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * How category icons are decoded: full colour, unscaled (they are drawn on the map at their size).
 */
class DefaultIconOptions : BitmapFactory.Options() {
    init {
        inPreferredConfig = Bitmap.Config.ARGB_8888
        inScaled = false
    }
}
