/*
 * Builds a single-slider dialog for choosing an integer alert sensibility and wraps it so callers
 * can only show it. The companion's create sets the SeekBarDialog's titles, range, section count
 * and starting value before wrapping it, so the wrapper never holds an unconfigured dialog. The
 * chosen value goes straight to the supplied callback.
 */
package es.zaltaren.components.ui.dialog.alarms

import android.content.Context
import es.zaltaren.components.R
import es.zaltaren.components.ui.dialog.SeekBarDialog

class AlertConfigDialog private constructor(private val dialog: SeekBarDialog) {

    fun show() {
        dialog.show()
    }

    companion object {
        @JvmStatic fun create(context: Context,
                              currentSensibility: Int, minSensibility: Int, maxSensibility: Int,
                              callback: SeekBarDialog.OnResultCallback): AlertConfigDialog {

            val dialog = SeekBarDialog.create(
                context,
                dialogTitle = R.string.alert_sensibility_dialog_title,
                title = R.string.alert_sensibility_title,
                description = R.string.alert_sensibility_description,
                callback
            )
            dialog.autoAdjustSectionMark()
            dialog.range(
                min = minSensibility,
                max = maxSensibility
            )
            // The section count equals the width of the range, so min 0 and max 10 passes 10.
            dialog.sectionCount(
                sections = maxSensibility - minSensibility
            )
            dialog.currentValue(currentSensibility)
            return AlertConfigDialog(dialog)
        }
    }
}
