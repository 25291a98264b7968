package es.zaltaren.maps.internal

import android.content.Context
import androidx.appcompat.app.AlertDialog
import es.zaltaren.maps.library.R

/**
 * currentFilteredLayouts holds the layouts to hide. In the dialog a checked row means the layout
 * stays visible.
 */
class LayoutFilter(
    private val layouts: List<String>,
    private val currentFilteredLayouts: Set<String>
) {

    fun showFilterDialog(context: Context, callback: (filteredLayouts: Set<String>) -> Unit) {
        val checkedItems = buildCheckedItems(HashSet())
        // Labels keep the order of layouts, so dialog indices map straight back to layouts.
        val items = layouts.map { uuidToDisplayName(it) }.toTypedArray()

        AlertDialog.Builder(context)
            .setTitle(R.string.zaltaren_dialog_title_filter_layouts)
            .setMultiChoiceItems(items, checkedItems) { _, index, isChecked ->
                //Update list on click
                checkedItems[index] = isChecked
            }
            .setPositiveButton(R.string.zaltaren_accept) { _, _ ->
                callback(getUncheckedLayouts(checkedItems))
            }
            .setNegativeButton(R.string.zaltaren_cancel, null)
            .create()
            .show()
    }

    private fun buildCheckedItems(notCheckedLayouts: HashSet<String>): BooleanArray {
        val checkedItems = BooleanArray(layouts.size)
        if (currentFilteredLayouts.isEmpty()) {
            return checkedItems
        }

        layouts.forEachIndexed { index, value ->
            val isChecked = currentFilteredLayouts.contains(value)
            if (isChecked) {
                notCheckedLayouts.add(value)
            }
            // Layouts already filtered start unchecked, and all others start checked.
            checkedItems[index] = !isChecked
        }

        return checkedItems
    }

    /**
     * Returns the unchecked layouts as the new filter. For example, layouts [A, B, C] with checks
     * [true, false, true] give {B}.
     */
    private fun getUncheckedLayouts(checkedItems: BooleanArray): Set<String> {
        // All items are selected by the user, so nothing is filtered.
        if (checkedItems.all { it }) {
            return emptySet()
        }

        return HashSet<String>().apply {
            layouts.forEachIndexed { index, value ->
                if (!checkedItems[index]) {
                    // User doesn't mark the item as checked.
                    add(value)
                }
            }
        }
    }
}
