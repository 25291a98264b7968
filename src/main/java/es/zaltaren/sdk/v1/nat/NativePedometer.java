/*
 * Turns pose samples pushed from the native pedometer library into location updates. receivePose
 * reads a float array holding position, rotation, pitch and roll, and keeps at most one sample per
 * 100 ms. While the listener's location provider is running and has a last location, it builds a
 * new Location from that sample, with position, bearings, pitch, roll and a rotation matrix. The
 * rotation matrix comes from the device rotation sensor until a high-quality bearing is seen, and
 * after that from this class's native getRotationMatrix. The other native methods send
 * accelerometer, gyroscope, magnetometer and pressure readings into the library and read its
 * results back.
 */
package es.zaltaren.sdk.v1.nat;

import es.zaltaren.sdk.internal.Logger;
import es.zaltaren.sdk.internal.PedometerCore;
import es.zaltaren.sdk.internal.PedometerLocationProvider;
import es.zaltaren.sdk.internal.PoseHandler;
import es.zaltaren.sdk.internal.RotationData;
import es.zaltaren.sdk.internal.SensorStateHolder;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

public class NativePedometer implements PedometerCore {

    // Used to load the 'androidPodometro' library on application startup.
    static {
        // Static initializers run in text order, so the library is bound before INSTANCE is built
        // and before any native method can be called.
        System.loadLibrary("androidPodometro");
    }

    public static final NativePedometer INSTANCE = new NativePedometer();

    /**
     * receivePose does nothing while this is null; any non-null value must be a PoseHandler,
     * because receivePose casts it to one.
     */
    public PoseListener listener =null;

    public void receivePose(float[] data) {
        // The field is read once into a local so the null check and the cast below see the same
        // reference.
        PoseListener listener = this.listener;
        if (listener != null ){
            // The array must hold at least five values in this order: x, y, rotation in radians,
            // pitch and roll in radians. A shorter array throws ArrayIndexOutOfBoundsException.
            int indexBin = 0;
            float x = data[indexBin++];
            float y = data[indexBin++];
            float rotationAngleAndroid = data[indexBin++];
            float rawPitch = data[indexBin++];
            float rawRoll = data[indexBin++] ;

            PoseHandler poseHandler = (PoseHandler) listener;
            long currentTimeMillis = System.currentTimeMillis();
            // Poses are handled at most once every 100 ms
            if (currentTimeMillis - poseHandler.lastPoseTimestamp > 100L) {
                // The timestamp moves forward as soon as the interval has passed, even if a check
                // below then drops the pose. For example, samples at 1000 ms and 1101 ms are kept,
                // while one at 1080 ms is dropped because 80 is not above 100.
                poseHandler.lastPoseTimestamp = currentTimeMillis;
                if (poseHandler.locationListener != null) {
                    PedometerLocationProvider provider = poseHandler.locationProvider;
                    // A pose is skipped when x or y is exactly 0, when the provider is stopped, or
                    // when the provider has no earlier location to copy the building, floor and
                    // qualities from.
                    if (provider.running && provider.lastLocation != null && x != 0.0F && y != 0.0F) {
                        CartesianCoordinate cartesianCoordinate = new CartesianCoordinate(x, y);
                        Coordinate coordinate = provider.coordinateConverter.toCoordinate(cartesianCoordinate);
                        Point point = new Point(provider.lastLocation.getBuildingIdentifier(),
                                provider.lastLocation.getFloorIdentifier(), coordinate, cartesianCoordinate);
                        double rotationRadians = rotationAngleAndroid;
                        float rotationDegrees = (float) Math.toDegrees(rotationRadians);
                        // The radian rotation goes through the provider's converter, and 90
                        // degrees is added to the result to give the Cartesian bearing used below.
                        Angle cartesianBearing = Angle.fromDegrees(
                                provider.coordinateConverter.toAngle(Angle.fromRadians(rotationRadians)).degrees() + 90.0);
                        if (provider.lastLocation.getBearingQuality() == Location.Quality.HIGH) {
                            // The flag is set here and never cleared in this method, so once a
                            // HIGH-quality bearing arrives the sensor branch below stays off.
                            provider.bearingCalibrated = true;
                        }
                        // The sensor rotation is preferred until a high quality bearing has been received
                        float[] rotationMatrix = null;
                        boolean rotationFound = false;
                        if (!provider.bearingCalibrated) {
                            SensorStateHolder sensorState = SensorStateHolder.INSTANCE;
                            RotationData rotationData = sensorState.rotationData;
                            if (rotationData != null && rotationData.rotationVector.length > 0
                                    && rotationData.rotationMatrix.length > 0) {
                                Logger.log("RotationSource: GOOGLE", "rotation_source");
                                rotationMatrix = sensorState.rotationData.rotationMatrix;
                                rotationFound = true;
                            }
                        }
                        // The native matrix is used when the bearing is calibrated or when the
                        // sensor holds no usable rotation data. The matrix stays null if the
                        // handler has no initialized pedometer.
                        if (!rotationFound && provider.poseHandler != null) {
                            Logger.log("RotationSource: CORE", "rotation_source");
                            PoseHandler corePoseHandler = provider.poseHandler;
                            double radians = cartesianBearing.radians();
                            NativePedometer pedometer = corePoseHandler.pedometer;
                            rotationMatrix = pedometer != null && pedometer.isInitialized()
                                    ? corePoseHandler.pedometer.getRotationMatrix((float) radians) : null;
                        }
                        // Negative angles are shifted by 360 so the bearing is never negative; for
                        // example, -90 becomes 270.
                        float bearingDegrees = rotationDegrees < 0.0F ? rotationDegrees + 360.0F : rotationDegrees;
                        // Everything not set here is copied from lastLocation, the bearing and
                        // position qualities are kept, and the rotation matrix may be null.
                        provider.updateLocation(new Location.Builder(provider.lastLocation)
                                .cartesianBearing(Angle.fromDegrees(bearingDegrees), cartesianBearing,
                                        provider.lastLocation.getBearingQuality())
                                .pitch(Angle.fromRadians(rawPitch)).roll(Angle.fromRadians(rawRoll)).position(point)
                                .quality(provider.lastLocation.getQuality()).rotationMatrix(rotationMatrix).build());
                    }
                }
            }
        }
    }


    //Listener
    public interface PoseListener {
    }


    public native long newAltimeter();

    public native void sendPressure( long timestamp_ms, float pressurePascals, float ambientTemperatureCelsius);

    public native float[] getDataAltimeter();

    public native void initDeadReckoning();

    public native void stopDeadReckoning();


    public native long newPedometer(boolean useInternalAcc);

    public native long newPedometer(boolean useInternalAcc, char motionMode);

    public native void setMotionMode(char motionMode);

    public native void sendAcc(float[] values, float timestamp);

    public native void sendMagneticField(float[] values, int accuracy, float timestamp);

    public native void sendGyro(float[] values, float timestamps);

    public native float[] getData();

    /**
     * receivePose calls this through the handler's pedometer only after isInitialized has returned
     * true.
     */
    public native float[] getRotationMatrix(float rotationAngleAndroid);

    public native boolean isInitialized();

    public native boolean isPhoneInHand();

    public native void setServerPose(float x, float y, float rotationRadiansAndroid);

}
