package es.zaltaren.sdk.internal;

/**
 * This interface contains the travel modes.
 */
public interface TravelModes {
    /**
     * The interface declares no methods. It only hosts this enum.
     */
    enum  TravelMode{
        BY_FOOT,BY_CAR
    }
}
