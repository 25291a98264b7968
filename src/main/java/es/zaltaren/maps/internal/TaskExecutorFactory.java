/*
 * Builds a scheduler from a handler on the main looper plus a fixed thread pool with one thread
 * per available processor.
 */
package es.zaltaren.maps.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutorFactory {

    public static RunnableScheduler create() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        return new TaskExecutorImpl(mainHandler, executor);
    }
}
