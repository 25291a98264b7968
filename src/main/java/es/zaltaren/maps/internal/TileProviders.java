/*
 * Builds UrlTileProvider instances for three fixed URL templates, all with 256 by 256 tiles.
 * TemplateTileProvider fills each template's {z}, {x} and {y} placeholders per tile request.
 */
package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class TileProviders {
    /**
     * Static and mutable: a change affects only providers created after it.
     */
    public static int tileWidth = 256;
    public static int tileHeight = 256;

    public static String streetUrl = "http://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/{z}/{y}/{x}";
    public static String satelliteUrl = "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}";
    public static String osmUrl = "http://a.tile.openstreetmap.org/{z}/{x}/{y}.png";

    public static UrlTileProvider getSatelliteTileProvider() {
        return new TemplateTileProvider(tileWidth, tileHeight, satelliteUrl);
    }

    public static UrlTileProvider getStreetTileProvider() {
        return new TemplateTileProvider(tileWidth, tileHeight, streetUrl);
    }

    public static UrlTileProvider getOsmTileProvider() {
        return new TemplateTileProvider(tileWidth, tileHeight, osmUrl);
    }

    public static class TemplateTileProvider extends UrlTileProvider {

        public String urlTemplate;

        public TemplateTileProvider(int width, int height, String urlTemplate) {
            super(width, height);
            this.urlTemplate = urlTemplate;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            try {
                // Placeholders are replaced as plain text, so the template decides their order.
                // For example, a path ending {z}/{y}/{x} with x=3, y=5, zoom=4 ends 4/5/3. If the
                // result is not a valid URL, the stack trace is printed and null is returned.
                return new URL(urlTemplate
                        .replace("{z}", String.valueOf(zoom))
                        .replace("{x}", String.valueOf(x))
                        .replace("{y}", String.valueOf(y)));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
