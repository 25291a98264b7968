/*
 * Receives location broadcasts and forwards the Location parcelable found under a fixed extra key
 * to the listener.
 */
package es.zaltaren.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.model.location.Location;

public class LocationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = LocationBroadcastReceiver.class.getSimpleName();

    public LocationListener listener;

    public LocationBroadcastReceiver(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no extras, or with no location under that key, is dropped silently, so
        // the listener is only called with a non-null location.
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        Location location = (Location) bundle.getParcelable("es.zaltaren.sdk.v1.provider.ZALTAREN_LOCATION");
        if (location == null) return;
        listener.onLocationChanged(location);
    }
}
