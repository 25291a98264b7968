package es.zaltaren.sdk.model.calibration;

import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * A calibration recorded on this device and not yet uploaded: the floor it covers, the file that
 * holds it and the ground-truth points walked.
 */
public class LocalCalibration {

    private final int floorId;
    private final File file;
    private final List<CartesianCoordinate> gtPoints;

    public LocalCalibration(int floorId, File file, List<CartesianCoordinate> gtPoints) {
        this.floorId = floorId;
        this.file = file;
        this.gtPoints = gtPoints;
    }

    public int getFloorId() {
        return floorId;
    }

    public File getFile() {
        return file;
    }

    public List<CartesianCoordinate> gtPoints() {
        return gtPoints;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalCalibration that = (LocalCalibration) o;
        return floorId == that.floorId && Objects.equals(file, that.file) && Objects.equals(gtPoints, that.gtPoints);
    }

    @Override
    public int hashCode() {
        return Objects.hash(floorId, file, gtPoints);
    }
}
