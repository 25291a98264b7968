package es.zaltaren.sdk.internal

/**
 * Runs a building detection on the Wi-Fi access points the session has heard; a building found
 * stops the session and goes to the callback.
 */
class WifiDetectionCoroutine(val session: ScanDetectionSession, val callback: ScanDetectionSession.DetectionCallback) {

    fun run() {
        val response = session.detector.detectBuilding(BleScanPayload(session.wifiResults.map { it.BSSID }, "wifi"))
        if (response != null) {
            session.stop()
            callback.onResult(response)
        }
    }
}
