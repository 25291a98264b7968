/*
 * Holds SDK-internal options as string key/value pairs in a public map and decodes some of them on
 * demand. Values are parsed at each call, so changes to properties take effect on the next read.
 */
package es.zaltaren.sdk.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalOptions {
    public static final String KEY_POSITIONING_ADDRESS = "KEY_POSITIONING_ADDRESS";
    public static final String KEY_PRIORITIZE_INDOOR_OVER_GPS = "KEY_PRIORITIZE_INDOOR_OVER_GPS";
    public static final String KEY_REALTIME_VOLATILE_DATA = "KEY_REALTIME_VOLATILE_DATA";
    public static final String KEY_SAVE_DEBUG_LOGS = "KEY_SAVE_DEBUG_LOGS";

    public Map<String, String> properties = new HashMap<>();

    /**
     * Expects a JSON object string under KEY_REALTIME_VOLATILE_DATA, so {"a":"1"} gives a map of a
     * to 1. A missing key or malformed JSON yields an empty, unmodifiable map instead of an
     * exception.
     */
    public Map<String, String> realtimeVolatileData() {
        try {
            String json = properties.get(KEY_REALTIME_VOLATILE_DATA);
            if(json == null){
                return Collections.emptyMap();
            }else{
                JSONObject jsonObject = new JSONObject(json);
                Map<String,String> map = new HashMap<>();
                Iterator<String> i = jsonObject.keys();
                while(i.hasNext()){
                    String key = i.next();
                    map.put(key, jsonObject.getString(key));
                }
                return map;
            }
        } catch (JSONException e) {
            return Collections.emptyMap();
        }
    }

    public String getPositioningAddress(){
        return "";
    }
    public boolean hasToPrioritizeIndoorOverGps() {
        // parseBoolean accepts only a case-insensitive "true", so any other text, such as yes or
        // 1, reads as false.
        if(properties.get(KEY_PRIORITIZE_INDOOR_OVER_GPS) == null){
            return false;
        } else {
            return Boolean.parseBoolean(properties.get(KEY_PRIORITIZE_INDOOR_OVER_GPS));
        }
    }

    public boolean saveDebugLogs() {
        // A missing key gives false, since parseBoolean returns false for null.
        return Boolean.parseBoolean(properties.get(KEY_SAVE_DEBUG_LOGS));
    }
}
