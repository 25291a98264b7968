package es.zaltaren.maps.internal;

import android.content.Context;

/**
 * Builds a {@link PoiSelection2} from the credentials read from the given context, when they
 * are complete.
 */
public class PositioningSessionFactory {


    public static PoiSelection2 createPositioningSession(Context context) {
        PoiInfo poi = new CredentialsReader().read(context);
        String name = poi.getName();
        String label = poi.getLabel();
        PoiSelection2 selectedPoi = null;
        // Returns null unless both name and label are non-null; empty strings still count as
        // present.
        if (name != null && label != null) {
            selectedPoi = new PoiSelection2(poi);
        }
        return selectedPoi;
    }
}
