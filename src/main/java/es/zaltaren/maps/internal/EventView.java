/*
 * View contract to show or skip an event and to supply its Android Context.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public interface EventView {


    Context getEventContext();

    void showEvent(ZaltarenEventWrapper poi);

    void skipEvent();
}
