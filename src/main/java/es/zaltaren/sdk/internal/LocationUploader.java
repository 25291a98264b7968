/*
 * Uploads stored positions to the realtime positions endpoint in batches. A main-looper timer
 * calls requestUpdate, which starts an UpdateRunnable on the executor. After each successful
 * upload, the sent rows are deleted from the database and the next batch starts from the last
 * uploaded timestamp. The volatile loading flag keeps one upload chain running at a time, and it
 * is cleared when a batch is empty, the database is missing, or sending fails.
 */
package es.zaltaren.sdk.internal;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class LocationUploader implements NoopLogger.SensorDataListener {

    public static final String TAG = LocationUploader.class.getSimpleName();

    public DataRepository client;
    public LocationDatabase database;
    public final Executor executor;

    /**
     * Only the repeating timer runs on the main thread; the uploads themselves run on the
     * executor.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean enabled = true;
    public volatile boolean loading = false;
    public int priority = 2;


    public String buildingId;

    public long lastUpdate;

    public List<Long> timestamps = new ArrayList<>();

    /**
     * onBeaconData inserts at index 0, so the newest beacon data comes first.
     */
    public List<BeaconData> pendingUpdates = new ArrayList<>();
    public LocationRequest.RealtimeUpdateInterval updateInterval;

    public Runnable updateTask;

    public LocationUploader(DataRepository client, Executor executor) {
        this.client = client;
        this.executor = executor;
    }

    /**
     * Any previous timer task is removed first, so repeated calls keep a single chain;
     * updateInterval must be set before this is called.
     */
    public final synchronized void scheduleRepeatingUpdate() {
        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
        updateTask = new Runnable() {
            @Override
            public void run() {
                Runnable runnable = updateTask;
                // The task reposts itself before it requests the update and reads the interval on
                // every run, so a changed interval applies from the next tick.
                handler.postDelayed(runnable, updateInterval.getInterval());
                requestUpdate();
            }
        };
        handler.postDelayed(updateTask, updateInterval.getInterval());
    }


    public final synchronized void requestUpdate() {
        // A tick that arrives while a batch is still loading is skipped rather than queued.
        if (enabled && !loading) {
            loading = true;
            synchronized (this) {
                // This passes 0, where the success path below passes the last uploaded timestamp.
                executor.execute(new UpdateRunnable(this, 0));
            }
        }
    }

    public synchronized void uploadLocations(final List<PendingUpdate> locations, final long fromTime) {
        // An empty batch ends the chain by clearing loading, which lets the next timer tick start
        // a new one.
        if (locations.isEmpty()) {
            loading = false;
            return;
        }

        DataRepository client = this.client;
        es.zaltaren.sdk.utils.Handler callback = new es.zaltaren.sdk.utils.Handler<Object>() {
            @Override
            public void onSuccess(Object object) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Without a database the sent rows can't be removed, so the chain ends
                        // here.
                        if (database == null) {
                            loading = false;
                            return;
                        }
                        List<StoredLocation> storedLocations = new ArrayList<>();
                        List<String> identifiers = new ArrayList<>();
                        for (PendingUpdate pendingUpdate : locations) {
                            storedLocations.add(pendingUpdate.getStoredLocation());
                            identifiers.add(pendingUpdate.getStoredLocation().identifier);
                        }
                        database.delete(storedLocations);
                        database.clearIdentifiers(identifiers);
                        // The timestamp of the list's last entry becomes the start of the next
                        // batch, so the chain continues until a batch comes back empty.
                        long lastTimestamp = locations.get(locations.size() - 1).getStoredLocation().timestamp;
                        synchronized (LocationUploader.this) {
                            executor.execute(new UpdateRunnable(LocationUploader.this, lastTimestamp));
                        }
                    }
                });
            }

            @Override
            public synchronized void onFailure(es.zaltaren.sdk.error.Error error) {
                // Clearing loading lets a later timer tick try again.
                setLoading(LocationUploader.this, false);
            }
        };
        try {
            RequestSender sender = new RequestSender<>(client.apiClient, ApiEndpoints.realtimePositions, null);
            InternalOptions options = SdkState.internalOptions;
            sender.send(
                    new VolatileRequestBuilder(
                            fromTime,
                            options.realtimeVolatileData()
                    ).build(locations),
                    new String[]{ZaltarenSdkUtils.buildBeaconQueryParams(locations)},
                    callback);
        } catch (JSONException e) {
            // A JSON error while building the request body takes the same path as a send failure
            // and clears loading.
            callback.onFailure(ErrorMapper.jsonError(e));
        }
    }

    public static boolean setLoading(LocationUploader uploader, boolean loading) {
        uploader.loading = loading;
        return loading;
    }

    @Override
    public synchronized void onBeaconData(BeaconData beaconData) {
        pendingUpdates.add(0, beaconData);
    }

    @Override
    public void onLocation(Location location) {}

    @Override
    public void onMotionSample(MotionSample motionSample) {

    }

    @Override
    public void onAccelerometerSample(AccelerometerSample accelerometerSample) {

    }

    @Override
    public void onMagneticSample(MagneticSample magneticSample) {

    }

    @Override
    public void onInertialData(InertialData inertialData) {

    }

    @Override
    public void onWifiData(WifiData wifiData) {

    }

    @Override
    public void onBarometerData(BarometerData barometerData) {

    }

    @Override
    public void onAltimeterData(AltimeterData altimeterData) {

    }
}
