/*
 * Shows a single-choice list of every BuildingDetector enum value, with the current value
 * preselected, inside a StringListDialog that the wrapper only lets callers show.
 */
package es.zaltaren.components.ui.dialog.positioning

import android.content.Context
import es.zaltaren.components.R
import es.zaltaren.components.ui.dialog.StringListDialog
import es.zaltaren.sdk.location.OutdoorLocationOptions.BuildingDetector

internal class BuildingDetectorConfigDialog private constructor(
    private val dialog: StringListDialog
) {
    fun show() {
        dialog.show()
    }

    companion object {
        fun create(
            context: Context,
            currentValue: BuildingDetector,
            callback: StringListDialog.Callback
        ): BuildingDetectorConfigDialog {

            // The labels and selectedIndex both come from this one array, so position i in the
            // list is values()[i].
            val buildingDetectors = BuildingDetector.values()
            val items = buildingDetectors.map { it.toString() }
            // currentValue is a non-null enum constant, so indexOf always finds it and does not
            // return -1 here.
            val selectedIndex = buildingDetectors.indexOf(currentValue)

            val dialog = StringListDialog(
                context,
                dialogTitle = R.string.building_detector_configuration_title,
                items = items,
                selectedIndex = selectedIndex,
                callback
            )

            return BuildingDetectorConfigDialog(dialog)
        }
    }
}
