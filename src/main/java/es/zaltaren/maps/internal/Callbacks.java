/*
 * Callback contract with two parameterless notifications, onFirst and onSecond.
 */
package es.zaltaren.maps.internal;

public interface Callbacks {

    void onFirst();
    void onSecond();

}
