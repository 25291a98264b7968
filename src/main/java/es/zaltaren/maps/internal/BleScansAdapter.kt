/*
 * Lists BLE beacon scans in a RecyclerView backed by a SortedList, with the strongest RSSI on top
 * and items matched by beacon id. Each row shows the scan's age, distance, identifiers, tx and
 * rssi. A star icon toggles the id in the fragment's favourites, and a long press copies a
 * formatted description to the clipboard. The adapter keeps the last inflated row view in
 * currentView, and the holders take their context for strings and drawables from it.
 */
package es.zaltaren.maps.internal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.SortedList
import com.google.android.material.snackbar.Snackbar
import es.zaltaren.maps.library.R
import es.zaltaren.maps.library.domain.scansinfo.common.BleScansFragment
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import java.util.Locale

internal class BleScansAdapter(
    private val fragment: BleScansFragment
) : SortedItemAdapter<BeaconScan, BleScansAdapter.BleScanViewHolder>() {


    override fun createItems(): SortedList<BeaconScan> {
        // The BeaconScan class token lets SortedList create its typed backing array.
        return SortedList<BeaconScan>(BeaconScan::class.java, createCallback())
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BleScanViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val convertView = inflater.inflate(R.layout.zaltaren_item_scan_ble, viewGroup, false)
        // Each new row overwrites this, so currentView points at the most recently inflated row,
        // not necessarily at the holder's own view.
        this.currentView = convertView
        return BleScanViewHolder(convertView)
    }

    override fun getItemId(position: Int): Long {
        // Stable ids come from the beacon id, the same key isSameItem compares.
        return items[position].id
    }

    /**
     * Two scans of the same beacon count as the same item even when rssi or distance differ.
     */
    override fun isSameItem(item1: BeaconScan, item2: BeaconScan): Boolean {
        return item1.id == item2.id
    }

    /**
     * Reversing the operands gives descending rssi, so -50 sorts above -70.
     */
    override fun createComparator(): Comparator<BeaconScan> {
        // Strongest signal first
        return Comparator { o1, o2 -> o2.rssi.compareTo(o1.rssi) }
    }


    inner class BleScanViewHolder(view: View) : SortedItemAdapter.SortedItemViewHolder<BeaconScan>(view) {
        var scan: BeaconScan? = null

        override fun bind(beaconScan: BeaconScan) {
            this.scan = beaconScan
            // Age of the scan in milliseconds, measured against the current wall clock.
            val timeMillis = System.currentTimeMillis() - beaconScan.timestamp
            val elapsedSeconds = timeMillis / 1000
            // For 75000 ms: elapsedSeconds is 75, remainingSeconds 15 and elapsedMinutes 1, so the
            // label shows the 60+ text instead of seconds; for 42000 ms it shows 42s ago.
            val remainingSeconds = elapsedSeconds % 60
            val elapsedMinutes = elapsedSeconds / 60
            itemView.findViewById<TextView>(R.id.tvBleTime).text = String.format(
                Locale.getDefault(),
                "%ss ago",
                if (elapsedMinutes < 1) remainingSeconds else "60+ "
            )
            itemView.findViewById<TextView>(R.id.txtBleDistance).text = String.format(
                Locale.getDefault(),
                "%.1fm",
                beaconScan.distance
            )
            itemView.findViewById<TextView>(R.id.txtBleUuid).text = getBeaconDisplayName(beaconScan)
            itemView.findViewById<TextView>(R.id.txtBleMajor).text = String.format(Locale.getDefault(), "%5d", beaconScan.major)
            itemView.findViewById<TextView>(R.id.txtBleMinor).text = String.format(Locale.getDefault(), "%5d", beaconScan.minor)
            itemView.findViewById<TextView>(R.id.txtBleId).text = String.format(Locale.getDefault(), "%9d", beaconScan.id)
            itemView.findViewById<TextView>(R.id.txtBleTx).text = String.format(Locale.getDefault(), "%d", beaconScan.tx)
            itemView.findViewById<TextView>(R.id.tvBleRssi).text = String.format(Locale.getDefault(), "%d", beaconScan.rssi)
            updateFavouriteIcon(beaconScan)
            // A new listener is set on every bind, so a click always acts on the scan currently
            // bound to this row.
            itemView.findViewById<ImageView>(R.id.ivBleFavourite).setOnClickListener {
                val id = beaconScan.id.toString()
                // Favourites are keyed by the id as a string, the same form updateFavouriteIcon
                // checks.
                val isFavourite = fragment.favourites.contains(id)
                if (isFavourite) {
                    fragment.removeFavourite(id)
                } else {
                    fragment.saveFavourite(id)
                }
                // Redraws the star from the fragment's updated set rather than from the local
                // isFavourite flag.
                updateFavouriteIcon(beaconScan)
            }
        }

        override fun onLongClick(v: View): Boolean {
            val clipboard = (v.context.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
            // The resource is a format template filled with the scan fields below in a fixed
            // order: rssi, uuid, major, minor, id, distance, tx.
            val message = currentView!!.context.getString(
                R.string.zaltaren_beacon_scan_placeholder
            )
            // Before any scan is bound nothing is copied, yet the long press is still reported as
            // handled.
            scan?.let { scan ->
                val formattedString = String.format(
                    Locale.getDefault(),
                    message,
                    scan.rssi,
                    scan.uuid,
                    scan.major,
                    scan.minor,
                    scan.id,
                    scan.distance,
                    scan.tx
                )
                val clip = ClipData.newPlainText("Beacon", formattedString)
                clipboard.setPrimaryClip(clip)
                Snackbar.make(v, "Copied to clipboard", Snackbar.LENGTH_SHORT).show()
            }
            return true
        }

        fun updateFavouriteIcon(scan: BeaconScan) {
            val isFavourite = fragment.favourites.contains(scan.id.toString())
            val icon =
                if (isFavourite) R.drawable.zaltaren_favourite_selected else R.drawable.zaltaren_favourite_unselected

            // Without a row view there is no context, so the icon is left unchanged.
            val context = currentView?.context
            if (context != null) {
                itemView.findViewById<ImageView>(R.id.ivBleFavourite).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        icon
                    )
                )
            }
        }
    }

    private var currentView: View? = null
}
