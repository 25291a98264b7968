/*
 * Builds and configures the map library during construction. init inflates the layout, reads the
 * XML attributes and the manifest credentials into a LibrarySettings, and requires a
 * FragmentActivity context to create the library. It then registers itself as the library's
 * listener and starts load. The outcome arrives through onSuccess or onError, or through
 * markFailed when no credentials are found. mapLoaded, callbackNotified and onMapReadyCallback
 * together decide when the callback fires, whichever of the outcome and setOnMapReadyCallback
 * comes first.
 */
package es.zaltaren.wayfinding;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import es.zaltaren.maps.internal.CredentialsReader;
import es.zaltaren.maps.internal.PoiInfo;
import es.zaltaren.maps.library.R;

/**
 * Creates a ZaltarenMapsLibrary during construction and forwards child view calls to it. It reports
 * the load outcome to OnMapReadyCallback at most once.
 */
public class ZaltarenMapView extends FrameLayout implements ZaltarenMapsListener {

    /**
     * Used in the exception message thrown by init for an unsupported context.
     */
    public static final String TAG = ZaltarenMapView.class.getSimpleName();

    /**
     * May be set before or after the outcome is known; setOnMapReadyCallback triggers a
     * notification attempt either way.
     */
    public OnMapReadyCallback onMapReadyCallback = null;
    public ZaltarenMapsLibrary zaltarenMapsLibrary = null;
    /**
     * Null until the load reports its outcome.
     */
    public Boolean mapLoaded = null;
    /**
     * Never reset in the code shown, so a callback installed after notification receives nothing.
     * Until a callback is attached, mapLoaded keeps only the latest outcome: markFailed from
     * missing credentials followed by onSuccess would still deliver onMapReady.
     */
    public boolean callbackNotified = false;

    // Attributes
    public boolean hasSearchView = true;
    /**
     * Each default equals the fallback readAttributes passes to getBoolean or getString, so the
     * Context-only constructor, which passes null attrs, ends with the same values as XML that
     * sets none.
     */
    public boolean hasPositioningFab = true;
    public  boolean hasGetMeToPoiFab = true;
    public boolean hasFloorsList = true;
    public boolean hasInfoView = true;
    public boolean useDashboardTheme = true;
    public String searchViewPlaceholder = null;
    public boolean enableOneBuildingMode = false;
    public boolean enableAutostartPositioning = false;
    public String activeBuildingId = null;
    public String userPositionIcon = null;
    public String userPositionArrowIcon = null;
    public boolean useRemoteConfig = true;
    public boolean enableNavigationIndications = true;

    /**
     * onMapReady receives the library typed as ZaltarenMap.
     */
    public interface OnMapReadyCallback {
        /**
         * This callback is called if it has successfully loaded the map and all its configuration.
         *
         * @param zaltarenMaps It is the entry point to configure and manage the map.
         */
        void onMapReady(ZaltarenMap zaltarenMaps);

        /**
         * This callback is called when loading failed, for example when no credentials are found.
         */
        void onError();
    }

    /**
     * All four constructors end in init; this one passes null attrs, so readAttributes leaves the
     * field defaults untouched.
     */
    public ZaltarenMapView(Context context) {
        super(context);
        init(context, null);
    }

    public ZaltarenMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZaltarenMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZaltarenMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the credentials from the manifest and reports a failure if there are none.
     *
     * @return {@code null} if they can't be found
     */
    private PoiInfo getCredentialsFromManifest() {
        // This runs inside the constructor, before any callback can be set, so a failure here is
        // only recorded in mapLoaded and delivered later by setOnMapReadyCallback.
        PoiInfo credentials = new CredentialsReader().readCredentials(getContext());
        if (credentials == null) {
            markFailed();
        }
        return credentials;
    }

    public void init(Context context, AttributeSet attrs) {
        // zaltarenMapsLibrary is still null here, so the inflated children go through super.addView
        // into this FrameLayout.
        inflate(context, R.layout.zaltaren_map_view, this);
        // Must run before the settings below are filled, because they copy these attribute fields.
        readAttributes(context, attrs);
        // Only some attributes go into LibrarySettings; the FAB, floors list, info view,
        // one-building and autostart flags are applied later in onSuccess through the library.
        LibrarySettings config = new LibrarySettings();
        config.setCredentials(getCredentialsFromManifest());
        config.setHasSearchView(hasSearchView);
        config.setSearchViewPlaceholder(searchViewPlaceholder);
        config.setUseDashboardTheme(useDashboardTheme);
        config.setUserPositionIcon(userPositionIcon);
        config.setUserPositionArrowIcon(userPositionArrowIcon);
        config.setUseRemoteConfig(useRemoteConfig);
        config.setShowNavigationIndications(enableNavigationIndications);

        // Any other context makes the constructor throw UnsupportedConfigurationException;
        // credentials have already been read by then, so markFailed may already have run.
        if (context instanceof FragmentActivity) {
            this.zaltarenMapsLibrary = new ZaltarenMapsLibrary(
                    R.id.zaltaren_maps_library_target,
                    (FragmentActivity) context,
                    config
            );

            // Registering before load means an outcome reported during load still reaches
            // onSuccess or onError here.
            this.zaltarenMapsLibrary.setZaltarenMapsListener(this);
            this.zaltarenMapsLibrary.load();
        } else {
            throw new UnsupportedConfigurationException("FragmentActivity required to work with " + TAG);
        }
    }

    /**
     * The null check sends children inflated during init into this FrameLayout itself. Children
     * declared inside this view in XML are added by the inflater after construction, so they, like
     * later calls, go to the library. The other addView and remove overloads follow the same rule.
     */
    @Override
    public void addView(View child) {
       if (zaltarenMapsLibrary == null) {
           super.addView(child);
       } else {
           zaltarenMapsLibrary.addView(child);
       }
    }

    @Override
    public void addView(View child, int index) {
        if (zaltarenMapsLibrary == null) {
            super.addView(child, index);
        } else {
            zaltarenMapsLibrary.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (zaltarenMapsLibrary == null) {
            super.addView(child, width, height);
        } else {
            zaltarenMapsLibrary.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (zaltarenMapsLibrary == null) {
            super.addView(child, index, params);
        } else {
            zaltarenMapsLibrary.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (zaltarenMapsLibrary == null) {
            super.addView(child, params);
        } else {
            zaltarenMapsLibrary.addView(child, params);
        }
    }

    /**
     * Needs a callback and a known outcome, and fires only once.
     */
    public final void notifyMapReadyCallback() {
        // For example, markMapLoaded with no callback does nothing; a later setOnMapReadyCallback
        // then finds the outcome known and calls onMapReady. A second outcome after notification
        // is ignored.
        if (onMapReadyCallback != null && !callbackNotified && mapLoaded != null) {
            // The null check above makes this unboxing of mapLoaded safe from a
            // NullPointerException.
            if (mapLoaded) {
                onMapReadyCallback.onMapReady(zaltarenMapsLibrary);
            } else {
                onMapReadyCallback.onError();
            }
            callbackNotified = true;
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Both default style arguments are 0, so theme values can still apply but no default
            // style is consulted.
            TypedArray xmlAttributeValues = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.zaltaren_ZaltarenMapView,
                    0, 0);

            hasSearchView = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_has_search_view, true);
            hasPositioningFab = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_has_positioning_fab, true);
            hasGetMeToPoiFab = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_has_getmetopoi_fab, true);
            hasFloorsList = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_has_floors_list, true);
            hasInfoView = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_has_info_view, true);
            useDashboardTheme = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_use_dashboard_theme, true);
            // getString returns null when the attribute is absent, matching the field default.
            searchViewPlaceholder = xmlAttributeValues.getString(R.styleable.zaltaren_ZaltarenMapView_zaltaren_search_view_placeholder);
            enableOneBuildingMode = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_enable_one_building_mode, false);
            enableAutostartPositioning = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_enable_autostart_positioning, false);
            activeBuildingId = xmlAttributeValues.getString(R.styleable.zaltaren_ZaltarenMapView_zaltaren_active_building_id);
            userPositionIcon = xmlAttributeValues.getString(R.styleable.zaltaren_ZaltarenMapView_zaltaren_user_position_icon);
            userPositionArrowIcon = xmlAttributeValues.getString(R.styleable.zaltaren_ZaltarenMapView_zaltaren_user_position_arrow_icon);
            useRemoteConfig = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_use_remote_config, true);
            enableNavigationIndications = xmlAttributeValues.getBoolean(R.styleable.zaltaren_ZaltarenMapView_zaltaren_enable_navigation_indications, true);
            // The TypedArray is pooled and must be recycled, and only after the last read.
            xmlAttributeValues.recycle();
        }
    }

    /**
     * Reached from the constructor when credentials are missing, or from onError.
     */
    public final void markFailed() {
        mapLoaded = false;
        notifyMapReadyCallback();
    }

    public final void markMapLoaded() {
        mapLoaded = true;
        notifyMapReadyCallback();
    }

    /**
     * The code is not inspected: any error code leads to the same failure path.
     */
    @Override
    public void onError(int code) {
        markFailed();
    }

    /**
     * Mode, positioning and visibility are applied before markMapLoaded, so a callback that fires
     * there sees a configured map.
     */
    @Override
    public void onSuccess() {
        if (enableOneBuildingMode) {
            // activeBuildingId is null when the XML attribute is absent.
            zaltarenMapsLibrary.enableOneBuildingMode(activeBuildingId);
        } else {
            zaltarenMapsLibrary.releaseOneBuildingMode();
        }

        // Independent of the one-building flag; both may apply the same activeBuildingId.
        if (enableAutostartPositioning) {
            zaltarenMapsLibrary.startPositioning(activeBuildingId);
        }

        zaltarenMapsLibrary.setPositioningFabVisible(hasPositioningFab);
        zaltarenMapsLibrary.setGetMeToPoiFabVisible(hasGetMeToPoiFab);
        zaltarenMapsLibrary.setFloorsListVisible(hasFloorsList);
        zaltarenMapsLibrary.setInfoViewVisible(hasInfoView);

        markMapLoaded();
    }

    @Override
    public void removeView(View view) {
        if (zaltarenMapsLibrary == null) {
            super.removeView(view);
        } else {
            zaltarenMapsLibrary.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        if (zaltarenMapsLibrary == null) {
            super.removeViewAt(index);
        } else {
            zaltarenMapsLibrary.removeViewAt(index);
        }
    }

    /**
     * If the outcome is already known and nothing has been notified yet, the callback fires right
     * here, synchronously.
     */
    public void setOnMapReadyCallback(OnMapReadyCallback ready) {
        this.onMapReadyCallback = ready;
        notifyMapReadyCallback();
    }
}
