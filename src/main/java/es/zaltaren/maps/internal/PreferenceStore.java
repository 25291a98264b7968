/*
 * Gives typed access to the default SharedPreferences of a context. Each getter first resolves its
 * key from a string resource; when no value is stored, it falls back to a boolean or integer
 * resource default or to a value written in the code. Numeric settings such as intervals and
 * thresholds are stored as strings and parsed by getDoubleFromKey, and getPositiveDouble also
 * rejects zero or negative results. Enum settings are stored as ordinals or names and mapped back,
 * with a default when the stored value is out of range or unknown. Writes go through the put
 * helpers, and each helper applies its own editor.
 */
package es.zaltaren.maps.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import es.zaltaren.maps.library.R;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {
    /**
     * Used both to turn resource ids into key names and default values and to obtain the
     * preferences.
     */
    public final Context context;

    /**
     * Assigned in the constructor; getFloat, getInt and getBoolean check it for null, while the
     * put helpers, getString and getStringOrEmpty use it directly.
     */
    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.context = context;

        // The field has no initializer, so it is null here and every construction binds the store
        // to the context's default shared preferences.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Static factory that is equivalent to calling the constructor.
     */
    public static PreferenceStore create(Context context) {
        return new PreferenceStore(context);
    }


    /**
     * Stored as a string; the integer resource default is widened to double and returned when the
     * value is unset, empty or unparseable, so "2.5" gives 2.5 and "abc" gives the default.
     */
    public double getUpdateInterval() {
        return getDoubleFromKey(R.string.zaltaren_pref_update_interval, context.getResources().getInteger(R.integer.zaltaren_pref_update_interval_default));
    }

    /**
     * Writes String.valueOf(value), for example 2.0 becomes "2.0", which getDoubleFromKey parses
     * back to 2.0.
     */
    public void setUpdateInterval(double value) {
        putString(context.getString(R.string.zaltaren_pref_update_interval), String.valueOf(value));
    }

    /**
     * Uses the same string-backed pattern as the update interval, with its own key and integer
     * default.
     */
    public double getComputeInterval() {
        return getDoubleFromKey(R.string.zaltaren_pref_compute_interval, context.getResources().getInteger(R.integer.zaltaren_pref_compute_interval_default));
    }

    public void setComputeInterval(double value) {
        putString(context.getString(R.string.zaltaren_pref_compute_interval), String.valueOf(value));
    }

    public boolean isUseRemoteConfig() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_remote_config), context.getResources().getBoolean(R.bool.zaltaren_pref_use_remote_config));
    }

    public void setUseRemoteConfig(boolean value) {
        putBoolean(context.getString(R.string.zaltaren_pref_use_remote_config), value);
    }

    public boolean isStartLocationAutomatically() {
        return getBoolean(context.getString(R.string.zaltaren_pref_start_location_automatically), context.getResources().getBoolean(R.bool.zaltaren_pref_start_position_automatically_default));
    }

    public void setGlobalPositioning(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_global_positioning, enabled);
    }

    public boolean isGlobalPositioning() {
        return getBoolean(context.getString(R.string.zaltaren_pref_global_positioning), context.getResources().getBoolean(R.bool.zaltaren_pref_global_positioning_default));
    }

    /**
     * Defaults to true when unset; no resource default is consulted.
     */
    public boolean isUseForegroundService() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_foreground_service), true);
    }

    public void setUseForegroundService(boolean useForegroundService) {
        setBooleanByKey(R.string.zaltaren_pref_use_foreground_service, useForegroundService);
    }

    public boolean isSupportMode() {
        return getBoolean(context.getString(R.string.zaltaren_pref_support_mode), context.getResources().getBoolean(R.bool.zaltaren_pref_support_mode_default));
    }

    public void setSupportMode(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_support_mode, enabled);
    }

    public boolean isShowDebugPositioningInfo() {
        return getBoolean(context.getString(R.string.zaltaren_pref_show_debug_positioning_info), context.getResources().getBoolean(R.bool.zaltaren_pref_show_debug_positioning_info_default));
    }

    public boolean isPositUseGps() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_gps), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_gps_default));
    }

    public void setPositUseGps(boolean enabled) {
        putBoolean(context.getString(R.string.zaltaren_pref_posit_use_gps), enabled);
    }

    public boolean isPositUseWifi() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_wifi), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_wifi_default));
    }

    public void setPositUseWifi(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_posit_use_wifi, enabled);
    }

    public boolean isPositUseBle() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_ble), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_ble_default));
    }

    public void setPositUseBle(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_posit_use_ble, enabled);
    }

    public boolean isPositUseCompass() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_compass), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_compass_default));
    }

    public void setPositUseCompass(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_posit_use_compass, enabled);
    }

    public boolean isUseDeadReckoning() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_dead_reckoning), context.getResources().getBoolean(R.bool.zaltaren_pref_dead_reckoning_default));
    }

    public void setUseDeadReckoning(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_use_dead_reckoning, enabled);
    }

    public boolean isPositUseGyro() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_gyro), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_gyro_default));
    }

    public void setPositUseGyro(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_posit_use_gyro, enabled);
    }

    public boolean isPositUseBarometer() {
        return getBoolean(context.getString(R.string.zaltaren_pref_posit_use_barometer), context.getResources().getBoolean(R.bool.zaltaren_pref_posit_use_barometer_default));
    }

    public void setPositUseBarometer(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_posit_use_barometer, enabled);
    }

    public void setCalibUseWifi(boolean enabled) {
        putBoolean(context.getString(R.string.zaltaren_pref_calib_use_wifi), enabled);
    }

    /**
     * Set where the system limits how often Wi-Fi scans may run.
     */
    public void setWifiScanningRestricted(boolean restricted) {
        putBoolean(context.getString(R.string.zaltaren_pref_wifi_scanning_restricted), restricted);
    }

    public void setCalibUseBle(boolean enabled) {
        putBoolean(context.getString(R.string.zaltaren_pref_calib_use_ble), enabled);
    }

    public boolean isCalibUseBle() {
        return getBoolean(context.getString(R.string.zaltaren_pref_calib_use_ble), context.getResources().getBoolean(R.bool.zaltaren_pref_calib_use_ble_default));
    }

    /**
     * If not parseable, default or min value is returned.
     */
    public final double getDoubleFromKey(int key, double defaultOrMinValue) {
        // The key argument is a string resource id, resolved to the preference name first; an
        // unset preference reads as the empty string.
        String interval = getStringOrEmpty(context.getString(key));
        // An empty string means unset here, so the default is returned without trying to parse.
        if (interval.isEmpty())
            return defaultOrMinValue;

        try {
            // Double.valueOf trims surrounding whitespace and accepts forms such as "1e3", "NaN"
            // and "Infinity", so " 3 " parses to 3.0.
            return Double.valueOf(interval);
        } catch (NumberFormatException ex) {
        }

        return defaultOrMinValue;
    }

    /**
     * Ignores stored preferences and always returns the boolean resource default.
     */
    public boolean isAdvancedDisableWifiWhilePositioning() {
        return context.getResources().getBoolean(R.bool.zaltaren_pref_advanced_disable_wifi_while_positioning_default);
    }

    /**
     * Reads a float, and if the key holds a value of another type, retries by parsing that value
     * as a string.
     */
    public float getFloat(String key, float defaultValue) {
        if (preferences != null)
            try {
                // SharedPreferences.getFloat throws ClassCastException when the key holds a
                // non-float value, which sends control to the string fallback.
                return preferences.getFloat(key, defaultValue);
            } catch (ClassCastException ex) {
                "Old string found for float preference ".concat(key);
                try {
                    // String fallback: a stored "3.5" gives 3.5f, and an unparseable string gives
                    // the default.
                    return Float.parseFloat(preferences.getString(key, String.valueOf(defaultValue)));
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        return defaultValue;
    }

    /**
     * The mode is stored as an enum ordinal, and the default mode's ordinal is used when the key
     * is unset; an out-of-range index, including a negative one, returns the default mode.
     */
    public DirectionsRequest.AccessibilityMode getAccessibilityMode() {
        int savedMode = getInt(context.getString(R.string.zaltaren_pref_accessibility_mode), DirectionsRequest.DEFAULT_ACCESSIBILITY_MODE.ordinal());
        try {
            return DirectionsRequest.AccessibilityMode.values()[savedMode];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return DirectionsRequest.DEFAULT_ACCESSIBILITY_MODE;
        }
    }

    /**
     * Reads an int; a value of another type is retried through getFloat and truncated.
     */
    public int getInt(String key, int defaultValue) {
        if (preferences != null)
            try {
                return preferences.getInt(key, defaultValue);
            } catch (ClassCastException ex) {
                // The cast truncates toward zero, so a stored float 4.9f gives 4 and -4.9f gives
                // -4.
                return (int) getFloat(key, defaultValue);
            }
        return defaultValue;
    }

    /**
     * Has no type fallback, unlike getFloat and getInt, so a non-boolean value under the key lets
     * ClassCastException from SharedPreferences propagate.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (preferences != null)
            return preferences.getBoolean(key, defaultValue);
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Fixed default detector, which getBuildingDetector also uses when the stored name is unset or
     * unknown.
     */
    public OutdoorLocationOptions.BuildingDetector getDefaultBuildingDetector() {
        return OutdoorLocationOptions.BuildingDetector.WIFI_AND_BLE;
    }

    /**
     * Returns 0f when the key is unset, or when it holds a string that cannot be parsed.
     */
    public float getFloatValue(String key) {
        return getFloat(key, 0f);
    }

    /**
     * Uses a default of 28 written in the code, with no resource default.
     */
    public float getMinimumSnr() {
        return getFloat(context.getString(R.string.zaltaren_pref_minimum_snr), 28.0F);
    }

    public void setMinimumSnr(float minimumSnr) {
        putFloat(context.getString(R.string.zaltaren_pref_minimum_snr), minimumSnr);
    }

    /**
     * This getter and the navigation getters below use getPositiveDouble, so a stored zero or
     * negative value falls back to the integer resource default.
     */
    public double getNavigationIndicationsInterval() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_indications_interval, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_indications_interval_default));
    }

    public double getNavigationDistanceToIgnoreFirstIndication() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_distance_to_ignore_first_indication, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_distance_to_ignore_first_indication_default));
    }

    public double getNavigationTimeIgnorePlantChanges() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_time_ignore_plant_changes, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_time_ignore_plant_changes_default));
    }

    public double getNavigationTimeFirstIndication() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_time_first_indication, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_time_first_indication_default));
    }

    public double getNavigationDistanceToChangeFloor() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_distance_to_change_floor, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_distance_to_change_floor_default));
    }

    public double getNavigationDistanceToNextIndication() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_distance_to_next_indication, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_distance_to_next_indication_default));
    }

    public double getNavigationDistanceToGoal() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_distance_to_goal, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_distance_to_goal_default));
    }

    public double getNavigationOutsideRouteThreshold() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_outside_route_threshold, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_outside_route_threshold_default));
    }

    public double getNavigationRoundIndications() {
        return getPositiveDouble(R.string.zaltaren_pref_navigation_round_indications, context.getResources().getInteger(R.integer.zaltaren_pref_navigation_round_indications_default));
    }

    /**
     * The parameter is a string resource id for any key, not only the indications interval.
     */
    public final double getPositiveDouble(int navigationIndicationsInterval, double defaultValue) {
        double doubleFromKey = getDoubleFromKey(navigationIndicationsInterval, defaultValue);
        // Stored "-1" parses to -1.0 and "0" to 0.0, and both fail this test, as does NaN. Either
        // way the default is returned, and the default itself is never checked for being positive.
        if (doubleFromKey > 0) {
            return doubleFromKey;
        }
        return defaultValue;
    }

    public boolean isGetAndDisplayGeofences() {
        return getBoolean(context.getString(R.string.zaltaren_pref_get_and_display_geofences), context.getResources().getBoolean(R.bool.zaltaren_pref_get_and_display_geofences));
    }

    public boolean isDisplayGeofencesAndEvents() {
        return getBoolean(context.getString(R.string.zaltaren_pref_display_geofences_and_events), context.getResources().getBoolean(R.bool.zaltaren_pref_display_geofences_and_events_default));
    }

    public boolean isSpeechEnabled() {
        return isTextToSpeech();
    }

    /**
     * A global feature flag chooses which of two boolean resources supplies the default; a stored
     * value overrides either one.
     */
    public boolean isTextToSpeech() {
        int defaultRes = FeatureFlags.isFeatureEnabled() ? R.bool.zaltaren_pref_text_to_speech_default_smt : R.bool.zaltaren_pref_text_to_speech_default_wyf;
        return getBoolean(context.getString(R.string.zaltaren_pref_text_to_speech), context.getResources().getBoolean(defaultRes));
    }

    public void setTextToSpeech(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_text_to_speech, enabled);
    }

    public String getBuildingToStartPositioning() {
        return getString(context.getString(R.string.zaltaren_pref_building_to_start_positioning), "");
    }

    /**
     * Each put helper opens its own editor and calls apply(), so later reads see the change at
     * once while the disk write happens asynchronously.
     */
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getMaxClosePeople() {
        return getInt(context.getString(R.string.zaltaren_pref_max_close_people), context.getResources().getInteger(R.integer.zaltaren_pref_max_close_people_default));
    }
    public int getGeofenceMaxClosePeople() {
        return getInt(context.getString(R.string.zaltaren_pref_geofence_max_close_people), context.getResources().getInteger(R.integer.zaltaren_pref_geofence_max_close_people_default));
    }

    public boolean isAutoScaleFloorPlans() {
        return getBoolean(context.getString(R.string.zaltaren_pref_auto_scale_floor_plans), context.getResources().getBoolean(R.bool.zaltaren_pref_auto_scale_floor_plans_default));
    }

    public void setAutoBluetooth(boolean enabled) {
        setBooleanByKey(R.string.zaltaren_pref_key_auto_bluetooth, enabled);
    }

    /**
     * When BLE positioning is off, this returns false whatever value is stored for auto-Bluetooth.
     */
    public boolean isAutoBluetooth() {
        if (!isPositUseBle()) {
            return false;
        }
        return getBoolean(context.getResources().getString(R.string.zaltaren_pref_key_auto_bluetooth), context.getResources().getBoolean(R.bool.zaltaren_pref_auto_bluetooth_default));
    }

    public String getLastUserEmail() {
        return getStringOrEmpty(context.getString(R.string.zaltaren_pref_last_user_email));
    }

    public void setLastUserEmail(String value) {
        putString(context.getString(R.string.zaltaren_pref_last_user_email), value);
    }

    public boolean isUseGlobalLocationCustomValue() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_global_loation_custom_value), context.getResources().getBoolean(R.bool.zaltaren_pref_use_global_loation_custom_value_default));
    }

    /**
     * The empty string stands for unset: getDoubleFromKey checks for it, and getLastUserEmail and
     * getDashboardServerUrl return it.
     */
    public String getStringOrEmpty(String key) {
        return preferences.getString(key, "");
    }

    public ArrayList<String> getPriorityLabels(){
        return parseLabels(getStringOrEmpty(context.getString(R.string.zaltaren_pref_priority_labels)));
    }

    public ArrayList<String> getAvoidLabels(){
        return parseLabels(getStringOrEmpty(context.getString(R.string.zaltaren_pref_avoid_labels)));
    }

    /**
     * Turns a comma-separated string into normalized labels, so "Stairs, Main Lift" gives [stairs,
     * mainlift].
     */
    public final ArrayList<String> parseLabels(String value) {
        // String.split drops trailing empty parts but keeps inner ones, so "a,,b" gives [a, "",
        // b]; input with no comma comes back as one element, the whole string.
        String[] arrayItems = value.split(",");
        ArrayList<String> arrayResult = new ArrayList<>();
        for (String s : arrayItems){
            // Removes every whitespace character, including those inside a label, and lowercases
            // with the default locale.
            String label = s.toLowerCase().replaceAll("\\s","");
            arrayResult.add(label);
        }
        return arrayResult;
    }

    /**
     * Truncates the positive double to int, so a stored "2.7" gives 2.
     */
    public int getUpdatesInterval() {
        return (int) getPositiveDouble(R.string.zaltaren_pref_updates_interval, context.getResources().getInteger(R.integer.zaltaren_pref_updates_interval_default));
    }

    public String getCustomSavedPoi() {
        return getString(context.getString(R.string.zaltaren_pref_custom_saved_poi), "");
    }

    /**
     * After a key is removed, its getter returns its default again.
     */
    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public void setCustomSavedPoi(String customSavedPoi) {
        putString(context.getString(R.string.zaltaren_pref_custom_saved_poi), customSavedPoi);
    }

    public String getBuildingServerUrl() {
        return preferences.getString(context.getString(R.string.zaltaren_pref_building_server_url), "");
    }

    public void clearCustomSavedPoi() {
        removeKey(context.getString(R.string.zaltaren_pref_custom_saved_poi));
    }

    /**
     * The interval is stored as an enum ordinal through putInt. The value -1 marks unset, and any
     * other out-of-range index also falls back to FAST.
     */
    public LocationRequest.RealtimeUpdateInterval getRealtimeUpdateInterval() {
        try {
            // A non-int value under the key goes through getInt's float fallback and is truncated
            // before it is used as an index.
            int realtimeUploadIntervalPos = getInt(context.getString(R.string.zaltaren_pref_realtime_upload_interval), -1);
            if (realtimeUploadIntervalPos != -1) {
                return LocationRequest.RealtimeUpdateInterval.values()[realtimeUploadIntervalPos];
            } else {
                return getDefaultRealtimeUpdateInterval();
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            return getDefaultRealtimeUpdateInterval();
        }
    }

    public LocationRequest.RealtimeUpdateInterval getDefaultRealtimeUpdateInterval() {
        return LocationRequest.RealtimeUpdateInterval.FAST;
    }

    public void setRealtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval realtimeUpdateInterval) {
        // indexOf returns -1 for null, and the getter reads -1 as unset, so saving null restores
        // the default.
        int index = Arrays.asList(LocationRequest.RealtimeUpdateInterval.values()).indexOf(realtimeUpdateInterval);
        putInt(context.getString(R.string.zaltaren_pref_realtime_upload_interval), index);
    }

    public String getDashboardServerUrl() {
        return getStringOrEmpty(context.getString(R.string.zaltaren_pref_dashboard_server_url));
    }

    public void setDashboardServerUrl(String dashboardServerUrl) {
        putString(context.getString(R.string.zaltaren_pref_dashboard_server_url), dashboardServerUrl);
    }

    /**
     * setRouteDistanceThreshold(1.5f) writes "1.5", which is read back as the double 1.5 and cast
     * to 1.5f; a stored value that is not positive gives the integer resource default.
     */
    public float getRouteAdjustmentDistanceThreshold() {
        return (float) getPositiveDouble(R.string.zaltaren_pref_route_adjustment_distance_threshold,
                context.getResources().getInteger(R.integer.zaltaren_pref_route_adjustment_distance_threshold_default));
    }

    public void setRouteDistanceThreshold(float value) {
        putString(context.getString(R.string.zaltaren_pref_route_adjustment_distance_threshold), String.valueOf(value));
    }

    public float getRouteAdjustmentAngleThreshold() {
        return (float) getPositiveDouble(R.string.zaltaren_pref_route_adjustment_angle_difference_threshold,
                context.getResources().getInteger(R.integer.zaltaren_pref_route_adjustment_angle_difference_threshold_default));
    }

    public void setRouteAngleThreshold(float value) {
        putString(context.getString(R.string.zaltaren_pref_route_adjustment_angle_difference_threshold), String.valueOf(value));
    }

    public float getSmallestDisplacement() {
        return (float) getPositiveDouble(R.string.zaltaren_pref_smallest_displacement,
                context.getResources().getInteger(R.integer.zaltaren_pref_smallest_displacement_default));
    }

    public void setSmallestDisplacement(float value) {
        putString(context.getString(R.string.zaltaren_pref_smallest_displacement), String.valueOf(value));
    }

    public void setIgnoreWifiThrottling(boolean ignore) {
        putBoolean(context.getString(R.string.zaltaren_pref_ignore_wifi_throttling), ignore);
    }

    public boolean isIgnoreWifiThrottling() {
        return getBoolean(context.getString(R.string.zaltaren_pref_ignore_wifi_throttling), context.getResources().getBoolean(R.bool.zaltaren_pref_ignore_wifi_throttling_default));
    }
    public boolean isIgnoreLowQualityLocations() {
        return getBoolean(context.getString(R.string.zaltaren_pref_ignore_low_quality_locations), context.getResources().getBoolean(R.bool.zaltaren_pref_ignore_low_quality_locations_default));
    }

    public void setUpdatesInterval(int interval) {
        putString(context.getString(R.string.zaltaren_pref_updates_interval), String.valueOf(interval));
    }

    /**
     * The detector is stored by enum name; a missing key yields the default's name, so valueOf
     * succeeds.
     */
    public OutdoorLocationOptions.BuildingDetector getBuildingDetector() {
        OutdoorLocationOptions.BuildingDetector defaultValue = getDefaultBuildingDetector();
        String storedValue = getString(context.getString(R.string.zaltaren_pref_building_detector_config), defaultValue.name());
        OutdoorLocationOptions.BuildingDetector parsed;
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name,
            // which leads to the default detector.
            parsed = OutdoorLocationOptions.BuildingDetector.valueOf(storedValue);
        } catch (IllegalArgumentException ex) {
            parsed = defaultValue;
        }
        return parsed;
    }

    public void setBuildingDetector(OutdoorLocationOptions.BuildingDetector buildingDetector) {
        // Enum.toString returns the constant's name unless the enum overrides it, which matches
        // what valueOf expects on reading.
        putString(context.getString(R.string.zaltaren_pref_building_detector_config), buildingDetector.toString());
    }

    public void setBatterySaver(boolean activate) {
        setBooleanByKey(R.string.zaltaren_pref_battery_saver_key, activate);
    }

    public boolean isBatterySaver() {
        return getBoolean(context.getResources().getString(R.string.zaltaren_pref_battery_saver_key), context.getResources().getBoolean(R.bool.zaltaren_pref_battery_saver_default));
    }

    public int getMinSafeDistance() {
        return getInt(context.getString(R.string.zaltaren_pref_min_safe_distance), context.getResources().getInteger(R.integer.zaltaren_pref_min_safe_distance_default));
    }

    public int getSystemTrayNotificationInterval() {
        return getInt(context.getString(R.string.zaltaren_pref_system_tray_notification_interval), context.getResources().getInteger(R.integer.zaltaren_pref_system_tray_notification_interval_default));
    }

    public boolean isDirectionsUseRouteToAdjustLocation() {
        return getBoolean(context.getString(R.string.zaltaren_pref_directions_use_route_to_adjust_location), context.getResources().getBoolean(R.bool.zaltaren_pref_directions_use_route_to_adjust_location));
    }

    /**
     * Resolves the string resource id to the key name and writes through putBoolean.
     */
    public void setBooleanByKey(int key, boolean enabled) {
        putBoolean(context.getString(key), enabled);
    }

    public boolean isDirectionsMinimizeFloorChanges() {
        return getBoolean(context.getString(R.string.zaltaren_pref_directions_minimize_floor_changes), context.getResources().getBoolean(R.bool.zaltaren_pref_directions_minimize_floor_changes));
    }

    public boolean isCheckSafetyDistance() {
        return getBoolean(context.getString(R.string.zaltaren_pref_check_safety_distance), context.getResources().getBoolean(R.bool.zaltaren_pref_check_safety_distance_default));
    }

    /**
     * True only when the stored or default flag is set and GPS positioning is off.
     */
    public boolean isOpenSkyDetectorEnabled() {
        return getBoolean(context.getString(R.string.zaltaren_pref_open_sky_detector), context.getResources().getBoolean(R.bool.zaltaren_pref_open_sky_detector_default))
                && !isPositUseGps();
    }

    public void setOpenSkyDetector(boolean value) {
        setBooleanByKey(R.string.zaltaren_pref_open_sky_detector, value);
    }

    public boolean isShowIndications() {
        return getBoolean(context.getString(R.string.zaltaren_pref_show_indications), context.getResources().getBoolean(R.bool.zaltaren_pref_show_indications_default));
    }

    public boolean isPaintRouteWithSolidPattern() {
        return getBoolean(context.getString(R.string.zaltaren_pref_paint_route_with_solid_pattern), context.getResources().getBoolean(R.bool.zaltaren_pref_paint_route_with_solid_pattern_default));
    }

    public boolean isUseFakeLocations() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_fake_locations), context.getResources().getBoolean(R.bool.zaltaren_pref_use_fake_locations_default));
    }

    public boolean isPreferPreliminaryIndoorLocation() {
        return getBoolean(
                context.getString(R.string.zaltaren_pref_key_prefer_preliminary_indoor_location),
                context.getResources().getBoolean(R.bool.zaltaren_pref_key_prefer_preliminary_indoor_location_default)
        );
    }

    public void setPreferPreliminaryIndoorLocation(boolean prefer) {
        setBooleanByKey(R.string.zaltaren_pref_key_prefer_preliminary_indoor_location, prefer);
    }

    public boolean isUseLocationsCache() {
        return getBoolean(
                context.getString(R.string.zaltaren_pref_use_locations_cache),
                context.getResources().getBoolean(R.bool.zaltaren_pref_use_locations_cache_default)
        );
    }

    public void setUseLocationsCache(boolean useLocationsCache) {
        setBooleanByKey(R.string.zaltaren_pref_use_locations_cache, useLocationsCache);
    }

    public boolean isShowGeofences() {
        return getBoolean(context.getString(R.string.zaltaren_pref_show_geofences), context.getResources().getBoolean(R.bool.zaltaren_pref_show_geofences_default));
    }

    public boolean isShowSensorsInfo() {
        return getBoolean(context.getString(R.string.zaltaren_pref_show_sensors_info), context.getResources().getBoolean(R.bool.zaltaren_pref_show_sensors_info_default));
    }

    public boolean isUseRouteAdjustment() {
        return getBoolean(context.getString(R.string.zaltaren_pref_use_route_adjustment), context.getResources().getBoolean(R.bool.zaltaren_pref_use_route_adjustment_default));
    }

    public void setUseRouteAdjustment(boolean value) {
        setBooleanByKey(R.string.zaltaren_pref_use_route_adjustment, value);
    }
}
