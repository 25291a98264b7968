/*
 * Builds a dialog with two sliders, a fractional sensibility and an integer wait time, and wraps
 * it so callers can only show it. create configures both sliders of a TwoSeekBarDialog before
 * wrapping it. Both chosen values come back through the one callback.
 */
package es.zaltaren.components.ui.dialog.alarms

import android.content.Context
import es.zaltaren.components.R
import es.zaltaren.components.ui.dialog.TwoSeekBarDialog

class FallConfigDialog private constructor(private val dialog: TwoSeekBarDialog) {

    fun show() {
        dialog.show()
    }

    companion object {
        @JvmStatic fun create(context: Context,
                              currentSensibility: Float, minSensibility: Float, maxSensibility: Float,
                              currentWaitTime: Int, minWaitTime: Int, maxWaitTime: Int,
                              callback: TwoSeekBarDialog.OnResultCallback): FallConfigDialog {

            val dialog = TwoSeekBarDialog.create(
                context,
                dialogTitle = R.string.alert_fall_dialog_title,
                title1 = R.string.alert_sensibility_title,
                description1 = R.string.alert_sensibility_description,
                title2 = R.string.alert_wait_time_title,
                description2 = R.string.alert_wait_time_description,
                callback = callback
            )
            dialog.seekBar1.useFloatValues()
            dialog.seekBar1.autoAdjustSectionMark()
            dialog.seekBar1.range(
                min = minSensibility,
                max = maxSensibility
            )
            // Ten sections per unit of range, truncated by toInt: 0F to 1F gives 10, while a span
            // of 0.25F gives 2.5 and so 2.
            dialog.seekBar1.sectionCount(sections = ((maxSensibility - minSensibility) * 10F).toInt())

            dialog.seekBar1.currentValue(value = currentSensibility)

            dialog.seekBar2.range(
                min = minWaitTime,
                max = maxWaitTime
            )
            // Integer division: a range of 10 to 60 gives 50 / 4 = 12 sections, and any span under
            // 4 gives 0.
            dialog.seekBar2.sectionCount(sections = (maxWaitTime - minWaitTime) / 4)
            dialog.seekBar2.currentValue(value = currentWaitTime)

            return FallConfigDialog(dialog)
        }
    }
}
