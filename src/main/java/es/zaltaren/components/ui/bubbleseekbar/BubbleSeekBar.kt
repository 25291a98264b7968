package es.zaltaren.components.ui.bubbleseekbar

import android.content.Context
import android.util.AttributeSet
import kotlin.math.roundToInt

/**
 * A seek bar over the range min..max, set through [configBuilder]. Integer values move in steps of
 * 1 and float values in steps of 0.1; with autoAdjustSectionMark the thumb stops on the
 * sectionCount marks only. [progressFloat] gives the value under the thumb.
 */
class BubbleSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : android.widget.SeekBar(context, attrs, defStyleAttr) {

    private var min = 0F
    private var maxValue = 100F
    private var sections = 10
    private var floatType = false
    private var snapToSections = false

    /**
     * A builder holding the current settings and value; build() applies what was changed.
     */
    val configBuilder: ConfigBuilder
        get() = ConfigBuilder(this, min, maxValue, progressFloat, sections, floatType, snapToSections)

    val progressFloat: Float
        get() {
            if (max == 0) return min
            val value = min + (maxValue - min) * progress / max
            return if (floatType) (value * 10).roundToInt() / 10F else value.roundToInt().toFloat()
        }

    internal fun configure(config: ConfigBuilder) {
        min = config.min
        maxValue = config.max
        sections = config.sectionCount
        floatType = config.floatType
        snapToSections = config.autoAdjustSectionMark
        val span = maxValue - min
        max = when {
            snapToSections -> sections
            floatType -> (span * 10).roundToInt()
            else -> span.roundToInt()
        }.coerceAtLeast(0)
        progress = if (span == 0F) 0 else ((config.progress - min) / span * max).roundToInt()
    }

    class ConfigBuilder internal constructor(
        private val seekBar: BubbleSeekBar,
        internal var min: Float,
        internal var max: Float,
        internal var progress: Float,
        internal var sectionCount: Int,
        internal var floatType: Boolean,
        internal var autoAdjustSectionMark: Boolean
    ) {
        fun min(min: Float) = apply { this.min = min }

        fun max(max: Float) = apply { this.max = max }

        fun progress(progress: Float) = apply { this.progress = progress }

        fun sectionCount(sectionCount: Int) = apply { this.sectionCount = sectionCount }

        fun showProgressInFloat() = apply { floatType = true }

        fun autoAdjustSectionMark() = apply { autoAdjustSectionMark = true }

        fun build() {
            seekBar.configure(this)
        }
    }
}
