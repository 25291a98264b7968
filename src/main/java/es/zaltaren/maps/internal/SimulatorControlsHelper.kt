/*
 * Provides one static method, callable from Java, that receives simulator controls together with a
 * preference store.
 */
package es.zaltaren.maps.internal

import es.zaltaren.maps.library.ui.debug.ProtobufSimulatorControls
import kotlin.jvm.JvmStatic

object SimulatorControlsHelper {

    @JvmStatic
    fun bindPrefs(protobufSimulatorControls: ProtobufSimulatorControls, prefs: PreferenceStore) {
    }


}
