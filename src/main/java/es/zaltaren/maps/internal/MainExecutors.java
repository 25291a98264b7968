/*
 * Exposes one shared Executor that posts each task to the Android main thread's Looper.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Provides an executor that runs tasks on the main thread.
 */
public class MainExecutors {
    public static final Executor MAIN_THREAD = new MainThreadExecutor();

    public static Executor getMainExecutor() {
        return MAIN_THREAD;
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post only queues the task, so it runs later even when execute is called from the
            // main thread itself.
            handler.post(command);
        }
    }
}
