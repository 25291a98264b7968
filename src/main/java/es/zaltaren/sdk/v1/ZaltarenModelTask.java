package es.zaltaren.sdk.v1;

/**
 * The v1 fetch of a building's positioning model; its callback's errors are named by
 * {@link ModelOfBuildingTaskCallback.ErrorType}.
 */
public final class ZaltarenModelTask {

    private ZaltarenModelTask() {
    }

    public interface ModelOfBuildingTaskCallback {
        /**
         * Why a building has no model: NOT_CALIBRATED when nobody calibrated it yet.
         */
        enum ErrorType {
            NOT_CALIBRATED
        }
    }
}
