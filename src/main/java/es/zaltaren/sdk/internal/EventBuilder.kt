package es.zaltaren.sdk.internal

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Builds the SDK's location events as intents and sends them to the app's own receivers.
 */
class EventBuilder {
    @JvmField
    var context: Context? = null

    @JvmField
    var localBroadcastManager: LocalBroadcastManager? = null
}

/**
 * Sends the location manager's events through its [EventBuilder].
 */
class EventSender(@JvmField val builder: EventBuilder)
