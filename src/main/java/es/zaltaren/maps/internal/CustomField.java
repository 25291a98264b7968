package es.zaltaren.maps.internal;

/**
 * One custom field of a building or POI, as the dashboard gives it: a key and its value.
 */
public class CustomField {

    private final String key;
    private final String value;

    public CustomField(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
