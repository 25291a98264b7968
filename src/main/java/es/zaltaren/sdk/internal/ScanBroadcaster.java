package es.zaltaren.sdk.internal;

import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts the scans the device takes (for the debug screens): each scan becomes a parcelable
 * value under the subclass's action and extra.
 */
public abstract class ScanBroadcaster {

    public final InternalBroadcaster internalBroadcaster;

    public ScanBroadcaster(InternalBroadcaster internalBroadcaster) {
        this.internalBroadcaster = internalBroadcaster;
    }

    public abstract String getIntentAction();

    public abstract String getIntentExtra();

    public abstract Parcelable createScan(long timestamp, Object scan);

    public void broadcast(long timestamp, List<?> scans) {
        ArrayList<Parcelable> values = new ArrayList<>(scans.size());
        for (Object scan : scans) {
            values.add(createScan(timestamp, scan));
        }
        Intent intent = new Intent(getIntentAction());
        intent.putParcelableArrayListExtra(getIntentExtra(), values);
        internalBroadcaster.sendBroadcast(intent);
    }
}
