package es.zaltaren.sdk.location;

import es.zaltaren.sdk.error.Error;

/**
 * Told whether a {@link LocationParametersUpdate} was applied to running positioning.
 */
public interface LocationParametersUpdateListener {

    void onApplied(LocationParametersUpdate locationParametersUpdate);

    void onError(Error error);
}
