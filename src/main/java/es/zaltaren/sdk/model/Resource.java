package es.zaltaren.sdk.model;

import java.util.Collections;
import java.util.Map;

/**
 * An object the dashboard serves: it has an identifier and free key/value custom fields.
 */
public interface Resource {

    String getIdentifier();

    Map<String, String> getCustomFields();

    /**
     * Base of the resources' builders. Its setters return this type, so callers cast back to the
     * concrete builder.
     */
    abstract class Builder {
        public String identifier;
        public Map<String, String> customFields = Collections.emptyMap();

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        /**
         * A null map keeps the empty default.
         */
        public Builder customFields(Map<String, String> customFields) {
            if (customFields != null) {
                this.customFields = customFields;
            }
            return this;
        }
    }
}
