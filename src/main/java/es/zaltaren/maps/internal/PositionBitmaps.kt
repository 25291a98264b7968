/*
 * Loads and holds the bitmaps for the user's position marker: a position icon and an arrow icon
 * (each from settings or a default resource, with a 0.25 factor), outdoor and out-of-building
 * icons scaled to a quarter, and several background variants. The constructor passes the instance
 * to ThemeLoader.loadTheme as a ThemeCallback, and prepareTheme then swaps the background for a
 * copy tinted with the theme's primary colour. Callers read the bitmaps through the getters and
 * release them all with recycleAll, after which none of them can be drawn.
 */
package es.zaltaren.maps.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import es.zaltaren.maps.library.R
import es.zaltaren.wayfinding.LibrarySettings

internal class PositionBitmaps(context: Context, settings: LibrarySettings?) : ThemeLoader.ThemeCallback {

    /**
     * Declared nullable, so callers of getPositionIcon and getArrowIcon must handle a missing
     * icon.
     */
    private var positionIcon: Bitmap? = BitmapUtils.loadImage(context, settings?.userPositionIcon, R.drawable.zaltaren_position, 0.25f)
    private var arrowIcon: Bitmap? = BitmapUtils.loadImage(context, settings?.userPositionArrowIcon, R.drawable.zaltaren_pose, 0.25f)

    // The full-size source bitmaps are recycled once scaled
    private val outdoorIcon = BitmapUtils.decodeResource(context, R.drawable.zaltaren_position_outdoor).let { positionOutdoor ->
        positionOutdoor.scale(0.25f).also { positionOutdoor.recycle() }
    }
    private val outOfBuildingIcon = BitmapUtils.decodeResource(context, R.drawable.zaltaren_position_out_of_building).let { positionOutOfBuilding ->
        positionOutOfBuilding.scale(0.25f).also { positionOutOfBuilding.recycle() }
    }
    private var background: Bitmap? = BitmapUtils.decodeResource(context, R.drawable.zaltaren_posbg)
    private val outdoorBackground: Bitmap? = BitmapUtils.decodeResource(context, R.drawable.zaltaren_posbg_outdoor)
    private val outOfBuildingBackground = BitmapUtils.decodeResource(context, R.drawable.zaltaren_posbg_out_of_building)
    private val noPositionIcon: Bitmap? = BitmapUtils.decodeResource(context, R.drawable.zaltaren_noposition)

    init {
        ThemeLoader.loadTheme(this)
    }

    /**
     * Width and height are multiplied and then truncated by toInt, so a 101x81 bitmap at 0.25
     * becomes 25x20; the filter flag true smooths the downscaled pixels.
     */
    private fun Bitmap.scale(factor: Float): Bitmap {
        return Bitmap.createScaledBitmap(
            this,
            (factor * this.width).toInt(),
            (factor * this.height).toInt(),
            true
        )
    }

    fun getPositionIcon(): Bitmap? = positionIcon

    fun getArrowIcon(): Bitmap? = arrowIcon

    fun getOutdoorIcon(): Bitmap = outdoorIcon

    fun getOutOfBuildingIcon(): Bitmap = outOfBuildingIcon

    fun getBackground(): Bitmap? = background

    fun setBackground(bitmap: Bitmap?) {
        background = bitmap
    }

    fun getOutdoorBackground(): Bitmap? = outdoorBackground

    fun getOutOfBuildingBackground(): Bitmap? = outOfBuildingBackground

    /**
     * Frees every bitmap held, including noPositionIcon and the background as it stands after any
     * tint, so no getter result is drawable afterwards.
     */
    fun recycleAll() {
        positionIcon?.recycle()
        outdoorIcon.recycle()
        outOfBuildingIcon.recycle()
        background?.recycle()
        outdoorBackground?.recycle()
        outOfBuildingBackground?.recycle()
        noPositionIcon?.recycle()
        arrowIcon?.recycle()
    }

    /**
     * SRC_IN keeps the background's alpha shape and fills it with the primary colour; nothing
     * changes when the theme, its colours or primary is null.
     */
    override fun prepareTheme(appTheme: AppTheme?) {
        appTheme?.colors?.primary?.let { primaryColor ->
            setBackground(BitmapUtils.tint(getBackground()!!, primaryColor, PorterDuff.Mode.SRC_IN))
        }
    }
}
