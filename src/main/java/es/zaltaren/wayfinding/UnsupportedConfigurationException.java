package es.zaltaren.wayfinding;

/**
 * Exception thrown when the library is used in an unsupported way,
 * for example when it is called before it has been loaded.
 */
public class UnsupportedConfigurationException extends RuntimeException {

    /**
     * Unchecked, so API methods can throw it without declaring it.
     */
    public UnsupportedConfigurationException(String message) {
        super(message);
    }
}
