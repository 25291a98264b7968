/*
 * Draws the user's position on a GoogleMap as a flat marker with a ground overlay behind it. Icons
 * come from a PositionBitmaps provider and depend on whether the location is indoor, on the
 * LocationTracker state and on whether a bearing should be shown. updateLocation creates both map
 * objects on first use or after removeMarkers, settles the icons, then hands both objects to
 * MarkerAnimator. environment, positioningState and showBearing record what is currently drawn, so
 * images are replaced only when one of them changes.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.model.location.Location;

public class UserLocationMarker {
    /**
     * Higher than MARKER_BACKGROUND_ZINDEX, so the user icon is ordered above its accuracy
     * overlay.
     */
    private static final float MARKER_USER_ZINDEX = 32.0f;
    private static final float MARKER_BACKGROUND_ZINDEX = 30.0f;
    public final MarkerAnimator animator;
    public final PositionBitmaps iconProvider;
    public Marker userMarker;
    public GroundOverlay accuracyOverlay;
    public Environment environment;
    /**
     * updateIcon dereferences it to read a preference, so updateLocation must not be called after
     * clearContext.
     */
    public Context context;
    /**
     * Tracker state the current images were chosen for; it starts as STOPPED and is compared with
     * LocationTracker's state to detect changes.
     */
    public LocationTracker.TrackingState positioningState;

    public boolean showBearing;

    public enum Environment {
        INDOOR,
        OUTDOOR
    }

    public UserLocationMarker(PositionBitmaps iconProvider, Context context) {
        this.animator = new MarkerAnimator();
        this.environment = Environment.OUTDOOR;
        this.positioningState = LocationTracker.TrackingState.STOPPED;
        this.showBearing = false;
        this.iconProvider = iconProvider;
        this.context = context;
    }

    public void clearContext() {
        context = null;
    }

    public final void createMarkers(GoogleMap googleMap, LibraryClusterManager libraryClusterManager) {
        // Both objects start at (0,0) with outdoor images; the overlay is 2 metres wide there.
        userMarker = libraryClusterManager.addFreeMarker(
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(iconProvider.getOutdoorIcon()))
                        .position(new LatLng(0, 0))
                        .flat(true)
                        .anchor(0.5f, 0.5f)
                        .zIndex(MARKER_USER_ZINDEX));
        accuracyOverlay = googleMap.addGroundOverlay(
                new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory
                                .fromBitmap(iconProvider.getOutdoorBackground()))
                        .anchor(0.5f, 0.5f)
                        .position(new LatLng(0, 0), 2.0f)
                        .zIndex(MARKER_BACKGROUND_ZINDEX));
        // Resets the drawn-state fields to match the outdoor images just set; positioningState is
        // left unchanged.
        environment = Environment.OUTDOOR;
        showBearing = false;
    }

    public void updateLocation(GoogleMap googleMap,
            LibraryClusterManager libraryClusterManager,
            Location location) {
        // Creates both objects when either one is missing, e.g. on the first update or after
        // removeMarkers.
        if (userMarker == null || accuracyOverlay == null) {
            createMarkers(googleMap, libraryClusterManager);
        }
        updateIcon(location);
        animator.update(userMarker, accuracyOverlay, location);
    }

    public final boolean updateEnvironment(Location location) {
        if (!location.isIndoor()) {
            location.isOutdoor();
        }
        LocationTracker.TrackingState newtrackingState = LocationTracker.getInstance().getState();

        // nothing to change when environment and tracking state are already shown
        if (environment == Environment.INDOOR && location.isIndoor() && newtrackingState == positioningState) {
            return false;
        }
        if (environment == Environment.OUTDOOR && location.isOutdoor()) {
            return false;
        }

        if (location.isIndoor()) {
            BitmapDescriptor inside_bitmap;
            Bitmap background;
            if (newtrackingState == LocationTracker.TrackingState.USER_NOT_IN_BUILDING) {
                inside_bitmap = BitmapDescriptorFactory.fromBitmap(iconProvider.getOutOfBuildingIcon());
                background = iconProvider.getOutOfBuildingBackground();
            } else {
                inside_bitmap = BitmapDescriptorFactory.fromBitmap(iconProvider.getPositionIcon());
                background = iconProvider.getBackground();
            }
            BitmapDescriptor outside_bitmap = BitmapDescriptorFactory.fromBitmap(background);

            userMarker.setIcon(inside_bitmap);
            accuracyOverlay.setImage(outside_bitmap);
            environment = Environment.INDOOR;
        } else {
            userMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconProvider.getOutdoorIcon()));
            accuracyOverlay.setImage(BitmapDescriptorFactory.fromBitmap(iconProvider.getOutdoorBackground()));
            environment = Environment.OUTDOOR;
        }
        // Updated only on a real change, so an early return keeps the previous state.
        positioningState = newtrackingState;
        return true;
    }

    public void removeMarkers() {
        // Hidden before removal, then set to null so that the next updateLocation recreates both
        // objects.
        if (userMarker != null) {
            userMarker.setVisible(false);
            userMarker.remove();
            userMarker = null;
        }
        if (accuracyOverlay != null) {
            accuracyOverlay.setVisible(false);
            accuracyOverlay.remove();
            accuracyOverlay = null;
        }
        animator.reset();
    }

    public final void updateIcon(Location location) {
        // Must run first, because updateEnvironment may update positioningState, which the
        // early-return check below compares against.
        boolean enviromentChanged = updateEnvironment(location);
        LocationTracker.TrackingState newTrackingState = LocationTracker.getInstance().getState();
        PreferenceStore prefs = PreferenceStore.create(context);
        String prefKey = context.getString(R.string.zaltaren_pref_always_show_location_bearing);
        // Bearing is shown only indoors, when the always-show preference is on or the location has
        // a bearing; e.g. indoor, preference off and a bearing present give true.
        boolean newShowBearing = (prefs.getBoolean(prefKey, false) || location.hasBearing()) && location.isIndoor();
        if (showBearing == newShowBearing && !enviromentChanged && newTrackingState == positioningState) {
            return;
        }
        showBearing = newShowBearing;

        BitmapDescriptor icon;
        // Icon priority is outdoor, then out of building, then the arrow for a bearing, then the
        // plain position icon; only the marker icon changes here, not the overlay.
        if (!location.isIndoor()) {
            icon = BitmapDescriptorFactory.fromBitmap(iconProvider.getOutdoorIcon());
        } else if (newTrackingState == LocationTracker.TrackingState.USER_NOT_IN_BUILDING) {
            icon = BitmapDescriptorFactory.fromBitmap(iconProvider.getOutOfBuildingIcon());
        } else if (showBearing) {
            icon = BitmapDescriptorFactory.fromBitmap(iconProvider.getArrowIcon());
        } else {
            icon = BitmapDescriptorFactory.fromBitmap(iconProvider.getPositionIcon());
        }
        userMarker.setIcon(icon);
    }

    public void showOutOfBuilding() {
        // Acts only when the state is not already USER_NOT_IN_BUILDING and both map objects exist;
        // environment is left unchanged.
        if (this.positioningState != 
            LocationTracker.TrackingState.USER_NOT_IN_BUILDING &&
             userMarker != null && accuracyOverlay != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconProvider.getOutOfBuildingIcon());
            userMarker.setIcon(icon);
            BitmapDescriptor background = BitmapDescriptorFactory.fromBitmap(iconProvider.getOutOfBuildingBackground());
            accuracyOverlay.setImage(background);
            this.positioningState = LocationTracker.TrackingState.USER_NOT_IN_BUILDING;
        }
    }
}
