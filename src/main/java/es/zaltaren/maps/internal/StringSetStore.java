package es.zaltaren.maps.internal;

import java.util.Set;

/**
 * Contract for a mutable set of string ids that supports adding, removing and reading the current
 * values.
 */
public interface StringSetStore {
    public Set<String> getValues();
    public void add(String id);
    public void remove(String id);
}
