package es.zaltaren.dashboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the dashboard web service that the SDK fetches its data from (stubs/server; not
 * the real service). It serves the SDK's {@code /api/v1/...} paths from its own data file
 * (stubs/server/dashboard.json), computing each answer from that data per request: the buildings
 * of the user's organisation, a building's floors, POIs, geofences, events and paths graph,
 * filtered by the ids and query parameters given, with lat/lng computed from each item's floor
 * metres; the realtime paths answer each device's latest posted position in a building. Every {@code /api/v1} request must carry HTTP Basic credentials of a user in the data
 * file (e-mail with its API key or password): others get 401, a user whose licence has expired
 * gets 402. Files under {@code uploads/} beside the data file are served as they are, and a
 * building's tiles are cut from its floor images. Listens on 127.0.0.1 only.
 *
 * <p>Run on its own: {@code java ... es.zaltaren.dashboard.DashboardServer PORT [DATA_FILE]};
 * tests use {@link #start(int, File)} with port 0 and {@link #url()}.
 */
public final class DashboardServer {

    public static final File DEFAULT_DATA = new File("stubs/server/dashboard.json");

    private static final String API = "/api/v1/";
    /** WGS84 equatorial radius in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    private final HttpServer server;
    private final JSONObject data;
    private final File root;
    private final Map<String, JSONObject> occurrences = new ConcurrentHashMap<>();
    private final AtomicInteger lastOccurrence = new AtomicInteger();
    /** Building id to device id to the device's latest posted position. */
    private final Map<String, Map<String, JSONObject>> positions = new ConcurrentHashMap<>();

    private DashboardServer(HttpServer server, JSONObject data, File root) {
        this.server = server;
        this.data = data;
        this.root = root;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: DashboardServer PORT [DATA_FILE]");
            System.exit(2);
        }
        DashboardServer server = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : DEFAULT_DATA);
        System.out.println("Dashboard server on " + server.url() + " serving " + server.root);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 for a free one) with the given data file. */
    public static DashboardServer start(int port, File dataFile) throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        DashboardServer server = new DashboardServer(http, data, dataFile.getAbsoluteFile().getParentFile());
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "dashboard-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    /** The base URL to give the SDK as its dashboard URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/tiles/buildings/") && path.endsWith(".zip")) {
                String id = path.substring("/uploads/tiles/buildings/".length(), path.length() - 4);
                JSONObject building = find(data.getJSONArray("buildings"), id);
                send(exchange, building == null ? 404 : 200, "application/zip", building == null ? null : tilesZip(building));
            } else if (path.startsWith("/uploads/")) {
                File file = new File(root, path.substring(1)).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(new File(root, "uploads").getCanonicalPath());
                send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file.toPath()) : null);
            } else if (!path.startsWith(API)) {
                sendJson(exchange, 404, error("Not found"));
            } else {
                JSONObject user = user(exchange.getRequestHeaders().getFirst("Authorization"));
                if (user == null) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"dashboard\"");
                    sendJson(exchange, 401, error("Invalid credentials"));
                } else if (user.optBoolean("licence_expired")) {
                    sendJson(exchange, 402, error("Licence expired"));
                } else {
                    Object answer = route(exchange, user, path.substring(API.length()).split("/"), query(exchange));
                    if (answer instanceof byte[]) {
                        send(exchange, 200, "image/png", (byte[]) answer);
                    } else {
                        sendJson(exchange, answer == null ? 404 : 200, answer == null ? error("Not found") : answer);
                    }
                }
            }
        } catch (Exception e) {
            sendJson(exchange, 500, error(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Object route(HttpExchange exchange, JSONObject user, String[] path, Map<String, String> query) throws Exception {
        String organization = user.getString("organization");
        String first = path[0];
        if (path.length == 2 && first.equals("auth") && path[1].equals("access_tokens")) {
            JSONObject org = find(data.getJSONArray("organizations"), organization);
            JSONObject theme = new JSONObject(org.getJSONObject("theme").toString());
            theme.put("logo", absolute(exchange, theme.optString("logo")));
            return new JSONObject().put("email", user.getString("email"))
                    .put("organization", new JSONObject().put("id", org.getString("id"))
                            .put("name", org.getString("name")).put("theme", theme));
        }
        if (first.equals("buildings")) {
            if (path.length == 1) {
                JSONArray answer = new JSONArray();
                for (JSONObject building : buildings(organization)) {
                    answer.put(building(building));
                }
                return answer;
            }
            JSONObject building = findBuilding(organization, path[1]);
            if (building == null || path.length > 3) {
                return null;
            }
            if (path.length == 2) {
                return building(building).put("floors", floors(exchange, building))
                        .put("indoor_pois", pois(building, "pois", query))
                        .put("outdoor_pois", pois(building, "exterior_pois", query))
                        .put("events", events(building));
            }
            switch (path[2]) {
                case "floors": return floors(exchange, building);
                case "pois": return pois(building, "pois", query);
                case "exterior_pois": return pois(building, "exterior_pois", query);
                case "events": return events(building);
                case "paths": return building.getJSONObject("paths");
                default: return null;
            }
        }
        if (path.length == 1 && first.equals("poi_categories")) {
            return data.getJSONArray("poi_categories");
        }
        if (path.length == 1 && first.equals("pois")) {
            JSONArray answer = new JSONArray();
            for (JSONObject building : buildings(organization)) {
                if (!query.containsKey("building_id") || query.get("building_id").equals(building.getString("id"))) {
                    append(answer, pois(building, "pois", query));
                    append(answer, pois(building, "exterior_pois", query));
                }
            }
            return answer;
        }
        if (path.length == 2 && first.equals("geofences") && path[1].equals("search")) {
            JSONObject building = findBuilding(organization, query.get("building_id"));
            if (building == null) {
                return null;
            }
            JSONArray all = geofences(exchange, building);
            int page = Math.max(1, parseInt(query.get("page"), 1));
            int size = Math.max(1, parseInt(query.get("size"), 20));
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) {
                items.put(all.get(i));
            }
            return new JSONObject().put("items", items).put("page", page).put("size", size).put("total", all.length());
        }
        if (path.length == 3 && first.equals("events") && path[2].equals("occurrences")) {
            JSONObject event = findEvent(organization, path[1]);
            if (event == null) {
                return null;
            }
            JSONObject body = body(exchange);
            JSONObject occurrence = new JSONObject().put("id", String.valueOf(lastOccurrence.incrementAndGet()))
                    .put("event_id", event.getString("id")).put("device_id", body.opt("device_id"))
                    .put("created_at", body.optString("created_at", now()))
                    .put("clicked_at", JSONObject.NULL).put("converted_at", JSONObject.NULL);
            occurrences.put(occurrence.getString("id"), occurrence);
            return occurrence;
        }
        if (path.length == 3 && first.equals("occurrences") && (path[2].equals("click") || path[2].equals("conversion"))) {
            JSONObject occurrence = occurrences.get(path[1]);
            if (occurrence == null || findEvent(organization, occurrence.getString("event_id")) == null) {
                return null;
            }
            String field = path[2].equals("click") ? "clicked_at" : "converted_at";
            synchronized (occurrence) {
                occurrence.put(field, body(exchange).optString(field, now()));
                return new JSONObject(occurrence.toString());
            }
        }
        if (path.length == 2 && first.equals("realtime") && path[1].equals("positions")) {
            return postPositions(organization, body(exchange));
        }
        if (path.length == 3 && first.equals("realtime") && path[1].equals("building")) {
            JSONObject building = findBuilding(organization, path[2]);
            return building == null ? null : realtimeUsers(building.getString("id"));
        }
        if (path.length == 1 && first.equals("configurations")) {
            return data.getJSONArray("configurations");
        }
        if (path.length == 5 && first.equals("tiles") && path[4].endsWith(".png")) {
            return tile(organization, path[1], Integer.parseInt(path[2]), Integer.parseInt(path[3]),
                    Integer.parseInt(path[4].substring(0, path[4].length() - 4)));
        }
        return null;
    }

    // ---- answers computed from the data file

    private JSONObject building(JSONObject building) throws JSONException {
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"id", "name", "address", "info", "location", "width", "height", "rotation", "custom_fields"}) {
            answer.put(key, building.get(key));
        }
        return answer;
    }

    private JSONArray floors(HttpExchange exchange, JSONObject building) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject floor : each(building.getJSONArray("floors"))) {
            answer.put(new JSONObject().put("id", floor.getString("id")).put("building_id", building.getString("id"))
                    .put("name", floor.getString("name")).put("level", floor.getInt("level"))
                    .put("scale", floor.getDouble("scale")).put("updated_at", floor.getString("updated_at"))
                    .put("map_url", absolute(exchange, floor.getString("map"))));
        }
        return answer;
    }

    /** Indoor ("pois") or outdoor ("exterior_pois") POIs in the parser's shape, filtered by floor_id and category_id. */
    private JSONArray pois(JSONObject building, String kind, Map<String, String> query) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject poi : each(building.getJSONArray(kind))) {
            if (!matches(query, "floor_id", poi.optString("floor_id")) || !matches(query, "category_id", poi.getString("category_id"))) {
                continue;
            }
            JSONObject item = new JSONObject().put("id", poi.getString("id")).put("name", poi.getString("name"))
                    .put("info", poi.getString("info")).put("category_id", poi.getString("category_id"))
                    .put("project_id", building.getString("id"));
            if (poi.has("floor_id")) {
                double[] latLng = toLatLng(building, poi.getDouble("x"), poi.getDouble("y"));
                item.put("position", new JSONObject().put("floor_id", poi.getString("floor_id"))
                        .put("x", poi.getDouble("x")).put("y", poi.getDouble("y")).put("lat", latLng[0]).put("lng", latLng[1]));
            } else {
                item.put("location", new JSONObject().put("lat", poi.getDouble("lat")).put("lng", poi.getDouble("lng")));
            }
            for (String key : new String[]{"custom_fields", "type"}) {
                if (poi.has(key)) {
                    item.put(key, poi.get(key));
                }
            }
            answer.put(item);
        }
        return answer;
    }

    private JSONArray geofences(HttpExchange exchange, JSONObject building) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject geofence : each(building.getJSONArray("geofences"))) {
            JSONArray polygon = new JSONArray();
            JSONArray corners = geofence.getJSONArray("polygon");
            for (int i = 0; i < corners.length(); i++) {
                double[] latLng = toLatLng(building, corners.getJSONArray(i).getDouble(0), corners.getJSONArray(i).getDouble(1));
                polygon.put(new JSONObject().put("lat", latLng[0]).put("lng", latLng[1]));
            }
            JSONArray customFields = new JSONArray();
            for (JSONObject field : each(geofence.getJSONArray("custom_fields"))) {
                customFields.put(new JSONObject().put("key", field.getString("key")).put("value", absolute(exchange, field.getString("value"))));
            }
            answer.put(new JSONObject().put("id", geofence.getString("id")).put("name", geofence.getString("name"))
                    .put("info", geofence.getString("info")).put("building_id", building.getString("id"))
                    .put("floor_id", geofence.getString("floor_id")).put("polygon", polygon).put("custom_fields", customFields));
        }
        return answer;
    }

    private JSONArray events(JSONObject building) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject event : each(building.getJSONArray("events"))) {
            answer.put(new JSONObject().put("id", event.getString("id")).put("name", event.getString("name"))
                    .put("info", event.getString("info")).put("building_id", building.getString("id"))
                    .put("trigger", circle(building, event.getJSONObject("trigger")))
                    .put("conversion", event.has("conversion") ? circle(building, event.getJSONObject("conversion")) : JSONObject.NULL));
        }
        return answer;
    }

    private JSONObject circle(JSONObject building, JSONObject circle) throws JSONException {
        double[] latLng = toLatLng(building, circle.getDouble("x"), circle.getDouble("y"));
        return new JSONObject().put("radius", circle.getDouble("radius"))
                .put("center", new JSONObject().put("floor_id", circle.getString("floor_id"))
                        .put("x", circle.getDouble("x")).put("y", circle.getDouble("y"))
                        .put("lat", latLng[0]).put("lng", latLng[1]));
    }

    /** Keeps each device's latest position of the posted locations, per building of the user's organisation. */
    private JSONObject postPositions(String organization, JSONObject body) throws JSONException {
        int kept = 0;
        JSONArray locations = body.optJSONArray("locations");
        for (int i = 0; locations != null && i < locations.length(); i++) {
            JSONObject location = locations.getJSONObject(i);
            String device = location.optString("device_id");
            if (device.isEmpty() || findBuilding(organization, location.optString("building_id")) == null) {
                continue;
            }
            Map<String, JSONObject> devices = positions.computeIfAbsent(location.getString("building_id"), id -> new ConcurrentHashMap<>());
            synchronized (devices) {
                JSONObject last = devices.get(device);
                if (last == null || last.getLong("timestamp") <= location.getLong("timestamp")) {
                    devices.put(device, location);
                    kept++;
                }
            }
        }
        return new JSONObject().put("kept", kept);
    }

    /** The latest position of each device in the building, as features: id, [lat, lng] and floor, yaw, [x, y] and date. */
    private JSONObject realtimeUsers(String buildingId) throws JSONException {
        JSONArray features = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        for (Map.Entry<String, JSONObject> entry : positions.getOrDefault(buildingId, Collections.emptyMap()).entrySet()) {
            JSONObject location = entry.getValue();
            features.put(new JSONObject().put("type", "Feature").put("id", entry.getKey())
                    .put("geometry", new JSONObject().put("type", "Point")
                            .put("coordinates", new JSONArray().put(location.getDouble("lat")).put(location.getDouble("lng"))))
                    .put("properties", new JSONObject().put("floor_id", location.optString("floor_id"))
                            .put("yaw", location.optDouble("yaw", 0))
                            .put("local_coordinates", new JSONArray().put(location.optDouble("x", 0)).put(location.optDouble("y", 0)))
                            .put("date", format.format(new Date(location.getLong("timestamp"))))));
        }
        return new JSONObject().put("type", "FeatureCollection").put("features", features);
    }

    /** The floor's image for a map tile that covers part of its building, null (404) for any other. */
    private byte[] tile(String organization, String floorId, int zoom, int x, int y) throws Exception {
        for (JSONObject building : buildings(organization)) {
            JSONObject floor = find(building.getJSONArray("floors"), floorId);
            if (floor != null) {
                int[] range = tileRange(building, zoom);
                boolean inside = x >= range[0] && x <= range[2] && y >= range[1] && y <= range[3];
                return inside ? Files.readAllBytes(new File(root, floor.getString("map")).toPath()) : null;
            }
        }
        return null;
    }

    /** A zip of every tile of each floor of the building at its tile zooms: FLOOR/ZOOM/X/Y.png, folders first. */
    private byte[] tilesZip(JSONObject building) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Set<String> folders = new HashSet<>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONArray zooms = building.getJSONArray("tile_zooms");
            for (JSONObject floor : each(building.getJSONArray("floors"))) {
                byte[] image = Files.readAllBytes(new File(root, floor.getString("map")).toPath());
                for (int i = 0; i < zooms.length(); i++) {
                    int[] range = tileRange(building, zooms.getInt(i));
                    for (int x = range[0]; x <= range[2]; x++) {
                        for (int y = range[1]; y <= range[3]; y++) {
                            String path = floor.getString("id") + "/" + zooms.getInt(i) + "/" + x + "/";
                            for (int slash = path.indexOf('/'); slash >= 0; slash = path.indexOf('/', slash + 1)) {
                                if (folders.add(path.substring(0, slash + 1))) {
                                    zip.putNextEntry(new ZipEntry(path.substring(0, slash + 1)));
                                    zip.closeEntry();
                                }
                            }
                            zip.putNextEntry(new ZipEntry(path + y + ".png"));
                            zip.write(image);
                            zip.closeEntry();
                        }
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Web Mercator tiles {minX, minY, maxX, maxY} that the building's corners span at a zoom. */
    private static int[] tileRange(JSONObject building, int zoom) throws JSONException {
        double width = building.getDouble("width");
        double height = building.getDouble("height");
        int[] range = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (double[] corner : new double[][]{{0, 0}, {width, 0}, {0, height}, {width, height}}) {
            double[] latLng = toLatLng(building, corner[0], corner[1]);
            double n = Math.pow(2, zoom);
            double lat = Math.toRadians(latLng[0]);
            int x = (int) Math.floor((latLng[1] + 180) / 360 * n);
            int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
            range[0] = Math.min(range[0], x);
            range[1] = Math.min(range[1], y);
            range[2] = Math.max(range[2], x);
            range[3] = Math.max(range[3], y);
        }
        return range;
    }

    /**
     * Floor metres to {lat, lng}: origin at the building's north-west corner, x east and y south,
     * the plane turned clockwise by the building's rotation (degrees) about its centre, the Earth
     * locally flat.
     */
    static double[] toLatLng(JSONObject building, double x, double y) throws JSONException {
        JSONObject center = building.getJSONObject("location");
        double east = x - building.getDouble("width") / 2;
        double north = building.getDouble("height") / 2 - y;
        double rotation = Math.toRadians(building.getDouble("rotation"));
        double rotatedEast = east * Math.cos(rotation) + north * Math.sin(rotation);
        double rotatedNorth = north * Math.cos(rotation) - east * Math.sin(rotation);
        double lat = center.getDouble("lat");
        return new double[]{lat + Math.toDegrees(rotatedNorth / EARTH_RADIUS),
                center.getDouble("lng") + Math.toDegrees(rotatedEast / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))))};
    }

    // ---- data look-ups

    private JSONObject user(String authorization) throws JSONException {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String email = credentials.substring(0, colon);
        String secret = credentials.substring(colon + 1);
        for (JSONObject user : each(data.getJSONArray("users"))) {
            if (user.getString("email").equals(email)
                    && (secret.equals(user.optString("api_key", null)) || secret.equals(user.optString("password", null)))) {
                return user;
            }
        }
        return null;
    }

    private Iterable<JSONObject> buildings(String organization) throws JSONException {
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject building : each(data.getJSONArray("buildings"))) {
            if (building.getString("organization").equals(organization)) {
                answer.add(building);
            }
        }
        return answer;
    }

    private JSONObject findBuilding(String organization, String id) throws JSONException {
        for (JSONObject building : buildings(organization)) {
            if (building.getString("id").equals(id)) {
                return building;
            }
        }
        return null;
    }

    private JSONObject findEvent(String organization, String id) throws JSONException {
        for (JSONObject building : buildings(organization)) {
            JSONObject event = find(building.getJSONArray("events"), id);
            if (event != null) {
                return event;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray items, String id) throws JSONException {
        for (JSONObject item : each(items)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static Iterable<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static void append(JSONArray to, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            to.put(items.get(i));
        }
    }

    private static boolean matches(Map<String, String> query, String key, String value) {
        return !query.containsKey(key) || query.get(key).equals(value);
    }

    // ---- HTTP plumbing

    /** A path under uploads/ as an absolute URL on this server, as the client reached it; other values as they are. */
    private static String absolute(HttpExchange exchange, String value) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return value.startsWith("uploads/") ? "http://" + host + "/" + value : value;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JSONObject error(String message) {
        return new JSONObject(Collections.singletonMap("error", message));
    }

    private static void sendJson(HttpExchange exchange, int code, Object json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        if (body == null) {
            sendJson(exchange, code, error("Not found"));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
