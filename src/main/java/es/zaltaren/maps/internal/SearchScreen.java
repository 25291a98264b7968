package es.zaltaren.maps.internal;

/**
 * Display contract for a search screen: result, no-result and no-building states, plus search
 * visibility and the toolbar title.
 */
public interface SearchScreen {

    public void showNoBuildings();
    public void showResults(SearchData data, boolean demo, CustomPoiEntity selectedPoi);
    public void showNoResults();
    public boolean isSearchVisible();
    public void showSearch(int currentBuildingId);
    public void changeToolbarTitle(String title);

}
