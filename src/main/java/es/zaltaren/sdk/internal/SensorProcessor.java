/*
 * Gathers phone sensor and radio readings once a second and sends them as protobuf messages to a
 * shared location engine. The constructor takes the engine holder for the config and points its
 * sink at this processor's listener. resetState installs a callback and starts loading the model,
 * and that callback sets ready once the engine reports an initialized position. The run loop idles
 * until ready, then sends one init message built from the last known location while
 * barometerEnabled is set, and from then on sends a Set message each second built from SensorCache
 * and the DeviceSession bookkeeping. stop clears running and ready and interrupts the loop's
 * sleep.
 */
package es.zaltaren.sdk.internal;

import android.location.Location;
import android.net.wifi.ScanResult;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.groundtruth.GroundTruthEvent;
import es.zaltaren.sdk.v1.messages.Messages;
import es.zaltaren.sdk.v1.provider.common.ServerBase;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;

public final class SensorProcessor extends ServerBase implements Runnable{

    public static final String TAG = SensorProcessor.class.getSimpleName();

    /**
     * Interrupted by stop so a thread sleeping in run wakes and sees running cleared.
     */
    public Thread thread;
    /**
     * Typed as RouteEngine but cast to LocationEngineHolder everywhere it is used, so it must hold
     * that class.
     */
    public RouteEngine sensorHolder;
    /**
     * Written by the engine callback and by stop and read by the run loop each tick, so it is
     * volatile for cross-thread visibility.
     */
    public volatile boolean ready = false;

    /**
     * The provider is the shared LocationEngineHolder instance for this config, so its sink is
     * replaced with this processor's listener.
     */
    public SensorProcessor(ModelRequest dataProvider, DeviceSession deviceSession, EngineConfig configProvider, Sink listener) {
        super(dataProvider, deviceSession, listener);
        LocationEngineHolder provider = LocationEngineHolder.getInstance(configProvider);
        sensorHolder = provider;
        provider.setSink(this.listener);
    }

    public final void sendMessage(Messages.ZaltarenMessage message){
        // Stamps the INPHONE provider on a copy of the message, sends that copy's serialized bytes
        // through the engine client, and also hands the same copy to the listener.
        Messages.ZaltarenMessage out = message.toBuilder().setProvider(ProviderType.INPHONE).build();
        ((LocationEngineHolder) sensorHolder).engine.client.sendProtobufMessage(out.toByteArray());
        listener.onMessage(out);
    }

    @Override
    public void onStart() {
        // Pauses the engine holder; resetState is what unpauses it and installs the position
        // callback.
        RouteEngine holder = sensorHolder;
        if (holder != null){
            ((LocationEngineHolder) holder).paused = true;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void stop() {
        // Repeat calls do nothing once running is false.
        if (!running) return;
        // Clearing ready means a later restart waits for a fresh initialized position before
        // sending data.
        ready = false;
        running = false;
        thread.interrupt();
        ((LocationEngineHolder) sensorHolder).engine.client.stop();
    }


    @Override
    public void run() {
        // Each pass is one tick: it does at most one send and then sleeps out the rest of a
        // second.
        while (running) {
            long t0 = System.currentTimeMillis();
            if (ready) {
                // The first ready tick only sends the init message, and only if a last location
                // exists; sensor sets start on the following tick, since the flag is cleared here.
                if (barometerEnabled) {
                    barometerEnabled = false;
                    es.zaltaren.sdk.model.location.Location initial = lastLocation;
                    if (initial != null) {
                        // Floor identifiers must be numeric strings; otherwise Long.parseLong
                        // throws NumberFormatException, which propagates out of run.
                        Messages.ZaltarenMessage message = deviceSession.newMessageBuilder()
                                .setInit(Messages.InitPositioned.newBuilder()
                                        .setX((float) initial.getCartesianCoordinate().getX())
                                        .setY((float) initial.getCartesianCoordinate().getY())
                                        .setFloor(Long.parseLong(initial.getFloorIdentifier()))
                                        .setRadius(initial.getAccuracy())
                                        .setYawConf(initial.hasCartesianBearing())
                                        .setYaw((float) initial.getCartesianBearing().radians()))
                                .build();
                        sendMessage(message);
                    }
                } else {
                    DeviceSession session = deviceSession;
                    // Ground truth is taken and cleared in the same step, so each event is sent at
                    // most once.
                    GroundTruthEvent gt = groundTruthEvent;
                    groundTruthEvent = null;
                    SensorCache cache = SensorCache.instance;
                    PedometerData pedometer;
                    // Each cache field is read under its own lock, so the pedometer, altimeter and
                    // Wi-Fi snapshots may come from slightly different moments.
                    synchronized (cache) {
                        pedometer = cache.pedometer;
                    }
                    AltimeterData altimeter;
                    synchronized (cache) {
                        altimeter = cache.altimeter;
                    }
                    WifiScanData wifi;
                    synchronized (cache) {
                        wifi = cache.wifi;
                    }

                    // At most 90 Wi-Fi readings; the SSID and band are only sent the first time a MAC is seen
                    List<Messages.RadioReading> wifiReadings = new ArrayList<>();
                    for (ScanResult result : wifi.results) {
                        if (wifiReadings.size() >= 90) {
                            break;
                        }
                        // The BSSID becomes a 48-bit number by dropping the colons and reading the
                        // rest as hex, e.g. aa:bb:cc:dd:ee:ff becomes 0xaabbccddeeff.
                        long mac = Long.parseLong(result.BSSID.replace(":", ""), 16);
                        // RSSI is sent as a magnitude, so -67 dBm becomes 67.
                        Messages.RadioReading.Builder reading = Messages.RadioReading.newBuilder().setMac(mac)
                                .setRssi(Math.abs(result.level));
                        if (!session.sentWifiMacs.contains(mac)) {
                            reading.setSsid(result.SSID);
                            int frequency = result.frequency;
                            // Frequency is in MHz, and values strictly between 4900 and 5900 count
                            // as the 5 GHz band, so 5180 gives true and 2412 gives false.
                            reading.setIs5GHz(frequency > 4900 && frequency < 5900);
                            session.sentWifiMacs.add(Long.valueOf(mac));
                        }
                        wifiReadings.add(reading.build());
                    }

                    BleScanData ble;
                    synchronized (cache) {
                        ble = cache.ble;
                    }
                    // BLE readings are only sent when there is a newer scan than the last one sent
                    List<Messages.RadioReading> bleReadings;
                    if (session.lastBleTimestamp < ble.timestamp) {
                        bleReadings = new ArrayList<>();
                        for (Beacon beacon : ble.beacons) {
                            if (bleReadings.size() >= 90) {
                                break;
                            }
                            long mac = ZaltarenSdkUtils.beaconMac(beacon);
                            int battery;
                            // The first extra data field is taken as the battery level; beacons
                            // without extra fields report -1.
                            if (beacon.getExtraDataFields().isEmpty()) {
                                battery = -1;
                            } else {
                                battery = beacon.getExtraDataFields().get(0).intValue();
                            }
                            Messages.RadioReading.Builder reading = Messages.RadioReading.newBuilder().setMac(mac)
                                    .setRssi(Math.abs(beacon.getRssi())).setBatteryLevel(battery);
                            if (!session.sentBleMacs.contains(mac)) {
                                // The layout comes from the beacon's first identifier and is sent
                                // only for a MAC not yet in sentBleMacs.
                                reading.setLayout(beacon.getId1().toString());
                                session.sentBleMacs.add(Long.valueOf(mac));
                            }
                            bleReadings.add(reading.build());
                        }
                        // Recorded so the next tick skips this same scan.
                        session.lastBleTimestamp = ble.timestamp;
                    } else {
                        // Null rather than empty, so the check below leaves the BLE block out of
                        // the set entirely.
                        bleReadings = null;
                    }

                    Messages.Set.Builder set = Messages.Set.newBuilder();
                    Messages.PedometerProperties.Builder properties = Messages.PedometerProperties.newBuilder();
                    // Pedometer values are sent on every tick, even if unchanged, unlike the
                    // timestamp-gated readings below.
                    properties.setGyroBiasX(pedometer.gyroBias[0]);
                    properties.setGyroBiasY(pedometer.gyroBias[1]);
                    properties.setGyroBiasZ(pedometer.gyroBias[2]);
                    set.setPedometer(Messages.PedometerReading.newBuilder().setX(pedometer.x).setY(pedometer.y)
                            .setYaw(pedometer.yaw).setMotionProb(pedometer.motionProbability)
                            .setPedometerProperties(properties));
                    set.setInertial(Messages.InertialReading.newBuilder().setIsPhoneInHand(pedometer.phoneInHand));
                    // The ordinal of values()[i] is just i, so change equals the truncated
                    // direction. 1 maps to UP, 2 to DOWN and anything else to WITHOUT_CHANGE, e.g.
                    // 2.0 gives DOWN. A value outside the enum's range throws
                    // ArrayIndexOutOfBoundsException.
                    int change = DeviceSession.AltitudeChange.values()[(int) altimeter.direction].ordinal();
                    Messages.AltimeterReading.Direction direction = change != 1
                            ? change != 2 ? Messages.AltimeterReading.Direction.WITHOUT_CHANGE
                            : Messages.AltimeterReading.Direction.DOWN : Messages.AltimeterReading.Direction.UP;
                    // Any non-zero statusChange counts as a status change.
                    set.setAltimeter(Messages.AltimeterReading.newBuilder().setElevation(altimeter.elevation)
                            .setProbability(altimeter.probability)
                            .setStatusChange(altimeter.statusChange != 0.0F).setDirection(direction));
                    // A zero Wi-Fi timestamp leaves out the Wi-Fi block, and the readings
                    // collected above are then discarded.
                    if (wifi.timestamp != 0L) {
                        set.setWifi(Messages.RadioReadingSet.newBuilder().setTimestamp(wifi.timestamp)
                                .addAllReadings(wifiReadings));
                    }
                    if (bleReadings != null) {
                        set.setBle(Messages.RadioReadingSet.newBuilder().setTimestamp(ble.timestamp)
                                .addAllReadings(bleReadings));
                    }

                    MagnetometerData magnetometer = cache.getMagnetometer();
                    // Magnetometer, coarse location, GNSS location and barometer each go out only
                    // when their timestamp differs from the last one sent, and the session keeps
                    // that last value.
                    if (magnetometer.timestamp != session.lastMagnetometerTimestamp) {
                        session.lastMagnetometerTimestamp = magnetometer.timestamp;
                        set.setMagnetometer(Messages.MagnetometerReading.newBuilder().setX(magnetometer.values[0])
                                .setY(magnetometer.values[1]).setZ(magnetometer.values[2]));
                    }
                    // The compass needs both the updated flag and a timestamp newer than the last
                    // one sent; the magnetometer accuracy is attached even when no magnetometer
                    // reading is in this set.
                    if (pedometer.compassUpdated && session.lastCompassTimestamp < pedometer.compassTimestamp) {
                        set.setCompass(Messages.CompassReading.newBuilder().setAngle(pedometer.compassAngle)
                                .setIsCompassCorrect(pedometer.compassCorrect).setMagAccuracy(magnetometer.accuracy));
                        session.lastCompassTimestamp = pedometer.compassTimestamp;
                    }

                    Location coarse = cache.getCoarseLocation();
                    if (coarse.getTime() != session.lastCoarseLocationTime) {
                        session.lastCoarseLocationTime = coarse.getTime();
                        set.setCoarseLocation(session.toLocationReading(coarse));
                    }
                    Location gnss = cache.getGnssLocation();
                    if (gnss.getTime() != session.lastGnssLocationTime) {
                        session.lastGnssLocationTime = gnss.getTime();
                        set.setGnssLocation(session.toLocationReading(gnss));
                    }
                    BarometerData barometer = cache.getBarometer();
                    if (barometer.timestamp != session.lastBarometerTimestamp) {
                        set.setBarometer(Messages.BarometerReading.newBuilder().setPressure(barometer.pressure));
                        session.lastBarometerTimestamp = barometer.timestamp;
                    }

                    Messages.ZaltarenMessage.Builder message = session.newMessageBuilder();
                    // Ground truth goes on the outer message, not inside the Set.
                    if (gt != null) {
                        message.setGt(Messages.GroundTruth.newBuilder().setX(gt.getX()).setY(gt.getY())
                                .setFloorID(gt.getFloorId()).build());
                    }
                    // The whole route is resent on every tick while the session has one; building
                    // and floor identifiers must parse as ints.
                    if (session.route != null) {
                        Messages.PathPositions.Builder path = Messages.PathPositions.newBuilder();
                        path.setTimestamp(session.route.getTimestamp());
                        path.setPathActived(true);
                        for (Point point : session.route.getPoints()) {
                            path.addPoints(PathPoint.newBuilder()
                                    .setBuildingId(Integer.parseInt(point.getBuildingIdentifier()))
                                    .setFloorId(Integer.parseInt(point.getFloorIdentifier()))
                                    .setCartesian(CartesianPoint.newBuilder()
                                            .setX((float) point.getCartesianCoordinate().getX())
                                            .setY((float) point.getCartesianCoordinate().getY()).build())
                                    .setCoordinate(GeoPoint.newBuilder()
                                            .setLatitude((float) point.getCoordinate().getLatitude())
                                            .setLongitude((float) point.getCoordinate().getLongitude()).build())
                                    .build());
                        }
                        set.setPathPositions(path);
                    }
                    sendMessage(message.setSet(set).build());
                }
            }
            long dt = System.currentTimeMillis() - t0;
            // Sleeps for what is left of one second: 150 ms of work gives 850 ms of sleep, and
            // work of 1000 ms or more skips the sleep.
            int delta = (int) (1000 - dt);
            if (delta > 0) {
                try {
                    // An interrupt from stop ends the sleep early; the exception is dropped, and
                    // the while condition then sees running cleared.
                    Thread.sleep(delta);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public void resetState(int type) {
        // Resetting drops any pending ground truth and reloads the motion mode from SdkConfig.
        groundTruthEvent = null;
        motionMode = SdkConfig.motionMode;

        RouteEngine.Callback listener = new RouteEngine.Callback() {
            @Override
            public void onInitialPosition(Messages.Position position) {
                // ready only goes from false to true here, once the engine reports a non-null
                // position with an initialized solution.
                if (!ready
                        && position != null
                        && position.getSolution() != Messages.Position.Solution.SOLUTION_NOT_INITIALIZED
                ) {
                    ready = true;
                }

            }
        };

        final ModelRequest modelRequest = dataProvider;
        LocationEngineHolder provider = (LocationEngineHolder) this.sensorHolder;
        // Locks the shared holder so concurrent resets see a consistent loading flag and callback.
        synchronized (provider) {
            Logger.log("Start processing model " + modelRequest.modelId, "time_measurement");
            provider.callback = listener;
            provider.paused = false;
            // While a load is already marked in progress, only the callback and pause flag change;
            // no second load thread starts and the engine client isn't stopped.
            if (!provider.loading) {
                provider.engine.client.stop();
                provider.loading = true;
                new Thread(new ModelLoadTask(provider, modelRequest)).start();
            }
        }
    }

}
