/*
 * Shows beacon and Wi-Fi scan results on two tabbed pages and passes user actions to a
 * ScanListPresenter created with this activity as its callback target. The presenter sends scan
 * lists and summaries back through the ScanListener methods, and those hand them to the fragment
 * held by the matching ScanTab entry. Search text, favourites and filter actions are all routed by
 * the ViewPager's current page, so switching page clears the presenter's filters and resets the
 * search box. The presenter listens between onStart and onStop, and the floating button pauses or
 * resumes updates in between.
 */
package es.zaltaren.maps.library.domain.scansinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import es.zaltaren.maps.internal.AppTheme
import es.zaltaren.maps.internal.BeaconScanListener
import es.zaltaren.maps.internal.LayoutFilter
import es.zaltaren.maps.internal.ScanListPresenter
import es.zaltaren.maps.internal.ScanListener
import es.zaltaren.maps.internal.ScansView
import es.zaltaren.maps.internal.StringSetStore
import es.zaltaren.maps.internal.ThemeLoader
import es.zaltaren.maps.internal.ViewUtils
import es.zaltaren.maps.internal.WifiScanListener
import es.zaltaren.maps.library.R
import es.zaltaren.maps.library.domain.scansinfo.common.BleScansFragment
import es.zaltaren.maps.library.domain.scansinfo.common.WifiScansFragment
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.internal.debug.sensor.WifiScan
import kotlin.jvm.JvmStatic

class ScansInfoActivity :
    AppCompatActivity(),
    ScanListener,
    StringSetStore,
    ThemeLoader.ThemeCallback {

    /**
     * Each entry holds a single fragment instance, created once when the enum is initialised and
     * then shared by the pager and the scan callbacks. The position values must match the pager
     * indices.
     */
    enum class ScanTab(val position: Int, val fragment: Fragment, val title: String) {
        BLE(0, BleScansFragment(), "Beacons"),
        WIFI(1, WifiScansFragment(), "Wi-Fi");
    }

    /**
     * Maps pager positions to ScanTab entries. The page count follows the number of enum entries,
     * so a new entry also needs a branch in getItem and getPageTitle, or both will throw for its
     * position.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = ScanTab.values().size

        override fun getItem(position: Int): Fragment {
            return when (position) {
                ScanTab.BLE.position -> ScanTab.BLE.fragment
                ScanTab.WIFI.position -> ScanTab.WIFI.fragment
                else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                ScanTab.BLE.position -> ScanTab.BLE.title
                ScanTab.WIFI.position -> ScanTab.WIFI.title
                else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
            }
        }
    }

    private lateinit var sectionsPagerAdapter: SectionsPagerAdapter
    private var searchView: SearchView? = null
    private var searchMenuItem: MenuItem? = null
    private var favouritesMenuItem: MenuItem? = null
    private var menu: Menu? = null

    /**
     * Created while the activity is being constructed, before onCreate runs, with this activity as
     * the listener for scan results.
     */
    private val presenter = ScanListPresenter.create(this)
    /**
     * Starts as true because updates run from the start. The floating button flips it, and
     * updateFabState reads it.
     */
    private var scanning: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zaltaren_activity_sensors_info)
        setSupportActionBar(findViewById(R.id.toolbar))

        sectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = sectionsPagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Opens on the tab position stored in the launching intent, for example 1 for Wi-Fi.
        // Without that extra it opens on 0, the beacon tab.
        findViewById<ViewPager>(R.id.viewPager).currentItem = getTabFromIntent(intent)

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // A query or favourites filter set on one scan type must not carry over to the other,
            // so the presenter's filters and the search view are reset on each page change.
            override fun onPageSelected(position: Int) {
                updateToolbarTitle(position)
                updateFilterVisibility(position)

                presenter.clearFilters()
                searchView?.setQuery("", false)
                searchView?.clearFocus()
                searchMenuItem?.collapseActionView()
            }
        })

        // Each press toggles scanning. Going from true to false calls pauseUpdates, and the next
        // press calls resumeUpdates. The icon and colour then follow the new state.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            scanning = !scanning
            if (scanning) {
                presenter.resumeUpdates()
            } else {
                presenter.pauseUpdates()
            }
            updateFabState()
        }

        (ScanTab.BLE.fragment as ScansView<*>).subscribeFavouritesChanges(this)
        (ScanTab.WIFI.fragment as ScansView<*>).subscribeFavouritesChanges(this)

        // Theme colours are applied later through prepareTheme, the ThemeCallback method this
        // activity implements.
        ThemeLoader.loadTheme(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.zaltaren_menu_activity_sensors_info, menu)
        this.menu = menu
        // The menu is built after onCreate. Until then updateFilterVisibility returns early, so
        // this call sets the filter item's visibility for the page that is already showing.
        updateFilterVisibility(findViewById<ViewPager>(R.id.viewPager).currentItem)
        favouritesMenuItem = menu.findItem(R.id.action_filter_favourites)
        val menuItem: MenuItem? = menu.findItem(R.id.action_search)
        searchMenuItem = menuItem
        // The search item and its view are kept so that onPageSelected can clear and collapse
        // them.
        searchView = menuItem?.actionView as SearchView
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                filterScans(newText)
                // Text changes filter live without consuming the event. Submitting returns true so
                // the SearchView treats the submit as handled.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                filterScans(query)
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_filter -> {
                // The layout filter only applies to beacons, and updateFilterVisibility hides this
                // item on the Wi-Fi page.
                if (findViewById<ViewPager>(R.id.viewPager).currentItem == ScanTab.BLE.position)
                    presenter.pushBeaconFilters()
            }

            R.id.action_filter_favourites -> {
                when {
                    findViewById<ViewPager>(R.id.viewPager).currentItem == ScanTab.BLE.position ->
                        presenter.toggleBeaconFavouritesOnly()

                    findViewById<ViewPager>(R.id.viewPager).currentItem == ScanTab.WIFI.position ->
                        presenter.toggleWifiFavouritesOnly()
                }
                // The title flips on every press, on either page, without reading the presenter's
                // state. The single menu item is shared by both tabs.
                toggleFavouritesTitle()
            }
        }
        // The superclass result is returned, so this method does not report these items as
        // consumed.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle(findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    override fun onStart() {
        super.onStart()
        presenter.startListening()
    }

    override fun onStop() {
        super.onStop()
        presenter.stopListening()
    }

    /**
     * Supplies the favourites of the scan type on the current page. add and remove also route by
     * the current page, so all three act on the same set only while the page stays the same.
     */
    override fun getValues(): Set<String> {
        return when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
            ScanTab.BLE.position -> presenter.beaconFavourites
            ScanTab.WIFI.position -> presenter.wifiFavourites
            else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
        }
    }

    override fun prepareTheme(appTheme: AppTheme?) {
        ViewUtils.applyThemeColors(this, appTheme)
        val colors = appTheme!!.colors
        // The tab indicator takes the theme's primary colour only when the theme defines colours.
        // Otherwise it keeps its default.
        if (colors != null) {
            findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(colors.primary)
        }
    }

    override fun add(favourite: String) {
        when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
            ScanTab.BLE.position -> presenter.addBeaconFavourite(favourite)
            ScanTab.WIFI.position -> presenter.addWifiFavourite(favourite)
            else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
        }
    }

    override fun remove(favourite: String) {
        when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
            ScanTab.BLE.position -> presenter.removeBeaconFavourite(favourite)
            ScanTab.WIFI.position -> presenter.removeWifiFavourite(favourite)
            else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
        }
    }

    /**
     * Scan lists pushed by the presenter go straight to the beacon fragment, whichever page is
     * showing.
     */
    override fun onBeaconScan(beaconScans: List<BeaconScan>) {
        (ScanTab.BLE.fragment as BeaconScanListener).updateScans(beaconScans)
    }

    /**
     * Passes the counts and filtering result to the beacon fragment so it can show its summary
     * line.
     */
    override fun onBeaconScanStatus(totalScans: Int, filteredAndUnfilteredScans: Int, filteringSuccessful: Boolean) {
        (ScanTab.BLE.fragment as BeaconScanListener).showScansSummary(totalScans, filteredAndUnfilteredScans, filteringSuccessful)
    }

    /**
     * Wi-Fi scans reach the Wi-Fi fragment even while the beacon page is showing.
     */
    override fun onWifiScan(wifiScans: List<WifiScan>) {
        (ScanTab.WIFI.fragment as WifiScanListener).updateScans(wifiScans)
    }

    override fun onWifiScanStatus(totalScans: Int, filteredAndUnfilteredScans: Int, filteringSuccessful: Boolean) {
        (ScanTab.WIFI.fragment as WifiScanListener).showScansSummary(totalScans, filteredAndUnfilteredScans, filteringSuccessful)
    }

    /**
     * The presenter asks for the layout dialog with every known layout and the ones currently
     * filtered. The user's choice is then sent back through setBeaconLayouts.
     */
    override fun onFilterChanged(beaconLayouts: List<String>, currentLayoutsFiltered: Set<String>) {
        LayoutFilter(beaconLayouts, currentLayoutsFiltered).showFilterDialog(this) {
            presenter.setBeaconLayouts(
                it
            )
        }
    }

    /**
     * Unlike the other page dispatchers, an unknown position is ignored here instead of throwing.
     */
    private fun filterScans(query: String) {
        when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
            ScanTab.BLE.position -> presenter.setBeaconQuery(query)
            ScanTab.WIFI.position -> presenter.setWifiQuery(query)
        }
    }

    /**
     * Both tabs look up the same filter item, which is visible only on the beacon tab. The method
     * returns without changes while the menu does not exist yet.
     */
    private fun updateFilterVisibility(position: Int) {
        val item = when (position) {
            ScanTab.BLE.position -> menu?.findItem(R.id.action_filter) ?: return
            ScanTab.WIFI.position -> menu?.findItem(R.id.action_filter) ?: return
            else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
        }
        item.isVisible = position == ScanTab.BLE.position
    }

    private fun updateToolbarTitle(tabSelected: Int) {
        val newPageTitle = when (tabSelected) {
            ScanTab.BLE.position -> R.string.zaltaren_beacon_scans
            ScanTab.WIFI.position -> R.string.zaltaren_wifi_scans
            else -> throw IllegalArgumentException(getString(R.string.zaltaren_exception_wrong_page))
        }
        // The toolbar title comes from a string resource chosen by the tab, which is separate from
        // the shorter tab labels in ScanTab.
        findViewById<Toolbar>(R.id.toolbar).title = getString(newPageTitle)
    }

    private fun updateFabState() {
        // While scanning, the button shows a pause icon on red. While paused, it shows a play icon
        // on green.
        val fabDrawable = if (scanning) R.drawable.zaltaren_ic_pause_black_24dp else R.drawable.zaltaren_ic_play_arrow_black_24dp
        findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(this, fabDrawable))

        val fabColor = if (scanning) R.color.zaltaren_red else R.color.zaltaren_green
        findViewById<FloatingActionButton>(R.id.fab).backgroundTintList = ContextCompat.getColorStateList(this, fabColor)
    }

    private fun toggleFavouritesTitle() {
        // The current title is compared with the "show favourites" string to decide which of the
        // two texts comes next.
        val newTitle = if (favouritesMenuItem?.title == getString(R.string.zaltaren_show_favourites)) {
            R.string.zaltaren_show_all
        } else {
            R.string.zaltaren_show_favourites
        }

        favouritesMenuItem?.title = getString(newTitle)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, tab: ScanTab): Intent {
            return Intent(context, ScansInfoActivity::class.java)
                .apply { putExtra("TAB", tab.position) }
        }

        /**
         * Returns 0, the beacon tab, when the intent has no "TAB" extra.
         */
        fun getTabFromIntent(intent: Intent) = intent.getIntExtra("TAB", 0)
    }
}
