/*
 * Generic callback receiving either a typed response or an integer error code.
 */
package es.zaltaren.maps.internal;

public interface ResponseCallback<O> {

    void onSuccess(O response);

    void onError(int errorCode);
}
