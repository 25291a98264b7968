/*
 * Callback for a floor switch; either floor may be null, while the building is marked non-null.
 */
package es.zaltaren.wayfinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Floor;

public interface OnFloorChangeListener {


    void onFloorChanged(
            @Nullable Floor oldFloor,
            @Nullable Floor newFloor,
            @NonNull Building building
    );
}
