package com.elderia.mobility.client.logging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.dialog.BaseDialog;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.dialog.SaveLogsDialog;
import com.elderia.mobility.client.util.StringUtil;

/**
 * IntentService used to capture logs on a background thread so we don't lock up
 * the UI. Also forwards the results on to the UI to give the user an opportunity
 * to decide where to send them.
 *
 */
public class SaveLogsService extends IntentService {
    private static final String ACTION_SAVE_LOGS =
            "com.elderia.mobility.client.logging.SaveLogsService.ACTION_SAVE_LOGS";

    /**
     * This id must be non-zero for startForeground to post the notification.
     */
    private static final int DIAGNOSTIC_LOGS_ID = 5;

    /**
     * Static, so the flag reflects report building across all instances. Reads and writes go
     * through mLock.
     */
    private static boolean mIsServiceRunning = false;
    private static final Object mLock = new Object();

    /**
     * Creates an instance of the SaveLogsService
     */
    public SaveLogsService() {
        super("SaveLogsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Other actions are silently ignored. The service goes to the foreground first because
        // archive creation blocks this thread for a while.
        if (ACTION_SAVE_LOGS.equals(intent.getAction())) {
            // reply immediately since we will be locking up our thread here so notify the user we
            // are going to be busy building the report
            startForeground(DIAGNOSTIC_LOGS_ID,
                    new NotificationCompat.Builder(getApplicationContext(),
                            "Connecting")
                            .setContentTitle(StringUtil.getResourceString(R.string.app_name))
                            .setSmallIcon(R.drawable.icon)
                            .setContentText(getString(R.string.ui_save_logs_capturing))
                            .setTicker(getString(R.string.ui_save_logs_capturing))
                            .setContentIntent(NotificationHelper.getMainPendingIntent())
                            .build());

            // change the state machine to reflect that we are busy building the report
            SaveLogsService.setTestRunning(true);

            // build the report
            Intent logsIntent = DiagnosticsReportTask.createDiagnosticArchive();

            // change the state machine to reflect that we are no longer busy building the report
            SaveLogsService.setTestRunning(false);

            // When no archive was produced, no dialog is queued and listeners are never notified.
            if (logsIntent != null) {
                final Uri zipUri = logsIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                if ((zipUri != null)) {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI resolves only to email apps, which
                    // tells the dialog whether a mail option can be offered.
                    mailIntent.setData(Uri.parse("mailto:"));

                    boolean hasMailClient = mailIntent.resolveActivity(
                        getApplicationContext().getPackageManager()) != null;

                    // queue the dialog to allow user to respond to report's availability
                    Bundle savedState = SaveLogsDialog.makeDialog(zipUri, hasMailClient);
                    // The dialog is queued before the broadcast, so listeners are notified only
                    // after the prompt exists.
                    DialogManager.queuePromptDialog(
                            DialogPriority.DIAGNOSTICS,
                            BaseDialog.getDialogBundle(SaveLogsDialog.class, savedState),
                            R.string.ui_save_logs_notification, R.drawable.ic_stat_auth);

                    // send the broadcast indicating that the report is available for sending
                    LogStatusReceiver.sendLogsReadyBroadcastIntent();
                }
            }
        }
    }

    /**
     * Generates an intent to start the SaveLogsService
     * @param context
     *        the current context
     * @return the intent to start the SaveLogsService
     */
    public static Intent getStartSaveLogsIntent(Context context) {
        return new Intent(context, SaveLogsService.class)
                .setAction(ACTION_SAVE_LOGS);
    }

    /**
     * Sets the state machine to reflect whether the service is busy building the report
     * @param isTestRunning
     *        whether the service is currently running
     */
    public static void setTestRunning(boolean isTestRunning) {
        // Locking makes a write from the service thread visible to readers on other threads.
        synchronized (mLock) {
            mIsServiceRunning = isTestRunning;
        }
    }

    /**
     * Indicates whether the service is currently running or not
     * @return whether the service is currently running
     */
    public static boolean isRunningTest() {
        synchronized (mLock) {
            return mIsServiceRunning;
        }
    }
}
