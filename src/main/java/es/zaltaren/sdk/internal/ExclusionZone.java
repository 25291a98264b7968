package es.zaltaren.sdk.internal;

import android.os.Parcelable;

/**
 * An area a route must not cross, carried by a directions request.
 */
public interface ExclusionZone extends Parcelable {
}
