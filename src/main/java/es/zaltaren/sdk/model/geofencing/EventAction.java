package es.zaltaren.sdk.model.geofencing;

/**
 * What the user did with an event shown to them.
 */
public enum EventAction {
    EVENT_CLICKED,
    EVENT_CONVERTED
}
