/*
 * Holds a list of event wrappers, which starts empty, and a current wrapper, which starts null
 * until it is assigned.
 */
package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.List;

public class RouteHistory {
    public List<ZaltarenEventWrapper> history = new ArrayList<>();
    public ZaltarenEventWrapper current;

    public ZaltarenEventWrapper getCurrent() {
        return current;
    }
}
