package com.britetia.spcclib.spccpttutil;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/*
 *  wrapper class for ptt service interface
 */
public class SPCCPTTUtil {

    /**
     * Every method forwards to this service binder and catches RemoteException, returning its
     * default (false, or nothing for startActivity), so a caller cannot tell an unreachable
     * service from a refusal.
     */
    IServiceInterface mServiceInterface;

    Context mContext;

    /**
     * iInterface must be non-null: the methods catch only RemoteException, so a null binder throws
     * NullPointerException out of the first call.
     */
    public SPCCPTTUtil(IServiceInterface iInterface, Context context) {
        mServiceInterface = iInterface;
        mContext = context;
    }

    /**
     * Enables key event for PTT. When the PTT key is pressed, a pop-up dialog
     * box with title PTT Key Pressed will be displayed.
     *
     * @param allow true to enable PTT key wakeup
     * @return false on failure, true otherwise
     */

    public boolean allowPttKeyWakeup(boolean allow) {
        // Starts false so that a failed remote call reports the same result as a refused request.
        boolean res = false;
        try {
            res = mServiceInterface.allowPttKeyWakeup(allow);
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Indicates whether a PTT key wakeup is enabled via Java API or Spcc App.
     *
     * @return true to indicate enabled, false otherwise
     */
    public boolean isPttKeyWakeupAllowed() {
        // Reads the service-side setting, which the Spcc App can also change, so it may differ
        // from the last value passed to allowPttKeyWakeup here.
        boolean res = false;
        try {
            res = mServiceInterface.isPttKeyWakeupAllowed();
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * This will enable Volume hard keys as KeyEvent to foreground. KeyEvents
     * are broadcast to the package for which api is called. To stop broadcast
     * call the api with enable set to false.
     *
     * @param enable    Pass true to enable and false to disable
     * @return returns true on success else false
     */
    public boolean enableVolumeKeyEvent(boolean enable) {
        boolean res = false;
        try {
            res = mServiceInterface.enableVolumeKeyEvent(enable);
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * This will return the Status of Volume Keyevent Boradcast. To return
     * true, call enableVolumeKeyEvent() first.
     *
     * @return returns true or false.
     */
    public boolean getVolumeKeyEventStatus() {
        boolean res = false;
        try {
            res = mServiceInterface.getVolumeKeyEventStatus();
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Starts any activity of outside process from Spcc Package. User of the api
     * needs to pass components information.
     *
     * @param intent
     */
    public void startActivity(Intent intent) {
        try {
            // Failures are dropped and nothing is returned, so the caller cannot learn whether the
            // activity was started.
            mServiceInterface.startActivity(intent);
        } catch (RemoteException e) {
        }
    }

    /**
     * Enables key event for application routine poll. When this key is pressed, a
     * pop-up dialog box with title Application Key Pressed will be displayed.
     *
     * @param allow true to enable application routine poll key wakeup
     * @return false on failure, true otherwise
     */
    public boolean allowApplicationKeyWakeup(boolean allow) {
        boolean res = false;
        try {
            res = mServiceInterface.allowApplicationKeyWakeup(allow);
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Enables key event for a user configurable key. When this key is pressed, a
     * pop-up dialog box with title Alarm Key Pressed will be displayed.
     *
     * @param allow true to enable alarm key wakeup
     * @return false on failure, true otherwise
     */
    public boolean allowAlarmKeyWakeup(boolean allow) {
        boolean res = false;
        try {
            res = mServiceInterface.allowAlarmKeyWakeup(allow);
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Indicates whether an application key wakeup is enabled via Java API or Spcc App.
     *
     * @return true to indicate enabled, false otherwise
     */
    public boolean isApplicationKeyWakeupAllowed() {
        boolean res = false;
        try {
            res = mServiceInterface.isApplicationKeyWakeupAllowed();
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Indicates whether a user-assignable key wakeup is enabled via Java API or Spcc App.
     *
     * @return true to indicate enabled, false otherwise
     */
    public boolean isAlarmKeyWakeupAllowed() {
        boolean res = false;
        try {
            res = mServiceInterface.isAlarmKeyWakeupAllowed();
        } catch (RemoteException e) {
        }
        return res;
    }
}
