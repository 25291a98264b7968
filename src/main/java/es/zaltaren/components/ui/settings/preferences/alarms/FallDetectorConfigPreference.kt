/*
 * A settings row that opens a two-slider fall-detection dialog and stores the chosen sensibility
 * as a Float and the wait time as an Int, under two separate keys. All four constructors run the
 * same setup: a PreferenceHelper over the Preference's context, a fixed title and summary, and a
 * click listener. That listener reads both stored values, passes them with the current bounds to
 * FallConfigDialog, and saves whatever the callback returns. Both key properties must be assigned
 * before the first click.
 */
package es.zaltaren.components.ui.settings.preferences.alarms

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import es.zaltaren.components.R
import es.zaltaren.components.internal.utils.PreferenceHelper
import es.zaltaren.components.ui.dialog.TwoSeekBarDialog
import es.zaltaren.components.ui.dialog.alarms.FallConfigDialog
import kotlin.math.roundToInt

class FallDetectorConfigPreference : Preference {

    /**
     * Assigned in every constructor, because it is a val with no initializer.
     */
    private val preferenceHelper: PreferenceHelper

    lateinit var preferenceKeySensibility: String
    /**
     * Both keys are lateinit; a click before either is set throws
     * UninitializedPropertyAccessException from the read helpers.
     */
    lateinit var preferenceKeyWaitTime: String

    /**
     * The sensibility bounds are floats; with 0F to 1F the dialog gets ten sections.
     */
    var defaultSensibility = 0.5F
    var maxSensibility = 1F
    var minSensibility = 0F

    /**
     * The wait-time bounds are ints; 10 to 60 yields twelve sections in the dialog because it
     * divides the span by 4 with integer division.
     */
    var defaultWaitTime = 30
    var maxWaitTime = 60
    var minWaitTime = 10

    /**
     * Constructor for creation from code; the three below take XML attributes and repeat this body
     * unchanged.
     */
    constructor(context: Context) : super(context) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.fall_detector_configuration_title)
        setSummary(R.string.fall_detector_configuration_summary)

        // Both stored values are read at click time, so the dialog always opens on what was last
        // saved.
        setOnPreferenceClickListener {
            val dialog = FallConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                currentWaitTime = readWaitTime(),
                minWaitTime = minWaitTime,
                maxWaitTime = maxWaitTime,
                callback = object : TwoSeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float, waitTime: Float) {
                        // The sensibility is stored without rounding, which keeps fractions such
                        // as 0.3.
                        saveSensibility(sensibility = sensibility)
                        // The wait-time slider also reports a Float; roundToInt turns 29.5 into 30
                        // before the value is stored as an Int.
                        saveWaitTime(waitTime = waitTime.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        // Choosing the defaults overwrites both keys, not only the one the user
                        // moved.
                        saveSensibility(sensibility = defaultSensibility)
                        saveWaitTime(waitTime = defaultWaitTime)
                    }
                }
            )
            dialog.show()
            // Returning true marks the click as consumed.
            true
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.fall_detector_configuration_title)
        setSummary(R.string.fall_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = FallConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                currentWaitTime = readWaitTime(),
                minWaitTime = minWaitTime,
                maxWaitTime = maxWaitTime,
                callback = object : TwoSeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float, waitTime: Float) {
                        saveSensibility(sensibility = sensibility)
                        saveWaitTime(waitTime = waitTime.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                        saveWaitTime(waitTime = defaultWaitTime)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    /**
     * Same setup as the constructors above; defStyleAttr only affects the super call.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.fall_detector_configuration_title)
        setSummary(R.string.fall_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = FallConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                currentWaitTime = readWaitTime(),
                minWaitTime = minWaitTime,
                maxWaitTime = maxWaitTime,
                callback = object : TwoSeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float, waitTime: Float) {
                        saveSensibility(sensibility = sensibility)
                        saveWaitTime(waitTime = waitTime.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                        saveWaitTime(waitTime = defaultWaitTime)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    /**
     * defStyleAttr and defStyleRes only go to the super call; the body matches the other
     * constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        preferenceHelper = PreferenceHelper(this.context)
        setTitle(R.string.fall_detector_configuration_title)
        setSummary(R.string.fall_detector_configuration_summary)

        setOnPreferenceClickListener {
            val dialog = FallConfigDialog.create(
                this.context,
                currentSensibility = readSensibility(),
                minSensibility = minSensibility,
                maxSensibility = maxSensibility,
                currentWaitTime = readWaitTime(),
                minWaitTime = minWaitTime,
                maxWaitTime = maxWaitTime,
                callback = object : TwoSeekBarDialog.OnResultCallback {
                    override fun onValueSelected(sensibility: Float, waitTime: Float) {
                        saveSensibility(sensibility = sensibility)
                        saveWaitTime(waitTime = waitTime.roundToInt())
                    }

                    override fun onDefaultValueSelected() {
                        saveSensibility(sensibility = defaultSensibility)
                        saveWaitTime(waitTime = defaultWaitTime)
                    }
                }
            )
            dialog.show()
            true
        }
    }

    /**
     * Returns defaultSensibility when no value is stored; the result is passed to the dialog
     * without clamping to the bounds.
     */
    private fun readSensibility(): Float {
        return preferenceHelper.getFloat(
            key = preferenceKeySensibility,
            defaultValue = defaultSensibility
        )
    }

    /**
     * Writes with the Float overload of put, which matches the getFloat read above.
     */
    private fun saveSensibility(sensibility: Float) {
        preferenceHelper.put(
            key = preferenceKeySensibility,
            value = sensibility
        )
    }

    /**
     * Returns defaultWaitTime when nothing is stored under preferenceKeyWaitTime.
     */
    private fun readWaitTime(): Int {
        return preferenceHelper.getInt(
            key = preferenceKeyWaitTime,
            defaultValue = defaultWaitTime
        )
    }

    /**
     * Stores an Int, so the fraction removed by roundToInt in the callback never reaches the
     * preference.
     */
    private fun saveWaitTime(waitTime: Int) {
        preferenceHelper.put(
            key = preferenceKeyWaitTime,
            value = waitTime
        )
    }
}
