/*
 * Builds a BuildingModelRequest from JSON: the top-level id and server_url, plus id, updated_at
 * and download from an optional calibration_model object. Absent, JSON-null or empty values become
 * null fields instead of errors, so a partial document still yields a request.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for a JSON {@link BuildingModelRequest}.
 */
public final class ModelJsonParser implements JsonParser<BuildingModelRequest> {

    /**
     * Holds no state, so this one instance can be shared.
     */
    public static final ModelJsonParser INSTANCE = new ModelJsonParser();

    @Override
    public BuildingModelRequest parse(JSONObject json) throws JSONException {

        if (json == null) return null;

        BuildingModelRequest.Builder modelBuilder = new BuildingModelRequest.Builder();
        // The isNull check keeps a JSON null from being read as the text "null" by optString.
        modelBuilder.id = json.isNull("id") ? null : json.optString("id", null);
        String serverurl = json.isNull("server_url") ? null : json.optString("server_url", null);
        modelBuilder.serverUrl = serverurl != null && !serverurl.isEmpty() ? new URL(serverurl) : null;
        // optJSONObject returns null when the key is missing or not an object; then the
        // calibration fields stay at the builder's defaults.
        JSONObject calibration = json.optJSONObject("calibration_model");

        if (calibration != null) {
            modelBuilder.calibrationId = calibration.isNull("id")
                    ? null : calibration.optString("id", null);

            String date = calibration.isNull("updated_at")
                    ? null : calibration.optString("updated_at", null);

            Date updatedAt;
            if (date != null && !date.isEmpty()) {
                try {
                    // Any parse failure sets updatedAt to null instead of failing the whole model.
                    updatedAt = DateFormats.dateFormat.parse(date);
                } catch (Exception e) {
                    updatedAt = null;
                }
            } else {
                updatedAt = null;
            }
            modelBuilder.updatedAt = updatedAt;

            String download = calibration.isNull("download")
                    ? null : calibration.optString("download", null);

            modelBuilder.downloadUrl = download != null && !download.isEmpty() ? new URL(download) : null;
        }

        return new BuildingModelRequest(modelBuilder);
    }
}
