package es.zaltaren.sdk.internal;

import android.util.Log;

/**
 * The SDK's debug log: each message under the tag of what it is about ("fetch_info",
 * "thread_info", ...).
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String message, String tag) {
        Log.d(tag, message);
    }

    public static void log(String message, String tag) {
        d(message, tag);
    }
}
