package es.zaltaren.sdk.wayfinding

import android.webkit.URLUtil

class MapViewConfiguration private constructor(builder: Builder) {

    /**
     * Values are copied from the builder once, so later builder changes do not affect this object.
     */
    val buildingIdentifier = builder.getBuildingIdentifier()
    val baseUrl = builder.getBaseUrl()
    val configurationIdentifier = builder.getConfigurationIdentifier()

    class Builder {

        private var buildingIdentifier = ""
        // Kept when setBaseUrl is never called.
        private var baseUrl = "https://map-viewer.vendor.example"     // Base Uri by default
        private var configurationIdentifier = ""

        /**
         * Build the MapViewConfiguration object from the Builder instance
         *
         * @return the MapViewConfiguration object
         */
        fun build(): MapViewConfiguration {
            // Throws unless baseUrl is a valid URL and at least one of configurationIdentifier or
            // buildingIdentifier is non-empty. Both empty is rejected.
            if (!URLUtil.isValidUrl(baseUrl) ||
                !(configurationIdentifier.isNotEmpty() || buildingIdentifier.isNotEmpty())) {
                throw IllegalArgumentException("Some of the configuration parameters where " +
                        "not valid")
            }
            return MapViewConfiguration(this)
        }

        fun getBaseUrl(): String = baseUrl
        fun getBuildingIdentifier(): String = buildingIdentifier
        fun getConfigurationIdentifier(): String = configurationIdentifier

        /**
         * Setter of the base url
         *
         * @param baseUrl
         * @return the builder
         */
        fun setBaseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        /**
         * Setter of the building identifier
         *
         * @param buildingIdentifier
         * @return the builder
         */
        fun setBuildingIdentifier(buildingIdentifier: String): Builder {
            this.buildingIdentifier = buildingIdentifier
            return this
        }

        /**
         * Setter of the configuration identifier
         *
         * @param configurationIdentifier
         * @return the builder
         */
        fun setConfigurationIdentifier(configurationIdentifier: String): Builder {
            this.configurationIdentifier = configurationIdentifier
            return this
        }
    }
}
