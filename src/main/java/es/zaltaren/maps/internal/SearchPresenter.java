/*
 * Presents building and POI search through a SearchFragmentView delegate. It opens and closes the
 * search view, reruns the search when loading changes, and turns PoiSearch results into one
 * section per building. Selection events are passed on to the base listener only after the search
 * view is closed, and floor or building requests without a usable id leave it open. Results go to
 * one of three view calls: no buildings for an empty query with nothing found, no results for a
 * non-empty query with nothing found, otherwise the result list together with the saved custom
 * POI.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPresenter extends BaseMapListener implements FloorChosenListener {

    public final ModelMapper itemMapper = new ModelMapper();
    public final MarkerMapper markerMapper = new MarkerMapper();
    /**
     * Starts false and is handed to showResults with each result list.
     */
    public boolean searchActive;

    public SearchPresenter(SearchFragmentView view) {
        super(view);
    }

    public void onSearchClicked() {
        this.openSearchFragment();
    }

    public void openSearchFragment() {
        delegate.showSearchFragment();
    }

    public void closeSearch() {
        // The view's onClose calls back here after hiding its results: close only a visible view.
        if (delegate.isSearchVisible()) {
            delegate.onClose();
        }
    }

    public void search(String query) {
        performSearch(query);
    }

    public void onCloseRequested() {
        this.closeSearch();
    }

    public void onViewReady() {
    }

    /**
     * Closes the search view when it is showing and reports true; reports false when there was
     * nothing to close.
     */
    @Override public boolean isReady() {
        if (delegate.isSearchVisible()) {
            delegate.onClose();
            return true;
        }
        return false;
    }

    public void openSearch() {
        delegate.showSearch(0);
    }

    @Override
    public void onFloorChosen(FloorInfo floorInfo) {
        if (!floorInfo.hasFloorId()) {
            // Without a floor id the search stays open
            return;
        }
        delegate.onClose(); // Close only when the request is passed on
        super.onFloorChosen(floorInfo);
    }

    @Override
    public void notifyBuildingSelected(FloorNameRequest request) {
        if (request.id <= 0) {
            // We have not found a suitable floor to go.
            return;
        }
        delegate.onClose(); // Close only when the request is passed on
        super.notifyBuildingSelected(request);
    }

    @Override
    public void notifyCustomPoiSelected(CustomPoiEntity w) {
        delegate.onClose(); // Close only when the request is passed on
        super.notifyCustomPoiSelected(w);
    }

    @Override
    public void onPositioningStopped() {
        // Resets the toolbar to the search placeholder; updateToolbarTitle ignores its argument,
        // so passing null has no effect on the result.
        updateToolbarTitle(null);
    }

    @Override
    public void onGeofenceEvent(Geofence geofence) {
        // unused method
    }

    @Override
    public void onPositionUpdated(ZaltarenEventWrapper s) {
    }

    /**
     * Uses the delegate's placeholder text whatever item is passed.
     */
    public void updateToolbarTitle(MapState item) {
        delegate.changeToolbarTitle(delegate.getSearchViewPlaceholder());
    }


    @Override
    public void notifyLoading(boolean loading) {
        // Reruns an empty-query search, which lists everything, before the base class handles the
        // loading flag.
        this.performSearch("");
        super.notifyLoading(loading);
    }

    /**
     * Searches the buildings and POIs matching the query and shows the results.
     *
     * @param query text to search, empty for all
     */
    public final void performSearch(final String query) {
        // Builds a fresh search on each call over the BuildingsManager instance, restricted to the
        // current level as the settings say, with the given query.
        PoiSearch poiSearch = new PoiSearch(BuildingsManager.getInstance())
          .setCurrentLevelOnly(MapsSettings.getInstance().getSearchOptions())
            .setQuery(query);

        poiSearch.search(new PoiSearch.SearchCallback() {
            @Override public void onResults(List<MapState> list,
                                                    HashMap<MapState, List<PoiSelection>> mapMarkerHashMap) {
                SearchData results = createResults(SearchPresenter.this, list, mapMarkerHashMap);
                new StringBuilder().append("onResults: ").append(results);
                boolean empty = results.getSections().isEmpty();
                // Emptiness is judged by sections. Each building in the list adds a section even
                // with no markers, so only an empty building list counts as empty.
                if (query.isEmpty() && empty) {
                    getViewForBuildings(SearchPresenter.this).showNoBuildings();
                } else if (empty) {
                    getViewForResults(SearchPresenter.this).showNoResults();
                } else {
                    // The saved custom POI is read from preferences on each non-empty result, so
                    // the view gets the current value.
                    final PreferenceStore manager =
                        PreferenceStore.create(getViewForContext(SearchPresenter.this).getContext());
                    final CustomPoiEntity poi =
                        new CustomPoiEntity(manager.getCustomSavedPoi());
                    getViewForSearch(SearchPresenter.this).showResults(results, isSearchActive(SearchPresenter.this), poi);
                }
            }

            @Override public void onError() {
                // Search errors are ignored
            }
        });
    }


    /**
     * Builds the SearchData through buildResults on the given presenter; every caller here passes
     * this presenter.
     */
    private SearchData createResults(SearchPresenter presenter, List<MapState> list, HashMap<MapState, List<PoiSelection>> mapMarkerHashMap) {
        return presenter.buildResults(list, mapMarkerHashMap);
    }

    private SearchFragmentView getViewForBuildings(SearchPresenter presenter) {
        return presenter.delegate;
    }

    private SearchFragmentView getViewForResults(SearchPresenter presenter) {
        return presenter.delegate;
    }

    private SearchFragmentView getViewForContext(SearchPresenter presenter) {
        return presenter.delegate;
    }

    private boolean isSearchActive(SearchPresenter presenter) {
        return presenter.searchActive;
    }

    private SearchFragmentView getViewForSearch(SearchPresenter presenter) {
        return presenter.delegate;
    }

    public final SearchData buildResults(List<MapState> list, HashMap<MapState, List<PoiSelection>> mapMarkerHashMap) {
        ArrayList<SearchBuildingData> buildingsSection = new ArrayList<>();
        for (MapState info : list) {
            // Buildings missing from the marker map get an empty marker list. The lookup uses
            // MapState as the key, so it depends on its equals and hashCode.
            buildingsSection.add(new SearchBuildingData(this.itemMapper.toModel(info),
              mapMarkerHashMap.containsKey(info) ? this.markerMapper.toMarkers(mapMarkerHashMap.get(info)) : new ArrayList<>()));
        }
        return new SearchData(buildingsSection);
    }
}
