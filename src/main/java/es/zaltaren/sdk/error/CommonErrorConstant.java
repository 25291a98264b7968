package es.zaltaren.sdk.error;

/**
 * Error constants shared by every domain; each manager extends these with its own codes and keys.
 */
public interface CommonErrorConstant {

    /**
     * Values of {@link Error#getCode()}.
     */
    interface Code {
    }

    /**
     * Keys of the extra properties an error carries.
     */
    interface PropertyKey {
    }
}
