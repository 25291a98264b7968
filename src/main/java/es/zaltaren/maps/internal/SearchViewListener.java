/*
 * Search UI events. Extending AdapterView.OnItemClickListener means implementers also receive list
 * item clicks.
 */
package es.zaltaren.maps.internal;

import android.widget.AdapterView;

public interface SearchViewListener extends AdapterView.OnItemClickListener {

    void onSearchDismissed();

    void onSearchCleared();

    void onQueryChanged(String oldQueryText, String queryText);

    void onResultSelected(NavigationDrawerHelper item);

    void onSearchSelected(MapEventListener eventListener);

    void onWifiChanged(MapMarker wifiController);
}
