// Stand-in for Google Maps (play-services-maps needs Google Play services on the device); see README.md.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Maps points on the ground to pixels of the map's view and back: Web Mercator around the camera
 * target, which sits at the centre of the padded view, turned by the camera's bearing (tilt is
 * left out). At zoom z the world is 256 dp times 2^z wide.
 */
public final class Projection {

    private static final double WORLD_SIZE_DP = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double centerX;
    private final double centerY;
    private final double scale;
    private final double sin;
    private final double cos;

    Projection(CameraPosition camera, float density, int width, int height,
               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        scale = worldSize(camera.zoom, density);
        sin = Math.sin(Math.toRadians(camera.bearing));
        cos = Math.cos(Math.toRadians(camera.bearing));
    }

    /** The world's width in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return WORLD_SIZE_DP * density * Math.pow(2, zoom);
    }

    /** Mercator x of a point, 0 at longitude -180 to 1 at 180. */
    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Mercator y of a point, growing southwards, 0.5 at the equator. */
    static double y(LatLng point) {
        double sinLatitude = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = (x(location) - x(camera.target)) * scale;
        double dy = (y(location) - y(camera.target)) * scale;
        return new Point((int) Math.round(centerX + dx * cos + dy * sin),
                (int) Math.round(centerY - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double dx = point.x - centerX;
        double dy = point.y - centerY;
        return latLng(x(camera.target) + (dx * cos - dy * sin) / scale,
                y(camera.target) + (dx * sin + dy * cos) / scale);
    }

    /**
     * The ground under the view's corners; far is the top edge.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = LatLngBounds.builder()
                .include(farLeft).include(farRight).include(nearLeft).include(nearRight)
                .build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
