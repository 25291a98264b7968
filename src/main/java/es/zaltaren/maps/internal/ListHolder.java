/*
 * Mutable holder for a list of OutdoorPoi items, empty at construction.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class ListHolder {

    public List<OutdoorPoi> items = new ArrayList<>();

}
