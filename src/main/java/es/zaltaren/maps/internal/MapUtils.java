/*
 * Converts SDK coordinates and bounds into Google Maps LatLng and LatLngBounds values, and builds
 * bounds from the first four points of a route. configureMap prepares a GoogleMap by turning off
 * Google's buildings, indoor layer, compass and level picker, and by enabling gestures. It then
 * applies the library's raw-resource map style through applyMapStyle.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.model.location.Bounds;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.List;

public class MapUtils {

  public static LatLng toLatLng(Coordinate zaltarenCoordinate) {
    return new LatLng(zaltarenCoordinate.getLatitude(), zaltarenCoordinate.getLongitude());
  }

  /**
   * Needs at least four entries in route.points, since List.get throws IndexOutOfBoundsException
   * otherwise; points after the fourth are ignored. The result is the smallest box holding all
   * four points.
   */
  public static LatLngBounds toRouteBounds(
          FloorNameRequest route
  ) {
    List<LatLng> points = route.points;
    LatLng one = points.get(0);
    LatLng two = points.get(1);
    LatLng three = points.get(2);
    LatLng four = points.get(3);

    return new LatLngBounds.Builder()
            .include(one).include(two)
            .include(three).include(four)
            .build();
  }


  public static void configureMap(Context context, GoogleMap map) {
    // Google's own 3D buildings and indoor floor plans are hidden, and the compass and level
    // picker below are removed from the map UI.
    map.setBuildingsEnabled(false);
    map.setIndoorEnabled(false);

    UiSettings uiSettings = map.getUiSettings();
    uiSettings.setCompassEnabled(false);
    uiSettings.setIndoorLevelPickerEnabled(false);
    uiSettings.setZoomGesturesEnabled(true);
    uiSettings.setTiltGesturesEnabled(true);
    uiSettings.setScrollGesturesEnabled(true);
    uiSettings.setAllGesturesEnabled(true);
    uiSettings.setRotateGesturesEnabled(true);
    MapUtils.applyMapStyle(context, map);
  }

  public static LatLngBounds toLatLngBounds(Bounds zaltarenBounds) {
    // The builder widens to cover every corner it is given, so a rotated or skewed set of corners
    // still yields a box that contains all of them.
    LatLngBounds bounds = new LatLngBounds.Builder()
            .include(toLatLng(zaltarenBounds.getNorthEast()))
            .include(toLatLng(zaltarenBounds.getNorthWest()))
            .include(toLatLng(zaltarenBounds.getSouthEast()))
            .include(toLatLng(zaltarenBounds.getSouthWest()))
            .build();

     new StringBuilder()
                    .append("convertBounds: ")
                    .append(zaltarenBounds);
     new StringBuilder()
                    .append("convertBounds: ")
                    .append(bounds);

    return bounds;
  }

  public static void applyMapStyle(Context context, GoogleMap googleMap) {
    try {
      // A missing style resource is caught and ignored, which leaves the map on its default style.
      googleMap.setMapStyle(
              MapStyleOptions.loadRawResourceStyle(
                      context,
                      R.raw.zaltaren_google_maps_style));
    } catch (Resources.NotFoundException ignored) {
    }
  }
}
