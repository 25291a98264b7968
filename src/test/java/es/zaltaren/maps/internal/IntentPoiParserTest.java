/*
 * Feeds view intents with deep-link URIs to the POI intent parser and checks the parsed building
 * id, POI id and start-route flag. Each call builds a fresh parser with create. A different
 * action, scheme or host, or a path that stops before the POI id, gives null instead of data.
 */
package es.zaltaren.maps.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentPoiParserTest {
    private static IntentPoiParser.PoiData parse(String action, String uri) {
        return IntentPoiParser.create().parseIntent(new Intent(action, Uri.parse(uri)));
    }

    @Test
    public void deepLinkToAPoiGivesBuildingPoiAndRouteFlag() {
        // The ids come as strings from the path segments that follow building and poi.
        IntentPoiParser.PoiData data =
                parse(Intent.ACTION_VIEW, "zaltaren://show_poi/building/12/poi/34?start_route=true");
        assertEquals("12", data.getBuildingId());
        assertEquals("34", data.getPoiId());
        assertTrue(data.isStartRoute());
        // Without the start_route query parameter the flag is false.
        assertFalse(parse(Intent.ACTION_VIEW, "zaltaren://show_poi/building/12/poi/34").isStartRoute());
    }

    @Test
    public void otherIntentsAreRefused() {
        // Refused for its action, although the URI is valid.
        assertNull(parse(Intent.ACTION_MAIN, "zaltaren://show_poi/building/12/poi/34"));
        // Refused for its scheme.
        assertNull(parse(Intent.ACTION_VIEW, "https://show_poi/building/12/poi/34"));
        // Refused for its host.
        assertNull(parse(Intent.ACTION_VIEW, "zaltaren://show_map/building/12/poi/34"));
        // Refused because the path ends before a POI id.
        assertNull(parse(Intent.ACTION_VIEW, "zaltaren://show_poi/building/12"));
    }
}
