/*
 * Draws one tinted map marker per user location on a GoogleMap and removes them all when cleared.
 * Each load replaces the previous set: onPoisLoaded clears existing markers, then builds new ones
 * only if setGoogleMap has supplied a map. Colors are assigned per location id from a fixed
 * palette and remembered across loads.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.zaltaren.maps.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders the real time positions on the map.
 */
public class RealtimeMarkerRenderer implements PoiCallback {

    public final Context context;

    public GoogleMap googleMap;

    public static final int[] COLORS = {
            Color.parseColor("#e31a1c"), // red
            Color.parseColor("#1f78b4"), // blue
            Color.parseColor("#6a3d9a"), // purple
            Color.parseColor("#ff7f00"), // orange
            Color.parseColor("#b15928"), // brown
            Color.parseColor("#a6cee3"), // light blue
            Color.parseColor("#fb9a99"), // pink
            Color.parseColor("#cab2d6") // violet
    };

    /**
     * Palette index per location id; entries are never removed, so an id keeps its color across
     * reloads.
     */
    public Map<String, Integer> colorIndexes = new HashMap<>();

    /**
     * Markers currently on the map, kept so onCleared can remove them.
     */
    public final List<Marker> markers = new ArrayList<>();

    public RealtimeMarkerRenderer(Context context) {
        this.context = context;
    }

    public final Marker createMarker(UserLocation pointOfInterest) {
        final String id = pointOfInterest.getId();
        if (!colorIndexes.containsKey(id)) {
            // Indexes start at 1 and wrap: the first new id gets 1 (blue), the seventh gets 7, the
            // eighth gets 0 (red), and the ninth gets 1 again.
            final int newSize = colorIndexes.size() + 1;
            final int colorID = newSize % COLORS.length;
            colorIndexes.put(id, colorID);
        }

        int color = COLORS[colorIndexes.get(id)];

        Drawable d = DrawableCompat.wrap(
                ContextCompat.getDrawable(context,
                        R.drawable.zaltaren_ic_realtime));
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource; SRC_IN keeps the icon's shape and replaces its color.
        d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The icon is rasterized at 1.8 times its intrinsic size, and zIndex 31 draws these
        // markers above overlays with a lower z-index.
        Bitmap pictureBitmap = BitmapUtils.drawableToBitmap(d, 1.8f);
        MarkerOptions options = new MarkerOptions()
                .zIndex(31f)
                .position(new LatLng(pointOfInterest.getLatitude(), pointOfInterest.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(pictureBitmap));
        // Requires googleMap to be set; onPoisLoaded checks this before calling.
        return googleMap.addMarker(options);
    }

    @Override
    public void onCleared() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    @Override
    public void onPoisLoaded(List<UserLocation> pois) {
        onCleared();
        // Clearing runs first, so stale markers go even when no map is set; with no map the new
        // locations are dropped, not queued.
        if (googleMap == null) return;

        for (UserLocation pointOfInterest : pois) {
            Marker marker = createMarker(pointOfInterest);
            markers.add(marker);
        }
    }
}
