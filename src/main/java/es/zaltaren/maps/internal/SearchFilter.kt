/*
 * Base for text filters: subclasses define matches, and filter returns a new list of the items
 * that match the current query, in their original order.
 */
package es.zaltaren.maps.internal

internal abstract class SearchFilter<T> {
    var query = ""

    protected abstract fun matches(obj: T, constraint: String): Boolean

    open fun filter(list: List<T>): List<T> {
        val filteredList = ArrayList<T>()

        for (item in list) {
            if (matches(item, query)) {
                filteredList.add(item)
            }
        }

        return filteredList
    }

    fun clearQuery() {
        query = ""
    }
}
