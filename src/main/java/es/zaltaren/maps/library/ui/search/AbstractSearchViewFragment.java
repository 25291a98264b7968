/*
 * Base search fragment that keeps a placeholder text and an optional state listener, and turns
 * search result calls into listener events. Results, no results and no buildings all report the
 * search as opened, while onClose reports it closed. The listener is set from outside through
 * setSearchViewStateChangeListener and cleared in onDetach, so calls made after detaching notify
 * nobody. Concrete subclasses supply the drawer, visibility, presenter and floor-name behaviour.
 */
package es.zaltaren.maps.library.ui.search;

import androidx.fragment.app.Fragment;

import es.zaltaren.maps.internal.CustomPoiEntity;
import es.zaltaren.maps.internal.FloorInfo;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.MapMarker2;
import es.zaltaren.maps.internal.NavigationDrawerHelper;
import es.zaltaren.maps.internal.SearchData;
import es.zaltaren.maps.internal.SearchStateListener;
import es.zaltaren.maps.internal.SearchFragmentView;
import es.zaltaren.maps.internal.WayfindingView;

import java.util.List;

public abstract class AbstractSearchViewFragment extends Fragment implements SearchFragmentView {
    public String searchViewPlaceholder;
    /**
     * May be null; every notification below checks it first.
     */
    public SearchStateListener stateChangeListener;

    @Override
    public abstract void setDrawerToggleHelper(NavigationDrawerHelper drawerToggleHelper);

    @Override
    public abstract void setSearchViewButtonVisible(boolean buttonVisible);

    @Override
    public abstract void showSearchFragment();

    @Override
    public abstract void hideSearchFragment();

    @Override
    public String getSearchViewPlaceholder() {
        return searchViewPlaceholder;
    }

    @Override
    public abstract WayfindingView getPresenter();

    @Override
    public void setSearchViewPlaceholder(String placeholder) {
        this.searchViewPlaceholder = placeholder;
    }

    public abstract String getFloorName(List<MapMarker2> markerList, FloorInfo floorInfo, FloorNameRequest floorNameRequest);

    @Override
    public void showResults(SearchData searchData, boolean showFloorInfo, CustomPoiEntity customPoi) {
        if (stateChangeListener != null) {
            stateChangeListener.onSearchOpened();
        }
    }

    @Override
    public boolean onClose() {
        if (stateChangeListener != null) {
            stateChangeListener.onSearchClosed();
        }
        return false;
    }

    @Override
    public void showNoResults() {
        // An empty result still counts as an opened search for the listener.
        if (stateChangeListener != null) {
            stateChangeListener.onSearchOpened();
        }
    }

    @Override
    public void showNoBuildings() {
        if (stateChangeListener != null) {
            stateChangeListener.onSearchOpened();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that later result or close calls no longer reach the old listener.
        stateChangeListener = null;
    }

    @Override
    public void setSearchViewStateChangeListener(SearchStateListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }
}
