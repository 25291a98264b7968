package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;

import org.json.JSONException;

/**
 * Maps the failures of a dashboard request to {@link Error}s of the COMMUNICATION domain: an HTTP
 * answer other than 2xx keeps its status as the code (401 wrong credentials, 402 licence
 * expired); a request that got no answer, or an answer that could not be read, has code
 * {@link #NO_RESPONSE}.
 */
public final class ErrorMapper {

    public static final int NO_RESPONSE = 0;

    private ErrorMapper() {
    }

    public static Error httpError(int status, String message) {
        return error(status, "HTTP " + status + " " + message);
    }

    public static Error networkError(IOException e) {
        return error(NO_RESPONSE, "Network error: " + e.getMessage());
    }

    public static Error jsonError(JSONException e) {
        return invalidResponse(e.getMessage());
    }

    public static Error invalidResponse(String reason) {
        return error(NO_RESPONSE, "Invalid response: " + reason);
    }

    private static Error error(int code, String message) {
        ErrorBundle.Builder builder = new ErrorBundle.Builder();
        builder.domain = Error.Domain.COMMUNICATION;
        builder.code = code;
        builder.message = message;
        return new ErrorBundle(builder);
    }
}
