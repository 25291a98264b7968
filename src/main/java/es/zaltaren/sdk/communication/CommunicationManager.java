/*
 * Many data kinds come in overload families that differ only in how the request is scoped and
 * configured: by a building identifier string or a Building object, and by a CommunicationConfig,
 * a raw map, or neither. Results arrive through a Handler typed to the data. The exceptions are
 * tiles and the request executor, which are returned directly, and the two invalidation calls,
 * which return nothing.
 */
package es.zaltaren.sdk.communication;

import android.graphics.Bitmap;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.CalibrationArea;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.model.cartography.ZaltarenTile;
import es.zaltaren.sdk.model.cartography.calibration.Scans;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.model.geofencing.EventAction;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.model.organization.OrganizationTheme;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Access to the dashboard's data: buildings, floors, points of interest, geofences, event
 * occurrences, map images and tiles, remote configuration and calibration data. Each fetch answers
 * through its handler on the main thread and returns whether the request was queued. Overloads
 * without a {@link CommunicationConfig} use the default one; the deprecated ones taking a map read
 * the config from it.
 */
public interface CommunicationManager {

    boolean fetchBuildings(CommunicationConfig communicationConfig, Handler<Collection<Building>> handler);

    /**
     * The current building-scoped fetches take the building's identifier as a string, while their
     * deprecated twins below take a whole Building.
     */
    boolean fetchBuildingInfo(String buildingIdentifier, CommunicationConfig communicationConfig, Handler<BuildingInfo> handler);

    /**
     * The handler receives an EventOccurrence, so the caller gets an occurrence back rather than a
     * bare acknowledgement.
     */
    boolean updateOccurrence(EventOccurrence occurrence, EventAction action, Handler<EventOccurrence> handler);

    boolean fetchFloorsFromBuilding(String buildingIdentifier, CommunicationConfig communicationConfig, Handler<Collection<Floor>> handler);

    /**
     * The handler gets the floor's map as a decoded Bitmap.
     */
    boolean fetchMapFromFloor(Floor floor, CommunicationConfig communicationConfig, Handler<Bitmap> handler);

    boolean fetchIndoorPOIsFromBuilding(String buildingIdentifier, CommunicationConfig communicationConfig, Handler<Collection<Poi>> handler);

    boolean fetchOutdoorPOIsFromBuilding(String buildingIdentifier, CommunicationConfig communicationConfig, Handler<Collection<Poi>> handler);

    /**
     * Takes no building argument, unlike the indoor and outdoor POI fetches.
     */
    boolean fetchAllPOIsFromUser(CommunicationConfig communicationConfig, Handler<Collection<Poi>> handler);

    /**
     * useSelectedIcon chooses between the two icon kinds; the deprecated Normal and Selected
     * methods below express the same choice as two method names instead of a flag.
     */
    boolean fetchPoiCategoryIcon(PoiCategory category, boolean useSelectedIcon, CommunicationConfig communicationConfig, Handler<Bitmap> handler);

    @Deprecated
    boolean fetchPoiCategoryIconNormal(PoiCategory category, Handler<Bitmap> handler);

    @Deprecated
    boolean fetchPoiCategoryIconSelected(PoiCategory category, Handler<Bitmap> handler);

    boolean fetchPoiCategories(CommunicationConfig communicationConfig, Handler<Collection<PoiCategory>> handler);

    /**
     * Like validateUserCredentials and fetchOrganizationTheme, this has no config or map overload
     * at all.
     */
    boolean logout(Handler<Object> handler);

    /**
     * The rail width calls exist twice: the deprecated pair is keyed by Building, and the current
     * pair, fetchRailWidth(String) and updateRailWidth(String, float), by the building identifier
     * string.
     */
    @Deprecated
    boolean fetchRailWidth(Building building, Handler<Float> handler);

    @Deprecated
    boolean updateRailWidth(Building building, float width, Handler<Object> handler);

    /**
     * Takes no handler and returns nothing; invalidateTiles is its counterpart for tiles.
     */
    void invalidateCache();

    /**
     * Answers with a String rather than with tile objects; single tiles are read through
     * getTileFromBuilding.
     */
    boolean fetchTilesFromBuilding(String buildingId, Handler<String> handler);

    /**
     * Returns its tile directly rather than through a handler, the only data read in this
     * interface that does.
     */
    ZaltarenTile getTileFromBuilding(String pathTile, String version, int tilesScale, int floorZ, int filterBiggerThanFloor);

    void invalidateTiles();

    /**
     * Most Map<String, Object> overloads have a non-deprecated sibling for the same data that
     * takes a CommunicationConfig; eventClicked, eventConverted and eventSeen do not.
     */
    @Deprecated
    boolean fetchPoiCategories(Map<String, Object> map, Handler<Collection<PoiCategory>> handler);

    @Deprecated
    boolean fetchBuildings(Map<String, Object> map, Handler<Collection<Building>> handler);

    @Deprecated
    boolean fetchFloorsFromBuilding(Building building, Handler<Collection<Floor>> handler);

    @Deprecated
    boolean fetchFloorsFromBuilding(Building building, Map<String, Object> map, Handler<Collection<Floor>> handler);

    @Deprecated
    boolean fetchBuildingInfo(Building building, Handler<BuildingInfo> handler);

    @Deprecated
    boolean fetchBuildingInfo(Building building, Map<String, Object> map, Handler<BuildingInfo> handler);

    @Deprecated
    boolean fetchIndoorPOIsFromBuilding(Building building, Handler<Collection<Poi>> handler);

    @Deprecated
    boolean fetchIndoorPOIsFromBuilding(Building building, Map<String, Object> map, Handler<Collection<Poi>> handler);

    @Deprecated
    boolean fetchOutdoorPOIsFromBuilding(Building building, Handler<Collection<Poi>> handler);

    @Deprecated
    boolean fetchOutdoorPOIsFromBuilding(Building building, Map<String, Object> map, Handler<Collection<Poi>> handler);

    @Deprecated
    boolean fetchPoiCategoryIconNormal(PoiCategory category, Map<String, Object> map, Handler<Bitmap> handler);

    @Deprecated
    boolean fetchPoiCategoryIconSelected(PoiCategory category, Map<String, Object> map, Handler<Bitmap> handler);

    /**
     * Geofence fetches still take a whole Building in their current forms, and they answer with a
     * List where the other cartography fetches answer with a Collection.
     */
    boolean fetchGeofencesFromBuilding(Building building, CommunicationConfig config, Handler<List<Geofence>> handler);

    @Deprecated
    boolean fetchGeofencesFromBuilding(Building building, Map<String, Object> map, Handler<List<Geofence>> handler);

    boolean validateUserCredentials(Handler<Object> handler);

    boolean fetchGeofencesFromBuilding(Building building, Handler<List<Geofence>> handler);

    boolean fetchOrganizationTheme(Handler<OrganizationTheme> handler);

    boolean fetchRailWidth(String buildingId, Handler<Float> handler);

    boolean updateRailWidth(String buildingId, float width, Handler<Object> handler);

    boolean fetchPoiCategories(Handler<Collection<PoiCategory>> handler);

    boolean fetchBuildings(Handler<Collection<Building>> handler);

    boolean fetchBuildingInfo(String buildingId, Handler<BuildingInfo> handler);

    boolean fetchFloorsFromBuilding(String buildingId, Handler<Collection<Floor>> handler);

    boolean fetchMapFromFloor(Floor floor, Handler<Bitmap> handler);

    @Deprecated
    boolean fetchMapFromFloor(Floor floor, Map<String, Object> map, Handler<Bitmap> handler);

    boolean fetchIndoorPOIsFromBuilding(String buildingId, Handler<Collection<Poi>> handler);

    boolean fetchOutdoorPOIsFromBuilding(String buildingId, Handler<Collection<Poi>> handler);

    boolean fetchAllPOIsFromUser(Handler<Collection<Poi>> handler);

    boolean fetchPoiCategoryIcon(PoiCategory category, boolean useSelectedIcon, Handler<Bitmap> handler);

    /**
     * Takes the LocationRequest the remote configuration is fetched for; the next overload takes
     * only the handler.
     */
    boolean fetchRemoteConfig(LocationRequest request, Handler<RemoteConfig> handler);

    boolean fetchRemoteConfig(Handler<RemoteConfig> handler);

    /**
     * Besides these deprecated calls, the only method taking an existing EventOccurrence is
     * updateOccurrence, which also takes an EventAction.
     */
    @Deprecated
    boolean eventClicked(EventOccurrence occurrence, Map<String, Object> map, Handler<EventOccurrence> handler);

    @Deprecated
    boolean eventClicked(EventOccurrence occurrence, Handler<EventOccurrence> handler);

    @Deprecated
    boolean eventConverted(EventOccurrence occurrence, Map<String, Object> map, Handler<EventOccurrence> handler);

    @Deprecated
    boolean eventConverted(EventOccurrence occurrence, Handler<EventOccurrence> handler);

    /**
     * The four current overloads cover every combination of an optional building identifier list
     * and an optional config; each answers with a String.
     */
    boolean prefetchPositioningInfo(Handler<String> handler);

    boolean prefetchPositioningInfo(CommunicationConfig config, Handler<String> handler);

    boolean prefetchPositioningInfo(List<String> buildings, CommunicationConfig config, Handler<String> handler);

    @Deprecated
    boolean prefetchPositioningInfo(Map<String, Object> map, Handler<String> handler);

    boolean prefetchPositioningInfo(List<String> buildings, Handler<String> handler);

    @Deprecated
    boolean prefetchPositioningInfo(List<String> buildings, Map<String, Object> map, Handler<String> handler);

    /**
     * The three calibration fetches take both a Building and a Floor and have no config or map
     * overloads.
     */
    boolean fetchCalibratedArea(Building building, Floor floor, Handler<Collection<CalibrationArea>> handler);

    /**
     * Wi-Fi and BLE scans come back as the same Scans type.
     */
    boolean fetchCalibrationWifiScans(Building building, Floor floor, Handler<Scans> handler);

    boolean fetchCalibrationBleScans(Building building, Floor floor, Handler<Scans> handler);

    /**
     * Answers with ZaltarenEvent objects, the type that createOccurrenceForEvent and eventSeen
     * take.
     */
    boolean fetchEventsFromBuilding(String buildingIdentifier, CommunicationConfig communicationConfig, Handler<Collection<ZaltarenEvent>> handler);

    @Deprecated
    boolean fetchEventsFromBuilding(Building building, Handler<Collection<ZaltarenEvent>> handler);

    @Deprecated
    boolean fetchEventsFromBuilding(Building building, Map<String, Object> map, Handler<Collection<ZaltarenEvent>> handler);

    boolean fetchEventsFromBuilding(String buildingId, Handler<Collection<ZaltarenEvent>> handler);

    /**
     * Tells the dashboard the event showed to this device; a failure is tried once more 30 s later.
     */
    boolean createOccurrenceForEvent(ZaltarenEvent event, Handler<EventOccurrence> handler);

    /**
     * Both deprecated eventSeen forms take a ZaltarenEvent and answer with an EventOccurrence, as
     * createOccurrenceForEvent does.
     */
    @Deprecated
    boolean eventSeen(ZaltarenEvent event, Map<String, Object> map, Handler<EventOccurrence> handler);

    @Deprecated
    boolean eventSeen(ZaltarenEvent event, Handler<EventOccurrence> handler);

    /**
     * The executor of raw dashboard requests, with the account's credentials.
     */
    HttpRequestExecutor getHttpRequestExecutor();
}
