/*
 * Sends positioning lifecycle events (start, start error, status and stop) to Analytics. Each
 * event carries a string map built with Map2DParams.Builder and keyed by the request's building
 * identifier. Every method returns without tracking when the request is null. Numeric and enum
 * values are turned into strings with String.valueOf or name() before they are put in the map.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.location.OutdoorLocationOptions;

public class PositioningAnalytics {

    public static void logPositioningStart(LocationRequest request) {
        if (request == null) return;
        // The outdoor options supply the burst interval through their compute interval.
        OutdoorLocationOptions outdoorLocationOptions = request.getOutdoorLocationOptions();
        Analytics.track(
                "positioning_start",
                new Map2DParams.Builder()
                        .put("building", request.getBuildingIdentifier())
                        .put("indoor_provider", String.valueOf(request.getIndoorProvider()))
                        .put("interval", String.valueOf(request.getInterval()))
                        .put("motion_mode", String.valueOf(request.getMotionMode()))
                        .put("outdoor_burst_interval", String.valueOf(outdoorLocationOptions.getComputeInterval()))
                        .build().getValues());
    }

    public static void logPositioningError(LocationRequest request,
                                           es.zaltaren.sdk.error.Error error) {
        if (request == null) return;
        Analytics.track(
                "positioning_error_starting",
                new Map2DParams.Builder()
                        .put("building", request.getBuildingIdentifier())
                        .put("error_code", String.valueOf(error.getCode()))
                        .put("error_domain", error.getDomain() != null ? error.getDomain().name() : "")
                        .put("error_message", error.getMessage())
                        .build().getValues());
    }

    public static void logPositioningStatus(LocationRequest request,
                                            LocationStatus status) {
        if (request == null) return;
        Analytics.track(
                "positioning_status",
                new Map2DParams.Builder()
                        .put("building", request.getBuildingIdentifier())
                        .put("status_code", status.name())
                        .build().getValues());
    }

    public static void logPositioningStop(LocationRequest request) {
        if (request == null) return;
        Analytics.track(
                "positioning_stop",
                new Map2DParams.Builder().put("building", request.getBuildingIdentifier()).build().getValues());
    }
}
