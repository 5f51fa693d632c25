package com.britetia.spcclib.scout.network;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * Follows the same pattern as the other managers: only RemoteException is caught and logged, and
 * the initial value is returned.
 */
public class SPCCScoutNetworkManager {
    private static final String TAG = "SPCCScoutNetworkManager";

    Context mContext;
    IServiceInterface mServiceInterface;

    public SPCCScoutNetworkManager (IServiceInterface service, Context context) {
        this.mServiceInterface = service;
        this.mContext = context;
    }

    /**
     * This method is used to set VPN profiles
     *
     * @param profile JSON string representing the VPN profile
     *
     * @return {@link String} empty on failure
     * profile name on success
     */
    public String setVpnProfile (String profile) {
        // A failed call returns the empty string, the same value the service uses for failure, so
        // callers check for an empty name either way.
        String emm_overrides = "";
        try {
            emm_overrides = mServiceInterface.setVpnProfile (profile);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setVpnProfile : " + exception.getMessage ());
        }
        return emm_overrides;
    }

    /**
     * This method is used to remove VPN profile.
     *
     * @param profile  VPN profile to be removed (Name of the profile)
     *
     * @param pkgUid - UID of the application which is invoking this API
     */
    public boolean removeVpnProfile (String profile, int pkgUid) {
        // pkgUid is passed through as given, and this class does not compare it with the calling
        // app.
        boolean success = false;
        try {
            success = mServiceInterface.removeVpnProfile (profile, pkgUid);
        } catch (RemoteException exception) {
            Log.e (TAG, " : removeVpnProfile : " + exception.getMessage ());
        }
        return success;
    }

    /**
     * This method is used to set APN profiles
     * @param profileInfo JSON string representing the APN profile
     * @param pkgName - Pakckage name of the application invoking this method.
     * @param extraInfo - additional argument passed on to the service
     * @return true/false or error code
     */
    public int setMobileApnProfile(String profileInfo, String pkgName, String extraInfo) {
        // A remote failure returns 0, so it looks the same as whatever the service means by a 0
        // result.
        int returnValue = 0;
        try {
            returnValue = mServiceInterface.setMobileApnProfile(profileInfo, pkgName, extraInfo);
        } catch (RemoteException exception) {
            Log.e (TAG, " : setMobileApnProfile : " + exception.getMessage ());
        }
        return returnValue;
    }

    /**<br/>This method is used to configure WiFi hot Spot
     * @return true on success.
     *         false otherwise
     */
    public boolean configWiFiHotSpot(String ssid) {
        boolean state = false;
        try {
            state = mServiceInterface.configWiFiHotSpot(ssid);
        }catch (RemoteException e){
            Log.e (TAG, " : configWiFiHotSpot : " + e.getMessage ());
        }
        return state;
    }

    /**<br/>This method is used to stop the tethering
     * @return true on success.
     *         false otherwise
     */
    public boolean stopTethering(int type) {
        // Stays false when the remote call throws. The type is forwarded unchecked.
        boolean success = false;
        try {
            success = mServiceInterface.stopTethering(type);
        }catch (RemoteException e){
            Log.e (TAG, " : stopTethering : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method will start the tethering. This can be USB, Bluetooth or Wi-Fi Hotspot
     * @param type - Type of the tethering
     * @return true -If the tethering is success.
     *         false- If the tethering failed.
     **/
    public boolean startTethering(int type) {
        boolean success = false;
        try {
            success = mServiceInterface.startTethering(type);
        }catch (RemoteException e){
            Log.e (TAG, " : startTethering : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method sets the active SIM.
     * @param simNo - Stores 1-for primary SIM, 2-for secondary SIM
     * @return true -If the switch is success.
     *         false- If the switch failed.
     **/
    public boolean switchSIMSlot(int simNo) {
        // simNo goes to the service unchecked, so values other than 1 or 2 are for the service to
        // handle.
        boolean success = false;
        try {
            success = mServiceInterface.switchSIMSlot(simNo);
        }catch (RemoteException e){

        }
        return success;
    }

    /**
     * This method returns the USB tether state.
     * @return true -If USB tethering is on.
     *         false- Otherwise.
     **/
    public boolean getUSBTetherState() {
        // A failed call returns false, which reads the same as USB tethering being off.
        boolean success = false;
        try {
            success = mServiceInterface.getUSBTetherState();
        }catch (RemoteException e){
            Log.e (TAG, " : getUSBTetherState : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method returns the Bluetooth tether state.
     * @return true -If Bluetooth tethering is on.
     *         false- Otherwise.
     **/
    public boolean getBluetoothTetherState() {
        // A failed call returns false, which reads the same as Bluetooth tethering being off.
        boolean success = false;
        try {
            success = mServiceInterface.getBluetoothTetherState();
        }catch (RemoteException e){
            Log.e (TAG, " : getBluetoothTetherState : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method returns the Wi-Fi tether state.
     * @return true -If Wi-Fi tethering is on.
     *         false- Otherwise.
     **/
    public boolean getWifiTetherState() {
        // A failed call returns false, which reads the same as Wi-Fi tethering being off.
        boolean success = false;
        try {
            success = mServiceInterface.getWifiTetherState();
        }catch (RemoteException e){
            Log.e (TAG, " : getWifiTetherState : " + e.getMessage ());
        }
        return success;
    }

    /**
     * This method retrieves IMEI of primary or secondary SIM based on the parameter
     * @param simSlot
     * @return IMEI number
     **/
    public String getImei(int simSlot) {
        // The empty string is returned only when the remote call throws.
        String imei = "";
        try {
            imei = mServiceInterface.getImei(simSlot);
        }catch (RemoteException e){
            Log.e (TAG, " : getImei : " + e.getMessage ());
        }
        return imei;
    }

    /**
     * This method returns the name of the current network type
     * @return String  - either "eHRPD","EDGE ONLY","LTE","2G","3G","GPRS" ...
     **/
    public String getNetworkTypeName() {
        String networkTypeName = "";
        try {
            networkTypeName = mServiceInterface.getNetworkTypeName();
        }catch (RemoteException e){
            Log.e (TAG, " : getNetworkTypeName : " + e.getMessage ());
        }
        return networkTypeName;
    }

    /**
     * This method provides the mobile data network connectivity state
     * @return 0- If there is no data connectivity
     * 1- If there is data connectivity via mobile
     * -1- Out of mobile coverage
     * -2- Apps cant use Simmanager class
     */

    public int getMobileDataState(){
        // A failed call leaves -1, the same value documented for out of mobile coverage, so the
        // two cannot be told apart.
        int mobileDataState = -1;

        try{
            mobileDataState =   mServiceInterface.getMobileDataState();
        }catch (RemoteException e){
            Log.e (TAG," : getMobileDataState : " +e.getMessage());
        }
        return mobileDataState;
    }

    /**Returns whether sim card is available or not
     * @return boolean The state of sim card.
     */
    public boolean isSimAvailable() {
        boolean simAvailableState = false;
        try {
            simAvailableState = mServiceInterface.isSimAvailable();
        } catch(RemoteException exception) {
            Log.e(TAG, " : isSimAvailable : " + exception.getMessage());
        }
        return simAvailableState;
    }

    /**Allows or disallows notification policy
     * This can be used only for OEM app on behalf of some other app.
     * @param String pkgName - Name of the third party app on behalf of which bypass is applied.
     * @param boolean grantState - Stores true or false.
     */
    public void setNotificationPolicyAccessGrantedFor(String pkgName, boolean grantState) {
        // This is logged before the remote call, so it appears even when that call then throws.
        Log.d(TAG, "setNotificationPolicyAccessGranted called!");
        try{
            mServiceInterface.setNotificationPolicyAccessGrantedFor(pkgName, grantState);
        } catch (RemoteException exception) {
            Log.e(TAG, " : setNotificationPolicyAccessGranted : " + exception.getMessage());
        }
    }

}
