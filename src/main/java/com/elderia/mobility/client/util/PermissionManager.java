/*
 * Maps Android runtime permissions to a private bit set, prompt text and rationale text, and
 * drives a chain of queued dialogs that request them. A caller passes required and optional bit
 * sets to requestPermissions. The PermissionDialog result goes to RequestPermissionComplete, which
 * may queue a LocationServicesDialog and then a BackgroundLocationDialog, carrying the accumulated
 * grant bits forward in each handler's constructor. Each handler either queues the next dialog and
 * returns, or reports the bits through Rpc.rpcOnPermissionRequest. getPermissionsArray turns a bit
 * set into permission names, and getBitSetOfGrantedPermissions turns a request result back into
 * bits.
 */
package com.elderia.mobility.client.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elderia.locality.svc.coll.FullScreenIntentPermissionManager;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.ui.dialog.BackgroundLocationDialog;
import com.elderia.mobility.client.ui.dialog.BaseDialog;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.dialog.LocationServicesDialog;
import com.elderia.mobility.client.ui.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Android permissions utilities.
 */
public class PermissionManager {

    public static final String INTERNAL_ACCESS_PERMISSION =
            "com.elderia.mobility.client.permission.INTERNAL_ACCESS";

    /**
     * Separator put between rationale paragraphs, and only once something has already been
     * appended, so the text never starts with it.
     */
    private static final String NEWLINE = "\n\n\n";

    /**
     * Flags OR'd into the int permission sets passed in and reported back; for example location
     * plus notifications is 2 | 16 = 18. PERMISSION_LOCATION_SERVICE stands for the device
     * location setting, not a runtime permission, so getPermissionsArray adds no name for it.
     */
    private static final int PERMISSION_HARDWARE = 1 << 0;
    private static final int PERMISSION_LOCATION = 1 << 1;
    private static final int PERMISSION_LOCATION_SERVICE = 1 << 2;
    private static final int PERMISSION_BLUETOOTH_CONNECT = 1 << 3;
    private static final int PERMISSION_POST_NOTIFICATIONS = 1 << 4;

    /**
     * On devices older than minimumSdk the permission counts as granted, so callers can check
     * permissions added in later releases without their own version test.
     */
    public static boolean hasPermission(Context context, String permission, int minimumSdk) {
        return Build.VERSION.SDK_INT < minimumSdk || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check with API 23 as the fixed threshold, the release where runtime permissions begin.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both location precision levels share one prompt string, and any permission not listed throws
     * IllegalArgumentException, so a new permission must be added here before it is passed in.
     */
    public static String getMessageByPermission(Context context, String permission) {
        String message;
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            message = context.getString(R.string.ui_permission_request_location);
        } else if (permission.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            message = context.getString(R.string.ui_permission_request_background_location);
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            message = context.getString(R.string.ui_permission_request_phone);
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            message = context.getString(R.string.ui_permission_request_storage);
        } else if (permission.equals(Manifest.permission.READ_PHONE_NUMBERS)) {
            message = context.getString(R.string.ui_permission_request_phone_numbers);
        } else if (permission.equals(Manifest.permission.BLUETOOTH_CONNECT)) {
            message = context.getString(R.string.ui_permission_request_bluetooth_connect);
        } else if (permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            message = context.getString(R.string.ui_permission_request_post_notifications);
        } else {
            throw new IllegalArgumentException("Unexpected Permission");
        }

        return message;
    }

    public static String getPermissionRationale(Activity activity, String[] permissions) {
        boolean showLocation = false;
        boolean showPhone = false;
        boolean showExternal = false;
        boolean showBluetoothConnect = false;
        boolean showPostNotifications = false;

        for (String permission : permissions) {
            // Only permissions for which the platform reports that a rationale should be shown
            // contribute. Several permissions of one group set a single flag, so that group's text
            // appears once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                        showLocation = true;
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                    case Manifest.permission.READ_PHONE_NUMBERS:
                        showPhone = true;
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        showExternal = true;
                        break;
                    case Manifest.permission.BLUETOOTH_CONNECT:
                        showBluetoothConnect = true;
                        break;
                    case Manifest.permission.POST_NOTIFICATIONS:
                        showPostNotifications = true;
                        break;
                }
            }
        }

        // Paragraphs follow a fixed order (location, phone, storage, Bluetooth, notifications)
        // whatever the order of the input array; the result is an empty string when no flag was
        // set.
        StringBuilder sb = new StringBuilder();
        if (showLocation) {
            sb.append(activity.getString(R.string.ui_permission_request_rationale_location));
        }
        if (showPhone) {
            if (sb.length() > 0) {
                sb.append(NEWLINE);
            }
            sb.append(activity.getString(R.string.ui_permission_request_rationale_phone));
        }
        if (showExternal) {
            if (sb.length() > 0) {
                sb.append(NEWLINE);
            }
            sb.append(activity.getString(R.string.ui_permission_request_rationale_read_external));
        }
        if (showBluetoothConnect) {
            if (sb.length() > 0) {
                sb.append(NEWLINE);
            }
            sb.append(activity.getString(R.string.ui_permission_request_rationale_bluetooth_connect));
        }

        if (showPostNotifications) {
            if (sb.length() > 0) {
                sb.append(NEWLINE);
            }
            sb.append(activity.getString(R.string.ui_permission_request_rationale_post_notifications));
        }

        return sb.toString();
    }

    /**
     * grantResults must be at least as long as permissions, since both use the same index.
     * Example: permissions {ACCESS_FINE_LOCATION, READ_PHONE_STATE} with results {GRANTED, DENIED}
     * give PERMISSION_LOCATION = 2. READ_PHONE_NUMBERS and ACCESS_BACKGROUND_LOCATION set no bit.
     */
    public static int getBitSetOfGrantedPermissions(String[] permissions, int[] grantResults) {
        int permissionBitSet = 0;

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    permissionBitSet |= PERMISSION_HARDWARE;
                }
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionBitSet |= PERMISSION_LOCATION;
                }
                if (permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT)) {
                    permissionBitSet |= PERMISSION_BLUETOOTH_CONNECT;
                }
                if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionBitSet |= PERMISSION_POST_NOTIFICATIONS;
                }
            }
        }

        // This bit follows the device setting, not the request results, so it is set even when no
        // location permission was asked for; in the example above an enabled setting turns 2 into
        // 6.
        if (LocationServices.isLocationEnabled(SharedApplication.getSharedApplicationContext())) {
            permissionBitSet |= PERMISSION_LOCATION_SERVICE;
        }

        return permissionBitSet;
    }

    /**
     * True when the set asks for the location-service setting and the configuration flag
     * NoPromptForLocationServices (default false) has not switched that prompt off.
     */
    private static boolean isLocationServiceRequested(int permissions) {
        return (!Config.getBool("NoPromptForLocationServices", false) &&
                (permissions & PERMISSION_LOCATION_SERVICE) != 0);
    }

    /**
     * Bits whose permissions do not exist on the running API level add nothing. Example: bits 3
     * (location and hardware) on API 30 give ACCESS_FINE_LOCATION, READ_PHONE_STATE and
     * READ_PHONE_NUMBERS. Null, not an empty array, is returned when permissions is 0 or no name
     * applies, so callers must check for null.
     */
    public static String[] getPermissionsArray(int permissions) {
        if (permissions != 0) {
            List<String> permissionList = new ArrayList<>();
            // Location
            if ((permissions & PERMISSION_LOCATION) != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // As of Android 11 you can only request background location if you
                //  already have foreground location permission
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    // Only on API 29 is background location requested together with fine location
                    // here; on API 30 and above it is left to BackgroundLocationDialog in the
                    // completion handlers.
                    permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            }

            // Phone
            if ((permissions & PERMISSION_HARDWARE) != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissionList.add(Manifest.permission.READ_PHONE_NUMBERS);
                }
            }

            if ((permissions & PERMISSION_BLUETOOTH_CONNECT) != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
                }
            }

            if ((permissions & PERMISSION_POST_NOTIFICATIONS) != 0) {
                if (OsVersion.isOnTiramisuOrAbove()) {
                    permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
                }
            }

            if (permissionList.size() > 0) {
                return permissionList.toArray(new String[0]);
            }
        }

        return null;
    }

    /**
     * Checks the union of required and optional sets. A null array, such as for a set holding only
     * the location-service bit, counts as all granted, and the device location setting itself is
     * not checked.
     */
    public static boolean hasAllRequestedPermissions(Context context, long requestId, int origPermissions, int optPermissions) {
        String[] permissions = getPermissionsArray(origPermissions | optPermissions);

        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Queues the permission request dialog.
     *
     * @return always {@code true}.
     */
    public static boolean requestPermissions(Context context, long requestId, int origPermissions, int optPermissions) {
        // The bundle carries both sets and a new RequestPermissionComplete, which continues the
        // chain once the dialog produces its result.
        Bundle dialogBundle = PermissionDialog.makeBundle(requestId, origPermissions, optPermissions, new RequestPermissionComplete());
        DialogManager.queuePromptDialog(DialogPriority.VPN, BaseDialog.getDialogBundle(PermissionDialog.class, dialogBundle),
                R.string.ui_permission_request_title, R.drawable.ic_notification_auth);

        return true;
    }

    public static boolean requestLocationServices(Context context, long requestId, int origPermissions, int optPermissions) {
        // Starts the chain at the location-services step. The handler is seeded with
        // PERMISSION_LOCATION, so the reported bits always include the location bit OR'd with the
        // dialog's result.
        Bundle dialogBundle = LocationServicesDialog.makeDialog(requestId, origPermissions, optPermissions,
                new RequestLocationServicesComplete(PERMISSION_LOCATION));
        DialogManager.queuePromptDialog(
                DialogPriority.VPN,
                BaseDialog.getDialogBundle(LocationServicesDialog.class, dialogBundle),
                R.string.ui_location_request_title,
                R.drawable.ic_notification_auth);

        return true;
    }


    /**
     * First handler in the chain, run with the bit set produced by the permission dialog.
     */
    private static class RequestPermissionComplete implements PermissionDialog.CallbackHandler {
        @Override
        public void onPermissionResult(long rid, int origPermissions, int optPermissions, int result) {
            Context ctx = SharedApplication.getSharedApplicationContext();
            // When the setting was asked for and is off, the accumulated result is handed to a
            // LocationServicesDialog and this handler returns, so RequestLocationServicesComplete
            // reports it instead and nothing is reported twice.
            if ((isLocationServiceRequested(origPermissions | optPermissions))) {
                if (!LocationServices.isLocationEnabled(ctx)) {
                    // Prompt to enable location services
                    Bundle dialogBundle = LocationServicesDialog.makeDialog(rid, origPermissions, optPermissions,
                            new RequestLocationServicesComplete(result));
                    DialogManager.queuePromptDialog(
                            DialogPriority.VPN,
                            BaseDialog.getDialogBundle(LocationServicesDialog.class, dialogBundle),
                            R.string.ui_location_request_title,
                            R.drawable.ic_notification_auth);
                    return;
                }

                result |= PERMISSION_LOCATION_SERVICE;
            }

            // Prompt for "all the time" location on Android 11+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above, background location is asked for in its own dialog only
                // when fine location is held and background is not; the return leaves the report
                // to RequestBackgroundLocationComplete.
                if ((ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    Bundle dialogBundle = BackgroundLocationDialog.makeDialog(rid, new RequestBackgroundLocationComplete(result));
                    DialogManager.queuePromptDialog(
                            DialogPriority.VPN,
                            BaseDialog.getDialogBundle(BackgroundLocationDialog.class, dialogBundle),
                            R.string.ui_permission_request_title,
                            R.drawable.ic_notification_auth);
                    return;
                }
            }

            Rpc.rpcOnPermissionRequest(rid, result);
        }
    }

    /**
     * current holds the bits gathered before the location-services dialog, and that dialog's
     * result is OR'd in; for example current 2 and result 4 give 6.
     */
    private static class RequestLocationServicesComplete implements LocationServicesDialog.CallbackHandler {
        private int current;

        RequestLocationServicesComplete(int curr) {
            current = curr;
        }

        @Override
        public void onLocationServicesEnabledResult(long rid, int result) {
            // Prompt for "all the time" location on Android 11+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if ((ContextCompat.checkSelfPermission(SharedApplication.getSharedApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(SharedApplication.getSharedApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    Bundle dialogBundle = BackgroundLocationDialog.makeDialog(rid, new RequestBackgroundLocationComplete(current | result));
                    DialogManager.queuePromptDialog(
                            DialogPriority.VPN,
                            BaseDialog.getDialogBundle(BackgroundLocationDialog.class, dialogBundle),
                            R.string.ui_permission_request_title,
                            R.drawable.ic_notification_auth);
                    return;
                }
            }

            Rpc.rpcOnPermissionRequest(rid, current | result);
        }
    }

    /**
     * Last step: reports the bits it was built with, and the background dialog's own outcome adds
     * no bit.
     */
    private static class RequestBackgroundLocationComplete implements BackgroundLocationDialog.CallbackHandler {
        private int current;

        RequestBackgroundLocationComplete(int curr) {
            current = curr;
        }

        @Override
        public void onBackgroundLocationEnabledResult(long rid) {
            Rpc.rpcOnPermissionRequest(rid, current);
        }
    }

    public static void requestFullScreenIntent() {
        FullScreenIntentPermissionManager.requestFullScreenIntent();
    }
}
