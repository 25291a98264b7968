/*
 * Keeps ordered lists of interceptors for location, navigation and directions request builders,
 * and applies them before each request is built. Each apply method passes the same builder to
 * every interceptor of its type in registration order and then calls build. Later interceptors
 * therefore see, and can overwrite, the changes made by earlier ones.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.maps.library.domain.interceptor.Interceptor;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.navigation.NavigationRequest;

import java.util.ArrayList;
import java.util.List;

//Data Request Interceptors
public class RequestInterceptors {
    /**
     * Plain ArrayLists, so registering the same interceptor twice makes it run twice.
     */
    public List<Interceptor<LocationRequest.Builder>> locationInterceptors = new ArrayList<>();
    public List<Interceptor<NavigationRequest.Builder>> navigationInterceptors = new ArrayList<>();
    public List<Interceptor<DirectionsRequest.Builder>> directionsInterceptors = new ArrayList<>();

    public DirectionsRequest applyDirectionsInterceptors(DirectionsRequest.Builder b) {
        for (Interceptor<DirectionsRequest.Builder> interceptor : directionsInterceptors) {
            interceptor.handle(b);
        }
        // With no interceptors registered, the builder is built unchanged.
        return b.build();
    }

    public LocationRequest applyLocationInterceptors(LocationRequest.Builder b) {
        for (Interceptor<LocationRequest.Builder> interceptor : locationInterceptors) {
            // An interceptor that registers another of the same type while running would make the
            // ArrayList iterator throw ConcurrentModificationException.
            interceptor.handle(b);

        }
        return b.build();
    }

    public NavigationRequest applyNavigationInterceptors(NavigationRequest.Builder b) {
        for (Interceptor<NavigationRequest.Builder> interceptor : navigationInterceptors) {
            interceptor.handle(b);

        }
        return b.build();
    }


    /**
     * Empties all three lists together; interceptors are otherwise only ever added.
     */
    public void clearInterceptors() {
        locationInterceptors.clear();
        navigationInterceptors.clear();
        directionsInterceptors.clear();
    }

    public void addDirectionsInterceptor(Interceptor<DirectionsRequest.Builder> interceptor) {
        directionsInterceptors.add(interceptor);
    }

    public void addLocationInterceptor(Interceptor<LocationRequest.Builder> interceptor) {
        locationInterceptors.add(interceptor);
    }

    public void addNavigationInterceptor(Interceptor<NavigationRequest.Builder> interceptor) {
        navigationInterceptors.add(interceptor);
    }
}
