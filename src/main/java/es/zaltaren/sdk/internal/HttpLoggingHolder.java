/*
 * Keeps one process-wide OkHttp logging interceptor in a mutable static field.
 */
package es.zaltaren.sdk.internal;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLoggingHolder {

    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
}
