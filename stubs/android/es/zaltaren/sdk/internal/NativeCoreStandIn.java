package es.zaltaren.sdk.internal;

import com.google.protobuf.InvalidProtocolBufferException;

import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;
import es.zaltaren.sdk.v1.messages.Messages;
import es.zaltaren.sdk.v1.messages.Responses;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native positioning library ({@code libserver}, behind NativeCore), which cannot
 * be had; LocationEngine falls back to it when the library does not load. Its model is the
 * building's summary (centre, rotation, size, floors). From each set of readings it keeps one
 * position of the building: a location given from outside or a ground truth puts it there; a GNSS
 * (else coarse) fix of the platform, while GPS is on, puts it at the fix's point, on the floor it
 * is on or else the GPS default floor, or out of the building when the fix is; the pedometer's
 * walked metres move it, and the compass gives its heading. It answers every set, start position
 * and model load with that position, as the library answers through NativeCore.receiveProtobufPose.
 * Routes are {@link GraphRouter}'s.
 */
public class NativeCoreStandIn extends GraphRouter implements EngineClient {

    private static final double EARTH_RADIUS = 6378137.0;

    private final ProviderSession session;
    private boolean loaded;
    private String buildingId;
    private final List<String> floors = new ArrayList<>();
    private double width;
    private double height;
    private CoordinateConverter converter;
    private boolean useGps = true;
    private String gpsDefaultFloorId;

    private Messages.Position.Solution solution;
    private String floorId;
    private double x;
    private double y;
    private float accuracy;
    private float yaw;
    private boolean yawConf;
    private boolean hasPedometer;
    private float pedometerX;
    private float pedometerY;

    public NativeCoreStandIn(ProviderSession session) {
        this.session = session;
    }

    @Override
    public synchronized void load(String assetPath, String[] cfgFiles, char motionMode) {
        try {
            JSONObject model = new JSONObject(new String(Files.readAllBytes(new File(cfgFiles[0]).toPath()), StandardCharsets.UTF_8));
            buildingId = model.getString("buildingId");
            width = model.getDouble("width");
            height = model.getDouble("height");
            converter = new CoordinateConverter(new Dimensions(width, height),
                    new Coordinate(model.getDouble("latitude"), model.getDouble("longitude")),
                    Angle.fromRadians(model.getDouble("rotation")));
            floors.clear();
            JSONArray floorIds = model.getJSONArray("floors");
            for (int i = 0; i < floorIds.length(); i++) {
                floors.add(floorIds.getString(i));
            }
        } catch (IOException | JSONException e) {
            loaded = false;
            return;
        }
        gpsDefaultFloorId = floors.isEmpty() ? null : floors.get(0);
        solution = Messages.Position.Solution.SOLUTION_NOT_FOUND;
        hasPedometer = false;
        loaded = true;
        answer();
    }

    @Override
    public synchronized void loadGraph(String buildingJson, String pois) {
        super.loadGraph(pois, buildingJson);
    }

    @Override
    public synchronized void sendProtobufMessage(byte[] data) {
        if (!loaded) {
            return;
        }
        Messages.ZaltarenMessage message;
        try {
            message = Messages.ZaltarenMessage.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        switch (message.getSubmessageCase()) {
            case CONFIG:
                useGps = message.getConfig().getUseGps();
                String floor = String.valueOf(message.getConfig().getGpsDefaultFloorId());
                if (floors.contains(floor)) {
                    gpsDefaultFloorId = floor;
                }
                return;
            case INIT:
                Messages.InitPositioned init = message.getInit();
                place(String.valueOf(init.getFloor()), init.getX(), init.getY(), init.getRadius());
                if (init.getYawConf()) {
                    yaw = init.getYaw();
                    yawConf = true;
                }
                answer();
                return;
            case SET:
                read(message.getSet());
                if (message.hasGt()) {
                    place(message.getGt().getFloorID(), message.getGt().getX(), message.getGt().getY(), 1f);
                }
                answer();
                return;
            default:
        }
    }

    private void read(Messages.Set set) {
        if (set.hasExternal()) {
            Messages.ExternalReading external = set.getExternal();
            if (external.getBuildingId().equals(buildingId)) {
                CartesianCoordinate point = converter.toCartesianCoordinate(new Coordinate(external.getLatitude(), external.getLongitude()));
                place(external.getFloorId(), point.getX(), point.getY(), 1f);
            }
        } else if (useGps && (set.hasGnssLocation() || set.hasCoarseLocation())) {
            GeoPosition fix = (set.hasGnssLocation() ? set.getGnssLocation() : set.getCoarseLocation()).getPosition();
            CartesianCoordinate point = converter.toCartesianCoordinate(new Coordinate(fix.getLatitude(), fix.getLongitude()));
            if (point.getX() < 0 || point.getX() > width || point.getY() < 0 || point.getY() > height) {
                solution = Messages.Position.Solution.SOLUTION_OUTSIDE;
            } else {
                boolean inside = solution == Messages.Position.Solution.SOLUTION_POSITIONED;
                place(inside ? floorId : gpsDefaultFloorId, point.getX(), point.getY(), Math.max(fix.getAccuracy(), 1f));
            }
        }
        if (set.hasPedometer()) {
            Messages.PedometerReading pedometer = set.getPedometer();
            if (hasPedometer && solution == Messages.Position.Solution.SOLUTION_POSITIONED) {
                walk(pedometer.getX() - pedometerX, pedometer.getY() - pedometerY);
            }
            hasPedometer = true;
            pedometerX = pedometer.getX();
            pedometerY = pedometer.getY();
        }
        if (set.hasCompass()) {
            // A bearing (clockwise from north) has the plane angle toAngle(bearing) + 90 degrees.
            yaw = (float) (converter.toAngle(Angle.fromDegrees(set.getCompass().getAngle())).radians() + Math.PI / 2);
            yawConf = set.getCompass().getIsCompassCorrect();
        }
    }

    private void place(String floor, double newX, double newY, float newAccuracy) {
        solution = Messages.Position.Solution.SOLUTION_POSITIONED;
        floorId = floor;
        x = newX;
        y = newY;
        accuracy = newAccuracy;
    }

    /**
     * Moves the position by metres east and north, keeping it in the building.
     */
    private void walk(double east, double north) {
        if (east == 0 && north == 0) {
            return;
        }
        Coordinate here = converter.toCoordinate(new CartesianCoordinate(x, y));
        Coordinate there = new Coordinate(here.getLatitude() + Math.toDegrees(north / EARTH_RADIUS),
                here.getLongitude() + Math.toDegrees(east / (EARTH_RADIUS * Math.cos(Math.toRadians(here.getLatitude())))));
        CartesianCoordinate point = converter.toCartesianCoordinate(there);
        x = Math.max(0, Math.min(width, point.getX()));
        y = Math.max(0, Math.min(height, point.getY()));
    }

    private void answer() {
        Messages.Position.Builder position = Messages.Position.newBuilder().setSolution(solution).setBuildingId(buildingId);
        if (solution == Messages.Position.Solution.SOLUTION_POSITIONED) {
            Coordinate coordinate = converter.toCoordinate(new CartesianCoordinate(x, y));
            position.setFloorId(floorId).setX((float) x).setY((float) y).setLatitude(coordinate.getLatitude())
                    .setLongitude(coordinate.getLongitude()).setAccuracy(accuracy).setYaw(yaw).setYawConf(yawConf);
        }
        receiveProtobufPose(Responses.Response.newBuilder().setTimestamp(System.currentTimeMillis()).setPosition(position)
                .build().toByteArray());
    }

    /**
     * As NativeCore's: the answer, with its ping and provider, to the session's response listener.
     */
    public void receiveProtobufPose(byte[] data) {
        try {
            long now = System.currentTimeMillis();
            Responses.Response response = Responses.Response.parseFrom(data);
            session.responseListener.dispatchResponse(Responses.Response.newBuilder(response)
                    .setPing((int) (now - response.getTimestamp()))
                    .setProvider(ProviderType.INPHONE)
                    .build());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void stop() {
        loaded = false;
    }

    @Override
    public String getRtlsVersion() {
        return "stand-in";
    }
}
