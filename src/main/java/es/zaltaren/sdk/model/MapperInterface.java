package es.zaltaren.sdk.model;

import java.util.Map;

/**
 * A model object that can be written as a map of plain values (numbers, strings, booleans, lists
 * and nested maps), as sent to the web map.
 */
public interface MapperInterface {

    Map<String, Object> toMap();
}
