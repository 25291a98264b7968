package es.zaltaren.sdk.internal

/**
 * The SDK's fixed settings of the device and its positioning.
 */
object SdkConfig {

    @JvmStatic
    val instance: SdkConfig
        get() = this

    /**
     * Whether the device scans Wi-Fi with a random (virtual) MAC address.
     */
    @JvmField
    var virtualMacSupport = false
}
