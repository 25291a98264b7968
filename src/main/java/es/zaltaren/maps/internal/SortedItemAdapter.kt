/*
 * Base RecyclerView adapter backed by a SortedList that subclasses create and order with their own
 * comparator. createCallback supplies a SortedList callback that forwards inserts, moves, changes
 * and removals to the adapter's notify methods, using isSameItem for identity and equals for
 * content. setItems replaces the whole list in one batch. A Handler loop also calls
 * notifyDataSetChanged every second; it starts at construction and on attach, and is cancelled on
 * detach.
 */
package es.zaltaren.maps.internal

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

abstract class SortedItemAdapter<T, U : SortedItemAdapter.SortedItemViewHolder<T>> : RecyclerView.Adapter<U>() {

    /**
     * items is created before comparator, so the callback's compare must not run during
     * createItems; subclass properties are not yet initialised at this point either.
     */
    val items: SortedList<T> = createItems()
    private val comparator = createComparator()

    private var refreshHandler: Handler? = null
    private var refreshRunnable: Runnable? = null

    protected abstract fun createItems(): SortedList<T>
    protected abstract fun createComparator(): Comparator<T>

    protected abstract fun isSameItem(oldItem: T, newItem: T): Boolean

    init {
        // Stable ids only work if the subclass overrides getItemId with a per-item id.
        setHasStableIds(true)

        scheduleRefresh()
    }

    /**
     * A null list is ignored and leaves the current items; replaceAll inside a batch sends its
     * changes as merged notifications.
     */
    fun setItems(newItems: List<T>?) {
        newItems ?: return

        items.beginBatchedUpdates()
        items.replaceAll(newItems)
        items.endBatchedUpdates()
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    override fun onBindViewHolder(holder: U, position: Int) {
        holder.bind(items[position])
    }

    abstract class SortedItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnLongClickListener {

        init {
            itemView.setOnLongClickListener(this)
        }

        abstract fun bind(item: T)
    }

    // Refreshes the whole list every second
    private fun scheduleRefresh() {
        // Handler() binds to the current thread's Looper, so the adapter must be constructed on a
        // thread with a Looper, normally the main thread.
        val handler = Handler()

        val runnable = object : Runnable {

            override fun run() {
                notifyDataSetChanged()

                // Reposts itself, so the loop keeps running until removeCallbacks in
                // onDetachedFromRecyclerView.
                handler.postDelayed(this, 1000)
            }

        }
        refreshHandler = handler
        refreshRunnable = runnable
        handler.postDelayed(runnable, 1000)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The null check avoids a second loop while the one started in init is still pending;
        // after a detach the runnable is null and a new loop starts.
        if (refreshRunnable == null) scheduleRefresh()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        refreshRunnable?.let { refreshHandler?.removeCallbacks(it) }
        refreshRunnable = null
        refreshHandler = null
    }

    fun createCallback() = object : SortedList.Callback<T>() {

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return isSameItem(oldItem, newItem)
        }

        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        override fun compare(first: T, second: T): Int {
            return comparator.compare(first, second)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        // Uses equals, so T needs a meaningful equals for onChanged to fire only on real content
        // changes.
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem == newItem
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }
    }
}
