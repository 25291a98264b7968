/*
 * Shows and stores the building detector choice as a settings entry. Its summary shows the current
 * value, and a click opens a list dialog. The picked value, or the default, is saved under the
 * preference key and the summary refreshed. Values are stored as the enum constant's name and read
 * back with valueOf; when nothing is stored, defaultValue is used.
 */
package es.zaltaren.components.ui.settings.preferences.positioning

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import es.zaltaren.components.R
import es.zaltaren.components.internal.utils.PreferenceHelper
import es.zaltaren.components.ui.dialog.StringListDialog
import es.zaltaren.components.ui.dialog.positioning.BuildingDetectorConfigDialog
import es.zaltaren.sdk.location.OutdoorLocationOptions

internal class BuildingDetectorConfigPreference : Preference {

    private val preferenceHelper = PreferenceHelper(context)

    /**
     * Changing the fallback refreshes the summary at once, because readBuildingDetector returns
     * this value while nothing is stored.
     */
    var defaultValue: OutdoorLocationOptions.BuildingDetector = OutdoorLocationOptions.BuildingDetector.GPS_PROXIMITY
        set(value) {
            field = value
            updateSummary(readBuildingDetector())
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs after the superclass constructor and after preferenceHelper and defaultValue are
     * initialised, since both are declared above, so the first summary can already read storage.
     */
    init {
        setTitle(R.string.building_detector_configuration_title)
        updateSummary(readBuildingDetector())
        setOnPreferenceClickListener {
            BuildingDetectorConfigDialog.create(
                context,
                readBuildingDetector(),
                object : StringListDialog.Callback {
                    override fun onValueSelected(value: String) {
                        // The dialog hands back the enum name as text, and valueOf maps it back to
                        // the constant, so the list entries must match constant names exactly.
                        val selectedValue = OutdoorLocationOptions.BuildingDetector.valueOf(value)
                        saveBuildingDetector(selectedValue)
                    }

                    override fun onDefaultValueSelected() {
                        saveBuildingDetector(defaultValue)
                    }
                }
            ).show()

            // Returning true marks the click as handled.
            true
        }
    }

    fun updateSummary(buildingDetector: OutdoorLocationOptions.BuildingDetector) {
        val summary: String =
            context.resources.getString(R.string.building_detector_configuration_summary) +
                "\n" +
                context.getString(R.string.zaltaren_components_current_value) +
                ": " + buildingDetector.toString()
        setSummary(summary)
    }

    fun readBuildingDetector(): OutdoorLocationOptions.BuildingDetector {
        // With no key or no stored string this is null; for example, on a fresh install with
        // defaultValue GPS_PROXIMITY the result is GPS_PROXIMITY.
        val buildingDetectorName: String? = key?.let { preferenceHelper.getString(it, null) }

        return if (buildingDetectorName == null) {
            defaultValue
        } else {
            OutdoorLocationOptions.BuildingDetector.valueOf(buildingDetectorName)
        }
    }

    fun saveBuildingDetector(buildingDetector: OutdoorLocationOptions.BuildingDetector) {
        preferenceHelper.put(key, buildingDetector.name)
        updateSummary(buildingDetector)
    }

    /**
     * Only a BuildingDetector argument updates the typed fallback; any other value still reaches
     * the superclass but leaves defaultValue unchanged.
     */
    override fun setDefaultValue(defaultValue: Any?) {
        super.setDefaultValue(defaultValue)
        if (defaultValue is OutdoorLocationOptions.BuildingDetector) {
            this.defaultValue = defaultValue
        }
    }
}
