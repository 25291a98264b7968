/*
 * Turns activity pause and resume callbacks into app-level foreground and background events for
 * registered listeners. getInstance creates a single instance on its first call and registers it
 * with the Application's lifecycle callbacks. A resume marks the app foreground at once and
 * notifies listeners only when it was in the background. A pause schedules a check 500 ms later
 * that switches to background only if no activity has resumed in the meantime. The foreground and
 * paused flags and the pending task are shared between those two callbacks.
 */
package es.zaltaren.maps.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This singleton class allows to detect when the app goes to foreground and
 * returns from it.
 *
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundTracker.class.getName();
    /**
     * Created lazily by getInstance; the application passed on later calls is ignored.
     */
    public static ForegroundTracker instance;

    /**
     * foreground starts false, so the first resume fires onForeground; paused stays true from a
     * pause until the next resume.
     */
    public boolean foreground = false, paused = true;
    public Handler handler;
    public Runnable backgroundTask;
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while being notified without
     * disturbing the running loop.
     */
    public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public ForegroundTracker() {
        // The no-argument Handler binds to the calling thread's Looper, so the delayed background
        // check runs on that thread, and construction needs a thread that has a Looper.
        handler = new Handler();
    }

    public static ForegroundTracker getInstance(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Drops the check from any earlier pause, so only the latest pause's 500 ms window counts.
        if (backgroundTask != null) handler.removeCallbacks(backgroundTask);
        handler.postDelayed(backgroundTask = () -> {
            // Example: activity A pauses at 0 ms and B resumes at 120 ms; the resume removes this
            // task, so no background event fires. If nothing resumes by 500 ms, foreground is
            // cleared and listeners get onBackground once.
            if (foreground && paused) {
                foreground = false;
                for (ForegroundListener listener : listeners) {
                    // A listener's exception is swallowed so the remaining listeners are still
                    // notified.
                    try {
                        listener.onBackground();
                    } catch (Exception ignored) {

                    }
                }
            }
        }, 500L);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Captured before foreground is set, so a resume while already in the foreground, such as
        // moving between activities, sends no event.
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels the background check scheduled by the last pause.
        if (backgroundTask != null) handler.removeCallbacks(backgroundTask);

        if (wasBackground) {
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onForeground();
                } catch (Exception ignored) {

                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * @param listener The listening class.
     */
    public void addListener(ForegroundListener listener) {

        // Avoid adding the same listener twice
        if (listeners.contains(listener)) {
            return;
        }

        // Reached only when contains found no equal listener, so a listener registered twice is
        // still called once per event.
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
