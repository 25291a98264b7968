/*
 * Packs SDK-internal status into Intents and sends them through LocalBroadcastManager, so only
 * receivers in the same process get them. Indoor/outdoor signal data and incoming message types go
 * out under ACTION_INTERNAL. Results of location parameter updates go out under
 * ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE, with a success flag and an identifier.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.v1.messages.Messages;

public class InternalBroadcaster {
    /**
     * notifyIndoorOutdoorInfo and notifyMessageInfo share this action, so a receiver must check
     * for EXTRA_INDOOR_OUTDOOR or EXTRA_MESSAGE_TYPE to tell which payload it received.
     */
    public static final String ACTION_INTERNAL = "es.zaltaren.sdk.internal.ACTION_INTERNAL";
    public static final String EXTRA_INDOOR_OUTDOOR = "es.zaltaren.sdk.internal.EXTRA_INDOOR_OUTDOOR";
    public static final String EXTRA_NUM_SATELLITES = "es.zaltaren.sdk.internal.EXTRA_NUM_SATELLITES";
    public static final String EXTRA_AVERAGE_SNR = "es.zaltaren.sdk.internal.EXTRA_AVERAGE_SNR";
    public static final String EXTRA_MESSAGE_TYPE = "es.zaltaren.sdk.internal.EXTRA_MESSAGE_TYPE";
    public static final String EXTRA_ANDROID_LOCATION_COARSE = "es.zaltaren.sdk.internal.EXTRA_ANDROID_LOCATION_COARSE";
    public static final String EXTRA_ANDROID_LOCATION_GNSS = "es.zaltaren.sdk.internal.EXTRA_ANDROID_LOCATION_GNSS";

    public static final String ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE = "es.zaltaren.sdk.internal.ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE";
    public static final String EXTRA_UPDATE_RESULT = "es.zaltaren.sdk.internal.EXTRA_UPDATE_RESULT";
    public static final String EXTRA_UPDATE_IDENTIFIER = "es.zaltaren.sdk.internal.EXTRA_UPDATE_IDENTIFIER";
    public static final String EXTRA_UPDATE_ERROR = "es.zaltaren.sdk.internal.EXTRA_UPDATE_ERROR";

    private final LocalBroadcastManager localBroadcastManager;

    public InternalBroadcaster(Context context) {
        // getInstance keeps one manager per application, so broadcasters made from different
        // contexts of the app reach the same receivers.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void notifyIndoorOutdoorInfo(String indoorOutdoor,
                                        int numSatellites,
                                        float averageSnr){
        Bundle extras = new Bundle();
        extras.putString(EXTRA_INDOOR_OUTDOOR, indoorOutdoor);
        extras.putInt(EXTRA_NUM_SATELLITES, numSatellites);
        extras.putFloat(EXTRA_AVERAGE_SNR, averageSnr);
        final Intent notification = new Intent(ACTION_INTERNAL);
        notification.putExtras(extras);
        sendBroadcast(notification);
    }

    /**
     * Always sends the submessage case name, and only a SET message adds Android locations. The
     * coarse location is tagged with the network provider and the GNSS location with the GPS
     * provider; each is added only when the SET carries it.
     */
    public void notifyMessageInfo(Messages.ZaltarenMessage zaltarenMessage){
        Bundle extras = new Bundle();
        Messages.ZaltarenMessage.SubmessageCase messageType = zaltarenMessage.getSubmessageCase();
        extras.putString(EXTRA_MESSAGE_TYPE, messageType.name());
        if(messageType == Messages.ZaltarenMessage.SubmessageCase.SET){
            if(zaltarenMessage.getSet().hasCoarseLocation()){
                extras.putParcelable(EXTRA_ANDROID_LOCATION_COARSE, toLocation(zaltarenMessage.getSet().getCoarseLocation(), LocationManager.NETWORK_PROVIDER));
            }
            if(zaltarenMessage.getSet().hasGnssLocation()){
                extras.putParcelable(EXTRA_ANDROID_LOCATION_GNSS, toLocation(zaltarenMessage.getSet().getGnssLocation(), LocationManager.GPS_PROVIDER));
            }
        }
        final Intent notification = new Intent(ACTION_INTERNAL);
        notification.putExtras(extras);
        sendBroadcast(notification);
    }

    /**
     * Copies only latitude, longitude and accuracy from the update's position; time, altitude,
     * speed and bearing stay at the Location defaults.
     */
    public final Location toLocation(LocationUpdate locationUpdate, String provider) {
        Location location = new Location(provider);
        GeoPosition geoPosition = locationUpdate.getPosition();
        location.setLatitude(geoPosition.getLatitude());
        location.setLongitude(geoPosition.getLongitude());
        location.setAccuracy(geoPosition.getAccuracy());
        return location;
    }

    public void notifyAppliedLocationUpdate(int identifier) {
        Intent intent = new Intent(ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE);
        // The value true marks success, and notifyErrorOnLocationUpdate sends false on the same
        // action along with the error. Both send the identifier, so a result can be matched with
        // its update.
        intent.putExtra(EXTRA_UPDATE_RESULT, true);
        intent.putExtra(EXTRA_UPDATE_IDENTIFIER, identifier);
        sendBroadcast(intent);
    }

    public void notifyErrorOnLocationUpdate(int identifier, Error error) {
        Intent intent = new Intent(ACTION_INTERNAL_LOCATION_PARAMETER_UPDATE);
        intent.putExtra(EXTRA_UPDATE_RESULT, false);
        intent.putExtra(EXTRA_UPDATE_IDENTIFIER, identifier);
        intent.putExtra(EXTRA_UPDATE_ERROR, error);
        sendBroadcast(intent);
    }

    public void sendBroadcast(Intent notification) {
        // Every notify method ends here, and the intent is delivered only to receivers registered
        // with the local manager.
        localBroadcastManager.sendBroadcast(notification);
    }

}
