/*
 * Abstract base for map controllers whose constructor ignores its activity and whose two
 * search-view callbacks do nothing.
 */
package es.zaltaren.maps.internal;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseMapController implements SearchViewListener {

    public BaseMapController(FragmentActivity activity) {
    }

    @Override
    public void onWifiChanged(MapMarker marker) {
    }

    @Override
    public void onSearchSelected(MapEventListener item) {
    }
}
