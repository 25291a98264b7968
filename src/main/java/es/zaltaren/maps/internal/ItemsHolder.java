/*
 * Holds a mutable list of MapsPlaceholder items that starts empty.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class ItemsHolder {

    public List<MapsPlaceholder> items = new ArrayList<>();

}
