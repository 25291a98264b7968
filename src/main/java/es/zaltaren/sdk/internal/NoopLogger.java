package es.zaltaren.sdk.internal;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub of the device's sensor data: the listeners that receive each reading as it comes.
 */
public final class NoopLogger {

    public static final NoopLogger instance = new NoopLogger();

    /**
     * Receives the sensor data of the device.
     */
    public interface SensorDataListener {
        void onBeaconData(BeaconData beaconData);

        void onLocation(Location location);

        void onMotionSample(MotionSample motionSample);

        void onAccelerometerSample(AccelerometerSample accelerometerSample);

        void onMagneticSample(MagneticSample magneticSample);

        void onInertialData(InertialData inertialData);

        void onWifiData(WifiData wifiData);

        void onBarometerData(BarometerData barometerData);

        void onAltimeterData(AltimeterData altimeterData);
    }

    public final List<SensorDataListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The latest readings that the hub handed on (SensorDataCollector sets them).
     */
    public boolean inHand;
    public InertialData inertial;
    public MagneticSample magnetic;
    public BarometerData barometer;
    public AltimeterData altimeter;
}
