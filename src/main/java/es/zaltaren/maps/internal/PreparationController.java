/*
 * Tracks a preparation state that starts UNPREPARED. prepare moves it to PREPARED and unprepare
 * moves it back. CALIBRATING is reached only through setState. The levels list starts empty, and
 * nothing here adds to it.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class PreparationController {

    public List<CalibrationConfig> levels = new ArrayList<>();
    public PreparationState state = PreparationState.UNPREPARED;

    public List<CalibrationConfig> getLevels() {
        return levels;
    }

    public enum PreparationState {

        UNPREPARED,
        PREPARED,
        CALIBRATING
    }

    public final void setState(PreparationState state) {
        this.state = state;
    }

    public void onVisibilityChanged(boolean shown) {
    }


    public PreparationState getState() {
        return state;
    }

    public void prepare() {

        new CalibrationConfig();
        setState(PreparationState.PREPARED);
    }

    public void unprepare() {

        setState(PreparationState.UNPREPARED);
    }
}
