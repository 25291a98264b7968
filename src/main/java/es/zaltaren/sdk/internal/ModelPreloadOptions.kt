package es.zaltaren.sdk.internal

/**
 * How a building's data is fetched for positioning and routes: the network options of its requests,
 * and whether its floor images are loaded with its model.
 */
class ModelPreloadOptions(
    @JvmField val requestOptions: NetworkRequestOptions,
    @JvmField val preloadImages: Boolean = false
)
