package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;

import java.util.Date;

/**
 * A building's positioning model as the dashboard tells of it: its id, the server that computes
 * with it, and its calibration model (id, last update and where to download it).
 */
public class BuildingModelRequest {

    public final String id;
    public final URL serverUrl;
    public final String calibrationId;
    public final Date updatedAt;
    public final URL downloadUrl;

    public BuildingModelRequest(Builder builder) {
        id = builder.id;
        serverUrl = builder.serverUrl;
        calibrationId = builder.calibrationId;
        updatedAt = builder.updatedAt;
        downloadUrl = builder.downloadUrl;
    }

    public static class Builder {
        public String id;
        public URL serverUrl;
        public String calibrationId;
        public Date updatedAt;
        public URL downloadUrl;
    }
}
