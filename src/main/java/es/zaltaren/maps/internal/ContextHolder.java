/*
 * Takes a Context in its constructor but keeps nothing from it.
 */
package es.zaltaren.maps.internal;

import android.content.Context;

public class ContextHolder {
    public ContextHolder(Context context) {
    }
}
