/*
 * Navigation filter that drops location updates whose quality is not HIGH when the request asks to
 * ignore low-quality locations, and passes every other update to the parent filter.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

public class QualityFilteredNavigator extends NavigationFilter {

    public QualityFilteredNavigator(NavigationRequest request) {
        super(request);
    }

    @Override
    public void onLocationUpdate(NavigationContext context, Location location, NavigationListener listener) {
        if (request.ignoreLowQualityLocations() && location.getQuality() != Location.Quality.HIGH) {
            return;
        }
        super.onLocationUpdate(context, location, listener);
    }

}
