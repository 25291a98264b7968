package es.zaltaren.maps.library.ui.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreference
import es.zaltaren.maps.library.R

class ExtendedSwitchPreference(context: Context, attrs: AttributeSet) : SwitchPreference(context, attrs) {

    // By default we use the current implementation, but we also save the custom strings specified
    // through XML
    private val summaryOnText: CharSequence = summaryOn ?: ""
    private val summaryOffText: CharSequence = summaryOff ?: ""

    /**
     * The XML strings are copied above before being cleared, so the base class stops building its
     * own summary from them.
     */
    init {
        // To override the default implementation we need to nullify this values
        summaryOn = null
        summaryOff = null
    }

    override fun getSummary(): CharSequence {
        val defaultValueSummaryText = if (this.isChecked) summaryOnText else summaryOffText
        // While currentValue is null and the switch is checked with summaryOn "On", this gives
        // "<label>: -. On".
        return "${context?.getString(R.string.zaltaren_settings_current_value)}: ${currentValue ?: "-"}. $defaultValueSummaryText"
    }

    private var currentValue: String? = null

}
