/*
 * Ready exactly when the wrapped PoiInfo reports itself valid; the provider must be non-null.
 */
package es.zaltaren.maps.internal;

public class ReadinessChecker {
    private PoiInfo provider;

    public ReadinessChecker(PoiInfo provider) {
        this.provider = provider;
    }

    public boolean isReady() {
        return provider.isValid();
    }
}
