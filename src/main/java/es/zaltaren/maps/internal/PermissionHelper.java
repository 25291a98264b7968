/*
 * Checks and requests the runtime permissions that positioning needs, and opens the system
 * location settings. requestLocationPermissions asks for location only when the SDK is not fed
 * external locations. On Android 12 and above it also asks for Bluetooth scan and connect when the
 * stored settings use BLE, and it returns true only when nothing had to be requested. The instance
 * methods answer single-permission checks by the same rules, and two dialogs send the user to
 * location settings.
 */
package es.zaltaren.maps.internal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import es.zaltaren.maps.library.R;
import es.zaltaren.maps.library.ui.util.RequestType;
import es.zaltaren.sdk.ZaltarenSdk;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static boolean requestLocationPermissions(
            Activity activity,
            RequestType requestType,
            ActivityResultLauncher<String[]> requestPermissionLauncher
    ) {
        // Starts as true, so when external locations are in use the method reports success without
        // checking anything.
        boolean hasPermissions = true;
        boolean isGpsLocationNeeded = !ZaltarenSdk.configuration().getUseExternalLocaltions();
        new StringBuilder().append("isGpsLocationNeeded: ").append(isGpsLocationNeeded);
        if (isGpsLocationNeeded) {
            int coarseLocationResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

            List<String> permissionToRequest = new ArrayList<>();

            // Location is requested only when neither coarse nor fine is granted, and then both
            // are requested together. With only coarse granted, nothing is added here.
            if (fineLocationResult != PackageManager.PERMISSION_GRANTED && coarseLocationResult != PackageManager.PERMISSION_GRANTED) {
                permissionToRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissionToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // Bluetooth permissions are checked only inside the GPS branch, so they are never
            // requested here when external locations are in use.
            if (isBluetoothPermissionNeeded(activity, requestType)) {
                int bleScanResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN);
                int bleConnectResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT);

                if (bleScanResult != PackageManager.PERMISSION_GRANTED) {
                    permissionToRequest.add(Manifest.permission.BLUETOOTH_SCAN);
                }
                if (bleConnectResult != PackageManager.PERMISSION_GRANTED) {
                    permissionToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
                }
            }

            if (!permissionToRequest.isEmpty()) {
                // The launcher's result arrives asynchronously, so returning false tells the
                // caller to wait for that result instead of going on.
                requestPermissionLauncher.launch(permissionToRequest.toArray(new String[0]));
                hasPermissions = false;
            }
        }
        return hasPermissions;
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isBluetoothPermissionNeeded(Context context, RequestType requestType) {
        // Bluetooth scan and connect are runtime permissions only from API 31 (S); on older
        // devices this always returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        } else {
            PreferenceStore settings = PreferenceStore.create(context);
            // For positioning, BLE counts if positioning uses it, or if global positioning is on
            // and the building detector uses BLE. For example, BLE positioning off, global on and
            // a BLE detector give true. Any other request type depends on the feature flag and the
            // calibration BLE setting.
            if (requestType == RequestType.POSITIONING_REQUEST) {
                boolean positioningUseBle = settings.isPositUseBle();
                boolean directionsUseBLe = settings.isGlobalPositioning() && settings.getBuildingDetector().useBle();

                return positioningUseBle || directionsUseBLe;
            } else {
                return FeatureFlags.isFeatureEnabled() && settings.isCalibUseBle();
            }
        }
    }

    public boolean isGpsLocationNeeded() {
        boolean isExternalCapable = ZaltarenSdk.configuration().getUseExternalLocaltions();

        return !isExternalCapable;
    }

    public boolean hasFineLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasBluetoothConnectPermission(Context context, RequestType requestType) {
        // Also true when the permission is not needed, so on devices below API 31 this is always
        // true.
        return !isBluetoothPermissionNeeded(context, requestType) || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isGpsProviderEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasBluetoothScanPermission(Context context, RequestType requestType) {
        return !isBluetoothPermissionNeeded(context, requestType) || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, RequestType requestType) {
        // Unlike requestLocationPermissions, this requires fine location, so a coarse-only grant
        // yields false.
        boolean hasFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean hasBluetoothScan = hasBluetoothScanPermission(context, requestType);
        boolean hasBluetoothConnect = hasBluetoothConnectPermission(context, requestType);
        return hasFineLocation && hasBluetoothScan && hasBluetoothConnect;
    }

    public void showCoarseLocationDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled by tapping outside it, so the user must choose between
        // opening settings and cancel.
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.zaltaren_operation_required));
        builder.setMessage(context.getResources().getString(R.string.zaltaren_coarse_location_not_enabled));
        builder.setPositiveButton(
                context.getResources().getString(R.string.zaltaren_open_location_settings),
                (dialog, which) -> openLocationSettings(context)

        );
        builder.setNegativeButton(context.getString(R.string.zaltaren_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Same dialog as the coarse-location one with a different message; the positive button also
     * opens location settings.
     */
    public void showGpsNetworkDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.zaltaren_operation_required));
        builder.setMessage(context.getResources().getString(R.string.zaltaren_gps_network_not_enabled));
        builder.setPositiveButton(
                context.getResources().getString(R.string.zaltaren_open_location_settings),
                (dialog, which) -> openLocationSettings(context)
        );
        builder.setNegativeButton(context.getString(R.string.zaltaren_cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
