/*
 * Listens on the event bus for a save-logs request and builds a diagnostic archive off the main
 * thread. When the archive intent carries a stream Uri, it queues a save-logs prompt dialog and
 * posts the logs-ready event that LogStatusEventHandler relays to its listener. A static flag
 * guarded by a lock marks while the archive is being built, so other code can check it. The
 * handler calls stop after handling a request.
 */
package com.elderia.mobility.client.logging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.ui.dialog.BaseDialog;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.ui.dialog.SaveLogsDialog;
import com.elderia.mobility.client.util.BaseEventBusHandler;
import com.elderia.mobility.client.util.OsVersion;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaveLogsEventHandler extends BaseEventBusHandler {
    /**
     * Read and written only under mLock, through setTestRunning and isRunningTest.
     */
    private static boolean mIsServiceRunning;
    private static final Object mLock = new Object();

    /**
     * Class constructor
     */
    public SaveLogsEventHandler() {
        start();
    }

    /**
     * A save logs request has been received; builds the diagnostic archive and queues the dialog
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void saveLogs(SaveLogsEvent event) {
        final Context context = SharedApplication.getSharedApplicationContext();
        // isRunningTest reports true only while createDiagnosticArchive runs.
        setTestRunning(true);
        final Intent returnIntent = DiagnosticsReportTask.createDiagnosticArchive();
        setTestRunning(false);
        if (returnIntent != null) {
            Uri uri;
            // Android 13 and above use the typed getParcelableExtra overload; older releases use
            // the untyped one.
            if (OsVersion.isOnTiramisuOrAbove())
                uri = returnIntent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            else
                uri = returnIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            if(uri != null){
                boolean isMailAvailable = false;
                // A mailto: SENDTO intent that resolves to some activity tells the dialog whether
                // an email option can be offered.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                Uri data = Uri.parse("mailto:");
                emailIntent.setData(data);
                if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                    isMailAvailable = true;
                }
                Bundle parameters = SaveLogsDialog.makeDialog(uri,isMailAvailable);
                DialogManager.queuePromptDialog(DialogPriority.DIAGNOSTICS,
                        BaseDialog.getDialogBundle(SaveLogsDialog.class, parameters),
                        R.string.ui_save_logs_notification,
                        R.drawable.ic_notification_auth);

                // Posted only when a Uri was found, so listeners are not told logs are ready when
                // no archive exists.
                LogStatusEventHandler.sendLogsReadyEvent();
            }
        }
        // Runs whether or not an archive was produced.
        stop();
    }

    public static void setTestRunning(boolean flag){
        synchronized (mLock){
            mIsServiceRunning = flag;
        }
    }

    public static boolean isRunningTest(){
        synchronized (mLock){
            return mIsServiceRunning;
        }
    }

    /** Bus messaging */

    public SaveLogsEvent getStartSaveLogsEvent() {
        return new SaveLogsEvent();
    }

    public static final class SaveLogsEvent {
    }

}
