/*
 * Returns a new OkHttp client, built from the given one's settings, whose TLS connections accept
 * any server certificate chain and any host name. The client passed in is left unchanged because
 * newBuilder copies its settings into a fresh client.
 */
package es.zaltaren.sdk.internal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Lets a client accept any SSL certificate and host name, for dashboards with self-signed
 * certificates (Configuration.allowInvalidSSLCertificate).
 */
public final class SslUtils {

    private SslUtils() {
    }

    public static OkHttpClient trustAll(OkHttpClient client) {
        // Both check methods return without throwing, so every chain passes them, and the manager
        // reports an empty array of accepted issuers.
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            // Getting or initialising the "TLS" context can throw a GeneralSecurityException,
            // which is rethrown unchecked so callers need no catch.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return client.newBuilder()
                    .sslSocketFactory(context.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
