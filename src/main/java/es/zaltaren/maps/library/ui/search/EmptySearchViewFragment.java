/*
 * No-op search view: every UI hook is ignored, isSearchVisible reports false, and getFloorName
 * returns a fixed string. The result and close overrides drop the base class's listener
 * notifications, so a registered state listener never hears from this fragment's result or close
 * calls. The presenter is a GeofenceEventsAdapter built around this fragment.
 */
package es.zaltaren.maps.library.ui.search;

import android.content.Context;

import es.zaltaren.maps.internal.CustomPoiEntity;
import es.zaltaren.maps.internal.FloorInfo;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.GeofenceEventsAdapter;
import es.zaltaren.maps.internal.MapMarker2;
import es.zaltaren.maps.internal.NavigationDrawerHelper;
import es.zaltaren.maps.internal.SearchData;
import es.zaltaren.maps.internal.WayfindingView;

import java.util.List;

public class EmptySearchViewFragment extends AbstractSearchViewFragment {

    public final WayfindingView presenter = new GeofenceEventsAdapter(this);

    @Override
    public void setSearchViewButtonVisible(boolean buttonVisible) {
        // ignored
    }

    @Override
    public void changeToolbarTitle(String title) {
        // ignored
    }

    @Override
    public void setDrawerToggleHelper(NavigationDrawerHelper drawerToggleHelper) {
        // ignored
    }

    @Override
    public void showSearchFragment() {
        // ignored
    }

    @Override
    public void hideSearchFragment() {
        // ignored
    }

    @Override
    public boolean isSearchVisible() {
        // Stays false because showSearch and showSearchFragment never display anything.
        return false;
    }

    @Override
    public void showSearch(int i) {
        // ignored
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public String getFloorName(List<MapMarker2> markerList, FloorInfo floorInfo, FloorNameRequest floorNameRequest) {
        // Same value for every marker list and floor; the arguments are not read.
        return "0";
    }

    @Override
    public void showNoResults() {
        // ignored
    }

    @Override
    public void showNoBuildings() {
        // ignored
    }

    @Override
    public WayfindingView getPresenter() {
        return presenter;
    }

    /**
     * Not calling super is what suppresses the base class's onSearchOpened call.
     */
    @Override
    public void showResults(SearchData searchData, boolean showFloorInfo, CustomPoiEntity customPoi) {
        // ignored
    }

    @Override
    public boolean onClose() {
        return false;
    }
}
