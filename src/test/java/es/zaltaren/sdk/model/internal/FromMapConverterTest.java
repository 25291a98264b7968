/*
 * Checks how DirectionsRequest converts to a map and back through toMap and fromMap, the form its
 * messages take from the web map. A full round trip must give an equal request. JSON null counts
 * as absent, whole numbers sent as integers are accepted where doubles are expected, and missing
 * keys leave the builder's defaults. Unknown enum names and values of the wrong type raise
 * IllegalArgumentException.
 */
package es.zaltaren.sdk.model.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class FromMapConverterTest {

    @Test
    public void directionsRequestSurvivesToMapAndFromMap() {
        DirectionsRequest request = new DirectionsRequest.Builder()
                .from(new Point("1", "10", new Coordinate(40.1, -3.2), new CartesianCoordinate(4, 5)),
                        Angle.fromDegrees(45))
                .to(new Point("1", new Coordinate(40.2, -3.3)))
                .accessibilityMode(DirectionsRequest.AccessibilityMode.ONLY_ACCESSIBLE)
                .minimizeFloorChanges(true)
                .build();
        // The request has an indoor origin with a bearing and an outdoor destination made with the
        // two-argument Point; both must survive the trip.
        DirectionsRequest back = DirectionsRequest.fromMap(request.toMap());
        assertEquals(request, back);
        // The two-argument point must still be outdoor after passing through the map.
        assertFalse(back.getTo().isIndoor());
        // The web map's JSON null, as MapMessageBridge hands it on, leaves the field unset.
        Map<String, Object> map = new HashMap<>(request.toMap());
        // JSONObject.NULL is a sentinel object, not Java null, so fromMap has to recognise it to
        // leave the bearing unset.
        map.put("bearingFrom", JSONObject.NULL);
        assertEquals(null, DirectionsRequest.fromMap(map).getBearingFrom());
    }

    @Test
    public void numbersAreNarrowedAndMissingEntriesKeepDefaults() {
        // The web map sends whole numbers as integers and leaves out what it doesn't set.
        Map<String, Object> coordinate = new HashMap<>();
        coordinate.put("latitude", 40);
        coordinate.put("longitude", -3);
        Map<String, Object> from = new HashMap<>();
        from.put("buildingIdentifier", "1");
        from.put("coordinate", coordinate);
        Map<String, Object> map = new HashMap<>();
        map.put("from", from);
        // Only "from" is present, and its coordinate holds the Integers 40 and -3 instead of
        // doubles.
        DirectionsRequest request = DirectionsRequest.fromMap(map);
        assertEquals(40.0, request.getFrom().getCoordinate().getLatitude(), 0);
        // A missing accessibilityMode falls back to CHOOSE_SHORTEST, and a missing "to" stays
        // null.
        assertEquals(DirectionsRequest.AccessibilityMode.CHOOSE_SHORTEST, request.getAccessibilityMode());
        assertEquals(null, request.getTo());
    }

    @Test
    public void unknownEnumNamesAndWrongTypesAreRefused() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessibilityMode", "STAIRS_ONLY");
        // fail() is reached only if fromMap accepts the unknown enum name.
        try {
            DirectionsRequest.fromMap(map);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Cleared so the second check has only the wrongly typed boolean to refuse.
        map.clear();
        // A string where a boolean is expected is refused, not parsed.
        map.put("minimizeFloorChanges", "yes");
        try {
            DirectionsRequest.fromMap(map);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
