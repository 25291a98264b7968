package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.cartography.Floor;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts Zaltaren SDK floor models to internal FloorItem2 representation.
 * 
 * <p>This converter extracts floor information from the Zaltaren SDK format
 * and creates the internal FloorItem2 model.
 */
public class FloorConverter {

    /**
     * Converts a single floor from Zaltaren SDK format to FloorItem2.
     *
     * @param sdkFloor The floor from Zaltaren SDK
     * @return Internal floor representation
     */
    public FloorItem2 createFloorItem(Floor sdkFloor) {
        // Each field takes the floor value assigned below; several differ in name from the getter
        // they come from.
        FloorItem2 item = new FloorItem2();
        item.floor = sdkFloor;
        // The floor identifier must be a decimal integer string, or NumberFormatException is
        // thrown.
        item.buildingId = Integer.parseInt(sdkFloor.getIdentifier());
        item.floorNumber = sdkFloor.getLevel();
        item.distance = sdkFloor.getScale();
        item.name = sdkFloor.getMapUrl().asStringURL();
        item.identifier = sdkFloor.getUpdatedAt().toString();
        return item;
    }

    /**
     * Converts a list of floors from Zaltaren SDK format to FloorItem2 list.
     *
     * @param sdkFloors List of floors from Zaltaren SDK
     * @return Internal floor representation list
     */
    public List<FloorItem2> createFloorItems(List<Floor> sdkFloors) {
        // Sized to the input; the output has one item per floor, in input order.
        List<FloorItem2> out = new ArrayList<>(sdkFloors.size());
        for (Floor sdkLevel : sdkFloors) {
            out.add(createFloorItem(sdkLevel));
        }
        return out;
    }

}
