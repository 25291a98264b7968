/*
 * Posts the occurrence's click or conversion time to the matching endpoint under its id, and
 * reuses occurrenceCallback, so the answer's id is stored on the occurrence before it reaches the
 * handler.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.geofencing.EventAction
import es.zaltaren.sdk.model.geofencing.EventOccurrence
import es.zaltaren.sdk.utils.Handler
import org.json.JSONObject

/**
 * A worker-thread task that tells the dashboard an occurrence was clicked or converted, with the
 * time it happened.
 */
class OccurrenceUpdateTask(
    val manager: CommunicationManagerImpl,
    val occurrence: EventOccurrence,
    val action: EventAction,
    val handler: Handler<EventOccurrence>
) : Runnable {
    override fun run() {
        val clicked = action == EventAction.EVENT_CLICKED
        // Any action other than EVENT_CLICKED is taken as a conversion and sends convertedAt to
        // the conversion endpoint.
        val endpoint = if (clicked) ApiEndpoints.occurrenceClick else ApiEndpoints.occurrenceConversion
        val body = if (clicked) JSONObject().put("clicked_at", DateFormats.dateFormat.format(occurrence.clickedAt))
        else JSONObject().put("converted_at", DateFormats.dateFormat.format(occurrence.convertedAt))
        manager.dataManager.apiClient.send(endpoint.resolveUrl(occurrence.id), "POST", body, occurrenceCallback(occurrence, handler))
    }
}
