/*
 * Plain holder for a floor's name, numeric id, label and index, with getters and setters.
 */
package es.zaltaren.maps.internal;

public class FloorInfo {
    public String floorName;
    public int floorId;
    public String floorLabel;
    public int floorIndex;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorId() {
        return floorId;
    }

    public void setFloorId(int floorId) {
        this.floorId = floorId;
    }

    public String getFloorLabel() {
        return floorLabel;
    }

    public void setFloorLabel(String floorLabel) {
        this.floorLabel = floorLabel;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public void ignoreFloorIndex(int floorIndex) {

    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public boolean hasFloorId() {
        // Only positive ids count as set, so 0 and negative values read as "no id".
        return floorId > 0;
    }

}
