/*
 * Turns the route segments of one floor into LatLng lists and draws them as Google Maps polylines,
 * recording each one so that clearPolylines can remove them all. The line colour starts as a fixed
 * semi-transparent value and is replaced by the theme's primary colour when ThemeLoader calls
 * prepareTheme. drawRoute reads the colour when it builds its options, so a theme change affects
 * only routes drawn afterwards.
 */
package es.zaltaren.maps.internal;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.RouteSegment;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RoutePolylineRenderer implements ThemeLoader.ThemeCallback {

    /**
     * Alpha 200 out of 255 keeps the line slightly see-through.
     */
    public int routeColor;
    public Polyline lastPolyline;
    public final List<Polyline> polylines;

    public RoutePolylineRenderer() {
        routeColor = Color.argb(200,40,51,128);
        polylines = new ArrayList<>();
        ThemeLoader.loadTheme(this);
    }

    public List<List<LatLng>> getSegmentsForFloor(NavigationState navigation, LevelInfo floor) {
        List<List<LatLng>> segmentsOfFloor = new ArrayList<>();
        for (RouteSegment routeSegment : navigation.getSegments()) {
            // Segments carry string floor ids, so the level id is compared in string form: levelId
            // 3 matches only "3". Each matching segment becomes its own list, which keeps separate
            // pieces of the route apart.
            if (routeSegment.getFloorIdentifier().equals(String.valueOf(floor.levelId))) {
                List<LatLng> segment = new ArrayList<>();
                for (Point p : routeSegment.getPoints()) {
                    Coordinate coordinate = p.getCoordinate();
                    segment.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                }
                segmentsOfFloor.add(segment);
            }
        }
        return segmentsOfFloor;
    }

    public void clearPolylines() {
        // lastPolyline is also recorded in polylines; it is hidden first, and the loop then
        // removes every recorded line before the list is emptied.
        if(lastPolyline!=null) {
            lastPolyline.setVisible(false);
            lastPolyline.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    public void drawRoute(List<LatLng> coordinates, GoogleMap googleMap, boolean markAsUnreached) {
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(25)
                .color(routeColor);

        // When markAsUnreached is true, the null pattern gives a solid line; otherwise the line is
        // drawn as dots separated by 10-pixel gaps.
        List<PatternItem> pattern = markAsUnreached
                ? null : Arrays.asList(new Dot(), new Gap(10));

        for (LatLng coordinate : coordinates) {
            polylineOptions
                    .add(coordinate)
                    .jointType(JointType.ROUND)
                    .endCap(new RoundCap())
                    .pattern(pattern);
        }
        lastPolyline = googleMap.addPolyline(polylineOptions);
        polylines.add(lastPolyline);
        // Z-index 16 puts the route above overlays with a lower z-index.
        lastPolyline.setZIndex(16);
        lastPolyline.setVisible(true);
    }

    @Override
    public void prepareTheme(AppTheme theme) {
        // Only a valid theme changes the colour. The primary colour's RGB is kept and its alpha is
        // forced to 200, so 0xFF112233 becomes argb(200, 0x11, 0x22, 0x33).
        if (theme.isValid()) {
            int routeColorValue = theme.getColors().getPrimary();
            routeColor = Color.argb(200, Color.red(routeColorValue), Color.green(routeColorValue), Color.blue(routeColorValue));
        }
    }
}
