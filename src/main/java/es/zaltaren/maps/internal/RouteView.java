/*
 * Contract for a screen showing route guidance. It covers progress and errors while a route is
 * calculated, distance, time and indications along it, location quality, interface visibility, a
 * center-view button, speech setup, and the finished or stopped state.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

import es.zaltaren.sdk.model.directions.Indication;
import es.zaltaren.sdk.model.location.Location;

public interface RouteView {

    void showCalculating(String message);

    void showErrorCalculating();

    void showGraphBetweenTwoPointsNotFound();

    void showGraphNotFound();

    void showRouteFinishedMessage();

    void update(String distance, String remainingDistance, String time, String arrivalTime, Indication indication, Indication nextIndication);

    void initTTS();

    Context getRouteContext();

    void showQuality(Location.Quality quality);

    void showUserInterface(boolean showFooter, boolean showHeader);

    void hideUserInterface();

    void showCenterViewButton();

    void hideCenterViewButton();

    void onRouteStopped();

    void showRouteNotFound();

    void showDirectionsNotAvailableInOutdoorMessage();
}
