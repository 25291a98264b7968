/*
 * Drives the scans screen through the SDK's Wi-Fi and BLE scan broadcasters and reads back what
 * its tabs show. ScansRepository is initialised with the local broadcast manager before the
 * activity starts. Each broadcast or UI action is followed by LibraryHost.idle so receivers and
 * list updates have run before rows are read. The steps go through searching, the favourites
 * filter, pausing with the floating button and the beacon layout filter, and each step builds on
 * the state the one before left.
 */
package es.zaltaren.maps.library.domain.scansinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.internal.InternalBroadcaster;
import es.zaltaren.sdk.internal.debug.sensor.BleScansBroadcaster;
import es.zaltaren.sdk.internal.debug.sensor.WifiScansBroadcaster;
import es.zaltaren.wayfinding.LibraryHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scans screen fed by the SDK's scan broadcasts: Wi-Fi scans searched, kept as favourites and
 * paused; beacons filtered by their layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScansInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ScansInfoActivity activity;

    /**
     * Builds a scan result with only the SSID, BSSID and signal level set.
     */
    private static ScanResult ap(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        return result;
    }

    /**
     * Builds a beacon with the given UUID as its first id, fixed second and third ids and a tx
     * power of -59.
     */
    private static Beacon beacon(String uuid, int rssi) {
        return new Beacon.Builder().setId1(uuid).setId2("1").setId3("2").setRssi(rssi).setTxPower(-59).build();
    }

    /**
     * Broadcasts the given access points as one Wi-Fi scan stamped now, then lets the main thread
     * process it.
     */
    private void wifi(ScanResult... scans) {
        new WifiScansBroadcaster(new InternalBroadcaster(app)).broadcast(System.currentTimeMillis(), Arrays.asList(scans));
        LibraryHost.idle();
    }

    /** The first text of each row of the tab's list, and the tab's summary. */
    private List<String> shown(ScansInfoActivity.ScanTab tab, int rowText) {
        List<String> shown = new ArrayList<>();
        View page = tab.getFragment().requireView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Only rows that are laid out are children, so this reads the visible rows in screen
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(rowText)).getText().toString());
        }
        // The summary text is added last, after the rows.
        shown.add(((TextView) page.findViewById(R.id.totalScansTv)).getText().toString());
        return shown;
    }

    /**
     * The screen's menu lives on the toolbar, so items are looked up there.
     */
    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void scansAreListedSearchedKeptAsFavouritesPausedAndFiltered() {
        // The repository is set up with the broadcast manager before the activity is created.
        ScansRepository.init(LocalBroadcastManager.getInstance(app));
        activity = Robolectric.buildActivity(ScansInfoActivity.class,
                ScansInfoActivity.createIntent(app, ScansInfoActivity.ScanTab.WIFI)).setup().get();
        ScansInfoActivity.ScanTab tab = ScansInfoActivity.ScanTab.WIFI;
        wifi(ap("Mall-Guest", "00:00:00:00:01:0a", -60), ap("Mall-Staff", "00:00:00:00:01:0b", -40));
        // Rows run strongest first, Mall-Staff at -40 above Mall-Guest at -60, and the summary
        // counts 2 scans.
        assertEquals("[Mall-Staff, Mall-Guest, 2 scans]", shown(tab, R.id.txtWifiSSid).toString());

        menu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // The lowercase query still matches Mall-Guest, and the summary shows 1 of 2.
        search.setQuery("guest", false);
        LibraryHost.idle();
        assertEquals("[Mall-Guest, 1 of 2 scans]", shown(tab, R.id.txtWifiSSid).toString());
        // Clearing the query brings both rows back, so the first row is Mall-Staff again.
        search.setQuery("", false);

        // The staff network's star makes it a favourite; the favourites filter shows it alone.
        LibraryHost.idle();
        ((RecyclerView) tab.getFragment().requireView().findViewById(R.id.recyclerView)).getChildAt(0)
                .findViewById(R.id.ivWifiFavourite).performClick();
        // Turns the favourites filter on.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_filter_favourites));
        LibraryHost.idle();
        assertEquals("[Mall-Staff, 1 favourites of 2 scans]", shown(tab, R.id.txtWifiSSid).toString());
        // While the filter is on, the menu item offers to show all.
        assertEquals(activity.getString(R.string.zaltaren_show_all), menu().findItem(R.id.action_filter_favourites).getTitle());
        // A second selection turns the filter off again.
        activity.onOptionsItemSelected(menu().findItem(R.id.action_filter_favourites));

        // Paused, new scans wait for the resume.
        activity.findViewById(R.id.fab).performClick();
        wifi(ap("Cafe", "00:00:00:00:01:0c", -50));
        assertEquals("[Mall-Staff, Mall-Guest, 2 scans]", shown(tab, R.id.txtWifiSSid).toString());
        // Pressing it again resumes, and the next scan replaces the whole list: only Cafe is shown
        // and the summary counts 1.
        activity.findViewById(R.id.fab).performClick();
        wifi(ap("Cafe", "00:00:00:00:01:0c", -50));
        assertEquals("[Cafe, 1 scans]", shown(tab, R.id.txtWifiSSid).toString());

        // Beacons of a layout unticked in the filter are left out.
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        new BleScansBroadcaster(new InternalBroadcaster(app)).broadcast(System.currentTimeMillis(), Arrays.asList(
                beacon("73697475-6d73-6974-756d-736974756d15", -50), beacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", -70)));
        LibraryHost.idle();
        tab = ScansInfoActivity.ScanTab.BLE;
        assertEquals("[Zaltaren, Kontakt, 2 scans]", shown(tab, R.id.txtBleUuid).toString());
        activity.onOptionsItemSelected(menu().findItem(R.id.action_filter));
        LibraryHost.idle();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both layouts start ticked.
        assertEquals(2, filter.getListView().getCheckedItemCount());
        // Unticks the second layout.
        filter.getListView().performItemClick(filter.getListView().getChildAt(1), 1, 1);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LibraryHost.idle();
        // Only the first beacon is left, counted against the 2 received.
        assertEquals("[Zaltaren, 1 of 2 scans]", shown(tab, R.id.txtBleUuid).toString());
    }
}
