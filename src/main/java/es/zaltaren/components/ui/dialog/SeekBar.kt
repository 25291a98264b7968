/*
 * Wraps a BubbleSeekBar, applying one setting at a time through its config builder and reading the
 * current progress back as a float. Each setter calls build() on its own, so every call
 * reconfigures the bar immediately.
 */
package es.zaltaren.components.ui.dialog

import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar

class SeekBar constructor(
    private val bubbleSeekBar: BubbleSeekBar
) {

    fun useFloatValues() {
        bubbleSeekBar.configBuilder
            .showProgressInFloat()
            .build()
    }

    /**
     * Any Number is converted with toFloat, so an Int range such as 0 to 10 becomes 0f to 10f.
     */
    fun range(min: Number, max: Number) {
        bubbleSeekBar.configBuilder
            .min(min.toFloat())
            .max(max.toFloat())
            .build()
    }

    fun sectionCount(sections: Int) {
        bubbleSeekBar.configBuilder
            .sectionCount(sections)
            .build()
    }

    fun currentValue(value: Number) {
        bubbleSeekBar.configBuilder.progress(value.toFloat()).build()
    }

    fun autoAdjustSectionMark() {
        bubbleSeekBar.configBuilder
            .autoAdjustSectionMark()
            .build()
    }

    fun value(): Float {
        return bubbleSeekBar.progressFloat
    }
}
