/*
 * Sends the session's buffered beacon keys to the detector as a "ble" payload and clears the
 * buffer. On a non-null building id it stops the session, then delivers the id.
 */
package es.zaltaren.sdk.internal

class BleBeaconsCoroutine(val session: ScanDetectionSession, val callback: ScanDetectionSession.DetectionCallback) {

  fun run() {
    val beaconKeys = session.bleBeacons.map { beacon ->
        beaconKey(beacon).toString()
    }

    val response = session.detector.detectBuilding(BleScanPayload(beaconKeys, "ble"))
    session.bleBeacons.clear()
    if(response != null) {
      session.stop()
      callback.onResult(response)
    }
  }
}
