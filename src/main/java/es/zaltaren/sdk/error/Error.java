package es.zaltaren.sdk.error;

import android.os.Parcelable;

/**
 * Error reported by the SDK: a numeric code within a domain, and a readable message.
 */
public interface Error extends Parcelable {

    /**
     * Part of the SDK that produced the error.
     */
    enum Domain {
        COMMUNICATION,
        LOCATION,
        ROUTE,
        INTERNAL
    }

    int getCode();

    Domain getDomain();

    String getMessage();
}
