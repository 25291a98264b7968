/*
 * Copies each key-value pair of a resource's custom-field map into a new list of CustomField
 * objects, in the order the map's entry set iterates.
 */
package es.zaltaren.maps.internal;

import es.zaltaren.sdk.model.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomFieldMapper {
    public static List<CustomField> toCustomFields(Resource resource) {
        List<CustomField> fields = new ArrayList<>();
        for (Map.Entry<String, String> entry: resource.getCustomFields().entrySet()) {
            fields.add(new CustomField(entry.getKey(), entry.getValue()));
        }
        return fields;
    }
}
