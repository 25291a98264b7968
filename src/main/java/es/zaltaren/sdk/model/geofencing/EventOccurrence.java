package es.zaltaren.sdk.model.geofencing;

import java.util.Date;

/**
 * One showing of an event to one device, and when the user clicked and converted it. The id is
 * the one the dashboard gives the occurrence once it is stored.
 */
public class EventOccurrence {

    public String id;
    public final String eventId;
    public final long deviceId;
    public Date clickedAt;
    public Date convertedAt;

    public EventOccurrence(String eventId, long deviceId) {
        this.eventId = eventId;
        this.deviceId = deviceId;
    }

    public boolean hasId() {
        return id != null;
    }

    public boolean isClicked() {
        return clickedAt != null;
    }

    public boolean isConverted() {
        return convertedAt != null;
    }

    public void clickedNow() {
        clickedAt = new Date();
    }

    public void convertedNow() {
        convertedAt = new Date();
    }
}
