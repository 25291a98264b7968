/*
 * Abstract MapDisplay base whose body declares nothing of its own.
 */
package es.zaltaren.maps.internal;

public abstract class BaseMapCallbacks implements MapDisplay {

}
