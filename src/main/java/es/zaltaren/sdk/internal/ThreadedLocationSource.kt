package es.zaltaren.sdk.internal

/**
 * The stream of the device's locations that goes to the realtime service through its uploader,
 * whose uploads run on the SDK's worker.
 */
class ThreadedLocationSource(@JvmField val uploader: LocationUploader)
