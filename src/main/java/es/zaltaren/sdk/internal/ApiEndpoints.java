package es.zaltaren.sdk.internal;

public class ApiEndpoints {

  /**
   * Stores each path without edge slashes and rebuilds full URLs by joining the parent chain with
   * "/".
   */
  public static final class Endpoint {
    /*
     * Endpoints work in this way: each endpoint is composed of a path,
     * which contains only the path for that endpoint, and a parent.
     * If we have a /base -> /child, it creates this way: /base/child.
     * Nested endpoints work fractally, and we can create endpoints of endpoints.
     */
    public volatile String path;
    /**
     * Set only by child(). Null marks a root, whose path is used as is.
     */
    public Endpoint parent;

    public Endpoint(String path) {
      // Strips at most one slash from each end, so "//x//" is kept as "/x/".
      this.path = trimLeadingSlash(path);
      this.path = trimTrailingSlash(this.path);
    }

    public Endpoint child(String path) {
      Endpoint child = new Endpoint(path);
      child.parent = this;
      return child;
    }

    public final String trimLeadingSlash(String url) {
      String newUrl;
      if (url.startsWith("/")) {
        newUrl = url.substring(1, url.length());
      } else {
        newUrl = url;
      }
      return newUrl;
    }

    public final String trimTrailingSlash(String url) {
      String newUrl;
      if (url.endsWith("/")) {
        newUrl = url.substring(0, url.length() - 1);
      } else {
        newUrl = url;
      }
      return newUrl;
    }

    public String resolveUrl(String... pathParameters) {
      String url = this.parent == null ? path : this.parent.resolveUrl() + "/" + path;
      // String.format throws if there are fewer parameters than specifiers, and extra ones are
      // ignored. With parameters, a literal % must be written as %%.
      return pathParameters != null && pathParameters.length > 0 ? String.format(url, pathParameters) : url;
    }

    /**
     * Given a resource path, return a resource URL.
     *
     * Sample sequence:
     *  base = https://dashboard.example
     *  path = /api/v1
     *  parameters: /buildings/
     *  result: https://dashboard.example/api/v1/buildings
     *
     * @param targetResourceRelativePath the resource to obtain the URL for, relative to the endpoint. It can have leading slashes and/or a
     *                           trailing slash. For example: /buidings, /buildings/, buildings/
     * @param parameters optional parameters if the resource path has string formatter
     * @return An URL pointing to the resource if the resource path is not an empty string. An URL pointing to the given endpoint otherwise.
     */
    public String buildUrl(String targetResourceRelativePath, String... parameters) {
      // if the resource path does not start with slash, prepend it
      if (!targetResourceRelativePath.startsWith("/")) {
        targetResourceRelativePath = "/" + targetResourceRelativePath;
      }
      // if the resource path ends with slash, remove it
      if (targetResourceRelativePath.endsWith("/")) {
        targetResourceRelativePath = targetResourceRelativePath.substring(0, targetResourceRelativePath.length() - 1);
      }

      String url = resolveUrl() + targetResourceRelativePath;
      // The endpoint's own specifiers and any in the resource path are filled together, in order.
      return parameters.length > 0 ? String.format(url, parameters) : url;
    }
  }

  public static final Endpoint dashboard = new Endpoint("https://dashboard.example");
  public static final Endpoint apiBase = dashboard.child("/api/v1/");

  public static final Endpoint signIn;

  static {
    signIn = apiBase.child("/sign_in");
  }

  public static final Endpoint signOut = apiBase.child("/sign_out");

  public static final Endpoint accessTokens = apiBase.child("/auth/access_tokens");

  /**
   * Needs one parameter, the organization.
   */
  public static final Endpoint organizationAuth = apiBase.child("/auth/organizations/%s");

  public static final Endpoint poiCategories = apiBase.child("/poi_categories/");

  public static final Endpoint buildings = apiBase.child("/buildings/");

  /**
   * Endpoints below this one inherit the %s and need the building identifier as their first
   * parameter.
   */
  public static final Endpoint building = buildings.child("/%s/");

  public static final Endpoint buildingEvents = building.child("/events/");

  public static final Endpoint buildingFloors = building.child("/floors/");

  public static final Endpoint buildingPois = building.child("/pois/");

  public static final Endpoint buildingExteriorPois = building.child("/exterior_pois/");

  public static final Endpoint buildingPaths = building.child("/paths/");

  public static final Endpoint buildingSimFiles = apiBase.child("/buildings/%s/sim_files");

  public static final Endpoint realtimeMetadata = apiBase.child("/realtime/metadata");

  public static final Endpoint calibrations = apiBase.child("/calibrations");

  /**
   * Paths without a leading slash behave the same, because the constructor trims it anyway.
   */
  public static final Endpoint eventOccurrences = apiBase.child("events/%s/occurrences");

  public static final Endpoint occurrenceClick = apiBase.child("occurrences/%s/click");

  public static final Endpoint occurrenceConversion = apiBase.child("occurrences/%s/conversion");

  /**
   * The query string is part of the path. Use resolveUrl with the query text; buildUrl would
   * append after the query.
   */
  public static final Endpoint realtimePositions = apiBase.child("realtime/positions?%s");

  public static final Endpoint calibratedArea = apiBase.child("calibrations/floor/%s/calibratedArea");

  /**
   * One parameter, the floor id. The cell size is fixed in the path.
   */
  public static final Endpoint wifiScans = apiBase.child("calibrations/scans/wifi?cell_size=2&floor_id=%s");

  public static final Endpoint bleScans = apiBase.child("calibrations/scans/ble?cell_size=2&floor_id=%s");

  public static final Endpoint railWidth = apiBase.child("calibrations/rail_width/%s");

  public static final Endpoint buildingCalibrations = apiBase.child("calibrations/building/%s");

  public static final Endpoint calibrationsRoot = apiBase.child("calibrations");

  public static final Endpoint deleteCalibrations = apiBase.child("calibrations/delete_calibrations");

  public static final Endpoint scans = apiBase.child("calibrations/scans?floor_id=%s&type=%s");

  /**
   * Two parameters, floor id first, then type.
   */
  public static final Endpoint usedScans = apiBase.child("calibrations/scans?floor_id=%s&type=%s&state=USED&state=TRAIN_USED&state=WAITING&state=TRAINING");

  public static final Endpoint geofencesSearch = apiBase.child("geofences/search?building_id=%s&page=1&size=1000000");

  public static final Endpoint model = apiBase.child("model");

  public static final Endpoint pois = apiBase.child("pois");

  public static final Endpoint configurations = apiBase.child("configurations");

  public static final Endpoint tiles = apiBase.child("tiles");

}
