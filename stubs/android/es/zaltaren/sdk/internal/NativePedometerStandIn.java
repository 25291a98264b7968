package es.zaltaren.sdk.internal;

import android.hardware.SensorManager;

/**
 * Stand-in for the native pedometer library ({@code libandroidPodometro}, behind NativePedometer),
 * which cannot be had; SensorDataSource falls back to it when the library does not load. A step is
 * an acceleration peak above {@link #STEP_HIGH} m/s² that falls back under {@link #STEP_LOW}, and
 * moves the walked metres {@link #STEP_LENGTH} along the heading; the heading is the compass's
 * (accelerometer and magnetometer), which is calibrated at the magnetometer's medium accuracy or
 * better, and its readings are counted in place of their time. The altimeter takes the barometer's height, and tells a floor change when it moved
 * {@link #FLOOR_HEIGHT} metres from the last floor's.
 */
public class NativePedometerStandIn implements PedometerCore {

    public static final float STEP_HIGH = 11.5f;
    public static final float STEP_LOW = 9.0f;
    public static final float STEP_LENGTH = 0.7f;
    public static final float FLOOR_HEIGHT = 3f;

    private final float[] gravity = new float[3];
    private boolean hasGravity;
    private boolean peak;
    private float x;
    private float y;
    private float yaw;
    private float motion;
    private float compassAngle;
    private boolean compassCorrect;
    private int compassReadings;
    private boolean hasFloorHeight;
    private float floorHeight;
    private float elevation;
    private float direction;
    private float statusChange;

    @Override
    public synchronized long newPedometer(boolean useInternalAcc, char motionMode) {
        x = 0;
        y = 0;
        return 1;
    }

    @Override
    public synchronized long newAltimeter() {
        hasFloorHeight = false;
        return 1;
    }

    @Override
    public synchronized void sendAcc(float[] values, float timestamp) {
        System.arraycopy(values, 0, gravity, 0, 3);
        hasGravity = true;
        double magnitude = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        if (!peak && magnitude > STEP_HIGH) {
            peak = true;
        } else if (peak && magnitude < STEP_LOW) {
            peak = false;
            x += STEP_LENGTH * Math.sin(yaw);
            y += STEP_LENGTH * Math.cos(yaw);
            motion = 1;
            return;
        }
        motion = peak ? 1 : motion * 0.9f;
    }

    @Override
    public synchronized void sendMagneticField(float[] values, int accuracy, float timestamp) {
        float[] rotation = new float[9];
        if (!hasGravity || !SensorManager.getRotationMatrix(rotation, null, gravity, values)) {
            return;
        }
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        yaw = orientation[0];
        compassAngle = (float) ((Math.toDegrees(yaw) + 360) % 360);
        compassCorrect = accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        compassReadings++;
    }

    @Override
    public void sendGyro(float[] values, float timestamps) {
    }

    @Override
    public synchronized void sendPressure(long timestamp_ms, float pressurePascals, float ambientTemperatureCelsius) {
        elevation = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, pressurePascals / 100f);
        if (!hasFloorHeight) {
            hasFloorHeight = true;
            floorHeight = elevation;
        }
        float change = elevation - floorHeight;
        direction = change >= FLOOR_HEIGHT ? 1 : change <= -FLOOR_HEIGHT ? 2 : 0;
        statusChange = direction != 0 ? 1 : 0;
        if (direction != 0) {
            floorHeight = elevation;
        }
    }

    @Override
    public synchronized float[] getData() {
        return new float[]{x, y, yaw, motion, compassAngle, compassCorrect ? 1 : 0, compassReadings, 0, 0, 0};
    }

    @Override
    public synchronized float[] getDataAltimeter() {
        return new float[]{elevation, statusChange, direction, statusChange};
    }

    @Override
    public boolean isPhoneInHand() {
        return true;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public synchronized float[] getRotationMatrix(float rotationAngleAndroid) {
        float cos = (float) Math.cos(rotationAngleAndroid);
        float sin = (float) Math.sin(rotationAngleAndroid);
        return new float[]{cos, -sin, 0, sin, cos, 0, 0, 0, 1};
    }
}
