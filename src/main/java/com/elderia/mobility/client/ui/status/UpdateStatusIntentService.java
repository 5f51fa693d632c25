package com.elderia.mobility.client.ui.status;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.elderia.mobility.client.SharedApplication;

/**
 * Intent service used to broadcast the current status
 *
 */
public class UpdateStatusIntentService extends IntentService
{
    
    public UpdateStatusIntentService()
    {
        super(UpdateStatusIntentService.class.getName());
    }
    
    @Override
    protected void onHandleIntent(final Intent intent)
    {
        // Runs on the service's worker thread, one queued intent at a time.
        StatusResultReceiver.sendStatusUpdateBroadcast(StatusResult
                .getCurrentStatus());
    }
    
    /**
     * Start intent service only if the current application is in the foreground
     * @param context the current application context
     * @return true if the application is in the foreground and the service start was successful
     */
    public static boolean startService(final Context context)
    {
        // A refused start throws SecurityException or IllegalStateException; both are swallowed,
        // and the caller sees false.
        try
        {
            // The start is attempted only in the foreground, because background apps may be
            // refused a started service.
            if (SharedApplication.isApplicationInForeground())
            {
                context.startService(new Intent(context,
                        UpdateStatusIntentService.class));
                return true;
            }
        }
        catch (SecurityException | IllegalStateException e)
        {
        }
        return false;
    }
    
}
