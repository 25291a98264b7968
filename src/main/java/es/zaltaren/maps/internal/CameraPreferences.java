/*
 * Saves and restores the map camera's zoom and center as three float preferences, with keys read
 * from string resources. Saving and loading report through callbacks and call onError instead when
 * no context is held. hasCameraPosition reads only the stored latitude and longitude to decide
 * whether a position exists. loadCameraPosition does not consult hasCameraPosition, so callers
 * that need to know whether anything was saved call that first.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.maps.library.R;

public class CameraPreferences {

    public Context context;


    public CameraPreferences(Context context) {
        this.context = context;
    }

    /**
     * Save the current camera position.
     *
     * @param zoom     the zoom to save.
     * @param position the center to save.
     * @param callback notified when saved or on error.
     */
    public void saveCameraPosition(float zoom, GeoPoint position, SaveCallback callback) {
        if (context == null) {
            callback.onError();
        } else {
            PreferenceStore.create(context).putFloat(context.getString(R.string.zaltaren_pref_camera_zoom), zoom);
            // Latitude and longitude are narrowed from double to float before storing, so restored
            // coordinates carry float precision only.
            PreferenceStore.create(context).putFloat(context.getString(R.string.zaltaren_pref_camera_latitude), (float) position.latitude);
            PreferenceStore.create(context).putFloat(context.getString(R.string.zaltaren_pref_camera_longitude), (float) position.longitude);
            callback.onSaved();
        }
    }

    /**
     * Load the camera position from previous sessions.
     */
    public void loadCameraPosition(RestoreCallback callback) {
        if (context == null) {
            callback.onError();
        } else {
            // Each read opens its own store from the same context, and the three keys match those
            // written by saveCameraPosition.
            float zoom = PreferenceStore.create(context).getFloatValue(context.getString(R.string.zaltaren_pref_camera_zoom));
            float latitude = PreferenceStore.create(context).getFloatValue(context.getString(R.string.zaltaren_pref_camera_latitude));
            float longitude = PreferenceStore.create(context).getFloatValue(context.getString(R.string.zaltaren_pref_camera_longitude));
            callback.onLoaded(zoom, new GeoPoint(latitude, longitude));
        }
    }

    /**
     * @return true if there is a stored previous camera position.
     */
    public boolean hasCameraPosition() {
        float latitude = PreferenceStore.create(context).getFloatValue(context.getString(R.string.zaltaren_pref_camera_latitude));
        float longitude = PreferenceStore.create(context).getFloatValue(context.getString(R.string.zaltaren_pref_camera_longitude));
        // A stored position counts as present when either coordinate is non-zero, so a center of
        // exactly 0,0 reads as no position.
        return (latitude != 0f || longitude != 0f);
    }

    public interface RestoreCallback {
        void onLoaded(float zoom, GeoPoint position);

        void onError();
    }

    public interface SaveCallback {
        void onSaved();

        void onError();
    }

}
