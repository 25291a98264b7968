/*
 * Holds the state that positioning servers share and builds the configuration message sent to
 * them. running and started are volatile, so a stop called on one thread is seen by threads that
 * poll isRunning. buildMessage combines the building's custom fields, SDK settings and the
 * session's location request into one Config message. It needs motionMode to be set first, which
 * resetState does.
 */
package es.zaltaren.sdk.v1.provider.common;

import es.zaltaren.sdk.internal.DeviceSession;
import es.zaltaren.sdk.internal.ModelRequest;
import es.zaltaren.sdk.internal.SdkConfig;
import es.zaltaren.sdk.internal.ServerListener;
import es.zaltaren.sdk.internal.util.BuildingCustomFieldsUtils;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.location.groundtruth.GroundTruthEvent;
import es.zaltaren.sdk.v1.messages.Messages;

import java.util.ArrayList;

public abstract class ServerBase {
    public final DeviceSession deviceSession;
    public ServerListener listener;
    public Location lastLocation;
    public ModelRequest dataProvider;
    /**
     * isRunning reads this flag, and stop clears it together with started.
     */
    public volatile boolean running = false;
    public volatile boolean started = false;
    public volatile boolean barometerEnabled = false;
    public LocationRequest.MotionMode motionMode;
    public GroundTruthEvent groundTruthEvent;

    public ServerBase(ModelRequest dataProvider, DeviceSession deviceSession, ServerListener listener) {
        this.dataProvider = dataProvider;
        this.deviceSession = deviceSession;
        this.listener = listener;
    }

    public void onStart() {
        //By default start method is empty
    }

    /**
     * The error code is not used here. An override that calls this still drops the ground-truth
     * event and puts the motion mode back to the SDK default.
     */
    public void resetState(int errorCode) {
        this.groundTruthEvent = null;
        this.motionMode = SdkConfig.INSTANCE.getDefaultMotionMode();
    }

    /**
     * Builds the message carrying the configuration of the current location request.
     */
    public Messages.ZaltarenMessage buildMessage() {
        // The custom field must parse as a decimal int; otherwise parseInt throws
        // NumberFormatException and no message is built.
        int gpsDefaultFloorId = Integer.parseInt(BuildingCustomFieldsUtils.getGpsDefaultFloorIdFromCustomFields(deviceSession.getBuilding(), new ArrayList<>(deviceSession.getFloors())));
        boolean useWifiFloorClassifier = BuildingCustomFieldsUtils.useWifiFloorClassifier(deviceSession.getBuilding());
        boolean useBleFloorClassifier = BuildingCustomFieldsUtils.useBleFloorClassifier(deviceSession.getBuilding());
        boolean useGps = BuildingCustomFieldsUtils.useGps(deviceSession.getBuilding());
        boolean useBarometer = SdkConfig.INSTANCE.getUseBarometer();
        Messages.Config.MotionMode natMotionMode;
        // The native mode is chosen by ordinal: 1 gives DRIVE, 2 gives RADIOMAX, and 0 or any
        // other value gives WALK. Reordering the MotionMode constants therefore changes the
        // mapping. motionMode must not be null here.
        switch (motionMode.ordinal()) {
            case 1:
                natMotionMode = Messages.Config.MotionMode.DRIVE;
                break;
            case 2:
                natMotionMode = Messages.Config.MotionMode.RADIOMAX;
                break;
            default:
                natMotionMode = Messages.Config.MotionMode.WALK;
                break;
        }
        boolean useBle;
        boolean useWifi;
        boolean useCompass;
        Messages.BuildingSelector buildingDetector = Messages.BuildingSelector.UNKNOWN;
        // Without a location request, BLE, Wi-Fi and compass are all on and the building selector
        // stays UNKNOWN.
        if (deviceSession.getLocationRequest() == null) {
            useBle = true;
            useWifi = true;
            useCompass = true;
        } else {
            // A flag the request leaves unset (null) counts as on, as without a request.
            useBle = !Boolean.FALSE.equals(deviceSession.getLocationRequest().useBle());
            useWifi = !Boolean.FALSE.equals(deviceSession.getLocationRequest().useWifi());
            useCompass = !Boolean.FALSE.equals(deviceSession.getLocationRequest().useCompass());
            if (deviceSession.getLocationRequest().getOutdoorLocationOptions() != null) {
                // The mapping goes by constant name, so the request's building detector needs a
                // BuildingSelector constant with the same name, or valueOf throws
                // IllegalArgumentException.
                buildingDetector = Messages.BuildingSelector.valueOf(deviceSession.getLocationRequest().getOutdoorLocationOptions().getBuildingDetector().name());
            }
        }

        // By default route adjustment is on with the builder's default thresholds. A request that
        // carries route-adjustment settings replaces all of it.
        Messages.PathAdjust pathAdjust = Messages.PathAdjust.newBuilder().setUsePathAdjust(true).build();
        if (deviceSession.getLocationRequest() != null && deviceSession.getLocationRequest().getRouteAdjustment() != null) {
            pathAdjust = Messages.PathAdjust.newBuilder()
                    .setUsePathAdjust(deviceSession.getLocationRequest().getRouteAdjustment().useRouteAdjustment())
                    .setDistanceToPathThreshold(deviceSession.getLocationRequest().getRouteAdjustment().getDistanceThreshold())
                    .setAngleDifferenceThreshold(deviceSession.getLocationRequest().getRouteAdjustment().getAngleDifferenceThreshold())
                    .build();
        }
        return deviceSession.newMessageBuilder()
                    .setConfig(
                            Messages.Config.newBuilder()
                                    .setMotionMode(natMotionMode)
                                    .setHasWifiScanLimitations(true)
                                    .setGpsDefaultFloorId(gpsDefaultFloorId)
                                    .setUseWifiFloorClassifier(useWifiFloorClassifier)
                                    .setUseBleFloorClassifier(useBleFloorClassifier)
                                    .setUseBarometer(useBarometer)
                                    .setUseBLE(useBle)
                                    .setUseWifi(useWifi)
                                    .setUseGps(useGps)
                            .setBuildingSelector(buildingDetector)
                                    .setUseCompass(useCompass)
                                    .setPathAdjust(pathAdjust)
                    )
                    .build();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Only the two flags are cleared; the listener, lastLocation and the rest of the state stay as
     * they are.
     */
    public void stop() {
        started = false;
        running = false;
    }

    public enum ServerDescriptor {
        PHONE,
        ZALTAREN
    }

}
