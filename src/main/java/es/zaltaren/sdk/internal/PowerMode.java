package es.zaltaren.sdk.internal;

/**
 * Different modes for power consumption
 */
public enum PowerMode {
    /**
     * Declaration order fixes ordinal() and the order of values().
     */
    NORMAL, POWER_PROXIMITY
}
