/*
 * Record of what is selected on the map, tagged by Type, with all fields final. Each constructor
 * sets the type matching its argument and leaves the other three target fields null. The label is
 * kept only by the String constructor; the others set it to an empty string. Callers should read
 * the getter that matches getType, since the others return null.
 */
package es.zaltaren.maps.internal;

public class MapSelection {
    public enum Type {
        UNDEFINED, POI, CUSTOMSAVEDPOI, BUILDING
    }
    public final Type type;
    public final String label;
    public final FloorInfo poi;
    public final FloorNameRequest building;
    public final CustomPoiEntity customPoi;


    public MapSelection(String label){
        this.type = Type.UNDEFINED;
        this.label = label;
        this.poi = null;
        this.building = null;
        this.customPoi = null;
    }

    public MapSelection(FloorInfo poi){
        this.type = Type.POI;
        this.poi = poi;
        this.building = null;
        this.label = "";
        this.customPoi = null;
    }

    public MapSelection(FloorNameRequest req) {
        this.type = Type.BUILDING;
        this.poi = null;
        this.building = req;
        this.label = "";
        this.customPoi = null;
    }

    public MapSelection(CustomPoiEntity req) {
        this.type = Type.CUSTOMSAVEDPOI;
        this.poi = null;
        this.building = null;
        this.label = "";
        this.customPoi = req;
    }

    public FloorNameRequest getBuilding() {
        return building;
    }

    public CustomPoiEntity getCustomPoi() {
        return customPoi;
    }

    public FloorInfo getPoi() {
        return poi;
    }
    public String getLabel() {
        return label;
    }
    public Type getType() {
        return type;
    }
}
