/*
 * Runs as an Android foreground service that, on a repeating timer, downloads the real-time
 * positions of other users in the building where this device was last located, and raises tray
 * notifications when too many of them are close by or share the device's geofence. onStartCommand
 * runs setup once; handleStart creates the channel, goes foreground, loads preferences and
 * schedules the poll. Each poll sends a GET request whose callback parses the JSON reply and then
 * runs the crowded-geofence check and the distance check, each gated by its own preference. The
 * two notification kinds each keep their own last-shown time and use the same 30-second cooldown.
 */
package es.zaltaren.wayfinding;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import es.zaltaren.maps.internal.AuthErrorHandler;
import es.zaltaren.maps.internal.BuildingsManager;
import es.zaltaren.maps.internal.GeofenceFinder;
import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.internal.RealTimeInfo;
import es.zaltaren.maps.internal.StreamUtils;
import es.zaltaren.maps.internal.UserLocation;
import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.HttpRequest;
import es.zaltaren.sdk.communication.HttpRequestExecutor;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Foreground service that polls real-time users and launches SystemTray notifications
 * about social distance and crowded geofences.
 */
public class SocialDistanceNotificationService extends Service {

    public final static String TAG = SocialDistanceNotificationService.class.getSimpleName();
    /**
     * Built once at class load from the wall clock as hour, minute, second and millisecond, e.g.
     * 14:05:09.123 gives "140509123". The channel is created and deleted under this same id for
     * the life of the process.
     */
    public final static String CHANNEL_ID =
            new SimpleDateFormat("HHmmssSSS", Locale.US).format(new Date());
    public final static CharSequence CHANNEL_NAME = "SocialDistanceNotificationChannel";
    /**
     * Same clock pattern parsed as an int, e.g. "140509123" gives 140509123; the largest possible
     * value, 235959999, fits in an int. The crowded and foreground ids are offsets 1 and 2 from
     * it, so the three notifications never replace one another.
     */
    public final static int BROKEN_NOTIFICATION_ID =
            Integer.parseInt(new SimpleDateFormat("HHmmssSSS", Locale.US).
                    format(new Date()));
    public final static int CROWDED_NOTIFICATION_ID = BROKEN_NOTIFICATION_ID + 1;
    public final static int FOREGROUND_NOTIFICATION_ID = BROKEN_NOTIFICATION_ID + 2;
    /**
     * Set by the constructor and cleared in onDestroy; the static start and stop helpers read it
     * to learn whether an instance exists and is running.
     */
    public static SocialDistanceNotificationService selfInstance = null;

    public PreferenceStore config;
    public Runnable pollRunnable;
    /**
     * Poll period in milliseconds; updateInterval replaces the 10-second default with the stored
     * preference before the first poll is scheduled.
     */
    public int intervalMillis = 10000;
    public boolean running = false; // not-static, as there is only one service instance.
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, so each
     * poll starts on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Field initializers run inside the constructor, so this is the service itself; it is the
     * context for notifications, system services and HTTP requests.
     */
    public Context gContext = this;
    public HttpRequestExecutor httpExecutor = ZaltarenSdk.communicationManager().getHttpRequestExecutor();
    /**
     * Epoch milliseconds of the last notification of each kind; it stays 0 until the first one,
     * which cooldownElapsed treats as never shown.
     */
    public long lastBrokenNotificationTime;
    public long lastCrowdedNotificationTime;
    public StreamUtils streamReader = new StreamUtils();
    public GeofenceFinder geofenceMatcher = new GeofenceFinder();

    public SocialDistanceNotificationService() {
        selfInstance = this;
    }

    /**
     * Start the SocialDistanceService if not already running
     *
     * @param ctx: application context
     */
    public static void startSocialDistanceService(Context ctx) {
        // The local copy reads the static field once, so the null test and the running test see
        // the same instance. Starting only when no running instance exists keeps extra start
        // intents from being sent.
        SocialDistanceNotificationService selfInstance = SocialDistanceNotificationService.selfInstance;
        if (selfInstance == null || !selfInstance.isServiceRunning()) {
            Intent serviceIntent =
                    new Intent(ctx, SocialDistanceNotificationService.class);
            // A service started this way must call startForeground shortly after it starts;
            // showForegroundNotification does that in handleStart.
            ContextCompat.startForegroundService(ctx, serviceIntent);
        }
    }

    public static void stopSocialDistanceService(Context ctx) {
        SocialDistanceNotificationService selfInstance = SocialDistanceNotificationService.selfInstance;
        // Stopping only a known running instance makes this a no-op before start or after
        // onDestroy has cleared selfInstance.
        if (selfInstance != null && selfInstance.isServiceRunning()) {
            Intent serviceIntent =
                    new Intent(ctx, SocialDistanceNotificationService.class);
            ctx.stopService(serviceIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start and stop
        // intents.
        return null;
    }

    @Override
    public final synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent reaches this method; the running flag, checked under the synchronized
        // lock, lets only the first one create the channel and schedule polling, so each instance
        // has a single poll loop.
        if (!running) {
            running = true;
            handleStart(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance starts with running false and sets itself up again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll so no further fetch is posted after destruction.
        handler.removeCallbacks(pollRunnable);
        NotificationManager manager =
                (NotificationManager) gContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.deleteNotificationChannel(CHANNEL_ID);
        }

        selfInstance = null;
        running = false;
    }

    /**
     * Sets up the notification channel, the foreground notification and the polling.
     */
    public final void handleStart(Intent intent) {
        // Nothing can be notified without a notification channel.
        if (!createNotificationChannel()) {
            // Returning here skips startForeground, the preferences and the poll, so no check runs
            // for this start.
            return;
        }
        showForegroundNotification();
        // Preferences must be loaded before updateInterval reads from them, and the interval must
        // be set before the first poll is posted.
        config = PreferenceStore.create(getApplicationContext());
        updateInterval(intent);
        scheduleRepeatingCheck();
    }

    /***
     * If user is in a crowded geofence, this method will display a notification,
     * but only if the throttling logic allows to notify the user.
     * @param buildingIdentifier : building to check for crowded geofences.
     * @param rtInformation : real time positoning information.
     */
    public final void checkCrowdedGeofence (String buildingIdentifier, RealTimeInfo rtInformation) {
        Location myself = currentLocation();
        if (myself == null)
            return; // cannot observe crowded geofences without a location
        // Geofences come from the BuildingsManager singleton, grouped by floor, for the building
        // whose real-time data was requested.
        Map<Floor, List<Geofence>> geofences =
                BuildingsManager.getInstance().getGeofences(buildingIdentifier);
        // A null rtInformation means the reply could not be parsed; null geofences means none are
        // held for this building.
        if (rtInformation == null || geofences == null){
            return;
        }
        Geofence myGeofence = findCrowdedGeofence(myself, rtInformation, geofences);
        // Check if we need to throttle this notification.
        if (myGeofence != null && cooldownElapsed(lastCrowdedNotificationTime, myGeofence)) {
            // Reached only with a crowded geofence and at least 30 s since the last crowded
            // notice.
            launchCrowdedGeofenceNotification(gContext);
        }
    }

    /**
     * True when no notice of that kind has been shown (time 0) or 30000 ms have passed; e.g. a
     * last time of 100000 allows the next notice from 130000 on. Only the time argument is read.
     */
    public final boolean cooldownElapsed (long lastBrokenNotificationTime, Geofence myGeofence) {
        return lastBrokenNotificationTime == 0
                || System.currentTimeMillis() >= lastBrokenNotificationTime + 30000;
    }

    /***
     * If there are more than config.maxClosePeople near the given location, returns true.
     * @param location : location to check crowding relative to.
     * @param rtInformation : real time users.
     * @return whether too many users are close to the location
     */
    public final boolean isSocialDistanceBroken (Location location, RealTimeInfo rtInformation){
        int nearbyUsers = countNearbyUsers(rtInformation, location);
        // The > 0 test means zero nearby users never counts, even with a negative stored maximum;
        // e.g. a maximum of 2 gives true for 3 nearby users and false for 2.
        return nearbyUsers > 0 && nearbyUsers > config.getMaxClosePeople();
    }

    /***
     * Fetch real-time crowd information and calls methods to check if notifications should
     * be fired.
     */
    public final void fetchRealtimeUsers() {
        // A poll is skipped while no location is known; the building of the last location decides
        // which real-time data is requested.
        Location user = currentLocation();
        if (user == null) return;

        final String buildingIdentifier = user.getBuildingIdentifier();
        // The identifier is final so the anonymous callback can use it when the reply arrives.
        HttpRequest request =
                buildRealtimeRequest(buildingIdentifier, new AuthErrorHandler<InputStream>() {
                    @Override
                    public void onSuccess(InputStream theStream) {
                        RealTimeInfo rtInformation =
                                parseRealtimeUsers(buildingIdentifier, theStream);
                        // A negative geofence maximum turns the crowded-geofence check off; the
                        // distance check has its own switch. Both checks use the same parsed data,
                        // and each reads the device location again.
                        if(config.getGeofenceMaxClosePeople() >= 0) {
                            checkCrowdedGeofence(buildingIdentifier, rtInformation);
                        }
                        if(config.isCheckSafetyDistance()) {
                            checkSocialDistance(buildingIdentifier, rtInformation);
                        }
                    }

                    @Override
                    public void onFailure(es.zaltaren.sdk.error.Error error) {
                        super.onFailure(error);
                        new StringBuilder().append("Error obtaining RT users to check social distance: ")
                                .append(error.getMessage());
                    }
                });
        httpExecutor.execute(gContext, request);
    }

    /**
     * The stored value is in seconds; e.g. a stored 15 gives 15000 ms between polls.
     */
    public final void updateInterval(Intent intent) {
        // The stored interval is in seconds.
        intervalMillis = config.getSystemTrayNotificationInterval() * 1000;
    }

    /***
     * Check social distance and launch a notification if needed.
     */
    public final void checkSocialDistance(String buildingIdentifier, RealTimeInfo rtInformation) {
        Location myself = currentLocation();
        if (myself == null) {
            return; // cannot check distances without a location
        }
        // Null means the reply could not be parsed, so nothing is checked this round.
        if (rtInformation != null) {
            if (isSocialDistanceBroken(myself, rtInformation)){
                // The distance notice has its own timestamp, so its cooldown runs apart from the
                // crowded-geofence notice.
                if (cooldownElapsed(lastBrokenNotificationTime, null)) {
                    launchSocialDistanceBrokenNotification(gContext);
                }
            }
        }
    }

    /**
     * Creating a channel whose id already exists keeps that channel, so running this again for the
     * same id is allowed. It returns false only when the NotificationManager is unavailable, and
     * handleStart then stops setup.
     */
    public final boolean createNotificationChannel() {
        NotificationChannel channel =
                new NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("This channel is used to notify the user whenever there is a crowd nearby.");

        NotificationManager notificationManager =
                gContext.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
            return true;
        } else {
            return false;
        }
    }

    public final int countNearbyUsers(RealTimeInfo realTimeInfo, Location location) {
        int nearbyUsers = 0;
        for (UserLocation userLocation : realTimeInfo.getUsers()) {
            // Entries carrying this device's own id are skipped, so the device never counts
            // itself.
            if (userLocation.getId().equals(String.valueOf(ZaltarenSdk.getDeviceID()))) continue;
            // Users on other floors never count, whatever their planar distance.
            if (userLocation.getFloorId().equals(location.getFloorIdentifier())) {
                // It's the user's floor
                CartesianCoordinate c2 =
                        new CartesianCoordinate(userLocation.getX(), userLocation.getY());
                double distanceTo = location.getCartesianCoordinate().distanceTo(c2);
                // Strictly less: with a minimum of 2.0, a user 1.9 away counts and one exactly 2.0
                // away does not.
                if (distanceTo < config.getMinSafeDistance()) {
                    ++nearbyUsers;
                }
            }
        }
        return nearbyUsers;
    }
    public final RealTimeInfo parseRealtimeUsers(String identifier, InputStream theStream) {
        // Any failure in reading, JSON parsing or building RealTimeInfo yields null, which both
        // checks treat as no data.
        try {
            String response = streamReader.readStream(theStream);
            JSONObject theObject = new JSONObject(response);
            RealTimeInfo ret = new RealTimeInfo(identifier, theObject);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    public final HttpRequest buildRealtimeRequest(String identifier,
                                               AuthErrorHandler<InputStream> authErrorHandler) {
        // The URL is a relative path; e.g. identifier "b1" gives "api/v1/realtime/building/b1".
        HttpRequest request = new HttpRequest.Builder()
                .method("GET")
                .url(String.format("api/v1/realtime/building/%s", identifier))
                .callback(authErrorHandler)
                .build();
        return request;
    }

    /**
     * @return The geofence where you are in, if there's crowd in the geofence, or null otherwise.
     */
    public final Geofence findCrowdedGeofence(Location myself,
                                        RealTimeInfo realTimeInfo,
                                        Map<Floor, List<Geofence>> geofencesMap) {
        // Only the geofences of the device's current floor are searched.
        List<Geofence> geofences = getGeofencesForFloor(myself.getFloorIdentifier(), geofencesMap);
        Geofence selected = geofenceMatcher.findGeofence(myself, geofences);
        boolean isCrowdedGeofence = false;
        if (selected != null) {
            int usersIn = countUsersInGeofence(realTimeInfo, selected);
            // Unlike the distance check, reaching the maximum is enough: a maximum of 3 with 3
            // users inside is crowded, and a maximum of 0 makes one other user inside enough.
            if (usersIn > 0 && usersIn >= config.getGeofenceMaxClosePeople()) {
                isCrowdedGeofence = true;
            }
        }
        // A found geofence that is not crowded is dropped, so callers get null both when the
        // device is in no geofence and when its geofence is not crowded.
        if (!isCrowdedGeofence) {
            selected = null;
        }
        return selected;
    }

    public final int countUsersInGeofence(RealTimeInfo realTimeInfo, Geofence selected) {
        int count = 0;
        for (UserLocation theLocation : realTimeInfo.getUsers()) {
            // Skips this device, as countNearbyUsers does.
            if (theLocation.getId().equals(String.valueOf(ZaltarenSdk.getDeviceID()))) continue;
            if (theLocation.getFloorId().equals(selected.getFloorIdentifier())) {
                // Membership uses latitude and longitude, while the distance check uses planar x
                // and y.
                Coordinate c2 = new Coordinate(theLocation.getLatitude(), theLocation.getLongitude());
                if (geofenceMatcher.isInside(c2, selected)){
                    count++;
                }
            }
        }
        return count;
    }
    public final List<Geofence> getGeofencesForFloor(String floorIdentifier,
                                                Map<Floor, List<Geofence>> geofencesMap) {
        List<Geofence> geofenceList = null;
        // Floors are matched by identifier, not by key equality; if several share the identifier
        // the last one visited wins, and null is returned when none matches.
        for (Floor f1 : geofencesMap.keySet()) {
            if (f1.getIdentifier().equals(floorIdentifier)) {
                geofenceList = geofencesMap.get(f1);
            }
        }
        return geofenceList;
    }

    /**
     * Return the user's last known location from the LocationTracker singleton class.
     *
     * @return If no location available yet, will return null.
     */
    public final Location currentLocation() {
        return LocationTracker.getInstance().getLastLocation();
    }

    /***
     * Displays a foreground notification.
     */
    public final void showForegroundNotification() {
        Notification foregroundNotification =
                new NotificationCompat.Builder(gContext, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_distance_24dp)
                        .setContentTitle(
                                getResources().
                                        getString(R.string.zaltaren_tray_notification_foreground_title))
                        .setContentText(getResources()
                                .getString(R.string.zaltaren_tray_notification_foreground_description))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .build();
        // Must follow startForegroundService promptly; the notification uses the channel created
        // just before it in handleStart.
        startForeground(FOREGROUND_NOTIFICATION_ID, foregroundNotification);

    }

    /**
     * Builds a Runnable in charge of fetching RT information.
     * Schedules this runnable to be executed every X milliseconds.
     */
    public final void scheduleRepeatingCheck() {
        // The runnable posts itself again right after starting each fetch, so polls are spaced by
        // intervalMillis from each request, not from each reply. The first poll waits a full
        // interval after start.
        Runnable pollingTask = new Runnable() {
            @Override
            public void run() {
                fetchRealtimeUsers();
                handler.postDelayed(this, intervalMillis);
            }
        };
        // Kept so onDestroy can remove the pending post.
        pollRunnable = pollingTask;
        handler.postDelayed(pollingTask, intervalMillis);
    }

    public boolean isServiceRunning() {
        return running;
    }

    public void launchCrowdedGeofenceNotification(Context gContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(gContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.zaltaren_warning)
                .setContentTitle(getResources().getString(R.string.zaltaren_tray_notification_crowded_geofence_title))
                .setContentText(getResources().getString(R.string.zaltaren_tray_notification_crowded_geofence_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(gContext);
        // The time is recorded before posting, so the next poll's cooldownElapsed sees it.
        lastCrowdedNotificationTime = System.currentTimeMillis();
        notificationManager.notify(CROWDED_NOTIFICATION_ID, builder.build());
    }

    public void launchSocialDistanceBrokenNotification(Context gContext) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(gContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.zaltaren_ic_warning_24dp)
                .setContentTitle(getResources().getString(R.string.zaltaren_tray_notification_social_distance_title))
                .setContentText(getResources().getString(R.string.zaltaren_tray_notification_social_distance_description))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(gContext);
        // Same order as the crowded notice: record the time first, then post under this notice's
        // own id.
        lastBrokenNotificationTime = System.currentTimeMillis();
        notificationManager.notify(BROKEN_NOTIFICATION_ID, builder.build());
    }

}
