/*
 * Holds process-wide map settings in static fields: a tag, a scale and the listeners told about
 * scale changes. init creates a ContextHolder and an InternalBroadcastReceiver from the given
 * context.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MapSettings {

    public static String tag = "";
    public static float scale = -1.0f;
    public static List<ScaleListener> listeners = new ArrayList<>();

    public static void init(Context context) {
        new ContextHolder(context);
        new InternalBroadcastReceiver(context);
    }

    public static void applyStringSetting(String value) {

    }

    public static void applyIntSetting(int value) {

    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        MapSettings.tag = tag;
    }

    public static void applyTagSetting(String value) {

    }

    /**
     * Puts the tag and scale back to their initial values, "" and -1.0f. The apply calls have
     * empty bodies, and setScale still notifies every listener.
     */
    public static void reset() {
        applyStringSetting("");
        setTag("");
        applyTagSetting("");
        applyIntSetting(-1);
        setScale(-1.0f);
    }

    public static float getScale() {
        return scale;
    }

    /**
     * Listeners receive the new value even when it equals the old one.
     */
    public static void setScale(float value) {
        scale = value;
        for (ScaleListener listener : listeners) {
            listener.onScaleChanged(scale);
        }
    }
}
