/*
 * Checks whether the app may show full screen intents and, when it may not, either posts a
 * notification that leads to the system grant screen or opens that screen at once. Both public
 * methods first ask canUseFullScreenIntent, which answers true below API 34 without a system call.
 * Both reach the same screen through getSettingsIntent. No state is kept between calls, and each
 * call reads the shared application context again.
 */
package com.elderia.locality.svc.coll;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.util.StringUtil;

/**
 * From Android 14 on, the permission to show full screen intents is no longer granted to every
 * app. The keep-screen-on notification of NotificationReceiver needs it, so this class sends the
 * user to the system settings screen where it is granted.
 */
public final class FullScreenIntentPermissionManager {

    /**
     * The ids 1 to 5 are the NotificationType values, so this notification gets its own id.
     */
    private static final int NOTIFICATION_ID = 6;
    /**
     * NotificationReceiver uses the request codes 1001, 1002 and 1004.
     */
    private static final int SETTINGS_REQUEST_CODE = 1003;

    private FullScreenIntentPermissionManager() {
    }

    /**
     * Posts a notification that opens the full screen intent settings of this app when tapped.
     * Nothing is posted while the permission is granted.
     */
    public static void displayActionRequiredNotification() {
        final Context context = SharedApplication.getSharedApplicationContext();
        // Checked on every call, so nothing is posted once the user has granted the permission. A
        // notification posted earlier is not cancelled here.
        if (canUseFullScreenIntent(context)) {
            return;
        }

        final String text = context.getString(R.string.diagnostic_full_screen_intent_required);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on. FLAG_UPDATE_CURRENT keeps
        // one pending intent for request code 1003 and updates it from the newly built intent on
        // repeated calls.
        final PendingIntent settingsIntent = PendingIntent.getActivity(context,
                SETTINGS_REQUEST_CODE,
                getSettingsIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_DEFAULT);
        // Auto cancel removes the notification on tap, so it comes back only if this method runs
        // again while the permission is still missing.
        builder.setContentTitle(StringUtil.getResourceString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_message)
                .setContentText(text)
                .setTicker(text)
                .setContentIntent(settingsIntent)
                .setAutoCancel(true);

        NotificationHelper.show(NOTIFICATION_ID, builder.build());
    }

    /**
     * Opens the full screen intent settings of this app, unless the permission is granted.
     */
    public static void requestFullScreenIntent() {
        final Context context = SharedApplication.getSharedApplicationContext();
        if (!canUseFullScreenIntent(context)) {
            // Opens the screen at once, without waiting for a tap on a notification.
            context.startActivity(getSettingsIntent(context));
        }
    }

    /**
     * Below Android 14 the permission is granted at install time.
     */
    private static boolean canUseFullScreenIntent(Context context) {
        // UPSIDE_DOWN_CAKE is API 34, the first level where
        // NotificationManager.canUseFullScreenIntent exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.canUseFullScreenIntent();
    }

    /**
     * Started from the application context, so the activity needs a new task.
     */
    private static Intent getSettingsIntent(Context context) {
        // The package URI narrows the settings screen to this app's own entry.
        return new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
