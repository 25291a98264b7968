package es.zaltaren.sdk.internal;

/**
 * A building as the SDK's internals pick it: by its identifier.
 */
public interface InternalBuilding {
    String getIdentifier();
}
