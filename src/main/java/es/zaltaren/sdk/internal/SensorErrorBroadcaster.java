/*
 * Sends sensor errors and location status values as local broadcasts through a static
 * LocalBroadcastManager; while that field is null, both methods return without sending.
 */
package es.zaltaren.sdk.internal;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.location.LocationStatus;

public class SensorErrorBroadcaster {

    public static LocalBroadcastManager broadcastManager;

    public static synchronized void broadcastError(es.zaltaren.sdk.error.Error error) {
        if (broadcastManager == null) return;
        Intent intent = new Intent("es.zaltaren.sdk.utils.error.ACTION_SENSOR_ERROR");
        intent.putExtra("es.zaltaren.sdk.utils.error.EXTRA_LOCATION_ERROR", error);
        broadcastManager.sendBroadcast(intent);
    }

    public static synchronized void broadcastStatus(LocationStatus status) {
        if (broadcastManager == null) return;
        // Status uses the same action string as errors, so receivers tell the two apart by which
        // extra the intent carries.
        Intent intent = new Intent("es.zaltaren.sdk.utils.error.ACTION_SENSOR_ERROR");
        intent.putExtra("es.zaltaren.sdk.utils.error.EXTRA_LOCATION_STATUS", status);
        broadcastManager.sendBroadcast(intent);
    }
}
