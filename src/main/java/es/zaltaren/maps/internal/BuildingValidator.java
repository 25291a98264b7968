package es.zaltaren.maps.internal;

/**
 * Checks a {@link MapState} and notifies the listener of the result
 *
 */
public class BuildingValidator {

    public interface Listener {

        void onError(String req);

        void onValid();

        void onCalibrating();

    }

    /**
     * null reports onError only. Otherwise exactly one of onCalibrating or onValid is called.
     */
    public void validateBuilding(MapState mapState, Listener listener) {
        if (mapState == null) {
            listener.onError("Building is null");
            return;
        }
        if(mapState.calibrating){
            listener.onCalibrating();
        }else{
            listener.onValid();
        }
    }

}
