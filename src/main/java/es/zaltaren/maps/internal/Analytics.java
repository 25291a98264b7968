package es.zaltaren.maps.internal;

import android.app.Application;

import java.util.Map;

/**
 * Static facade over a replaceable Analytics instance. This base class records nothing, so
 * subclasses supply the real tracking.
 */
public class Analytics {

    /**
     * Starts disabled, so events are dropped until init enables tracking.
     */
    public static boolean disabled = true;

    public static Analytics instance;

    public static void init(Application application, boolean disabled, Analytics instance) {
        Analytics.disabled = disabled;
        // A null instance falls back to this no-op base class, so instance is never null after
        // init.
        Analytics.instance = instance != null ? instance : new Analytics();
        Analytics.instance.initialize(application);
    }

    public static void track(String eventName, Map<String, String> properties) {
        if(instance == null) {
            return;
        }
        if(disabled) {
            return;
        }
        // Without properties only logEvent runs. With properties, trackEvent runs and then
        // logEvent.
        if(properties == null) {
            instance.logEvent(eventName);
        } else {
            instance.trackEvent(eventName, properties);
            instance.logEvent(eventName, properties);
        }
    }

    public static void track(String event) {
        if(disabled) {
            return;
        }
        track(event, null);
    }

    /**
     * Screens and flush ignore the disabled flag. Only the instance has to be set.
     */
    public static void screen(String screenName) {
        if(instance == null) {
            return;
        }
        instance.trackScreen(screenName);
    }

    /**
     * The user the next events belong to; reset() forgets it.
     */
    public static void setUser(String user) {
        if(instance == null) {
            return;
        }
        instance.identify(user);
    }

    public static void reset() {
        setUser(null);
    }

    public static void flushEvents() {
        if(instance == null) {
            return;
        }
        instance.flush();
    }

    public void initialize(Application application) {
        // base initialize, without analytics
    }

    public void trackEvent(String eventName, Map<String, String> properties) {
        // base trackEvent, without analytics
    }

    public void logEvent(String event) {
        // base event track, without analytics
    }

    public void logEvent(String eventName, Map<String, String> properties) {
        // base event track, without analytics
    }

    public void identify(String user) {
        // base user identification, without analytics
    }

    public void flush() {
        // base flush event track, without analytics
    }

    public void trackScreen(String screenName) {
        // base screen view, without analytics
    }
}
