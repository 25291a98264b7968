/*
 * Callbacks for navigation lifecycle steps and for an updated route value.
 */
package es.zaltaren.maps.internal;

public interface NavigationListener2 {
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onFinish();

        void onRouteUpdated(CustomPoiEntity route);
}
