package es.zaltaren.sdk.internal

/**
 * Runs work on the main thread for the realtime requests.
 */
class MainThreadPoster
