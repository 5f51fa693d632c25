package com.elderia.mobility.client.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationHelper {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ID {}

    /**
     * Creates the default, connection and progress notification channels.
     *
     * @param context the application's context used to access resources.
     */
    public static void initializeNotificationChannels(Context context) {
        // Channels exist only on Android 8.0 and later. On older versions nothing is created, and
        // each notification carries its own sound and lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Create the default notification channel
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_DEFAULT, StringUtil.getResourceString(R.string.ui_notify_channel_title),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(StringUtil.getResourceString(R.string.ui_notify_channel_description));
                notificationChannel.setShowBadge(true);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{0, 200, 100, 200});  // Vibrate for only 200ms, wait 100ms, and then vibrate for 200ms again.

                // Audio attributes for the notification sound.
                AudioAttributes.Builder attributes = new AudioAttributes.Builder();
                attributes.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                attributes.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes.build());

                manager.createNotificationChannel(notificationChannel);

                // Create a notification channel for background operations like connecting to a server.
                NotificationChannel connectionChannel = new NotificationChannel(CHANNEL_CONNECTION, StringUtil.getResourceString(R.string.ui_notify_channel_connection_title),
                        NotificationManager.IMPORTANCE_LOW);
                connectionChannel.setDescription(StringUtil.getResourceString(R.string.ui_notify_channel_connection_description));
                connectionChannel.enableLights(false);
                connectionChannel.enableVibration(false);
                connectionChannel.setShowBadge(false);
                manager.createNotificationChannel(connectionChannel);

                // Create a progress notification channel for periodic progress report messages.
                NotificationChannel progressChannel = new NotificationChannel(CHANNEL_PROGRESS,
                        context.getString(R.string.ui_notification_channel_progress_title), NotificationManager.IMPORTANCE_LOW);
                progressChannel.setDescription(context.getString(R.string.ui_notification_channel_progress_description));

                progressChannel.enableLights(false);
                progressChannel.enableVibration(false);
                progressChannel.setShowBadge(false);
                manager.createNotificationChannel(progressChannel);
            }
        }
    }

    /**
     * Gets a {@link PendingIntent} to the launch activity of the app.
     *
     * @return a new {@link PendingIntent}, or null if there is no context or launch intent.
     */
    public static PendingIntent getMainPendingIntent() {
        final Context context = SharedApplication.getSharedApplicationContext();
        if (context != null) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (intent != null) {
                // Starting an activity from a notification, outside an activity context, needs a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Apps targeting Android 12 or later must state the mutability of a PendingIntent.
                // Request code 0 with the same launch intent means every call refers to one
                // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
                        : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return null;
    }

    /**
     * Gets a reference to a notification manager that is used to set the notifications.
     *
     * @return the notification manager or null if the manager is not found.
     */
    private static NotificationManager getNotificationManager() {
        Context context = SharedApplication.getSharedApplicationContext();
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows a global notification.
     *
     * @param messageId unique identifier for a message being sent to the user.
     * @param notification the notification.
     */
    public static void show(int messageId, Notification notification) {
        NotificationManager manager = getNotificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, the sound comes from the channel. The channel must already
            // exist, or getNotificationChannel returns null and the log call throws.
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_NOTIFICATION_SHOW, messageId, notification.getChannelId(),
                    notification.tickerText, manager.getNotificationChannel(notification.getChannelId()).getSound());
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_NOTIFICATION_SHOW_DEPRECATED, messageId, notification.tickerText, notification.sound);
        }

        // Posting with an id that is already showing replaces that notification. The ids are the
        // NotificationType values.
        manager.notify(messageId, notification);
    }

    /**
     * Cancels a global notification.
     *
     * @param messageId unique identifier for a message being cancelled.
     */
    public static void cancel(int messageId) {
        NotificationManager manager = getNotificationManager();
        Log.i(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_NOTIFICATION_CANCEL, messageId);
        manager.cancel(messageId);
    }

    /** Identifier for default general messages */
    public static final String CHANNEL_DEFAULT = "Default";

    /** Identifier for connection messages */
    public static final String CHANNEL_CONNECTION = "Connecting";

    /** A channel used to send periodic update report messages */
    public static final String CHANNEL_PROGRESS = "Progress";
}
