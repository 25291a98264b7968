/*
 * Shows the map positioning controls and status indicators and acts as the view side of a
 * presenter: the presenter drives it through the MapsView callbacks, and clicks on its buttons,
 * dialogs and sensor panels go back to the presenter. onCreateView binds the widgets and must run
 * before many other methods, which use those fields without null checks; onViewCreated then builds
 * the message toast and the centred colour, which the theme callback may override. Two toasts
 * share the screen: a custom status toast reused for icon explanations, and a plain message toast
 * rebuilt for each message. Showing a status toast cancels the message toast. A handler repeats
 * the WiFi warning toast while a flag stays set, and lifecycle hooks end that loop and suppress
 * messages once the fragment is stopped. A flag marking the WiFi throttling tutorial survives
 * recreation through the saved state and is cleared, with the presenter told, on the next resume.
 */
package es.zaltaren.maps.library.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import es.zaltaren.commonutils.checkdatedisplay.CheckTimeAndDateAlert;
import es.zaltaren.maps.internal.ButtonTintUtils;
import es.zaltaren.maps.internal.FeatureFlags;
import es.zaltaren.maps.internal.FloorNameRequest;
import es.zaltaren.maps.internal.LocationServicesAlertController;
import es.zaltaren.maps.internal.LocationTracker;
import es.zaltaren.maps.internal.MainThread;
import es.zaltaren.maps.internal.MapPositioningPresenter;
import es.zaltaren.maps.internal.MapSettings;
import es.zaltaren.maps.internal.MapsView;
import es.zaltaren.maps.internal.ModelMissingListener;
import es.zaltaren.maps.internal.PermissionHelper;
import es.zaltaren.maps.internal.PreferenceStore;
import es.zaltaren.maps.internal.AppTheme;
import es.zaltaren.maps.internal.Settings2;
import es.zaltaren.maps.internal.ThemeLoader;
import es.zaltaren.maps.internal.ViewAnimations;
import es.zaltaren.maps.internal.ViewUtils;
import es.zaltaren.maps.internal.WifiThrottlingView;
import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.domain.scansinfo.ScansInfoActivity;
import es.zaltaren.maps.library.ui.customview.SensorInfo;
import es.zaltaren.maps.library.ui.infrastructure.LocationServiceState;
import es.zaltaren.maps.library.ui.util.PermissionCallback;
import es.zaltaren.maps.library.ui.util.RequestType;
import es.zaltaren.maps.library.ui.view.WiFiThrottlingListener;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.LocationRequest;

import java.util.Locale;

/**
 * The generic parameters tie the inherited presenter field to MapPositioningPresenter and the
 * inherited listener field to PositioningButtonCallback. ThemeCallback lets ThemeLoader deliver
 * colours through prepareTheme.
 */
public class PositioningViewFragment extends
        BaseFragment<MapPositioningPresenter, PositioningViewFragment.PositioningButtonCallback>
        implements MapsView, ThemeLoader.ThemeCallback {

    public static final String TAG = PositioningViewFragment.class.getSimpleName();
    /**
     * Handler that repeats the WiFi not optimal toast
     */
    public final Handler handler = new Handler();
    /**
     * Holds the labels flag. neverShowPositioningButton stores its inverse, and the centred and
     * no-positioning button states reveal the positioning button only while the flag is true.
     */
    public final Settings2 buttonVisibilityStore = Settings2.getInstance();
    public AppCompatImageButton positioningButton;
    public Button centerViewButton;
    /**
     * Told when positioning cannot run for lack of a model. It may stay null, in which case that
     * event is dropped.
     */
    public ModelMissingListener positioningImpossibleListener;
    /**
     * Toast used for text messages
     */
    public Toast messageToast;
    public ImageView compassCalibrationIcon;
    /**
     * Tint for the positioning button in its centred state. initCenterColor sets a default, and
     * prepareTheme replaces it with the theme's primary colour when the theme has colours.
     */
    public int centeredColor;
    public FloatingActionButton bleStateButton;
    public FloatingActionButton wifiStateButton;
    public FloatingActionButton noLocationButton;
    public FloatingActionButton noGlobalLocationButton;
    // Toast shown for the sensor status icons, also repeated while wifi is not optimal.
    public Toast positioningStatusToast;
    public FloatingActionButton usingCompassButton;
    public TextView snrText;
    public TextView groundTruthText;
    public TextView toastText;
    public ImageView toastImage;
    /**
     * True while the repeating WiFi warning loop is scheduled. scheduleWifiNotOptimal sets it and
     * cancelWifiNotOptimal clears it, which keeps a second chain of posts from starting while one
     * is running.
     */
    public boolean wifiNotOptimalActive;
    public ViewGroup progressBarLayout;
    public TextView progressMessage;
    public ViewGroup positioningInfoLayout;
    public SensorInfo wifiSensorInfo;
    public SensorInfo bleSensorInfo;
    /**
     * Set in onStop and cleared in onResume. While it is true, showToast drops its message.
     */
    public boolean stopped = false;
    /**
     * Each run shows the WiFi warning status toast and reposts itself after DELAY_WIFI_TOAST
     * milliseconds, so the warning returns every 15 seconds until the flag is cleared. A run that
     * finds the flag false ends the chain without reposting.
     */
    public final Runnable wifiNotOptimalRunnable = new Runnable() {
        @Override
        public void run() {
            if (wifiNotOptimalActive) {
                final int wifiNotOptimalTextId = R.string.zaltaren_wifi_not_optimal;
                final int description = R.drawable.zaltaren_no_wifi;
                showStatusToast(wifiNotOptimalTextId, description);
                handler.postDelayed(wifiNotOptimalRunnable, DELAY_WIFI_TOAST);
            }
        }
    };

    /**
     * Used both to check the granted permissions in the launcher result and to show the GPS and
     * coarse location dialogs.
     */
    public final PermissionHelper locationPermissionHelper = new PermissionHelper();

    /**
     * Registered while the fragment object is constructed, as AndroidX requires registration
     * before the fragment is created. The result is judged by re-checking the whole
     * POSITIONING_REQUEST set instead of reading the returned map. It is reported through
     * locationPermissionCallback, which requestLocationPermission stores before launching.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> {
                if (locationPermissionHelper.hasAllPermissions(getContext(), RequestType.POSITIONING_REQUEST)) {
                    /* All the requested permissions are granted */
                    this.locationPermissionCallback.onPermissionResult(PermissionCallback.PermissionResult.GRANTED);
                    return;
                }

                // Below Android 12 (S), only the fine location rationale counts; from S on, the
                // Bluetooth scan rationale must also be showable. Example: on S, a fine location
                // rationale of true with a scan rationale of false gives false, so DENIED is
                // reported.
                final boolean showRationale =
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN));

                if (showRationale) {
                    /* Rationale can still be shown, the callback is not notified. */
                    return;
                }

                /* Permission Denied */
                this.locationPermissionCallback.onPermissionResult(PermissionCallback.PermissionResult.DENIED);
            });
    public WifiThrottlingView wifiThrottlingHelper;
    public TextView buildingUrlText;
    public TextView dashboardUrlText;
    public LocationServiceState locationServiceState;
    public PermissionCallback locationPermissionCallback;
    public boolean wifiThrottlingDisabling = false;

    /**
     * Get color of SNR text for a SNR value.
     *
     * @param snr SNR value
     * @return the id of resource color
     */
    public final int getSnrColorRes(float snr) {
        // Each band is closed at the top. 10 gives red, 12.5 orange, 20 yellow, 25 light green and
        // 25.1 green. Any negative value also falls in red.
        if (snr <= 10) {
            return R.color.zaltaren_red;
        }
        if (snr <= 15) {
            return R.color.zaltaren_orange;
        }
        if (snr <= 20) {
            return R.color.zaltaren_yellow;
        }
        if (snr <= 25) {
            return R.color.zaltaren_lightGreen;
        }
        return R.color.zaltaren_green;
    }

    /**
     * Creates a toast from inflating the view passed as parameter
     *
     * @param view The inflated view
     * @return The newly created toast
     */
    public final Toast createToast(View view) {
        // The custom view replaces the default toast layout. Top gravity with a vertical offset
        // places it 130 dp below the top edge, converted to pixels for the context's display
        // density.
        final Toast toast = new Toast(getContext());
        //Position at the top of the screen
        toast.setGravity(Gravity.TOP, 0, (int) ViewUtils.dpToPixels(130, getContext()));
        toast.setView(view);
        return toast;
    }

    /**
     * Clears the flag set when the WiFi throttling tutorial was launched and notifies the presenter.
     */
    public final void clearWifiThrottlingFlag() {
        // The flag is cleared before the presenter is notified, so a later onResume does not
        // report the same finish a second time.
        wifiThrottlingDisabling = false;
        presenter.onWifiThrottlingDisablingFinished();
    }

    /**
     * Shows the status toast with the given text and image
     *
     * @param featureTextId  Text identifier
     * @param drawableResId  Image identifier
     */
    public final void showStatusToast(final int featureTextId, final int drawableResId) {
        // Text and image are written into the shared toast view even when it is already on screen.
        // A second tap therefore swaps the content of the visible toast instead of queueing
        // another one.
        if (toastText != null && toastImage != null && positioningStatusToast != null) {
            toastText.setText(featureTextId);
            toastImage.setImageResource(drawableResId);
            positioningStatusToast.setDuration(Toast.LENGTH_LONG);
        }
        if (messageToast != null) { //Clear the previously set message if it exists.
            messageToast.cancel();
        }
        if (positioningStatusToast != null) {
            // getView returns the view set in createToast. isShown turns false once the toast has
            // hidden, which lets the same toast object be shown again.
            if (!positioningStatusToast.getView().isShown()) {
                positioningStatusToast.show();
            }
        }
    }

    /**
     * The message is formatted with the outdoor name first and then the indoor name. Accept has the
     * presenter select the indoor building; reject, the outdoor one.
     */
    public final void showPositioningChangeDialog(FloorNameRequest outdoorNameRequest, FloorNameRequest indoorNameRequest) {
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            // Zaltaren fragment not attached, cancel action.
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle(this.getString(R.string.zaltaren_change_positioning));

        // The identifier field of each request supplies the two names placed into the formatted
        // string.
        String changeDialogString = String.format(getContext().getString(R.string.zaltaren_change_indoor_positioning),
                outdoorNameRequest.identifier,
                indoorNameRequest.identifier);

        builder.setMessage(changeDialogString);
        // Each button hands one of the two requests back through onLevelSelected, so the level
        // switch itself happens in the presenter.
        builder.setPositiveButton(getString(R.string.zaltaren_yes), (dialog, which) -> {
            presenter.onLevelSelected(indoorNameRequest);
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.zaltaren_no), (dialog, which) -> {
            presenter.onLevelSelected(outdoorNameRequest);
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Creates and shows a Toast.
     */
    public final void showToast(String msg) {
        // Messages are dropped between onStop and the next onResume, so no toast appears while the
        // fragment is stopped.
        if (stopped) {
            return;
        }
        // The previous message is cancelled first only when the default feature flag is on.
        // Otherwise the old toast runs out on its own while the new one is built.
        if (FeatureFlags.isDefaultEnabled()) {
            if (messageToast != null) {
                messageToast.cancel();
            }
        }
        // A fresh Toast replaces messageToast on each call, so the field refers to the latest
        // message and closeToasts cancels that one.
        initToast();
        messageToast.setText(msg);
        messageToast.show();
    }

    public final void hideProgress() {
        // Called both from the delayed post in showObtainingPoseMessage and when location updates
        // arrive, whichever comes first.
        ViewAnimations.fadeOut(progressBarLayout);
    }

    public final void initToast() {
        // Created with empty text and a long duration. Callers set the text before showing it.
        messageToast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
    }

    @Override
    public void changePositioningButtonToCentered() {
        if (!isAdded()) {
            //Fragment not attached yet, bail out
            return;
        }

        // Both buttons are hidden first. When the labels flag is off, the button then stays hidden
        // after being restyled with the centred colour and the location icon.
        centerViewButton.setVisibility(View.GONE);
        positioningButton.setVisibility(View.GONE);

        ButtonTintUtils.applyBackgroundTint(positioningButton, centeredColor);
        positioningButton.setImageResource(R.drawable.zaltaren_ic_location_24dp);
        if (buttonVisibilityStore.isLabels()) {
            revealPositioningButton();
        }
    }

    @Override
    public void changePositioningButtonToNoPositioning() {
        if (!isAdded()) {
            //Fragment not attached yet, bail out
            return;
        }

        // Follows the same order as the centred state but uses a white tint and the search icon.
        // The button reappears only when the labels flag allows it.
        positioningButton.setVisibility(View.GONE);
        ButtonTintUtils.applyBackgroundTint(positioningButton, Color.WHITE);
        positioningButton.setImageResource(R.drawable.zaltaren_ic_location_search_24dp);
        centerViewButton.setVisibility(View.GONE);
        if (buttonVisibilityStore.isLabels()) {
            revealPositioningButton();
        }
    }

    @Override
    public void changePositioningButtonUncenteredPositioning() {
        // This state always shows the centre-view button and leaves the positioning button hidden.
        // When there is no context, a fixed colour literal is used instead of the colour resource.
        positioningButton.setVisibility(View.GONE);
        centerViewButton.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            ButtonTintUtils.applyBackgroundTint(positioningButton,
                    ContextCompat.getColor(getContext(), R.color.zaltaren_color_positioning_centered));
        } else {
            ButtonTintUtils.applyBackgroundTint(positioningButton, Color.parseColor("#283380"));
        }

        positioningButton.setImageResource(R.drawable.zaltaren_ic_location_24dp);
        positioningButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void closeToasts() {
        if (positioningStatusToast != null) {
            positioningStatusToast.cancel();
        }
        if (messageToast != null) {
            messageToast.cancel();
        }
        cancelWifiNotOptimal();
    }

    /**
     * Checks whether the sensors status may be shown; true when there is no context
     * @return true or false
     */
    public final boolean canShowSystemStatus() {
        // With a context, the result follows the show-sensors-info preference. A false result
        // makes each show method for status icons hide all of them instead.
        final Context context = getContext();
        return context == null || PreferenceStore.create(context).isShowSensorsInfo();
    }

    @Override
    public void deactivateWiFiThrottlingVideoTutorialLaunched() {
        // Marks that the throttling tutorial was launched. The flag is saved in
        // onSaveInstanceState and consumed by the next onResume, which tells the presenter the
        // tutorial finished.
        wifiThrottlingDisabling = true;
    }

    /**
     * Fetches the color trying to use the Context and falling back to the default color
     */
    public final void initCenterColor() {
        if (getContext() != null) {
            centeredColor = ContextCompat.getColor(getContext(), R.color.zaltaren_color_positioning_centered);
        } else {
            centeredColor = Color.parseColor("#283380");
        }
        // Theme loading runs after the default is set, so prepareTheme can overwrite
        // centeredColor. prepareTheme also writes to centerViewButton, so this call must follow
        // onCreateView, as it does when called from onViewCreated.
        ThemeLoader.loadTheme(this);
    }

    public final void revealPositioningButton() {
        // Shared by the centred and no-positioning states. It only runs when the labels flag is
        // true.
        this.positioningButton.setVisibility(View.VISIBLE);
        this.positioningButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    public final void showReloadDialog() {
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            // Zaltaren fragment not attached, cancel action.
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        builder.setTitle(this.getString(R.string.zaltaren_positioning_stop_on_reload));
        builder.setMessage(R.string.zaltaren_stop_to_reload_message);
        // Not cancelable, so the presenter always either reloads or positions again.
        builder.setCancelable(false);
        // stopPositioning is called before the reload request, so the presenter is asked to reload
        // only after positioning has been told to stop.
        builder.setPositiveButton(getString(R.string.zaltaren_update), (dialog, which) -> {
            presenter.stopPositioning();
            presenter.notifyReloadPositioningData();
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.zaltaren_cancel), (dialog, which) -> {
            // Declining the reload restarts positioning with default settings, since
            // showStopPositioning has already told the presenter a stop was requested.
            presenter.startPositioningWithDefaults();
            dialog.dismiss();
        });

        builder.show();
    }

    public final void showObtainingPoseMessage() {
        // When the SDK configuration reports getUseExternalLocaltions as true, no pose message is
        // shown at all.
        if (ZaltarenSdk.configuration().getUseExternalLocaltions()) return;

        // If progressbar is visible, do not show the message
        if (progressBarLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // The global positioning preference, false when unset, selects the outdoor wording of the
        // message.
        final String keyGlobal = getResources().getString(R.string.zaltaren_pref_global_positioning);
        final PreferenceStore settings = PreferenceStore.create(getContext());
        final boolean isOutdoor = settings.getBoolean(keyGlobal, false);

        final int messageId = isOutdoor ? R.string.zaltaren_obtaining_pose_outdoor :
                R.string.zaltaren_obtaining_pose;

        progressMessage.setText(messageId);
        // The panel slides in, and a fade-out is posted 4000 ms later on the main thread. An
        // earlier hideProgress, from the first location update, removes it sooner.
        ViewAnimations.slideInFromBottom(progressBarLayout);
        // Hide the message after a fixed delay
        MainThread.getInstance().postDelayed(this::hideProgress, 4000);

    }

    public void handlePositioningButtonClick() {
        // Makes the same presenter call as the click listener set on the positioning button in
        // onCreateView.
        presenter.onPositioningButtonClick();
    }

    @Override
    public void hideDebugInfo() {
        // Only the building URL text is blanked. The dashboard URL text and the info panel keep
        // their current visibility and content.
        this.buildingUrlText.setText("");
    }

    @Override
    public void hideNeedToCalibrateMag() {
        compassCalibrationIcon.clearAnimation();
        compassCalibrationIcon.setVisibility(View.GONE);
    }

    @Override
    public void hideNoLocationButtons() {

        // Both buttons are checked for null, so this is a no-op when called before onCreateView
        // has bound them.
        if (noGlobalLocationButton != null) {
            noGlobalLocationButton.setVisibility(View.GONE);
        }
        if (noLocationButton != null) {
            noLocationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePositioning() {
        // Hiding and showing the positioning control is delegated to the listener, when one is
        // attached, instead of acting on this fragment's own buttons.
        if (listener != null) {
            listener.hidePositioningButton();
        }
    }

    @Override
    public void hidePositioningButton() {
        positioningButton.setVisibility(View.GONE);
        centerViewButton.setVisibility(View.GONE);
    }

    @Override
    public void hideUserInterafceAnimated(boolean animated) {
        // Hides the whole fragment view. It does nothing when the view has not been created.
        final View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideWifiNotOptimal() {
        // Hides the indicator and ends the repeating warning, so the toast stops coming back every
        // 15 seconds.
        wifiStateButton.setVisibility(View.GONE);
        cancelWifiNotOptimal();
    }

    public final void scheduleWifiNotOptimal() {
        // The loop starts only while the location tracker runs and no loop is active yet. The
        // first toast is posted at once, and later ones come from the runnable reposting itself.
        if (LocationTracker.getInstance().isRunning() && !wifiNotOptimalActive) {
            wifiNotOptimalActive = true;
            handler.post(wifiNotOptimalRunnable);
        }
    }

    public final void cancelWifiNotOptimal() {
        // Inside the flag block, the pending runnable and the visible status toast are removed.
        // The final call then removes every pending callback and message on this handler, whether
        // or not the flag was set.
        if (wifiNotOptimalActive) {
            wifiNotOptimalActive = false;
            handler.removeCallbacks(wifiNotOptimalRunnable);
            if (positioningStatusToast != null) {
                positioningStatusToast.cancel();
            }
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void neverShowPositioningButton(boolean value) {
        // The labels flag is the inverse of the argument. Passing true forbids the button and
        // hides it now; passing false only allows it again without showing it.
        buttonVisibilityStore.setLabels(value == false);
        if (value) {
            positioningButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment framework adds the
        // returned view itself.
        final View view = inflater.inflate(R.layout.zaltaren_fragment_positioning, container, false);

        positioningButton = view.findViewById(R.id.btn_positioning);
        ButtonTintUtils.applyBackgroundTint(positioningButton, Color.WHITE);
        positioningButton.setOnClickListener((View v) -> presenter.onPositioningButtonClick());

        compassCalibrationIcon = view.findViewById(R.id.img_calib_compass);
        compassCalibrationIcon.setVisibility(View.GONE);
        // Each status icon explains itself on click through the shared status toast with its own
        // text and image. All icons start hidden until the presenter reports the matching state.
        compassCalibrationIcon.setOnClickListener((View v) -> {
            final int calibCompassTextId = R.string.zaltaren_compass_need_calibrated;
            final int drawableId = R.drawable.zaltaren_compass;
            showStatusToast(calibCompassTextId, drawableId);
        });

        bleStateButton = view.findViewById(R.id.img_ble_state);
        bleStateButton.setVisibility(View.GONE);
        bleStateButton.setOnClickListener((View v) -> {
            final int bluetoothErrorId = R.string.zaltaren_bt_error;
            final int drawableId = R.drawable.zaltaren_no_ble;
            showStatusToast(bluetoothErrorId, drawableId);
        });

        wifiStateButton = view.findViewById(R.id.img_wifi_state);
        wifiStateButton.setVisibility(View.GONE);
        wifiStateButton.setOnClickListener((View v) -> {
            final int wifiStateTextId = R.string.zaltaren_wifi_not_optimal;
            final int drawableId = R.drawable.zaltaren_no_wifi;
            showStatusToast(wifiStateTextId, drawableId);
        });

        usingCompassButton = view.findViewById(R.id.img_using_compass);
        usingCompassButton.setVisibility(View.GONE);

        noGlobalLocationButton = view.findViewById(R.id.img_not_global_location);
        noGlobalLocationButton.setVisibility(View.GONE);
        noGlobalLocationButton.setOnClickListener((view1) -> showNoGlobalLocationToast());

        noLocationButton = view.findViewById(R.id.img_no_location);
        noLocationButton.setVisibility(View.GONE);
        noLocationButton.setOnClickListener(
                (view1) -> showToast(getString(R.string.zaltaren_user_not_in_building))
        );

        // The throttling helper must exist before removeWiFiThrottlingStateInfo, which calls
        // through it, and before setPresenter, which registers the presenter on it.
        wifiThrottlingHelper = new WifiThrottlingView(view);
        removeWiFiThrottlingStateInfo();

        // Restores the tutorial flag saved under the same key in onSaveInstanceState. A fresh
        // start with no bundle leaves it false.
        wifiThrottlingDisabling = savedInstanceState != null &&
                savedInstanceState.getBoolean("STATE_DISABLING_WIFI_THROTTLING");

        LocationServicesAlertController alertController = new LocationServicesAlertController(view);
        // Started with the fragment lifecycle in showPositioningStarting and stopped in
        // showPositioningStopped.
        locationServiceState = new LocationServiceState(view.getContext(), alertController);

        groundTruthText = view.findViewById(R.id.fp_gt_tv);
        groundTruthText.setVisibility(View.GONE);

        snrText = view.findViewById(R.id.snr_tv);
        snrText.setVisibility(View.GONE);
        snrText.setOnClickListener((view1) -> {
            final int snrHelpTextId = R.string.zaltaren_snr_info;
            final int drawableId = R.drawable.zaltaren_satelite;
            showStatusToast(snrHelpTextId, drawableId);
        });

        //Positioning status toast
        View toastView = inflater.inflate(R.layout.zaltaren_toast, container, false);

        // The status toast view is inflated once here and reused by every showStatusToast call.
        // Its text and image are the only parts that change.
        toastText = toastView.findViewById(R.id.text);
        toastImage = toastView.findViewById(R.id.toast_image);
        positioningStatusToast = createToast(toastView);

        // PROGRESS
        progressBarLayout = view.findViewById(R.id.pb_positioning);
        // The progress panel starts hidden and is revealed only by showObtainingPoseMessage.
        progressBarLayout.setVisibility(View.GONE);
        progressMessage = view.findViewById(R.id.tv_progressbar_message);

        // Any touch on the fragment view dismisses the status toast. Returning false leaves the
        // event unconsumed, so other touch handling still proceeds.
        view.setOnTouchListener((v, event) -> {
            if (positioningStatusToast != null) {
                positioningStatusToast.cancel();
            }
            return false;
        });

        this.centerViewButton = view.findViewById(R.id.btn_center_view);
        this.centerViewButton.setOnClickListener(v -> presenter.onCenterViewClick());

        positioningInfoLayout = view.findViewById(R.id.positioning_info);
        wifiSensorInfo = view.findViewById(R.id.sensor_info_wifi);
        bleSensorInfo = view.findViewById(R.id.sensor_info_ble);

        // Tapping a sensor panel opens the scans info screen on the BLE tab or the WiFi tab.
        bleSensorInfo.setOnClickListener((v) ->
                startActivity(ScansInfoActivity.createIntent(getContext(), ScansInfoActivity.ScanTab.BLE))
        );
        wifiSensorInfo.setOnClickListener((v) ->
                startActivity(ScansInfoActivity.createIntent(getContext(), ScansInfoActivity.ScanTab.WIFI))
        );

        dashboardUrlText = view.findViewById(R.id.debug_dashboard_url);
        buildingUrlText = view.findViewById(R.id.debug_building_url);

        return view;
    }

    @Override
    public void onDestroy() {
        // onResume rebuilds the message toast whenever this field is null.
        this.messageToast = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeToasts();
    }

    @Override
    public void onReceivingLocationUpdates() {
        // The first location update removes the no-location buttons and the obtaining-pose panel.
        hideNoLocationButtons();
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables showToast and rebuilds the message toast if it was dropped. A pending
        // tutorial flag is then reported to the presenter once.
        stopped = false;
        if (messageToast == null) {
            initToast();
        }
        if (wifiThrottlingDisabling) {
            clearWifiThrottlingFlag();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreateView.
        outState.putBoolean("STATE_DISABLING_WIFI_THROTTLING", wifiThrottlingDisabling);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Blocks showToast until the next onResume.
        stopped = true;
        // Cancel any possible scheduled wifi toast
        cancelWifiNotOptimal();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToast();
        initCenterColor();
    }

    @Override
    public void onWiFiThrottlingConfigurationState(WiFiThrottlingListener.WiFiThrottlingState state) {
        // The state is applied only when the feature flag is on and WiFi is enabled for
        // positioning in preferences. requireContext throws if the fragment is not attached.
        if (FeatureFlags.isFeatureEnabled() &&
                PreferenceStore.create(requireContext()).isPositUseWifi()) {
            wifiThrottlingHelper.applyState(state);
        }
    }

    @Override
    public void prepareTheme(AppTheme appTheme) {
        final AppTheme.Colors colors =
                appTheme.getColors();

        // Without theme colours, the default from initCenterColor stays in use and the centre-view
        // text colour is left unchanged.
        if (colors != null) {
            centeredColor = colors.getPrimary();
            centerViewButton.setTextColor(centeredColor);
        }
    }

    public void removeSystemStatus() {
        // Hides the five system status indicators. The sensor info panels and the no-location
        // buttons are left as they are.
        if (usingCompassButton.getVisibility() != View.GONE) {
            usingCompassButton.setVisibility(View.GONE);
        }
        if (wifiStateButton.getVisibility() != View.GONE) {
            wifiStateButton.setVisibility(View.GONE);
        }
        if (bleStateButton.getVisibility() != View.GONE) {
            bleStateButton.setVisibility(View.GONE);
        }
        if (compassCalibrationIcon.getVisibility() != View.GONE) {
            compassCalibrationIcon.setVisibility(View.GONE);
        }
        if (snrText.getVisibility() != View.GONE) {
            snrText.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeWiFiThrottlingStateInfo() {
        // Called from onCreateView before any presenter is set, so the warnings start hidden.
        wifiThrottlingHelper.hideWarnings();
    }

    @Override
    public void requestLocationPermission(PermissionCallback externalPermissionCallback) {

        // Stored before the launch so the launcher result can report to this caller. A later
        // request replaces it.
        this.locationPermissionCallback = externalPermissionCallback;

        PermissionHelper.requestLocationPermissions(
                getActivity(),
                RequestType.POSITIONING_REQUEST,
                this.permissionLauncher
        );
    }

    public void setPositioningImpossibleListener(ModelMissingListener positioningImpossibleListener) {
        this.positioningImpossibleListener = positioningImpossibleListener;
    }

    @Override
    public void setPresenter(MapPositioningPresenter presenter) {
        // Relies on onCreateView having created wifiThrottlingHelper. The presenter is then
        // registered as the throttling view's listener.
        super.setPresenter(presenter);
        this.wifiThrottlingHelper.setListener(presenter);
    }

    @Override
    public void showBluetoothError() {
        // The indicator stays visible after the toast ends, so tapping it explains the error again
        // through the status toast.
        bleStateButton.setVisibility(View.VISIBLE);
        final String btError = getString(R.string.zaltaren_bt_error);
        showToast(btError);
    }

    public void showButtonCenterInPositioning() {
        positioningButton.setVisibility(View.GONE);
        centerViewButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDebugInfo() {
        final Context context = getContext();
        if (context == null) return;

        // When the debug preference is off, the info panel and both URL texts are hidden and the
        // method returns; otherwise only the panel is made visible.
        if (!PreferenceStore.create(context).isShowDebugPositioningInfo()) {
            positioningInfoLayout.setVisibility(View.GONE);
            dashboardUrlText.setVisibility(View.GONE);
            buildingUrlText.setVisibility(View.GONE);
            return;
        }

        positioningInfoLayout.setVisibility(View.VISIBLE);

        final boolean isProduction = MapSettings.getTag()
                .equals("SET");
    }

    @Override
    public void showEnableGpsDialog() {
        locationPermissionHelper.showGpsNetworkDialog(getContext());
    }

    @Override
    public void showEnableLocationDialog() {
        locationPermissionHelper.showCoarseLocationDialog(getContext());
    }

    @Override
    public void showErrorWithToast(String error) {
        showToast(error);
    }

    /**
     * Show GroundTruthText view and set his visibility.
     *
     * @param show needed set visibility.
     */
    public void showGroundTruth(boolean show) {
        groundTruthText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showManualTimeMsg() {
        CheckTimeAndDateAlert.create(getContext()).showIfApplies();
    }

    @Override
    public void showMessage(int resId) {
        // Requires a created view: a null view raises a RuntimeException instead of showing the
        // snackbar.
        final View fragmentView = getView();
        if (fragmentView == null) {
            throw new RuntimeException();
        }
        String message = getResources().getString(resId);
        Snackbar.make(fragmentView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showNeedToCalibrateMag() {
        // If sensor info is disabled, every status indicator is cleared instead, so none left over
        // from before stays on screen.
        if (!canShowSystemStatus()) {
            removeSystemStatus();
            return;
        }
        compassCalibrationIcon.setVisibility(View.VISIBLE);
        positioningButton.setAdjustViewBounds(true);
        positioningButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public void showNetworkError() {
        final String networkErrorText = getString(R.string.zaltaren_no_network_available);
        showToast(networkErrorText);
    }

    @Override
    public void showNoGlobalLocationButton() {
        if (noGlobalLocationButton != null) {
            noGlobalLocationButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoGlobalLocationToast() {
        showStatusToast(R.string.zaltaren_toast_no_global_location, R.drawable.zaltaren_no_global_location);
    }

    @Override
    public void showPositioning() {
        if (listener != null) {
            listener.showPositioningButton();
        }
    }

    public void showPositioningConfirmationDialog(FloorNameRequest outdoorFloorRequest,
                                                  FloorNameRequest indoorFloorRequest) {
        showPositioningChangeDialog(outdoorFloorRequest, indoorFloorRequest);
    }

    @Override
    public void showPositioningImpossibleDueToLackOfModel() {
        // Notify the listener.
        if (positioningImpossibleListener != null) {
            positioningImpossibleListener.showPositioningImpossibleDueToLackOfModel();
        }
    }

    @Override
    public void showPositioningRestartedToast() {
        Toast.makeText(getActivity(), R.string.zaltaren_positioning_restarted, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPositioningStarting() {
        // Without a context nothing changes. Otherwise the button goes to its centred state first,
        // ground truth follows its preference (false when unset), and the SNR and sensor panels
        // reset. The location service state starts observing the lifecycle before the
        // obtaining-pose panel is shown.
        if (getContext() == null) return;

        changePositioningButtonToCentered();
        final String key = getResources().getString(R.string.zaltaren_pref_ground_truth_key);
        final boolean groundTruthActive = PreferenceStore.create(getContext())
                .getBoolean(key, false);
        showGroundTruth(groundTruthActive);
        showSnrValue(true);
        wifiSensorInfo.setStarting();
        bleSensorInfo.setStarting();
        locationServiceState.start(getLifecycle());
        showObtainingPoseMessage();
    }

    @Override
    public void showPositioningStopped() {
        // Undoes showPositioningStarting. The button returns to the search state, toasts and the
        // WiFi loop are cancelled, every status indicator and the debug panel are hidden, and the
        // location service state stops.
        changePositioningButtonToNoPositioning();
        closeToasts();
        removeSystemStatus();
        hideNeedToCalibrateMag();
        hideWifiNotOptimal();
        showSnrValue(false);
        showGroundTruth(false);
        positioningInfoLayout.setVisibility(View.GONE);
        hideProgress();
        locationServiceState.stop();
    }

    @Override
    public void showScannedBles(int bleCount) {
        // %2d pads to at least two characters: 7 becomes " 7 beacons" and 123 stays "123 beacons".
        // The format uses the default locale.
        bleSensorInfo.setText(String.format("%2d beacons", bleCount));
    }

    @Override
    public void showScannedWifis(int wifiCount) {
        wifiSensorInfo.setText(String.format("%2d APs", wifiCount));
    }

    @Override
    public void showSnrValue(boolean show) {
        // A scale of -1.0 hides the value, as do a false show argument and disabled sensor info.
        // Otherwise the value is formatted to one decimal in the default locale. Example: 17.26
        // shows as SNR over 17.3 and is coloured yellow, since it is above 15 and at most 20.
        final float scale = MapSettings.getScale();
        if (scale != -1.0f && show && canShowSystemStatus()) {
            final String snrText = String.format(Locale.getDefault(), "SNR\n%.1f", scale);
            this.snrText.setVisibility(View.VISIBLE);
            this.snrText.setText(snrText);
            if (getContext() != null) {
                this.snrText.setTextColor(ContextCompat.getColor(getContext(), getSnrColorRes(scale)));
            } else {
                this.snrText.setTextColor(Color.parseColor("#33CC00"));
            }
        } else {
            this.snrText.setVisibility(View.GONE);
        }
    }

    public void showStopPositioning() {
        // The presenter is told before the dialog appears. The dialog buttons then decide between
        // reloading and positioning again.
        presenter.onStopPositioningRequested();
        showReloadDialog();
    }

    @Override
    public void showUserInterfaceAnimated(boolean animated) {
        final View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserNotInBuilding() {
        noLocationButton.setVisibility(View.VISIBLE);
    }

    public void showUsingCompassForPositioning(boolean active) {
        if (!canShowSystemStatus()) {
            removeSystemStatus();
            return;
        }
        if (usingCompassButton.getVisibility() == View.GONE) {
            usingCompassButton.setVisibility(View.VISIBLE);
        }

        // Each call replaces the click listener, so a tap explains the compass state that was
        // reported last.
        if (active) {
            usingCompassButton.setImageResource(R.drawable.zaltaren_using_compass_pos);
            usingCompassButton.setOnClickListener((v) ->
                    showStatusToast(R.string.zaltaren_compass_best_orientation,
                            R.drawable.zaltaren_using_compass_pos));
        } else {
            usingCompassButton.setImageResource(R.drawable.zaltaren_not_using_compass_pos);
            usingCompassButton.setOnClickListener((v) ->
                    showStatusToast(R.string.zaltaren_not_using_compass,
                            R.drawable.zaltaren_not_using_compass_pos));
        }
    }

    @Override
    public void showWifiDisabledMessage() {
        Toast.makeText(getContext(), R.string.zaltaren_toast_message_wifi_should_be_disabled, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void showWifiNotOptimalState() {
        // With sensor info disabled, the indicators are cleared and any running warning loop ends.
        // Otherwise the WiFi indicator appears, and the repeating toast starts if it is not
        // already running.
        if (!canShowSystemStatus()) {
            removeSystemStatus();
            cancelWifiNotOptimal();
            return;
        }
        wifiStateButton.setVisibility(View.VISIBLE);
        scheduleWifiNotOptimal();
    }

    @Override
    public void updatePositioningStarting(LocationRequest locationRequest) {
        // A null request changes nothing. Only an explicit false for WiFi or BLE disables the
        // matching panel; a panel is never enabled here.
        if (locationRequest != null) {
            if (Boolean.FALSE.equals(locationRequest.useWifi())) {
                wifiSensorInfo.setDisabled();
            }

            if (Boolean.FALSE.equals(locationRequest.useBle())) {
                bleSensorInfo.setDisabled();
            }
        }
    }

    /**
     * Implemented by the fragment's listener. hidePositioning and showPositioning forward to it
     * when it is set.
     */
    public interface PositioningButtonCallback {
        void hidePositioningButton();
        void showPositioningButton();
    }

    /**
     * Milliseconds between repeats of the WiFi warning toast, as passed to postDelayed: 15000 ms
     * is 15 seconds.
     */
    public static final int DELAY_WIFI_TOAST = 15000;
}
