/*
 * Shows a sorted list of scan results in a RecyclerView with a summary line above it, and keeps a
 * set of favourite identifiers in an injected string-set store. Subclasses choose the item type
 * and adapter. The adapter is created when the view is inflated and attached once the view exists.
 * The order matters: subscribeFavouritesChanges must run before favourites, saveFavourite or
 * removeFavourite are used, and updateScans and showScansSummary need a live view. Otherwise the
 * lateinit fields or requireView throw.
 */
package es.zaltaren.maps.library.domain.scansinfo.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.zaltaren.maps.internal.ScansView
import es.zaltaren.maps.internal.SortedItemAdapter
import es.zaltaren.maps.internal.StringSetStore
import es.zaltaren.maps.library.R

abstract class ScansFragment<T>() : Fragment(), ScansView<T> {
    protected lateinit var favouritesChangeListener: StringSetStore
    /**
     * Reads the store on every access rather than caching, so it always reflects the latest add or
     * remove.
     */
    val favourites: Set<String>
        get() = favouritesChangeListener.values
    lateinit var adapter: SortedItemAdapter<T, *>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.zaltaren_fragment_scans, container, false)
        // A fresh adapter is made for each new view, matching the detach in onDestroyView.
        adapter = createAdapter()
        return view
    }

    abstract fun createAdapter(): SortedItemAdapter<T, *>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
    }

    override fun onDestroyView() {
        // Detaching the adapter ends its refresh; the next view makes a new adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    /**
     * Returns the adapter index of the top visible row, or -1 when the list is empty or uses
     * another layout manager; -1 equals RecyclerView.NO_POSITION, which updateScans relies on.
     */
    fun getFirstVisibleItemPosition(): Int {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = recyclerView.layoutManager
        return if (layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            -1 // Default value if the LayoutManager is not a LinearLayoutManager
        }
    }

    fun removeFavourite(favourite: String) {
        favouritesChangeListener.remove(favourite)
    }

    fun saveFavourite(favourite: String) {
        favouritesChangeListener.add(favourite)
    }

    /**
     * Picks one of three texts: favourites mode shows filtered and total (3 of 10); otherwise a
     * filter that hides rows shows both counts (3, 10); and an unfiltered list with 10 of 10 shows
     * only the total, 10.
     */
    override fun showScansSummary(
        filteredScans: Int,
        totalScans: Int,
        showFavourites: Boolean,
    ) {
        if (showFavourites) {
            requireView().findViewById<TextView>(R.id.totalScansTv).text =
                String.format(getString(R.string.zaltaren_favourites_scans), filteredScans, totalScans)
        } else if (filteredScans != totalScans) {
            requireView().findViewById<TextView>(R.id.totalScansTv).text =
                String.format(getString(R.string.zaltaren_filtered_total_scans), filteredScans, totalScans)
        } else {
            requireView().findViewById<TextView>(R.id.totalScansTv).text =
                String.format(getString(R.string.zaltaren_total_scans), totalScans)
        }
    }

    override fun subscribeFavouritesChanges(favouritesChangeListener: StringSetStore) {
        this.favouritesChangeListener = favouritesChangeListener
    }

    /**
     * Replaces the list contents while keeping the scroll index.
     */
    override fun updateScans(
        scans: List<T>
    ) {
        // Captured before setItems, because replacing the items can move the visible window.
        val currentItem = getFirstVisibleItemPosition()
        adapter.setItems(scans)
        // Scrolls back to the same index, not the same item, so if sorting moved the row the user
        // was reading, another row appears there.
        if (currentItem != RecyclerView.NO_POSITION) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .scrollToPosition(currentItem)
        }
    }
}
