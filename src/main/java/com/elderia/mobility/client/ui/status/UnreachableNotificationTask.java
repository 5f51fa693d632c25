/*
 * Schedules the unreachable notification on the UI thread handler ten seconds after a state change
 * to unreachable or roaming, and withdraws any pending one on every other state.
 */
package com.elderia.mobility.client.ui.status;

import android.os.Handler;

import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

/**
 * Shows the unreachable notification after a delay when the device becomes unreachable or roaming,
 * and cancels it on any other state.
 */

public class UnreachableNotificationTask implements StatusResultReceiver.StatusResultListener
{
    /**
     * Delay in milliseconds (10 seconds) before the notification is shown.
     */
    private static final int SHOW_DELAY = 10000;

    private Runnable mUnreachableRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            NmVpnServiceStandard.showUnreachableNotification();
        }
    };

    private Handler mHandler = NmUiThreadHandler.getHandler();

    @Override
    public void onStateChange(StatusResult result)
    {
        DeviceConnectState state = result.getDeviceConnectedState();
        // The result must carry a connect state, because switching on a null enum throws
        // NullPointerException.
        switch (state)
        {
            case DS_UNREACHABLE:
            case DS_ROAMING:
                // Each such event posts another copy of the runnable, and removeCallbacks drops
                // every pending copy of it.
                showNotificationWithDelay();
                break;

            default:
                mHandler.removeCallbacks(mUnreachableRunnable);
                break;
        }
    }

    /**
     * Status updates are ignored; only state changes affect the notification.
     */
    @Override
    public void onStatusUpdate(StatusResult result)
    {

    }

    private void showNotificationWithDelay()
    {
        mHandler.postDelayed(mUnreachableRunnable, SHOW_DELAY);
    }
}
