/*
 * Shows strings as a single-choice list in an AlertDialog that is built lazily on first show. The
 * tapped row is tracked in selectedIndex, and Callback receives the chosen string, a request for
 * the default or a cancellation.
 */
package es.zaltaren.components.ui.dialog

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import es.zaltaren.components.R

internal class StringListDialog(
    context: Context,
    @StringRes dialogTitle: Int,
    val items: List<String>,
    var selectedIndex: Int,
    callback: Callback
) {
    interface Callback {
        fun onValueSelected(value: String)
        fun onDefaultValueSelected()
        fun onCancel() {}
    }

    /**
     * lazy defers building until show is first called, so a selectedIndex set before then becomes
     * the initial checked row. Tapping a row only updates selectedIndex, and Accept reads the item
     * at that index.
     */
    private val dialog: AlertDialog by lazy {
        AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .setSingleChoiceItems(items.toTypedArray() as Array<CharSequence>, selectedIndex) { _, which ->
                selectedIndex = which
            }
            .setPositiveButton(R.string.accept) { _, _ ->
                callback.onValueSelected(items[selectedIndex])
            }
            .setNeutralButton(R.string.default_value) { _, _ ->
                callback.onDefaultValueSelected()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                callback.onCancel()
            }
            .create()
    }

    fun show() {
        dialog.show()
    }
}
