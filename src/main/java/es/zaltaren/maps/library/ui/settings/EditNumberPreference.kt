/*
 * A text preference for numbers whose summary joins the XML summary, a localized current-value
 * label, the entered text or else the XML default, and a unit suffix read from a custom styleable
 * attribute. onGetDefaultValue captures the default so getSummary can show it when no text is
 * stored.
 */
package es.zaltaren.maps.library.ui.settings

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.EditTextPreference
import es.zaltaren.maps.library.R

class EditNumberPreference(context: Context, attrs: AttributeSet) : EditTextPreference(context, attrs) {

    private var fallbackSummary: CharSequence? = null

    private var measurementUnit: String? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.zaltaren_EditNumberPreference).apply {
            measurementUnit = getString(R.styleable.zaltaren_EditNumberPreference_zaltaren_measurementUnit)
            fallbackSummary = fallbackSummary ?: getString(R.styleable.zaltaren_EditNumberPreference_android_summary)
        }.recycle()
    }

    override fun getSummary(): CharSequence {
        val summary = super.getSummary() ?: ""
        val unit = measurementUnit ?: ""
        val currentValueLabel = context?.getString(R.string.zaltaren_settings_current_value)
        // The line break is added only when there is a summary to separate from the value line.
        val newLine = if (summary.isEmpty()) "" else "\n"
        // Example: summary "Radius", no text, default "50", unit "m" gives "Radius", a new line,
        // then the label followed by ": 50m". If onGetDefaultValue never ran, the isInitialized
        // check leaves the value blank instead of throwing.
        val value = if (!text.isNullOrEmpty()) text else if (::mDefaultValue.isInitialized) mDefaultValue else ""
        return "$summary$newLine$currentValueLabel: $value$unit"
    }


    /**
     * Declared without an initializer, so the value stored when the superclass constructor calls
     * onGetDefaultValue is not reset by this class's own initialization.
     */
    private lateinit var mDefaultValue: Any

    override fun onGetDefaultValue(a: TypedArray?, index: Int): Any {
        val default = super.onGetDefaultValue(a, index)
        mDefaultValue = default
        return mDefaultValue
    }
}
