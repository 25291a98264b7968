/*
 * Wraps an AlertDialog that holds one titled and described seek bar, and passes configuration
 * calls through to the SeekBar wrapper. create inflates the layout, fills the texts from string
 * resources and wires the three buttons to OnResultCallback. The caller then sets range, value and
 * sections before calling show.
 */
package es.zaltaren.components.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import es.zaltaren.components.R

class SeekBarDialog private constructor(
    private val dialog: Dialog,
    private val seekBar: SeekBar
) {

    fun useFloatValues() {
        this.seekBar.useFloatValues()
    }

    fun range(min: Number, max: Number) {
        this.seekBar.range(min, max)
    }

    fun currentValue(value: Number) {
        this.seekBar.currentValue(value)
    }

    fun sectionCount(sections: Int) {
        this.seekBar.sectionCount(sections)
    }

    fun autoAdjustSectionMark() {
        this.seekBar.autoAdjustSectionMark()
    }

    fun show() {
        dialog.show()
    }

    interface OnResultCallback {
        fun onValueSelected(value: Float)
        fun onDefaultValueSelected()
        /**
         * Default no-op, so implementers override it only when they need to react to cancellation.
         */
        fun onCancel() {}
    }

    companion object {

        /**
         * The Int parameters are string resource ids; title and description are read with getText,
         * so styled resource text keeps its spans.
         */
        @JvmStatic
        fun create(
            context: Context,
            dialogTitle: Int,
            title: Int,
            description: Int,
            callback: OnResultCallback
        ): SeekBarDialog {

            val view = LayoutInflater.from(context).inflate(R.layout.dialog_seekbar, null)

            view.findViewById<TextView>(R.id.tvTitle).text = context.getText(title)
            view.findViewById<TextView>(R.id.tvDescription).text = context.getText(description)

            val seekBar = SeekBar(view.findViewById(R.id.seekBar))

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.accept) { _, _ ->
                    callback.onValueSelected(seekBar.value())
                }
                .setNeutralButton(R.string.default_value) { _, _ ->
                    callback.onDefaultValueSelected()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    callback.onCancel()
                }
                .setOnCancelListener {
                    // Covers closing by back press or an outside touch, which fires no button
                    // listener, so these paths also reach onCancel.
                    callback.onCancel()
                }
                .create()

            return SeekBarDialog(dialog, seekBar)
        }
    }
}
