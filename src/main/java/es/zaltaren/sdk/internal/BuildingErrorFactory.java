/*
 * Wraps a lower-level error in an ErrorBundle with fixed code 3011, a fixed message and the ROUTE
 * domain, keeping the given error under the INTERNAL_ERROR extra.
 */
package es.zaltaren.sdk.internal;

/**
 * Builds the error reported when building information can't be obtained.
 */
public class BuildingErrorFactory {

    public static ErrorBundle buildingError(es.zaltaren.sdk.error.Error internalError) {
        ErrorBundle.ErrorInfoBuilder builder = new ErrorBundle.ErrorInfoBuilder();
        builder.code = 3011;
        builder.message = "Building information couldn't be obtained.";
        builder.domain = es.zaltaren.sdk.error.Error.Domain.ROUTE;
        builder.extras.putParcelable("INTERNAL_ERROR", internalError);
        return new ErrorBundle(builder);
    }
}
