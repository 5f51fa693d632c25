package com.britetia.spcclib.scout.media;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Wraps the service's sound calls. Only RemoteException is caught, after which each method returns
 * its initial value.
 */
public class SPCCScoutMediaManager {

    private static final String TAG = "SPCCScoutMediaManager";

    Context mContext;
    IServiceInterface mServiceInterface;

    public SPCCScoutMediaManager (IServiceInterface service, Context context) {
        this.mServiceInterface = service;
        this.mContext = context;
    }

    /**
     * This method is used to set notification tune
     *
     * @param mediafile Tones to be applied
     */
    public boolean setDeviceTone (int type, String mediafile) {
        // Stays false when the remote call throws, so false covers both a refusal and a failed
        // call.
        boolean success = false;
        try {
            success = mServiceInterface.setDeviceTone (type, mediafile);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setDeviceTone : " + exception.getMessage ());
        }
        return success;

    }

    /**
     * Sets the status of the SoundSettings item passed as input parameter.
     *
     * @param soundItemName the apps of the item whose status is being set(must be unique).
     * @param soundItemState the new state of the item whose value is being set.
     * (0 - OFF and 1 - ON for the SoundSetting item).
     *
     * @return true on success
     *         false otherwise
     */
    public boolean setDeviceOtherSound (String soundItemName, int soundItemState) {
        boolean success = false;
        try {
            // The state is forwarded unchecked. Values other than 0 or 1 are for the service to
            // handle.
            success = mServiceInterface.setDeviceOtherSound (soundItemName, soundItemState);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setDeviceOtherSound : " + exception.getMessage ());
        }
        return success;

    }

    /**
     * Gets the status of Other Sound Settings
     *
     * @param type is {@link String} that reprsents the Other Sound Settings
     * Supported Values for String are
     * LOCK_OR_UNLOCK_SOUND:DTMF_TONES:SOUND_ON_SELECTION:SAFE_SOUND_ON
     * All parameter values should always be in capital letters and same as above order.
     * Returns 1 if it is on and 0 if it is Off
     */
    public int getDeviceOtherSound (String type) {
        // A failed call returns 0, which reads the same as an item that is off.
        int value = 0;
        try {
            value = mServiceInterface.getDeviceOtherSound (type);
        } catch (RemoteException exception) {
            Log.e (TAG, " : getDeviceOtherSound : " + exception.getMessage ());
        }
        return value;
    }
}
