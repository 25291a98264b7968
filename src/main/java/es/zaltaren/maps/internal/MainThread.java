/*
 * Process-wide singleton that posts runnables, immediately or after a delay in milliseconds, to a
 * Handler bound to the main looper, so callers on any thread can run UI work there.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    public static final MainThread instance = new MainThread();

    public Handler handler;

    public static MainThread getInstance() {
        return instance;
    }

    public MainThread() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    public void postDelayed(Runnable r, long millis) {
        this.handler.postDelayed(r, millis);
    }

}
