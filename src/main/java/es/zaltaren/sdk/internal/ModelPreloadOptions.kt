package es.zaltaren.sdk.internal

/**
 * How a building's data is fetched for positioning and routes: the network options of its requests.
 */
class ModelPreloadOptions(@JvmField val requestOptions: NetworkRequestOptions)
