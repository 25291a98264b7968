package es.zaltaren.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import es.zaltaren.sdk.location.LocationStatus;

/**
 * Receives raw sensor events, transforms them into sensor sample objects and
 * dispatches them to all listeners registered in the NoopLogger instance.
 * <p>
 * Also handles periodic InertialData construction and dispatch.
 */
public final class SensorDataCollector implements SensorEventListener{

  /* The last gyroscope timestamp is stored so the time delta corresponding to
   * each rotation can be calculated. */
  public long lastUncalibratedGyroTime = 0;

  /* The last accelerometer timestamp is stored so the time delta corresponding to
   * each acceleration can be calculated.*/
  public long lastAccelerometerTime = 0;

  /* The last magnetometer timestamp is stored so the time delta corresponding to
   * each orientation can be calculated.*/
  public long lastMagneticTime = 0;

  /**
   * Zero means no reading yet for that sensor. The first event of each sensor only records its
   * timestamp and dispatches nothing.
   */
  public long lastPressureTime = 0;

  /* The last light value*/
  public float lightLevel = 2;
  /**
   * Mirrors the latest inMotion decision.
   */
  public boolean phoneInHand = false;

  /**
   * Sums accelerometer intervals in seconds and resets on reaching 0.5 s, so InertialData goes out
   * about twice per second.
   */
  public float stepAccumulator = 0f;

  public TravelModes sensorDataSource;

  /**
   * Added to an elapsedRealtime-based millisecond value to give epoch milliseconds. It is fixed at
   * construction, so later wall-clock changes are not reflected.
   */
  public final long timeOffsetMs;

  /**
   * Creates a collector backed by a new SensorDataSource.
   */
  public SensorDataCollector(boolean isIndoor) {
    // Declared as TravelModes but cast to SensorDataSource later, so it must stay a
    // SensorDataSource.
    this.sensorDataSource = new SensorDataSource(isIndoor, SdkConfig.sensorConfig());

    // Compute offset to convert monotonic clock to wall-clock epoch time
    long wallClock = System.currentTimeMillis();
    long monotonicClock = SystemClock.elapsedRealtime();
    this.timeOffsetMs = wallClock - monotonicClock;
  }

  /**
   * Converts a sensor event's monotonic nanosecond timestamp to epoch milliseconds.
   */
  public final long toTimestampMillis(SensorEvent event) {
    // Event timestamps are in nanoseconds, e.g. 5_000_000_000 gives 5000 ms plus the offset. This
    // assumes they count from the same origin as elapsedRealtime.
    return event.timestamp / 1_000_000L + timeOffsetMs;
  }

  @Override
  public final void onSensorChanged(SensorEvent event) {
    NoopLogger hub = NoopLogger.instance;
    float acceleration;
    int id = event.sensor.getType();
    switch (id) {
      case Sensor.TYPE_ACCELEROMETER:
        if(lastAccelerometerTime!= 0){
          // Despite the name, this is the seconds since the previous event of the same sensor,
          // e.g. 0.02 for events 20 ms apart.
          acceleration = (event.timestamp - lastAccelerometerTime) * 1e-9f;

          AccelerometerSample accelerometer = new AccelerometerSample(
                  toTimestampMillis(event), event.values, acceleration);
          // Listeners are iterated under the hub's lock. Adding or removing listeners must
          // synchronize on the same hub.
          synchronized (hub) {
            for (NoopLogger.SensorDataListener listener : hub.listeners) {
              listener.onAccelerometerSample(accelerometer);
            }
          }

          stepAccumulator += acceleration;
          /* 0.5 s => 2 Hz */
          if (stepAccumulator >= 0.5f) {
            stepAccumulator = 0f;
            float[] quaternion = ((SensorDataSource) this.sensorDataSource).sensors.getData();

            InertialData inertial = new InertialData(System.currentTimeMillis(), quaternion);

            // This write to hub.inHand happens outside the hub lock.
            hub.inHand = inertial.inHand = ((SensorDataSource) this.sensorDataSource).sensors.isPhoneInHand();

            // lightLevel starts at 2, so before any light event it counts as positive. inMotion is
            // true only with the flag on and light above zero.
            if (SdkConfig.phoneInHandEnabled && this.lightLevel > 0 ) {
              inertial.inMotion = true;
              if(!phoneInHand){
                phoneInHand = true;
              }
            } else {
              inertial.inMotion = false;
              if(phoneInHand){
                phoneInHand = false;
              }
            }
            synchronized (hub) {
              hub.inertial = inertial;
              for (NoopLogger.SensorDataListener listener : hub.listeners) {
                listener.onInertialData(hub.inertial);
              }
            }
          }

        }
        // Updated on every event, including the first one, which only primes the interval.
        lastAccelerometerTime = event.timestamp;
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        if(lastMagneticTime!= 0){

          acceleration = (event.timestamp - lastMagneticTime) * 1e-9f;

          MagneticSample magnetic = new MagneticSample(
                  toTimestampMillis(event), event.values, acceleration, event.accuracy);
          synchronized (hub) {
            hub.magnetic = magnetic;
            for (NoopLogger.SensorDataListener listener : hub.listeners) {
              listener.onMagneticSample(magnetic);
            }
          }
        }
        lastMagneticTime = event.timestamp;
        break;
      case Sensor.TYPE_PRESSURE:
        if(lastPressureTime!= 0){

          acceleration = (event.timestamp - lastPressureTime) * 1e-9f;

          BarometerData barometer = new BarometerData(
                  toTimestampMillis(event), event.values[0], acceleration);
          synchronized (hub) {
            hub.barometer = barometer;
            for (NoopLogger.SensorDataListener listener : hub.listeners) {
              listener.onBarometerData(barometer);
            }
          }

          // Altimeter derived from barometer readings
          float[] heights = ((SensorDataSource) this.sensorDataSource).sensors.getDataAltimeter();
          // Produced after every pressure sample. It is stamped with wall-clock time, not the
          // event time.
          AltimeterData altimeter = new AltimeterData(System.currentTimeMillis(), heights);
          synchronized (hub) {
            hub.altimeter = altimeter;
            for (NoopLogger.SensorDataListener listener : hub.listeners) {
              listener.onAltimeterData(hub.altimeter);
            }
          }
        }
        lastPressureTime = event.timestamp;
        break;
      case Sensor.TYPE_LIGHT:
        // Light readings are only stored. They are not dispatched to listeners.
        lightLevel = event.values[0];
        break;
      case Sensor.TYPE_GYROSCOPE:
      // Both gyroscope types share one timestamp. If both are registered, intervals span events of
      // either type.
      case Sensor.TYPE_GYROSCOPE_UNCALIBRATED:
        if (lastUncalibratedGyroTime != 0){

          acceleration = (event.timestamp - lastUncalibratedGyroTime) * 1e-9f;

          MotionSample motion = new MotionSample(
                  toTimestampMillis(event), event.values, acceleration, event.sensor.getType());
          synchronized (hub) {
            for (NoopLogger.SensorDataListener listener : hub.listeners) {
              listener.onMotionSample(motion);
            }
          }
        }
        lastUncalibratedGyroTime = event.timestamp;
        break;
      default:
        // Other sensor types are ignored and leave every stored timestamp untouched.
        return;
    }
  }

  /**
   * Broadcasts whether the compass needs calibration when the magnetometer accuracy changes.
   *
   * @param sensor   the sensor whose accuracy changed.
   * @param accuracy the new accuracy value.
   */
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      // UNRELIABLE and LOW mean calibration is needed. It is broadcast on every magnetometer
      // accuracy change, even when the result repeats.
      SensorErrorBroadcaster.broadcastStatus(
              accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW
                      ? LocationStatus.COMPASS_CALIBRATION_NOT_NEEDED
                      : LocationStatus.COMPASS_CALIBRATION_NEEDED);
    }
  }
}
