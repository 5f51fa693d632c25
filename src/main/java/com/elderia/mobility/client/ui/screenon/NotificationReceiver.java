package com.elderia.mobility.client.ui.screenon;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import androidx.core.app.NotificationCompat;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.concurrent.TimeUnit;

/**
 * NotificationReceiver shows a full screen notification that keeps the screen on, and
 * schedules the broadcast that shows the notification again.
 */
public class NotificationReceiver extends BroadcastReceiver
{
    /**
     * Id of the most recently posted notification. It starts at 0, is incremented before each
     * post, and allowScreenToDim reads it to cancel the current one.
     */
    static int notificationId;

    private static final String CHANNEL_ID = "ChannelId";
    private static final String BROADCAST_ACTION = "com.elderia.mobility.client.ui.screenon.BROADCAST_ACTION";
    private static final int NOTIFICATION_REQUEST_CODE = 1001;
    private static final int BROADCAST_REQUEST_CODE = 1002;
    private static final int SECOND_BROADCAST_REQUEST_CODE = 1004;
    /**
     * Delays, in seconds from now, for the two alarms set in scheduleNotification.
     */
    private static final long SCHEDULE_TIME = 5;
    private static final long SECOND_SCHEDULE_TIME = 30;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only the alarm broadcast built in getReceiver is acted on. Any other action is ignored.
        if (BROADCAST_ACTION.equals(intent.getAction()))
        {
            showNotificationWithFullScreenIntent();
        }
    }

    private static void showNotificationWithFullScreenIntent()
    {
        Context context = SharedApplication.getSharedApplicationContext();
        String title = context.getString(R.string.app_name);
        String text = context.getString(R.string.diagnostic_screen_on);

        // The notification is posted only while every display is off or dozing. Either way the
        // next broadcast is scheduled below, so the cycle goes on until keeping the screen on is
        // turned off.
        if (! isScreenOn())
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.arrow_up_float)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setFullScreenIntent(getFullScreenIntent(context), true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // On API 26+ a notification is not shown unless its channel exists, so the channel is
            // created before notify.
            buildChannel(notificationManager);

            Notification n = builder.build();

            // cancel any previous notifications.
            notificationManager.cancel(notificationId++);

            // The previous id was cancelled just above, and the new notification is posted under
            // the incremented id. For example, cancel(3) is followed by notify(4).
            notificationManager.notify(notificationId, n);
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SHOWING_SCREEN_ON_NOTIFICATION);
        } else
        {
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_NOT_SHOWING_SCREEN_ON_NOTIFICATION);
        }
        scheduleNotification(context);
    }

    /**
     * We remove the notification and wakelock, and stop rescheduling broadcasts
     */
    public static void allowScreenToDim()
    {
        Context context = SharedApplication.getSharedApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This flag is cleared first because scheduleNotification checks it. Once it is cleared,
        // no further alarms are set even if a broadcast arrives while this method runs.
        CollectionServices.getInstance()
                .getScreenOnStatus()
                .setNotKeepingScreenOn();

        // Only the latest id is cancelled. notificationId already points at it.
        notificationManager.cancel(notificationId);

        // This is the static lock shared with ScreenOnActivity. It is null until acquireWakeLock
        // runs, and below API 27 it is never acquired.
        if (ScreenOnActivity.mWakeLock != null && ScreenOnActivity.mWakeLock.isHeld())
        {
            ScreenOnActivity.mWakeLock.release();
        }

        unscheduleNotification(context);
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_ALLOWING_SCREEN_TO_DIM);
    }


    /**
     * Returns true as soon as any display is in a state other than off or doze. With no display
     * service or no displays it returns false, so the notification is shown.
     */
    private static boolean isScreenOn()
    {
        DisplayManager dm =  (DisplayManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null)
        {
            for (Display display : dm.getDisplays())
            {
                if (display.getState() != Display.STATE_OFF
                        && display.getState() != Display.STATE_DOZE_SUSPEND
                        && display.getState() != Display.STATE_DOZE)
                {
                    return true;
                }
            }
        }
        return false;
    }


    private static void buildChannel(NotificationManager notificationManager)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "Keep Screen On Notification Channel";
            String description = "Full screen Intent to keep the screen on";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // A null sound keeps this high-importance channel silent.
            channel.setSound(null, null);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /*
        Intent flag FLAG_ACTIVITY_CLEAR_TOP: set to avoid stacking multiple versions of the activity on
        the stack.  With that flag, if the activity already exists in the current task's stack, then
        all other activities are removed, and the activity is at the top.
     */
    private static PendingIntent getFullScreenIntent(Context context)
    {
        Intent activityIntent = new Intent(context, ScreenOnActivity.class);

        // If / when screen-on activity already exists, then remove all activities on top of it
        if (CollectionServices.getInstance().getScreenOnStatus().isActivityOnBackstack())
        {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
        {
            // Remember that we have "created" the ScreenOnActivity and put it on the activity stack
            CollectionServices.getInstance()
                    .getScreenOnStatus()
                    .setAddedActivityToBackstack();
        }

        return PendingIntent.getActivity(context,
                NOTIFICATION_REQUEST_CODE,
                activityIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT
        );
    }

    public static void scheduleNotification(Context context)
    {
        // No alarms are set once the status says the screen is not being kept on, which ends the
        // reschedule loop.
        if (CollectionServices.getInstance().getScreenOnStatus().isKeepingScreenOn())
        {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // For example, a call at 1000000 ms sets alarms for 1005000 and 1030000 ms.
            // setAndAllowWhileIdle lets these wake-up alarms fire while the device is idle.
            long timeToWake = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(SCHEDULE_TIME);
            long moreTimeToWake = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(SECOND_SCHEDULE_TIME);
            am.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    timeToWake,
                    getReceiver(context)
            );
            am.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    moreTimeToWake,
                    getReceiver(context, SECOND_BROADCAST_REQUEST_CODE)
            );
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SCHEDULED_SCREEN_ON_NOTIFICATION);
        }
    }

    private static void unscheduleNotification(Context context)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getReceiver(context));
        am.cancel(getReceiver(context, SECOND_BROADCAST_REQUEST_CODE));
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_UNSCHEDULED_SCREEN_ON_NOTIFICATION);
    }

    /**
     * Scheduling and cancelling use the same request codes and action, so the PendingIntents passed
     * to cancel match the scheduled alarms.
     */
    private static PendingIntent getReceiver(Context context)
    {
        return getReceiver(context, BROADCAST_REQUEST_CODE);
    }

    private static PendingIntent getReceiver(Context context, int requestCode)
    {
        Intent myIntent = new Intent(context, NotificationReceiver.class)
                .setAction(BROADCAST_ACTION);
        return PendingIntent.getBroadcast(context, requestCode, myIntent,
                PendingIntent.FLAG_IMMUTABLE);
    }
}
