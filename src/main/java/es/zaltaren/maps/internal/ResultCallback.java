/*
 * Generic result callback whose onError defaults to doing nothing, so overriding it is optional.
 */
package es.zaltaren.maps.internal;

public interface ResultCallback<T> {

    void onResult(T result);

    default void onError() {}
}
