/*
 * Sends the map receiver a broadcast with the centred mall's id and another with an unknown id,
 * then checks that the building's stored state, as summarised by state, is unchanged. The receiver
 * must be declared in the manifest for the explicit broadcast to reach it, and the query asserts
 * this first.
 */
package es.zaltaren.maps.library.ui.receivers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.MapState;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.wayfinding.LibraryHost;
import es.zaltaren.wayfinding.LibrarySettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map's broadcast: a building named by its id is loaded from the library's store and saved back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapBroadcastReceiverTest {

    @Rule
    public final LibraryHost host = new LibraryHost();

    @Test
    public void aBuildingsIdLoadsAndSavesItsStateAndAnUnknownIdChangesNothing() {
        Building mall = host.centreMall(new LibrarySettings());
        // The receiver is sent an int extra, so the building's string identifier is parsed; this
        // throws if the identifier is not numeric.
        int id = Integer.parseInt(mall.getIdentifier());
        String before = state(id);
        Intent broadcast = new Intent(host.activity, MapBroadcastReceiver.class).putExtra("buildingID", id);
        // The manifest declares the receiver, so the map's broadcast reaches it.
        assertEquals(1, host.activity.getPackageManager().queryBroadcastReceivers(broadcast, 0).size());
        host.activity.sendBroadcast(broadcast);
        // 999 is an id the store does not hold; sending it must leave the mall's state as it was.
        host.activity.sendBroadcast(new Intent(host.activity, MapBroadcastReceiver.class).putExtra("buildingID", 999));
        LibraryHost.idle();
        assertEquals(before, state(id));
    }

    /**
     * Summarises a stored state as id, name, floor count and origin; findBuildingById must find
     * the id, or the field reads throw on null.
     */
    private static String state(int id) {
        MapState state = BuildingsManager.getInstance().findBuildingById(id);
        return state.identifier + " " + state.building.getName() + " " + state.floors.size() + " " + state.origin;
    }
}
