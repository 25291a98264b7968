/*
 * A settings row that opens an integer sensibility dialog when clicked and writes the chosen value
 * to a stored preference. Each of the four constructors repeats the same setup: it creates the
 * PreferenceHelper, sets the title and summary, and installs a click listener. That listener reads
 * the stored value, builds an AlertConfigDialog with the current min and max, and saves the result
 * through the callback. preferenceKeySensibility must be assigned before the first click, because
 * both reading and saving use it.
 */
package es.zaltaren.components.ui.settings.preferences.alarms

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import es.zaltaren.components.R
import es.zaltaren.components.internal.utils.PreferenceHelper
import es.zaltaren.components.ui.dialog.SeekBarDialog
import es.zaltaren.components.ui.dialog.alarms.AlertConfigDialog
import kotlin.math.roundToInt

class AlertDetectorConfigPreference : Preference {

    /**
     * A val with no initializer, so every constructor must assign it; each one builds it from the
     * Preference's own context.
     */
    private val preferenceHelper: PreferenceHelper

    /**
     * lateinit: a click before this is set throws UninitializedPropertyAccessException inside
     * readSensibility.
     */
    lateinit var preferenceKeySensibility: String
    /**
     * Used when nothing is stored yet, and written as-is when the dialog reports the default
     * choice.
     */
    var defaultSensibility = 5
    /**
     * The bounds are read when the listener runs, not at construction, so changing them takes
     * effect on the next click.
     */
    var maxSensibility = 10
    var minSensibility = 0

    /**
     * Constructor for creation from code; the constructors below take XML attributes and repeat
     * the same body.
     */
    constructor(context: Context) : super(context) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.alert_detector_configuration_title)
        setSummary(R.string.alert_detector_configuration_summary)

        // Everything inside runs on each click, so every click builds a fresh dialog seeded with
        // the value stored at that moment.
        setOnPreferenceClickListener {
            val dialog = AlertConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                callback = object : SeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float) {
                        // The dialog reports a Float; roundToInt turns 4.5 into 5 and 4.4 into 4
                        // before the value is stored as an Int.
                        saveSensibility(sensibility = sensibility.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                    }
                }
            )
            dialog.show()
            // Returning true tells the Preference framework that the click was handled.
            true
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.alert_detector_configuration_title)
        setSummary(R.string.alert_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = AlertConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                callback = object : SeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float) {
                        saveSensibility(sensibility = sensibility.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.alert_detector_configuration_title)
        setSummary(R.string.alert_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = AlertConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                callback = object : SeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float) {
                        saveSensibility(sensibility = sensibility.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.alert_detector_configuration_title)
        setSummary(R.string.alert_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = AlertConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                callback = object : SeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float) {
                        saveSensibility(sensibility = sensibility.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    /**
     * Falls back to defaultSensibility when the key holds nothing; the result is not clamped to
     * minSensibility..maxSensibility before it reaches the dialog.
     */
    private fun readSensibility(): Int {
        return preferenceHelper.getInt(
            key = preferenceKeySensibility,
            defaultValue = defaultSensibility
        )
    }

    /**
     * Stores under the same key that readSensibility reads, so the next click opens on this value.
     */
    private fun saveSensibility(sensibility: Int) {
        preferenceHelper.put(
            key = preferenceKeySensibility,
            value = sensibility
        )
    }
}
