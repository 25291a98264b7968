/*
 * Lists Wi-Fi scan results in a RecyclerView through SortedItemAdapter, which gets its SortedList,
 * its order and its identity rule from the overrides here. Rows are ordered by signal level,
 * strongest first. Each row shows the SSID, seconds since the scan, BSSID, level and id, and has a
 * favourite toggle. Favourites are stored by the owning fragment as id strings. A long press
 * copies the scan details, formatted with a string resource, to the clipboard. Holders take their
 * Context from currentView, the row inflated last.
 */
package es.zaltaren.maps.internal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.SortedList
import com.google.android.material.snackbar.Snackbar
import es.zaltaren.maps.library.R
import es.zaltaren.maps.library.domain.scansinfo.common.WifiScansFragment
import es.zaltaren.sdk.internal.debug.sensor.WifiScan
import java.util.Locale

class WifiScanAdapter(private val fragment: WifiScansFragment) :
    SortedItemAdapter<WifiScan, WifiScanAdapter.WifiScanViewHolder>() {
    /**
     * Shared by all holders and replaced on every inflation; holders read only its context from
     * it.
     */
    private var currentView: View? = null

    override fun createItems(): SortedList<WifiScan> {
        // The SortedList uses the callback built by the base class, which relies on the comparator
        // and isSameItem below.
        return SortedList<WifiScan>(
            WifiScan::class.java,
            createCallback()
        )
    }

    override fun createComparator(): Comparator<WifiScan> {
        return Comparator { a, b -> compareByLevel(a, b) }
    }

    override fun isSameItem(item1: WifiScan, item2: WifiScan): Boolean {
        // Two scans with the same id count as one entry, whatever their other fields hold.
        return item1.id == item2.id
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): WifiScanViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        currentView = inflater.inflate(R.layout.zaltaren_item_scan_wifi, viewGroup, false)
        return WifiScanViewHolder(currentView!!)
    }

    override fun getItemId(position: Int): Long {
        // Gives the scan id as the stable item id, so it matches the identity used in isSameItem.
        val wifiScan = items[position]
        return wifiScan.id
    }

    /**
     * With levels -40 and -70, compare(-40 scan, -70 scan) evaluates -70.compareTo(-40), which is
     * negative, so -40 comes first.
     */
    private fun compareByLevel(wifiA: WifiScan, wifiB: WifiScan): Int {
        // Sort descending so the Stronger signals appear first.
        return wifiB.level.compareTo(wifiA.level)
    }

    inner class WifiScanViewHolder(itemView: View) :
        SortedItemViewHolder<WifiScan>(itemView) {
        /**
         * Kept so that onLongClick can copy the scan bound most recently.
         */
        private var wifiScan: WifiScan? = null

        // For each element in the list displays a layout with SSID, time spent without being scanned
        // BSSID, received signal strength indication, etc.
        override fun bind(wifiScan: WifiScan) {
            this.wifiScan = wifiScan
            (itemView.findViewById<View>(R.id.txtWifiSSid) as TextView).text = wifiScan.ssid

            val currentTime = System.currentTimeMillis()
            // Whole seconds since the scan; a scan 45.5 s old shows "45s ago", and one 60 s or
            // older shows "60+ s ago".
            val timeDiff = (currentTime - wifiScan.timestamp) / 1000
            (itemView.findViewById<View>(R.id.txtWifiTime) as TextView).text =
                String.format(Locale.getDefault(), "%ss ago", if (timeDiff < 60) (timeDiff % 60) else "60+ ")
            (itemView.findViewById<View>(R.id.txtWifiMac) as TextView).text =
                String.format(Locale.getDefault(), "%s", wifiScan.bssid)
            (itemView.findViewById<View>(R.id.txtWifiRssi) as TextView).text =
                String.format(Locale.getDefault(), "%d", wifiScan.level)
            (itemView.findViewById<View>(R.id.txtWifiId) as TextView).text =
                String.format(Locale.getDefault(), "%d", wifiScan.id)

            updateFavouriteIcon(wifiScan)
            // The listener is set again on every bind because holders are recycled and must act on
            // the scan they now show.
            itemView.findViewById<View>(R.id.ivWifiFavourite).setOnClickListener { view ->
                onFavouriteClick(
                    wifiScan,
                    this@WifiScanAdapter,
                    this, view
                )
            }
        }

        // Handles a click on the favourite icon of a given WifiScan.
        // If the wifi scan is not yet a favourite, it will be added to the favourite list and its icon changed.
        // If it is already a favourite, it will be removed from the list and its icon will change back to the original one.
        private fun onFavouriteClick(
            wifi: WifiScan,
            adapter: WifiScanAdapter,
            holder: WifiScanViewHolder,
            view: View
        ) {
            val wifiId = wifi.id.toString()
            // Favourites are keyed by the id as a string, so the same form must be used when
            // saving, removing and checking.
            if (!adapter.fragment.favourites.contains(wifiId)) {
                adapter.fragment.saveFavourite(wifiId)
            } else {
                adapter.fragment.removeFavourite(wifiId)
            }
            // Only this row's icon is refreshed; the adapter is not notified of any change.
            holder.updateFavouriteIcon(wifi)
        }

        fun updateFavouriteIcon(wifi: WifiScan) {
            val imageDrawable =
                if (fragment.favourites.contains(wifi.id.toString())) R.drawable.zaltaren_favourite_selected
                else R.drawable.zaltaren_favourite_unselected

            // Retrieves the context object, to later retrieve the drawable objects.
            val context = currentView?.context ?: return

            // Runs only after a row has been inflated, since the context comes from currentView.
            val image: Drawable? = ContextCompat.getDrawable(context, imageDrawable)
            itemView.findViewById<ImageView>(R.id.ivWifiFavourite)
                .setImageDrawable(image)
        }

        override fun onLongClick(v: View): Boolean {
            val clipboard =
                v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // This string resource serves as the format pattern for the copied text.
            val placeholder = currentView!!.context.getString(R.string.zaltaren_wifi_scan_placeholder)
            val scan = wifiScan
            if (scan != null) {
                val clip = ClipData.newPlainText("Beacon", getCopiedWifiScanInfo(scan, placeholder).toString())
                clipboard.setPrimaryClip(clip)
                Snackbar.make(v, "Copied to clipboard", Snackbar.LENGTH_SHORT).show()
            }
            // Returns true to consume the long press even when no scan is bound and nothing is
            // copied.
            return true
        }

        private fun getCopiedWifiScanInfo(wifiScan: WifiScan, placeholder: String): String {
            // Arguments go in the order level, BSSID, id, SSID, and the placeholder's format
            // specifiers must follow the same order.
            return String.format(
                Locale.getDefault(),
                placeholder,
                wifiScan.level,
                wifiScan.bssid,
                wifiScan.id,
                wifiScan.ssid
            )
        }
    }
}
