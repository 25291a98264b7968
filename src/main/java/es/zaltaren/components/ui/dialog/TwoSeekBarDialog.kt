/*
 * Builds an AlertDialog with two titled and described seek bars and reports both values together
 * when Accept is pressed. No configuration calls are forwarded here, so the caller configures
 * seekBar1 and seekBar2 directly through the public properties before calling show.
 */
package es.zaltaren.components.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import es.zaltaren.components.R

class TwoSeekBarDialog private constructor(
    private val dialog: Dialog,
    val seekBar1: SeekBar,
    val seekBar2: SeekBar
) {

    fun show() {
        dialog.show()
    }

    interface OnResultCallback {
        fun onValueSelected(value1: Float, value2: Float)
        fun onDefaultValueSelected()
        /**
         * Only the negative button calls this; no cancel listener is set, so closing with back
         * press or an outside tap reaches no callback.
         */
        fun onCancel() {}
    }

    companion object {

        @JvmStatic
        fun create(
            context: Context,
            dialogTitle: Int,
            title1: Int,
            description1: Int,
            title2: Int,
            description2: Int,
            callback: OnResultCallback
        ): TwoSeekBarDialog {

            val view = LayoutInflater.from(context).inflate(R.layout.dialog_two_seekbar, null)

            view.findViewById<TextView>(R.id.tvTitle1).text = context.getText(title1)
            view.findViewById<TextView>(R.id.tvDescription1).text = context.getText(description1)

            val seekBar1 = SeekBar(view.findViewById(R.id.seekBar1))

            view.findViewById<TextView>(R.id.tvTitle2).text = context.getText(title2)
            view.findViewById<TextView>(R.id.tvDescription2).text = context.getText(description2)

            val seekBar2 = SeekBar(view.findViewById(R.id.seekBar2))

            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.accept) { _, _ ->
                    callback.onValueSelected(seekBar1.value(), seekBar2.value())
                }
                .setNeutralButton(R.string.default_value) { _, _ ->
                    callback.onDefaultValueSelected()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    callback.onCancel()
                }
                .create()

            return TwoSeekBarDialog(dialog, seekBar1, seekBar2)
        }
    }
}
