package es.zaltaren.sdk.internal

/**
 * A part the SDK is assembled from.
 */
interface SdkComponent

/**
 * The SDK's component when nothing else is given.
 */
class DefaultSdkComponent : SdkComponent
