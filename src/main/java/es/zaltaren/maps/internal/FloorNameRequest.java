package es.zaltaren.maps.internal;

import com.google.android.gms.maps.model.LatLng;

import es.zaltaren.sdk.model.cartography.Building;

import java.util.ArrayList;
import java.util.List;

/**
 * Display state of one building on the map, written by {@link ModelMapper} from its
 * {@link MapState} and read back by {@link LevelMapper}, the map fragment and the screens.
 */
public class FloorNameRequest {

    /**
     * Zoom band the building is shown in: LOW shows its marker, HIGHT its floor plan.
     */
    public enum HeightLevel {
        LOW, HIGHT
    }

    public int id;
    public Building building;
    /**
     * The building's name.
     */
    public String identifier;
    public double rotation;
    public LatLng center;
    public List<LatLng> points;
    public boolean ready;
    public boolean loaded;
    public double zoom;
    public boolean floorSwitching;
    public HeightLevel heightLevel;
    public HeightLevel targetHeightLevel;
    public List<LevelInfo> floors = new ArrayList<>();
    /**
     * -1 while no floor is selected.
     */
    public int selectedFloorIndex = -1;
    public boolean hasLocation;
    public boolean notConfidentIndoorLocation;
    public boolean forceOutdoorMode;
    public int previousFloorId = -1;
    public boolean followingUser;
    public ElementStore elementStore = new ElementStore();
    public final List<MapMarker2> extraMarkers = new ArrayList<>();
    /**
     * "-1" when no POI is selected.
     */
    public String poiSelectedIdentifier = "-1";
    public final ItemsHolder triggers = new ItemsHolder();
    public PreparationController preparer = new PreparationController();
    public boolean visible = true;

    /**
     * Null while no floor is selected.
     */
    public LevelInfo getSelectedFloor() {
        if (selectedFloorIndex < 0 || selectedFloorIndex >= floors.size()) {
            return null;
        }
        return floors.get(selectedFloorIndex);
    }

    /**
     * True for the building the map holds as active.
     */
    public boolean isActive() {
        return building != null
                && building.getIdentifier().equals(ActiveBuildingHolder.getInstance().getActiveBuildingId());
    }
}
