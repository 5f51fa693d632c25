/*
 * Holds at most one pending prompt dialog in a process-wide singleton. Queuing a prompt stores its
 * details, posts a status-bar notification and fires a show event through PromptDialogReceiver.
 * Clearing it cancels that notification. Every public method is static and synchronized on the
 * class, so reads and replacements of the pending details never interleave. New prompts are
 * admitted only when DialogHelper.priorityCheck allows them, and a cancel clears the stored prompt
 * only if the caller's priority is at least the stored one.
 */
package com.elderia.mobility.client.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.NotificationType;
import com.elderia.mobility.client.util.StringUtil;

/**
 * Class used to manage app's global UI dialogs (prompt, password, etc.)
 */
public class DialogManager {

    private static final DialogManager mDialogManager = new DialogManager();

    /**
     * The single pending dialog, or null when none is pending; setPendingDialog replaces it whole
     * rather than merging.
     */
    private PendingNotificationDetails mDialogDetails;

    private DialogManager() {
        // no action here;
    }

    public static synchronized DialogManager getInstance() {
        return mDialogManager;
    }

    /**
     * Returns null when nothing is pending, so callers must handle null before reading the bundle.
     */
    public static synchronized Bundle getPendingDialogArguments() {
        return getInstance().mDialogDetails != null ? getInstance().mDialogDetails.getDialogArguments() : null;
    }

    public static synchronized DialogPriority getPendingDialogPriority() {
        return getInstance().mDialogDetails != null ? getInstance().mDialogDetails.getPriority() : null;
    }

    /**
     * Stores the details first, so getters see the new dialog before the show event fires. Passing
     * null clears the pending dialog and cancels the DEFAULT notification instead of posting one.
     * In the foreground the connection channel is used, otherwise the default channel.
     */
    public static synchronized void setPendingDialog(PendingNotificationDetails dialogDetails, boolean inForeground) {
        Context ctx = SharedApplication.getSharedApplicationContext();

        getInstance().mDialogDetails = dialogDetails;
        if (dialogDetails != null) {

            NotificationCompat.Builder bld = new NotificationCompat.Builder(ctx,
                    inForeground ? NotificationHelper.CHANNEL_CONNECTION : NotificationHelper.CHANNEL_DEFAULT);

            bld.setContentTitle(StringUtil.getResourceString(R.string.app_name))
                    .setContentText(dialogDetails.getNotificationTitle(ctx))
                    .setTicker(dialogDetails.getNotificationTitle(ctx))
                    .setSmallIcon(dialogDetails.getNotificationIcon())
                    .setContentIntent(NotificationHelper.getMainPendingIntent());

            // The comparison is strict, so the badge is set only above Android O (API 26), not on
            // O itself.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                bld.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE).setNumber(1);
            }

            NotificationHelper.show(NotificationType.DEFAULT, bld.build());

            // The show event goes out only after the notification is posted, so both describe the
            // same stored details.
            PromptDialogReceiver.sendShowEvent();
        } else {
            NotificationHelper.cancel(NotificationType.DEFAULT);
        }
    }

    public static synchronized void clearPendingDialog() {
        setPendingDialog(null, false);
    }

    public static synchronized void queuePromptDialog(DialogPriority priority, Bundle dialogArgs, @StringRes int notificationId,
                                                      @DrawableRes int notificationIcon) {

        // If priorityCheck rejects the priority, nothing is queued and any already pending dialog
        // stays in place.
        if (DialogHelper.priorityCheck(priority)) {
            PendingNotificationDetails pendingDetails = new PendingNotificationDetails(priority, notificationIcon, notificationId, dialogArgs);

            DialogManager.setPendingDialog(pendingDetails, SharedApplication.isApplicationInForeground());
        }
    }

    public static synchronized void queuePromptCancel(DialogPriority priority) {
        PendingNotificationDetails savedDetails = getInstance().mDialogDetails;

        // The cancel wins when its priority ranks at least as high as the stored one. For example,
        // with PROMPT pending (ordinal 3), a PROBLEM cancel (ordinal 1) is ignored and a VPN
        // cancel (ordinal 4) clears it. With nothing pending, the clear always runs.
        if ((savedDetails == null) || priority.greaterOrEqual(savedDetails.getPriority())) {
            DialogManager.clearPendingDialog();

            // A cancel event, carrying the removed dialog's arguments, is sent only when a dialog
            // was actually pending.
            if (savedDetails != null) {
                PromptDialogReceiver.sendCancelEvent(priority, savedDetails.getDialogArguments());
            }
        }
    }
}
