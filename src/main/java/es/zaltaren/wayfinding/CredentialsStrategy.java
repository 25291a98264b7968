/*
 * Chooses how user credentials are checked before the library starts, then runs that check. The
 * choice depends on whether the POI info is valid, whether the settings ask for the dashboard
 * theme, and whether the theme the communicator holds is valid. The chosen strategy reports its
 * result through Callback.
 */
package es.zaltaren.wayfinding;

import android.content.Context;

import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.CommunicationHolder;
import es.zaltaren.maps.internal.DashboardCredentialsStrategy;
import es.zaltaren.maps.internal.LoggedInCredentialsStrategy;
import es.zaltaren.maps.internal.MapsCredentialsStrategy;
import es.zaltaren.maps.internal.PoiInfo;
import es.zaltaren.maps.internal.SilentCredentialsStrategy;

public abstract class CredentialsStrategy {

    public static final String TAG = "CredentialsStrategy";

    public static void checkCredentials(PoiInfo info, Context context,
                                        LibrarySettings settings,
                                        Callback callback) {
        // info may be null; createStrategy then picks MapsCredentialsStrategy.
        createStrategy(settings, info).verify(info, context, callback);
    }

    public static CredentialsStrategy createStrategy(LibrarySettings settings, PoiInfo info) {
        // Valid info, the dashboard theme requested and a valid stored theme give
        // SilentCredentialsStrategy. The same case with no valid theme gives
        // DashboardCredentialsStrategy. Valid info without the dashboard theme gives
        // LoggedInCredentialsStrategy. Null or invalid info gives MapsCredentialsStrategy.
        if (info != null && info.isValid()) {
            if (settings.isUseDashboardTheme()) {
                AppTheme theme = CommunicationHolder.getInstance()
                        .getCommunicator().getTheme();
                boolean themeIsValid = (theme != null && theme.isValid());
                if(themeIsValid) {
                    return new SilentCredentialsStrategy();
                }else {
                    return new DashboardCredentialsStrategy();
                }
            } else {
                return new LoggedInCredentialsStrategy();
            }
        } else {
            return new MapsCredentialsStrategy();
        }

    }

    /**
     * Tries to verify the credentials provided by the user.
     */
    public abstract void verify(PoiInfo poiInfo, Context context, Callback callback);

    public interface Callback {
        void onCredentialsSuccess();

        void onCredentialsError(int errorCode);
    }
}
