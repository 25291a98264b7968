package es.zaltaren.maps.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper class to look for pois in a building.
 * Has to be initialized with a repository of levels ({@link AsyncLoader})
 */
public class PoiSearch {

    /**
     * Levels without computed pois have no key in the pois map.
     */
    public interface SearchCallback {
        void onResults(List<MapState> levels, HashMap<MapState, List<PoiSelection>> pois);
        void onError();
    }

    private AsyncLoader<MapState> levelRepository;
    private SearchCallback listener;
    /**
     * An empty query matches every poi.
     */
    private String query = "";

    // true to search only on the current level
    private boolean currentLevelOnly = false;

    public PoiSearch(AsyncLoader<MapState> repository) {
        levelRepository = repository;
    }

    public PoiSearch setQuery(String query) {
        this.query = query;
        return this;
    }

    public PoiSearch setCurrentLevelOnly(boolean currentLevelOnly) {
        this.currentLevelOnly = currentLevelOnly;
        return this;
    }

    /**
     * for the given level, look for pois matching the query.
     * @param level level whose pois are filtered.
     * @return the matching pois sorted by name.
     */
    private List<PoiSelection> filterPois(MapState level) {
        // Pois with no selected poi are skipped. Matching is a case-insensitive substring test, so
        // "caf" matches "Cafeteria".
        List<PoiSelection> filteredPois = level.positionCalibrator.getPois();
        String filterString = this.query.toLowerCase();
        String itemName;

        List<PoiSelection> filtered = new ArrayList<>(0);
        for (PoiSelection selection : filteredPois) {
            if (null == selection.selectedPoi) {
                continue;
            }
            itemName = selection.selectedPoi.getName().toLowerCase();
            if (filterString.isEmpty() || itemName.contains(filterString)) {
                filtered.add(selection);
            }
        }

        // Ordered by lowercased name using plain String comparison.
        java.util.Collections.sort(filtered,
                new java.util.Comparator<PoiSelection>() {
                    @Override
                    public int compare(PoiSelection object1, PoiSelection object2) {
                        return object1.selectedPoi.getName().toLowerCase().compareTo(
                                object2.selectedPoi.getName().toLowerCase());
                    }
                });
        return filtered;
    }

    /**
     * Search pois on current level.
     */
    private void searchCurrentLevel() {
        List<MapState> resultLevels = new ArrayList<>(0);
        HashMap<MapState, List<PoiSelection>> pois = new HashMap<>();

        // With no current level, both results are empty.
        MapState currentLevel = levelRepository.getActiveBuilding();
        if (currentLevel != null) {
            resultLevels.add(currentLevel);
            pois.put(currentLevel, filterPois(currentLevel));
        }
        listener.onResults(resultLevels, pois);
    }

    /**
     * Search pois on all building levels.
     */
    private void searchAllLevels() {
        List<MapState> resultLevels = new ArrayList<>(0);
        HashMap<MapState, List<PoiSelection>> pois = new HashMap<>();
        // Pois are computed only for levels in the current level's building. Levels of other
        // buildings may be listed without a pois entry.
        levelRepository.loadAllBuildings(new AsyncLoader.BuildingLoadCallback<List<MapState>>() {
            @Override
            public void onSuccess(List<MapState> levels) {
                List<PoiSelection> filteredPois;
                String query = PoiSearch.this.query.toLowerCase();
                String name;
                MapState currentLevel = levelRepository.getActiveBuilding();
                for (MapState level : levels) {
                    filteredPois = new ArrayList<>();
                    name = level.identifier.toLowerCase();
                    // An empty query lists every level.
                    if (query.isEmpty()) {
                        resultLevels.add(level);
                        if (currentLevel != null
                                && currentLevel.buildingId == level.buildingId) {
                            pois.put(level, filterPois(level));
                        }

                    } else {
                        if (currentLevel != null // always query for the current level
                                && currentLevel.buildingId == level.buildingId) {
                            filteredPois = filterPois(level);
                            pois.put(level, filteredPois);
                        }
                        // With a query, a level is listed if its identifier contains the query or
                        // it has matching pois.
                        if (name.contains(query) || !filteredPois.isEmpty()) {
                            resultLevels.add(level);
                        }
                    }
                }
                listener.onResults(resultLevels, pois);
            }

            @Override
            public void onError() {
                listener.onError();
            }
        });
    }

    /**
     * Start the search given a query, either on the current level or on all levels.
     * @param listener async listener that uses the result, or failure result if something failed.
     */
    public void search(SearchCallback listener) {
        // Stored before the checks, so results and errors always go to the listener from the
        // latest call.
        this.listener = listener;
        if (null == levelRepository) {
            listener.onError();
            return;
        }
        if (currentLevelOnly) {
            searchCurrentLevel();
            return;
        }
        searchAllLevels();
    }
}
