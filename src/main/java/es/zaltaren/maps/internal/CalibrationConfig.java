/*
 * Holds a calibration setting (an on/off flag, the calibration and its geo points) with value
 * equality over all three fields, so two configs with the same content compare and hash alike.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.calibration.LocalCalibration;

import java.util.ArrayList;
import java.util.List;

public class CalibrationConfig {
    public boolean active;
    public LocalCalibration calibration;
    public List<GeoPoint> points = new ArrayList<>(0);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared rather than using instanceof, so a subclass instance never
        // equals a plain CalibrationConfig.
        if (o == null || CalibrationConfig.class != o.getClass()) return false;

        CalibrationConfig that = (CalibrationConfig) o;

        if (this.active != that.active) return false;
        if (this.calibration != null ? !this.calibration.equals(that.calibration) : that.calibration != null)
            return false;
        return this.points != null ? this.points.equals(that.points) : that.points == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, counting null as 0 and the flag as 1 or 0, so
        // equal configs always get equal hashes.
        int result = this.calibration != null ? this.calibration.hashCode() : 0;
        result = 31 * result + (this.active ? 1 : 0);
        result = 31 * result + (this.points != null ? this.points.hashCode() : 0);
        return result;
    }
}
