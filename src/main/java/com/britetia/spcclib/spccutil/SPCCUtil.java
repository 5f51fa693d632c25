package com.britetia.spcclib.spccutil;

import android.content.Context;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.britetia.spcclib.protect.SensorEventListener;
import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.RunningTaskDetail;

import java.util.List;

/*
 *  wrapper class for service interface
 */
public class SPCCUtil {

    /**
     * Key identifiers accepted by getPackageAssignedToKey; these are local numbers, not Android
     * key codes.
     */
    public  static final int PTT    = 1;
    public  static final int SOS    = 2;
    public  static final int YELLOW = 3;
    /**
     * Thresholds in kbps for classifying connection bandwidth; setBandwidthLimit requires poor <=
     * moderate <= good.
     */
    int mPoorBandwidth      = 10; //Set default value to 10 kbps
    int mModerateBandwidth  = 14; //Set default value to 14 kbps
    int mGoodBandwidth      = 20; //Set default value to 20 kbps

    IServiceInterface mServiceInterface;

    Context mContext;

    /**
     * iInterface must be non-null; context supplies the package name sent with the SMS calls.
     */
    public SPCCUtil(IServiceInterface iInterface, Context context) {
        mServiceInterface = iInterface;
        mContext = context;
    }

    /**
     * Starts capturing incoming SMS having the given string in the message
     * itself.If @param filter is null then all incoming messages will be captured
     * by Spcc App itself.
     *
     * @param filter   String to match to capture incoming sms
     * @return returns 0 if no application is registered for capturing Sms.
     * returns 1 if any application is already registered.
     * returns -1 if pkg name is null or Exception is occured.
     */
    public int startCapturingIncomingSMS(String filter) {
        // Stays -1 when the remote call fails, matching the documented error value; 0 and 1 come
        // only from the service.
        int res = -1;
        try {
            res = mServiceInterface.startCapturingIncomingSMS(filter, mContext
                    .getPackageName());
        } catch (RemoteException e) {
        }

        return res;
    }

    /**
     * Stops capturing incoming SMS for given match string.
     *
     * @param filter   String match used in startCapturingIncomingSMS().
     * @return true on success else false
     */
    public boolean stopCapturingIncomingSMS(String filter) {
        boolean res = false;
        try {
            res = mServiceInterface.stopCapturingIncomingSMS(filter,
                    mContext.getPackageName());
        } catch (RemoteException e) {
        }

        return res;
    }

    /**
     * To enable Hiding outbound message in messaging Application. If this api is
     * called, messages sent out by the default mms application will not be
     * displayed in UI.
     *
     * @return result reported by the service, false if the call failed
     */

    public boolean enableHideSentSMS() {
        boolean res = false;

        try {
            res = mServiceInterface.enableHideSentSMS(mContext
                    .getPackageName());
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * To disable Hiding outbound message in messaging Application. messages sent
     * out by the default mms application will  be displayed in UI.
     *
     * @return true or false
     */
    public boolean disableHideSentSMS() {
        boolean res = false;

        try {
            res = mServiceInterface.disableHideSentSMS(mContext
                    .getPackageName());
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * Returns the packagename,classname of last 'num' numbers of running
     * application.
     *
     * @param num
     * @return returns list of running tasks info
     */
    public List<RunningTaskDetail> getRunningTaskInfo(int num) {
        // Null rather than an empty list when the service call fails, so callers must check for
        // null.
        List<RunningTaskDetail> res = null;
        try {
            res = mServiceInterface.getRunningTaskDetail(num);
        } catch (RemoteException e) {
        }
        return res;
    }

    /**
     * @hide This will enable the connection bandwidth updates
     */
    public void enableInetStatusUpdate(int pollInterval) {

        try {
            // pollInterval is passed on without checks; its unit and valid range are up to the
            // service.
            mServiceInterface.enableInetStatusUpdate(pollInterval);
        } catch (RemoteException e) {

        }
    }

    /**
     * @hide This will disable the connection bandwidth updates
     */
    public void disableInetStatusUpdate() {
        try {
            mServiceInterface.disableInetStatusUpdate();
        } catch (RemoteException e) {

        }
    }

    /**
     * Sets the bandwidth limit used in identifying the bandwidth state on Internet connection
     * For example, bandwidth state is poor when current bandwidth measured is less than poor bandwidth
     * and so on...
     *
     * @param iPoorBandWidth, value should be in kbps
     * @param imodeBandWidth, value should be in kbps and must be greater than equal to iPoorBandwidth
     * @param igoodBandWidth, value should be in kbps and must be greater than equal to imodeBandWidth and
     *                        iPoorBandwidth
     */
    public void setBandwidthLimit(
            int iPoorBandWidth, int imodeBandWidth, int igoodBandWidth) throws SensorEventListener.OutOfRangeException {

        mPoorBandwidth = iPoorBandWidth;

        if (imodeBandWidth < iPoorBandWidth) {
            throw new SensorEventListener.OutOfRangeException("Moderate bandwidth value cannot be less then poor bandwidth value");
        }
        mModerateBandwidth = imodeBandWidth;

        // Equal values are allowed. Example: (10, 14, 20) and (10, 10, 10) pass, while (10, 14,
        // 12) throws here because 12 < 14.
        if (igoodBandWidth < imodeBandWidth || igoodBandWidth < iPoorBandWidth) {
            throw new SensorEventListener.OutOfRangeException("good bandwidth value cannot be less then poor or moderate bandwidth value");
        }
        mGoodBandwidth = igoodBandWidth;
    }

    /**
     * Returns the package name assigned to the given key.
     *
     * @param key Key code, It should be one of the key code defined by SPCCUtil
     * @return null for unassigned key else returns the package name
     */
    public String getPackageAssignedToKey(int key) {
        String packageName = null;
        try {
            if (key == PTT) {
                // Key codes are looked up by name at run time; if the platform lacks the name,
                // keyCodeFromString gives KEYCODE_UNKNOWN.
                packageName = mServiceInterface.getPackageAssignedToKey(KeyEvent.keyCodeFromString("KEYCODE_PTT"));
            } else if (key == SOS) {
                packageName = mServiceInterface.getPackageAssignedToKey(KeyEvent.keyCodeFromString("KEYCODE_SOS"));
            } else if (key == YELLOW) {
                // The YELLOW key is looked up as the camera key code.
                packageName = mServiceInterface.getPackageAssignedToKey(KeyEvent.keyCodeFromString("KEYCODE_CAMERA"));
            }
        } catch (RemoteException e) {
        }
        // Any key other than PTT, SOS or YELLOW, or a failed call, returns null, the same as an
        // unassigned key.
        return packageName;
    }

    /**
     * Returns the numeric device serial number.
     * @return Device serial number
     */
    public String getDeviceSerialNum() {
        try {
            // Returns null when the service cannot be reached, unlike the boolean getters, which
            // fall back to false.
            return mServiceInterface.getDeviceSerialNum();
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Returns the device model number.
     * @return Device model number
     */
    public String getDeviceModel() {
        try {
            return mServiceInterface.getDeviceModel();
        } catch (RemoteException e) {
            return null;
        }
    }
}
