/*
 * Static checks that both return true as written, plus an enum naming two activation states.
 */
package es.zaltaren.maps.library.ui.util

/**
 * Feature toggles for the SDK UI.
 */
internal class FeatureToggles {

    companion object {
        @JvmStatic
        fun isAvailable(): Boolean {
            return true
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return true
        }
    }

    enum class ActivationState {
        ACTIVATED,
        DEACTIVATED
    }
}
