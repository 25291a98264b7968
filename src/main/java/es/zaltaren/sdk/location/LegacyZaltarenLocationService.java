/*
 * Runs a positioning session driven by local broadcasts. start stores the location request and
 * registers two receivers. One takes start and stop commands; the other forwards request updates
 * to the positioning engine, or reports an error when the user is outside a building. Results go
 * back to listeners as "taskExecuted" broadcasts tagged with a command code for status, location
 * or error. stop sends a stopped status, halts positioning and unregisters both receivers, so
 * commands only arrive between start and stop.
 */
package es.zaltaren.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.InternalBroadcaster;
import es.zaltaren.sdk.internal.PermissionException;
import es.zaltaren.sdk.internal.PositioningCallback;
import es.zaltaren.sdk.internal.PositioningService;
import es.zaltaren.sdk.internal.ZaltarenSdkUtils;
import es.zaltaren.sdk.internal.ErrorBundle;
import es.zaltaren.sdk.internal.SdkState;
import es.zaltaren.sdk.internal.PositioningState;
import es.zaltaren.sdk.internal.LocationSettingsException;
import es.zaltaren.sdk.model.location.Location;

public class LegacyZaltarenLocationService {

    public static final String ZALTAREN_LOCATION_SERVICE_ACTION = "ZALTAREN_LOCATION_SERVICE_ACTIONS";
    /**
     * These are the values of the "command" extra on incoming "fromActivityToServiceCommIntent"
     * broadcasts.
     */
    public static final int ACTION_START_POSITIONING = 1;
    public static final int ACTION_STOP_POSITIONING = 3;

    /**
     * These are the values of the "command" extra on outgoing "taskExecuted" broadcasts, telling
     * listeners which extra to read: "status", the location extra or "error".
     */
    public static final int CALLER_ERROR_COMMAND = 3;
    public static final int CALLER_LOCATION_COMMAND = 2;
    public static final int CALLER_STATUS_COMMAND = 1;
    /**
     * Default when an incoming broadcast has no "command" extra; it matches no case and is
     * ignored.
     */
    public static final int ACTION_INVALID = -1;

    public Context context;
    /**
     * Created along with the service and reused across start and stop cycles.
     */
    public PositioningService positioningService = new PositioningService();
    public LocationRequest locationRequest;
    public long sessionId;
    /**
     * Set by start, cleared by stop and read through isRunning.
     */
    public boolean running = false;

    public LegacyZaltarenLocationService(Context ctx) {
        context = ctx;
    }

    /**
     * This helper is static and takes the service explicitly; the anonymous callback passes
     * LegacyZaltarenLocationService.this.
     */
    public static void sendErrorBroadcast(LegacyZaltarenLocationService me, Error errorInfo) {
        Intent intent = new Intent("taskExecuted");
        intent.putExtra("command", CALLER_ERROR_COMMAND);
        intent.putExtra("error", errorInfo);
        LocalBroadcastManager.getInstance(me.context).sendBroadcast(intent);
    }

    public BroadcastReceiver locationRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocationRequest newLocationRequest = intent.getParcelableExtra("es.zaltaren.sdk.EXTRA_LOCATION_REQUEST");
            String message = "onReceive: updating location request receiver" + newLocationRequest;
            // Updates apply only while the building session reports the user inside; otherwise the
            // error goes through the shared broadcaster to the request's route id.
            if (positioningService.buildingSession.isUserInsideBuilding()) {
                SdkState.positioningEngine.updateLocationRequest(newLocationRequest);
            } else {
                InternalBroadcaster broadcaster = SdkState.broadcaster;
                int routeId = newLocationRequest.getRouteId();
                ErrorBundle.Builder errorBuilder = new ErrorBundle.Builder();
                errorBuilder.domain = Error.Domain.LOCATION;
                errorBuilder.code = 1;
                errorBuilder.message = "User not inside a building. Use this option again when inside";
                broadcaster.notifyErrorOnLocationUpdate(routeId, new ErrorBundle(errorBuilder));
            }
        }
    };

    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int command = intent.getIntExtra("command", ACTION_INVALID);
            switch (command) {
                case ACTION_START_POSITIONING:
                    // Defaults to 0 when the sender gives no "sessionId".
                    sessionId = intent.getLongExtra("sessionId", 0);
                    // Each start command builds a new callback that relays engine events as
                    // "taskExecuted" broadcasts.
                    PositioningCallback positioningCallback = new PositioningCallback() {
                        @Override
                        public void onLocation(Location location) {
                            Intent intent = new Intent("taskExecuted");
                            intent.putExtra("command", CALLER_LOCATION_COMMAND);
                            intent.putExtra("es.zaltaren.sdk.v1.provider.ZALTAREN_LOCATION", location);
                            LocalBroadcastManager.getInstance(LegacyZaltarenLocationService.this.context).sendBroadcast(intent);
                        }

                        @Override
                        public void onStatusChanged(PositioningState status) {
                            sendStatusBroadcast(status);
                        }

                        @Override
                        public void onError(Error error) {
                            sendErrorBroadcast(LegacyZaltarenLocationService.this, error);
                        }
                    };
                    try {
                        // Uses the request stored by start, not one taken from the command intent.
                        positioningService.startPositioning(context, positioningCallback, locationRequest, sessionId);
                    } catch (PermissionException e) {
                        Error error = ZaltarenSdkUtils.createLocationError(
                                8001,
                                "ACCESS_FINE_LOCATION is required to use GPS in global positioning mode"
                        );
                        sendErrorBroadcast(LegacyZaltarenLocationService.this, error);
                        // A failed start sends the error first and then calls stop, so listeners
                        // see the error before the STOPPED status and both receivers are
                        // unregistered.
                        stop();
                    } catch (LocationSettingsException e) {
                        Error error = ZaltarenSdkUtils.createLocationError(
                                8002,
                                "Location must be enabled to scan Bluetooth, Wi-FI and GPS"
                        );
                        sendErrorBroadcast(LegacyZaltarenLocationService.this, error);
                        stop();
                    }
                    break;
                case ACTION_STOP_POSITIONING:
                    stop();
                    break;
            }
        }
    };

    public boolean isRunning() {
        return running;
    }

    public void start(LocationRequest locationRequest) {
        running = true;
        this.locationRequest = locationRequest;
        // Receivers are registered only here, so commands and request updates sent before start
        // are not received.
        LocalBroadcastManager.getInstance(context).registerReceiver(commandReceiver, new IntentFilter("fromActivityToServiceCommIntent"));
        LocalBroadcastManager.getInstance(context).registerReceiver(locationRequestReceiver, new IntentFilter("updateLocationRequestIntent"));

        // Sent without a "command" extra, so a listener reading that extra gets its own default.
        Intent taskExecutedIntent = new Intent("taskExecuted");
        taskExecutedIntent.putExtra("param1", "valueOfParam1");
        LocalBroadcastManager.getInstance(context).sendBroadcast(taskExecutedIntent);
    }

    public void stop() {
        // The STOPPED status is broadcast before positioning stops and before the receivers are
        // removed.
        sendStatusBroadcast(PositioningState.STOPPED);
        positioningService.stopPositioning();
        running = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(commandReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(locationRequestReceiver);
    }

    /**
     * Ordinals 1 to 3 are sent unchanged, e.g. ordinal 2 sends 2. Ordinal 0 and any ordinal above
     * 3 both send 0, so listeners cannot tell those states apart.
     */
    public final void sendStatusBroadcast(PositioningState status) {
        Intent intent = new Intent("taskExecuted");
        intent.putExtra("command", CALLER_STATUS_COMMAND);
        int statusInt;
        // Status codes sent to clients follow the state's position in the enum
        switch (status.ordinal()) {
            case 1:
                statusInt = 1;
                break;
            case 2:
                statusInt = 2;
                break;
            case 3:
                statusInt = 3;
                break;
            default:
                statusInt = 0;
                break;
        }
        intent.putExtra("status", statusInt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
