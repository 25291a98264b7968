package es.zaltaren.maps.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

public class TaskExecutorImpl implements RunnableScheduler {

    public Handler mainHandler;
    public Executor executor;

    public TaskExecutorImpl(final Handler mainHandler, final Executor executor) {
        this.mainHandler = mainHandler;
        this.executor = executor;
    }

    /**
     * Runs the task on the main thread, after the work already queued there.
     */
    @Override
    public void post(final Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs the task on the main thread, posted right away with no delay.
     */
    @Override
    public void postDelayed(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
