/*
 * Groups one building's FloorNameRequest with its list of FloorInfo indoor entries for search
 * results. The floorDisplay field backs getBuildingDisplay, and toString labels it
 * buildingDisplay.
 */
package es.zaltaren.maps.internal;

import java.util.List;

public class SearchBuildingData {
    public FloorNameRequest floorDisplay;
    public List<FloorInfo> indoorDisplays;

    public SearchBuildingData(FloorNameRequest buildingDisplay, List<FloorInfo> indoorDisplays) {
        this.floorDisplay = buildingDisplay;
        this.indoorDisplays = indoorDisplays;
    }

    public FloorNameRequest getBuildingDisplay() {
        return floorDisplay;
    }

    public List<FloorInfo> getIndoorDisplays() {
        return indoorDisplays;
    }

    @Override
    public String toString() {
        return "SearchBuildingData{"
                + "buildingDisplay=" + floorDisplay
                + ", indoorDisplays=" + indoorDisplays
                + '}';
    }
}
