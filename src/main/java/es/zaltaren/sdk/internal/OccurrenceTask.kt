package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.geofencing.EventOccurrence
import es.zaltaren.sdk.utils.Handler
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * A worker-thread task that stores an occurrence of an event (one showing to this device) on the
 * dashboard; the occurrence gets the id the dashboard gives it.
 */
class OccurrenceTask(
    val manager: CommunicationManagerImpl,
    val occurrence: EventOccurrence,
    val handler: Handler<EventOccurrence>
) : Runnable {
    override fun run() {
        val body = JSONObject().put("device_id", occurrence.deviceId).put("created_at", DateFormats.dateFormat.format(Date()))
        manager.dataManager.apiClient.send(
            ApiEndpoints.eventOccurrences.resolveUrl(occurrence.eventId), "POST", body, occurrenceCallback(occurrence, handler)
        )
    }
}

/**
 * Hands the occurrence on once the dashboard answered with it, taking the id it was given.
 */
internal fun occurrenceCallback(occurrence: EventOccurrence, handler: Handler<EventOccurrence>) = object : RequestExecutor.Callback {
    override fun onSuccess(body: Any) {
        try {
            occurrence.id = JSONObject(body as String).getString("id")
        } catch (e: JSONException) {
            handler.onFailure(ErrorMapper.jsonError(e))
            return
        }
        handler.onSuccess(occurrence)
    }

    override fun onFailure(error: Error) {
        handler.onFailure(error)
    }
}
