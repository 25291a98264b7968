package es.zaltaren.wayfinding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ZaltarenMapsListener {

    /**
     * Called when the library is ready, after calling load.
     */
    void onSuccess();

    /**
     * Called when an error happens, for instance, due to wrong credentials or connection error
     * @param error one of the values in {@link Errors}
     */
    void onError(@Errors int error);

    /**
     * SOURCE retention: the annotation only checks the constants at compile time. At runtime the
     * values are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Errors {
        int WRONG_CREDENTIALS = 0;
        int CONNECTION_ERROR = 1;
        int INVALID_CREDENTIALS = 2;
        int THEME_NOT_DEFINED = 3;
        int ERROR_LOADING_THEME = 4;
    }
}
