package es.zaltaren.wayfinding.navigation;

/**
 * Carries only a numeric code and a message, with no exception or cause.
 */
public interface NavigationError {

    /**
     * This method provides an error code related to the navigation error that is triggered.
     *
     * @return The mapped error code.
     */
    int getCode();

    /**
     * This method provides an error message related to the navigation error that is triggered.
     *
     * @return The error message.
     */
    String getMessage();
}
