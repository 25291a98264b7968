/*
 * showOverlay posts a task to the RunnableScheduler that turns the bitmap into a descriptor, and
 * that task schedules the actual swap through postDelayed. The swap removes the previous overlay
 * before adding the new one, so the map carries at most one overlay from this controller, held in
 * the overlay field.
 */
package es.zaltaren.maps.internal;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

/** Shows a bitmap as a ground overlay on a map */
public class OverlayController {

    public GroundOverlay overlay;
    public GoogleMap map;
    public RunnableScheduler projection;

    public OverlayController(RunnableScheduler projection, GoogleMap map) {
        this.projection = projection;
        this.map = map;
    }

    public void removeOverlay() {
        if (overlay != null) {
            overlay.remove();
        }
    }

    public void showOverlay(Bitmap bitmap, LatLngBounds bounds, float rotation) {
        projection.post(() -> {
            BitmapDescriptor blueprint = BitmapDescriptorFactory.fromBitmap(bitmap);
            drawOverlay(blueprint, bounds, rotation);
        });
    }

    public final void drawOverlay(BitmapDescriptor blueprint, LatLngBounds bounds, float rotation) {
        projection.postDelayed(() -> {
            if (overlay != null) {
                overlay.remove();
            }

            // zIndex 1 draws above overlays at the default 0; bearing rotates the image clockwise
            // from north, and positionFromBounds stretches it over the bounds.
            GroundOverlayOptions options = new GroundOverlayOptions()
                    .zIndex(1f)
                    .image(blueprint)
                    .bearing(rotation)
                    .visible(true)
                    .positionFromBounds(bounds);

            // Kept so the next draw or removeOverlay can remove it.
            overlay = map.addGroundOverlay(options);
        });
    }
}
