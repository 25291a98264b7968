package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Floor
import es.zaltaren.sdk.utils.Handler

/**
 * A worker-thread task that fetches a floor's BLE calibration scans and places them on the floor.
 */
class BleScansTask(manager: CommunicationManagerImpl, floor: Floor, handler: Handler<*>, building: Building) :
    WifiScansTask(manager, floor, handler, building, ApiEndpoints.bleScans)
