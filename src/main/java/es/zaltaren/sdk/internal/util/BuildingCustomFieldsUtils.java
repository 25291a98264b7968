/*
 * Reads positioning options from a building's custom fields map, where values are cast to String.
 * The boolean flags compare case-insensitively against a fixed word and use a default when the key
 * is absent. The floor helper checks a configured floor against a list, and the beacon helpers
 * turn a comma-separated UUID list into BeaconFilter objects.
 */
package es.zaltaren.sdk.internal.util;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.location.BeaconFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BuildingCustomFieldsUtils {

    public static boolean isWifiVirtualMacSupportEnabled(Building building) {
        // A missing key or a null value gives false, and any non-String value throws
        // ClassCastException.
        String value = (String) building.getCustomFields().get("wifi_virtual_mac_support");
        if (value == null) return false;
        return value.equalsIgnoreCase("true");
    }

    public static boolean isMovable(Building building) {
        // Defaults to false when the key is absent; only "true", in any case, enables it.
        if (!building.getCustomFields().containsKey("is_movable")) return false;
        return ((String) building.getCustomFields().get("is_movable")).equalsIgnoreCase("true");
    }

    public static boolean isPowerProximity(Building building) {
        if (!building.getCustomFields().containsKey("positioning_mode")) return false;
        return ((String) building.getCustomFields().get("positioning_mode")).equalsIgnoreCase("power_proximity");
    }

    public static boolean useWifiFloorClassifier(Building building) {
        // This is an opt-out flag: absent means true, and only "false", in any case, disables it,
        // so a value like "no" still leaves it on.
        if (!building.getCustomFields().containsKey("use_wifi_floor_classifier")) return true;
        return !((String) building.getCustomFields().get("use_wifi_floor_classifier"))
                .equalsIgnoreCase("false");
    }

    public static boolean useGps(Building building) {
        if (!building.getCustomFields().containsKey("use_gps")) return true;
        return !((String) building.getCustomFields().get("use_gps")).equalsIgnoreCase("false");
    }

    public static boolean useBleFloorClassifier(Building building) {
        if (!building.getCustomFields().containsKey("use_ble_floor_classifier")) return true;
        return !((String) building.getCustomFields().get("use_ble_floor_classifier"))
                .equalsIgnoreCase("false");
    }

    public static String getGpsDefaultFloorIdFromCustomFields(Building building, List<Floor> floors) {
        // This may be null or name a floor that is not in floors; either case takes the fallback
        // below.
        String floorId = (String) building.getCustomFields().get("gps_default_floor_id");

        boolean foundFloorInFloorList = false;
        for (Floor floor : floors) {
            if (floor.getIdentifier().equals(floorId)) {
                foundFloorInFloorList = true;
                break;
            }
        }

        if (!foundFloorInFloorList) {
            // Fall back to the ground floor, or to the first floor if there is none
            for (Floor floor : floors) {
                if (floor.getLevel() == 0) {
                    return floor.getIdentifier();
                }
            }
            // Reached when no floor has level 0; floors must be non-empty or get(0) throws
            // IndexOutOfBoundsException.
            return floors.get(0).getIdentifier();
        }
        return floorId;
    }

    public static List<BeaconFilter> getBeaconFiltersFromCustomFields(Building building) {
        // A missing key gives an empty immutable list.
        final String beaconsUUIDs = (String) building.getCustomFields().get("beacons_uuids");
        if (beaconsUUIDs == null) {
            return Collections.emptyList();
        }

        final String[] uuidList = beaconsUUIDs.split(",");
        final List<BeaconFilter> result = new ArrayList<>();

        for (String uuid : uuidList) {
            try {
                String normalizedUuid = uuid.trim().toLowerCase();
                // A 32-digit hex value without dashes is regrouped as 8-4-4-4-rest so
                // UUID.fromString accepts it; input that does not match is left as is and checked
                // below.
                if (!normalizedUuid.contains("-")) {
                    normalizedUuid = normalizedUuid.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)", "$1-$2-$3-$4-$5");
                }
                final UUID validatedUuid = UUID.fromString(normalizedUuid);
                // Stores the canonical lowercase dashed form from UUID.toString.
                result.add(new BeaconFilter.Builder()
                        .uuid(validatedUuid.toString())
                        .build());
            } catch (IllegalArgumentException exception) {
                // Malformed entries, including blank ones from stray commas, are skipped, and the
                // remaining filters are still returned.
                String message = "getBeaconFiltersFromCustomFields: invalid UUID: " + uuid;
            }
        }
        return result;
    }

    public static List<BeaconFilter> getBeaconFiltersFromCustomFields(List<Building> buildingList) {
        // Joins the per-building results in list order without removing duplicate UUIDs.
        final List<BeaconFilter> result = new ArrayList<>();
        for (Building building : buildingList) {
            result.addAll(getBeaconFiltersFromCustomFields(building));
        }
        return result;
    }
}
