/*
 * Contract for a handler that takes one input of type T and returns nothing.
 */
package es.zaltaren.maps.library.domain.interceptor;

public interface Interceptor<T>{
    void handle(T input);
}
