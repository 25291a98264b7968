/*
 * Tests that buildings fetched by BuildingsCoroutineLoader fill the model access points DAO, and
 * that a ScanDetectionSession then maps a BLE beacon to its building. fetchBuildings is a suspend
 * function, run with runBlocking on the IO dispatcher. The test then waits for the DAO lookup of
 * ("ble", "10003") before detecting anything. The scanner does nothing: beacons are added to the
 * session by hand, and each BleBeaconsCoroutine run performs one detection over them.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import es.zaltaren.sdk.location.OutdoorLocationOptions;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.altbeacon.beacon.Beacon;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The building detection: the buildings' access points downloaded by BuildingsCoroutineLoader
 * tell the building of a BLE scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanDetectionSessionTest {

    @ClassRule
    public static final ExternalResource SERVER = DashboardTests.server();

    private static Beacon beacon(String id2, String id3) {
        // Every beacon shares this id1; only id2 and id3 change between cases.
        return new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2(id2).setId3(id3).build();
    }

    @Test
    public void downloadedAccessPointsDetectTheBuildingOfABleScan() throws Exception {
        DashboardTests.connect();
        BuildingsCoroutineLoader loader = new BuildingsCoroutineLoader(SdkState.dataRepository, Dispatchers.getIO());
        ModelPreloadOptions options = new ModelPreloadOptions(new RequestConfig().toRequestOptions(), false);
        // runBlocking hands the continuation to the suspend function and returns its Boolean,
        // which must be true.
        assertTrue(BuildersKt.<Boolean>runBlocking(Dispatchers.getIO(), (scope, continuation) -> loader.fetchBuildings(options, continuation)));
        BuildingDetectorEngine detector = new BuildingDetectorEngine(SdkState.modelApsDao());
        DashboardTests.await(() -> SdkState.modelApsDao().buildingOf("ble", "10003"));

        AtomicReference<String> found = new AtomicReference<>();
        ScanDetectionSession session = new ScanDetectionSession(OutdoorLocationOptions.BuildingDetector.BLE,
                new BleWifiScanner() {
                    @Override
                    public void addScanListener(BleWifiScanner.ScanListener listener) {
                    }

                    @Override
                    public void removeScanListener(BleWifiScanner.ScanListener listener) {
                    }
                }, detector, null, Dispatchers.getIO());
        // The callback receives the identifier of the building found.
        session.setCallback(found::set);
        // A beacon with 9/9 matches no building, so the run leaves the callback uncalled.
        session.getBleBeacons().add(beacon("9", "9"));
        new BleBeaconsCoroutine(session, session.getCallback()).run();
        assertNull(found.get());

        // Adds a 1/2 beacon next to the unmatched one. The run reports building "1" and the
        // session then clears its callback, which is why getCallback() is null afterwards.
        session.getBleBeacons().add(beacon("1", "2"));
        new BleBeaconsCoroutine(session, session.getCallback()).run();
        assertEquals("1", found.get());
        assertNull(session.getCallback());
    }
}
