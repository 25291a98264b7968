/*
 * Static slot for one Task that AuthErrorHandler runs on error 402.
 */
package es.zaltaren.maps.internal;

public final class GlobalCallbackHolder {
    public static Task listener;

    public static final Task getListener() {
        return listener;
    }

    public static final void setListener(Task task) {
        listener = task;
    }
}
