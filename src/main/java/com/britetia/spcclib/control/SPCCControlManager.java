package com.britetia.spcclib.control;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side wrapper over the bound IServiceInterface. Most methods forward one call and turn a
 * RemoteException into a fixed default, so a false, 0 or -1 result can mean either a service
 * answer or a failed call. Only RemoteException is caught, so any other exception from a call
 * reaches the caller. The SSID lists are kept only in this object until enableSSIDWhiteListing
 * sends them.
 */
public class SPCCControlManager {
	IServiceInterface mServiceInterface;
	Context mContext = null;
	SSIDList mSSIDList;
	/**
	 * mService is not checked for null, and every method dereferences it. Passing null makes each
	 * later call throw NullPointerException, which the RemoteException handlers do not catch.
	 */
	public SPCCControlManager(IServiceInterface mService,Context context) {
		mServiceInterface = mService;
		mContext = context;
		// A fresh, empty SSID list store is made for each manager, so lists created through one
		// manager are not seen by another.
		mSSIDList = new SSIDList();
	}
	/**
	 * This method is used to enable/disable mock location dynamically.enables mock location
	 * if isEnable = true, else disables mock location
	 * @param isEnable : true for enabling mock location and false for disabling mock locaton
	 */

	public boolean setMockLocationEnable(boolean isEnable){
		boolean ret = false;
		try {
			// Every setter follows this pattern: ret stays false if the call throws, so false
			// covers both a refusal and a failed call.
			ret = mServiceInterface.setMockLocationEnable(isEnable);	
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	/**
	 * This method is used to enable/disable Bluetooth dynamically.
	 * enables Bluetooth if isEnable = true, else disables Bluetooth
	 * @param isEnable : true for enabling Bluetooth and false for disabling Bluetooth
	 * @return true : if bluetooth state can be toggled dynamically, otherwise returns false
	 * 
	 */
	public boolean setBluetoothState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setBluetoothState(isEnable);	
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	/**
	 * This method is used to lock Bluetooth.Possible values to be passed are SPCCConstants.LOCKED_OFF
	 * , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed Bluetooth is locked OFF
	 * and user cannot enable it. If LOCKED_ON is passed and Bluetooth is OFF , it is automatically enabled
	 * and locked ON, and user cannot turn it back OFF. If LOCK_NONE is passed Bluetooth is unlocked
	 * and user can dynamically toggle the state of Bluetooth.
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	public boolean setBluetoothLockState(int lockState){
		boolean ret = false;
		try {
			ret = mServiceInterface.setBluetoothLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	/**
	 * Gets the current bluetooth lock state
	 * @return : return the current bluetooth lock state, returns -1 in case of error
	 */
	public int getBluetoothLockState( ) {
		// -1 marks a failed call here, while the other lock-state getters use 0. Callers comparing
		// against the lock constants need to handle each default separately.
		int ret = -1;
		try {
			ret = mServiceInterface.getBluetoothLockState();
		} catch (RemoteException e) {

		}
		return ret;

	}
	/**
	 * This method is used to control Bluetooth Sharing.Enables Sharing if isEnable = true
	 * else disables Sharing
	 * @param isEnable : true for enabling bluetooth sharing and false for disabling bluetooth sharing
	 */
	public boolean setBluetoothScanMode(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setBluetoothScanMode(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * This method is used to make Bluetooth device visible or invisible
	 * Making the device visible will make it discoverable to other devices
	 * @param isEnable : true for enabling bluetooth visibility and false for disabling it
	 */
	public boolean setBluetoothVisibility(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setBluetoothVisibility(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/** This method is used to enable or disable USB connection
	 * @param isEnable true to enable USB connection and false to disable it
	 * @return true for state applied successfully, false otherwise
	 */
	public boolean setUsbConnectionState(boolean isEnable) {
		
		boolean ret = false;
		try {
			ret = mServiceInterface.setUsbConnectionState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
		
	}
	
	/** Locks or unlocks USB connection
	* Possible values to be passed are SPCCConstants.LOCKED_OFF
	* , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed USB connectivity is locked OFF
	* and user cannot enable it. If LOCKED_ON is passed USB connectivity is locked ON, the user cannot
	* disable it. If LOCK_NONE is passed USB connectivity is unlocked and user can dynamically
	* disable or enable USB connectivity
	* @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	* SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	* @return true for state applied successfully, false otherwise
	*/
	public boolean setUsbConnectionLockState ( int lockState ) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setUsbConnectionLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
		
	}
	
	/**
	 * Gets the current Usb Connection lock state
	 * @return : returns the current Usb Connection lock state, returns 0 in case of error
	 */
	public int getUsbConnectionLockState() {
		// 0 is returned both when the call fails and when the service reports 0, so a caller
		// cannot tell the two apart.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getUsbConnectionLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	
	/** This method is used to lock or unlock taking screenshots
	* @param lockState status of lock that needs to be applied
	*   */
	public boolean setScreenshotLockState(boolean lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setScreenshotLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	
	
	/*
	 * Gets the current screenshot lock state
	 * @return : return the current screenshot lock state, returns false in case of error
	 */
	public boolean getScreenshotLockState() {
		// false is returned both on failure and for a real false answer.
		boolean captureLockState = false;
		try {
			captureLockState = mServiceInterface.getScreenshotLockState();
		} catch (RemoteException e) {
			
		}
		return captureLockState;
	}
	

	
	/** Locks or unlocks USB debugging
	* Possible values to be passed are SPCCConstants.LOCKED_OFF
	* , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed USB Debugging is locked OFF
	* and user cannot enable it. If LOCKED_ON is passed USB debugging is locked ON, the user cannot
	* disable it. If LOCK_NONE is passed USB debugging is unlocked and user can dynamically
	* disable or enable USB debugging
	* @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	* SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	* @return true for state applied successfully, false otherwise
	*/
	public boolean setUsbDebuggingLockState ( int lockState ) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setUsbDebuggingLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
		
	}
	
	
	/** This method is used to enable or disable USB Debugging
	 * @param isEnable true to enable USB debugging and false to disable it
	 * @return true for state applied successfully, false otherwise
	 */
	public boolean setUsbDebuggingState ( boolean isEnable ) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setUsbDebuggingState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
		
	}
	
	
	/**
	 * Gets the current USB Debugging lock state
	 * @return : returns the current USB Debugging lock state, returns 0 in case of error
	 */
	public int getUsbDebuggingLockState() {
		// As with the other lock getters, a failed call and a reported 0 look the same.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getUsbDebuggingLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	


	
	/**
	 * This method is used to lock or unlock camera.
	 * @param lockState status of lock that needs to be applied, false for lock and true for unlock
	 * */
	public boolean setCameraLockState(boolean lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setCameraLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	
	/**
	 * Gets the current Camera lock state
	 * @return : return the current Camera lock state, returns false in case of error
	 */
	public boolean getCameraLockState() {
		// false is returned both on failure and for a real false answer.
		boolean ret = false;
		try {
			ret = mServiceInterface.getCameraLockState();
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	
	/**
	 * This method is used to control NFC.Enables NFC if isEnable = true
	 * else disables NFC
	 * @param isEnable true for enabling NFC, false for disabling NFC
	 */
	public boolean setNfcState(boolean isEnable) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setNfcState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * This method is used to lock NFC.Possible values to be passed are SPCCConstants.LOCKED_OFF
	 * , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed Nfc is locked OFF
	 * and user cannot enable it. If LOCKED_ON is passed and Nfc is OFF , it is automatically enabled
	 * and locked ON, and user cannot turn it back OFF. If LOCK_NONE is passed Nfc is unlocked
	 * and user can dynamically toggle the state of Nfc.
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	
	public boolean setNfcLockState(int lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setNfcLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * Gets the current NFC lock state
	 * @return : return the current NFC lock state, returns 0 in case of error
	 */
	public int getNfcLockState(){
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getNfcLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	

	/**
	 * This method is used to lock or unlock WiFi.Possible values to be passed are SPCCConstants.LOCKED_OFF
	 * , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed WiFi is locked OFF
	 * and user cannot enable it. If LOCKED_ON is passed and WiFi is OFF , it is automatically enabled
	 * and locked ON, and user cannot turn it back OFF. If LOCK_NONE is passed WiFi is unlocked and
	 * and user can dynamically toggle the state of WiFi.
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	public boolean setWifiLockState(int lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setWifiLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	/**
	 * This method is used to control WiFi.Enables WiFi if isEnable = true
	 * else disables WiFi
	 * @param isEnable : true for enabling WiFi and false for disabling WiFi
	 */
	public boolean setWifiState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setWifiState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * Gets the current WiFi lock state
	 * @return : return the current WiFi lock state, returns 0 in case of error
	 */
	public int getWifiLockState() {
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getWifiLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	


	/**
	 * This method is used to lock or unlock GPS.Possible values to be passed are SPCCConstants.LOCKED_OFF
	 * , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed GPS is locked OFF
	 * and user cannot enable it. If LOCKED_ON is passed and GPS is OFF , it is automatically enabled
	 * and locked ON, and user cannot turn it back OFF. If LOCK_NONE is passed GPS is unlocked and
	 * and user can dynamically toggle the state of GPS.
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	public boolean setLocationLockState(int lockState){
		boolean ret = false;
		try {
			ret = mServiceInterface.setLocationLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * This method is used to control GPS.enables if isEnable = true
	 * else disables GPS
	 * @param isEnable : true for enabling GPS and false for disabling
	 */
	public boolean setLocationState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setLocationState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * Gets the current Location lock state
	 * @return : return the current Location lock state, returns 0 in case of error
	 */
	public int getLocationLockState() {
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getLocationLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	/**
	 * This method is used to lock or unlock airplane mode.Possible values to be passed are SPCCConstants.LOCKED_OFF
	 * , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed airplanemode is locked OFF
	 * and user cannot enable it. If LOCKED_ON is passed and airplane mode is OFF , it is automatically enabled
	 * and locked ON, and user cannot turn it back OFF. If LOCK_NONE is passed airplanemode is unlocked and
	 * and user can dynamically toggle the state of airplane mode.
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF,
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	public boolean setAirplaneModeLockState(int lockState) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setAirplaneModeLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	/**
	 * This method is used to control airplane mode.enables if isEnable = true else disables
	 * airplane mode
	 * @param isEnable : true for enabling airplane mode and false for disabling airplane mode
	 */
	public boolean setAirplaneModeState(boolean isEnable) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setAirplaneModeState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * Gets the current Airplane Mode lock state
	 * @return : return the current Airplane Mode lock state, returns 0 in case of error
	 */
	public int getAirplaneModeLockState(){
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getAirplaneModeLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	
	/**
	 * This method is used to lock or unlock shutting down the device.
	 * @param isEnable status of lock that needs to be applied
	 */
	public boolean setShutdownLockState(boolean isEnable) {
		boolean ret = false;
		try {
			ret = mServiceInterface.setShutdownLockState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * Gets the current Shutdown Mode lock state
	 * @return : return the current Shutdown Mode lock state, returns false in case of error
	 */
	public boolean getShutdownLockState(){
		// false is returned both on failure and for a real false answer.
		boolean lockState = false;
		try {
			lockState = mServiceInterface.getShutdownLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	
	/**
	 * This method is used to lock or unlock developer setting menu
	 * which is under settings menu
	 * @param lockState the state to which developer option has to be locked
	 * possible values: SPCCConstants.LOCKED_ON, SPCCConstants.LOCKED_OFF , SPCCConstants.LOCK_NONE
	 */
	public boolean setDeveloperOptionLockState(int lockState){
		boolean ret = false;
		try {
			ret = mServiceInterface.setDeveloperOptionLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * This method is used to enable/disable developer options
	 */
	public boolean setDeveloperOptionState(boolean enable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setDeveloperOptionState(enable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * Gets the current developer option lock state
	 * @return : return the current developer option lock state, returns 0 in case of error
	 */
	public int getDeveloperOptionLockState(){
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState=  mServiceInterface.getDeveloperOptionLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	
	
	
	/**
	 * This method is used to enable or disable battery saver mode 
	 * @param isEnable true for enabling battery saver mode 
	 * and false for disabling battery saver mode 
	 */
	public boolean setBatterySaverMode(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setBatterySaverMode(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	
	/**
	 * This method is used to lock or unlock mobile data
	 */
	public boolean setMobileDataLockState(int lockState){
		boolean ret = false;
		try {
			ret = mServiceInterface.setMobileDataLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	

	/**
	 * This method is used to enable or disable mobile data dynamically , in case 
	 * the lock state is SPCCConstants.LOCK_NONE 
	 */
	public boolean setMobileDataState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setMobileDataState(isEnable);
		} catch (RemoteException e) {
		
		}
		return ret;
	}
	
	/**
	 * Gets the current Mobile Data lock state
	 * @return : return the current Mobile Data lock state, returns 0 in case of error
	 */
	public int getMobileDataLockState(){
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getMobileDataLockState();
		} catch (RemoteException e) {
		
		}
		return lockState;
	}
	
	
	/**
	 * This method is used to allow or disallow factory reset of device 
	 * @param isEnable false for disallowing factory reset and true for allowing factory reset 
	 */
	public boolean allowFactoryReset(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.allowFactoryReset(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * This method is used to allow or disallow safe mode of device 
	 * @param isEnable false for disallowing safe mode and true for allowing safe mode
	 */
	public boolean allowSafeMode(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.allowSafeMode(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * This method can be used to discover if factory reset from outside 
	 * can be allowed or not for the device
	 * @return returns true if the factory reset is allowed, else false is returned
	 */
	public boolean isFactoryResetAllowed(){
		// Starts as true, so if the call fails this reports factory reset as allowed, unlike most
		// getters here, which default to false or 0.
		boolean ret = true;
		try {
			ret = mServiceInterface.isFactoryResetAllowed();
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * This method can be used to discover if safe mode from outside 
	 * can be allowed or not for the device
	 * @return returns true if the safe mode is allowed, else false is returned
	 */
	public boolean isSafeModeAllowed(){
		// Starts as true as well, so a failed call reports safe mode as allowed.
		boolean ret = true;
		try {
			ret = mServiceInterface.isSafeModeAllowed();
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * This method can be used to the state of Android's
	 * lock screen admin interface
	 * @param isEnable :false for disabling of lock screen admin for accessibility
	 * and true for enabling admin for accessibility
	 */
	public boolean setDeviceAdminLockState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setDeviceAdminLockState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	/**
	 * This method will return the state of Android's lock screen admin interface
	 * @return returns the lock screen admin accessibility status and false for disabled status of lock screen admin
	 * and true for enabled status of lockscreen admin
	 */
	public boolean getDeviceAdminLockState(){
		// false is returned both on failure and for a real false answer.
		boolean ret = false;
		try {
			ret = mServiceInterface.getDeviceAdminLockState();
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	
	/**
	 *  This method will let the user create list of ssids and name 
	 *  each of those lists. Each list can be enabled or disabled by  setActiveSSIDList(String ssidListName).
	 *  However only one list can be enabled at a time.
	 * @param ssidListName the name of the list
	 * @param ssidList the list of ssid
	 * @throws RemoteException
	 */
	public void createSSIDList(String ssidListName , List<String> ssidList) throws RemoteException{
		// Only updates the local store, so the service sees nothing until enableSSIDWhiteListing
		// is called. No RemoteException can come from this body despite the throws clause.
		mSSIDList.createSSIDList(ssidListName, ssidList);
	}
	
	
	
	/**
	 * Enables a created ssid list with the name ssidListName
	 * @param ssidListName :name of the list which needs to be enabled 
	 * @throws RemoteException
	 */
	public void setActiveSSIDList(String ssidListName) throws RemoteException{
		// Local only, like createSSIDList. Changing the active list after whitelisting is enabled
		// has no effect until enableSSIDWhiteListing is called again.
		mSSIDList.setActiveSSIDList(ssidListName);
	}
	
	/**
	 * This method needs to be called to enable ssid white listing
	 * @return true if user is allowed to connect only to ssids in the enabled list
	 */
	public boolean enableSSIDWhiteListing(){
		boolean ret = false;
		try {
			// The whole local state (every list and the active name) is serialized at call time
			// and sent in one call, so this must come after createSSIDList and setActiveSSIDList.
			ret = mServiceInterface.enableSSIDWhiteListing(mSSIDList.getSSIDListJsonString());
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * This method needs to be called to disable whitelisting
	 * @return ture if user is allowed to connect to any ssids
	 */
	public boolean disableSSIDWhiteListing(){
		boolean ret = false;
		try {
			// Does not clear the local lists or active name, so a later enableSSIDWhiteListing
			// resends the same state.
			ret = mServiceInterface.disableSSIDWhiteListing();
		} catch (RemoteException e) {
			// The failure is printed and false is returned. The caller sees the same result as a
			// service that declined.
			e.printStackTrace();
		}
		return ret;
	}
	
	/*
	 * This method needs to be called to enable or disable stealthmode
	 * @param isEnable : true->enaling steithmode , false->disabling stealthmode
	 */
	public boolean setStealthModeState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setStealthModeState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	/**
	 * gets the active status of stealth mode
	 */
	public boolean getStealthModeState( ){
		boolean ret = false;
		try {
			ret = mServiceInterface.getStealthModeState();
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	
	/**
	 * This method is to set factory reset pin. This can be needed to prevent
	 * unathorised factory resets of the device.
	 * @param pin :the pin used to factory reset the device
	 */
	public boolean setFactoryResetPin(String pin){
		boolean ret = false;
		try {
			// The pin is forwarded as given, with no local check of length, format or null.
			ret = mServiceInterface.setFactoryResetPin(pin);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	
	
	
	/**
	 * Sets the state of camera shutter sounds, enable or disable it
	 * @param isEnable true to enable camera shutter sound
	 */
	public boolean setCameraShutterSoundState(boolean isEnable) {
		
		boolean ret = false;
		try {
			ret = mServiceInterface.setCameraShutterSoundState(isEnable);
		} catch (RemoteException e) {
			// The stack trace is printed, and the method still returns false.
			e.printStackTrace();
		}
		return ret;
		
	}
	
	
	/**
	 * Gets the current state of camera shutter sound, enabled or disabled
	 * @return : return the current camera shutter sound state, returns false in case of error
	 */
	public boolean getCameraShutterSoundState() {
		
		boolean ret = false;
		try {
			ret = mServiceInterface.getCameraShutterSoundState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
		
	}
	
	/**
	 * Enables device to connect to other Bluetooth devices by adding profile type in a white list.
	 * The user can only connect to devices whose profile type is listed in this list.
	 * @param deviceClass: this is the list of profile types which are allowed to connect with device
	 */
	public boolean enableBluetoothWhiteListing(List<String> deviceClass) throws RemoteException {
		// Unlike the other setters, a RemoteException is not caught here. The caller must handle
		// it and gets no false fallback.
		return mServiceInterface.enableBluetoothWhiteListing(deviceClass);
	}
	
	
	/**
	 * Disables Bluetooth whitelisting , and user can now connect to any device even if it is not
	 * part of whitelisted list.
	 */
	public boolean disableBluetoothWhiteListing() throws RemoteException {
		// Also lets RemoteException propagate, like enableBluetoothWhiteListing.
		return mServiceInterface.disableBluetoothWhiteListing();
	}
	
	
	
	 /**
	 * This method can be used to connect to a given WIFI access point.
	 * @param ssid :ssid name of the access point
	 * @param password :password of the access point
	 * @return result code of the connection attempt, -1 in case of error
	 */
	public int setWifiConnection(String ssid , String password){
		// -1 marks a failed call. Any other value is whatever result code the service returns.
		int ret = -1;
		try {
			// ssid and password are passed through unchecked, including null or empty values.
			ret = mServiceInterface.setWifiConnection(ssid, password) ;
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	

	 /**
	  * Plays a tone and returns true if play tone is successful.
	  * toneId: unique id for tone.
	  */
	public boolean startTonePlay(int toneId) {
		boolean status = false;
		try {
			status=mServiceInterface.startTonePlay(toneId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * set an apps intent object against programmable key
	 * programmable key represent one of optional keycode
	 * enabled in any device like PTT, C-Key, add others etc
	 * name: application name or package name
	 * keycode: keycode assigned to programmable key
	 */
	public boolean setProgrammableKeyActiveApp(
			String name, int keycode) {
		boolean status=false;
		try {
			// name and keycode are forwarded unchecked. The result is false on failure as well as
			// when the service refuses.
			status=mServiceInterface.setProgrammableKeyActiveApp(name, keycode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Returns nothing, so a failed call is visible only in the printed stack trace.
	 */
	public void startXpandBarcodeInput() {
		try {
			mServiceInterface.startXpandBarcodeInput();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns nothing, so a failed call is visible only in the printed stack trace.
	 */
	public void stopXpandBarcodeInput() {
		try {
			mServiceInterface.stopXpandBarcodeInput();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local store of named SSID lists plus the name of the active one. Nothing here talks to the
	 * service; the content leaves this object only as the JSON string from getSSIDListJsonString.
	 */
	private class SSIDList{
	private static final String ENABLED_LIST_KEY="enabledList";
	private String mEnabledSSIDListName;
	/**
	 * The map holds the caller's List objects, not copies. A caller who changes a list after
	 * createSSIDList changes what the next getSSIDListJsonString call serializes.
	 */
	private Map<String, List<String>> mSSIDList;
		public SSIDList(){
			mSSIDList =   new HashMap<String, List<String>>();
		}
		/**
		 * A second call with the same name replaces the earlier list. No check is made for a null
		 * or empty name or list.
		 */
		public void  createSSIDList(String name , List<String> list){
			mSSIDList.put(name, list);
		}
		
		/**
		 * Only the name is stored. It is not checked against the created lists, so an unknown name
		 * is serialized as it is, and a later call replaces it.
		 */
		public void setActiveSSIDList(String activeList){
			mEnabledSSIDListName = activeList;
		}
		
		
		/**
		 * Builds one flat JSON object with the active name under "enabledList" and each list under
		 * its own name. For example, createSSIDList("site", ["a","b"]) then
		 * setActiveSSIDList("site") gives {"enabledList":"site","site":["a","b"]}, and key order
		 * follows the HashMap, not creation order. Returns null if a JSONException is thrown.
		 */
		public String getSSIDListJsonString (){
			JSONObject jsonObj =null;
			String jsonString = null;
			try {
				jsonObj = new JSONObject();
				// Written before the lists, so a list that is itself named "enabledList"
				// overwrites this entry in the output. If no active list was set, the value is
				// null and org.json leaves the key out.
				jsonObj.put(ENABLED_LIST_KEY, mEnabledSSIDListName);
				for (Map.Entry<String, List<String>> entry : mSSIDList.entrySet()) {
					String key = entry.getKey();
					List<String> value = entry.getValue();
					// The JSONArray is built from the list at this moment, so the string is a
					// snapshot and later edits to the list are not reflected in it.
					JSONArray jsonArray = new JSONArray(value);				
					jsonObj.put(key, jsonArray);
				}
				jsonString = jsonObj.toString();
				
			} catch (JSONException e) {
				
			}
			// null here means serialization failed. It is still passed on to
			// enableSSIDWhiteListing as the whitelist argument.
			return jsonString;
		}
	}
	
	/**
	 * This method is used to lock or unlock Desktop mode. Possible values to be passed
	 * are SPCCConstants.LOCKED_OFF , SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE. If LOCKED_OFF is passed 
	 * Desktop mode is locked to OFF state and user cannot enable it. If LOCKED_ON is passed and Desktop mode is OFF , 
	 * it is automatically locks it to ON and user cannot turn it back OFF. If LOCK_NONE is passed user 
	 * can dynamically toggle the state of Desktop mode. 
	 * @param lockState status of lock that needs to be applied, values can be SPCCConstants.LOCKED_OFF, 
	 * SPCCConstants.LOCKED_ON , .SPCCConstants.LOCK_NONE
	 */
	public boolean setDesktopModeLockState(int lockState){
		boolean ret = false;
		try {
			ret = mServiceInterface.setDesktopModeLockState(lockState);
		} catch (RemoteException e) {
			
		}
		return ret;
	}

	
	/**
	 * This method is used to control Desktop Mode.Enables Desktop Mode if isEnable = true else disables Desktop Mode
	 * @param isEnable : true for enabling Desktop Mode and false for disabling Desktop Mode 
	 */
	public boolean setDesktopModeState(boolean isEnable){
		boolean ret = false;
		try {
			ret = mServiceInterface.setDesktopModeState(isEnable);
		} catch (RemoteException e) {
			
		}
		return ret;
	}
	

	
	/**
	 * Gets the current Desktop lock state
	 * @return : return the current Desktop lock state, returns 0 in case of error
	 */
	public int getDesktopModeLockState() {
		// 0 is returned on failure as well as for a reported 0.
		int lockState = 0;
		try {
			lockState = mServiceInterface.getDesktopModeLockState();
		} catch (RemoteException e) {
			
		}
		return lockState;
	}
	
	
	/**
	 * Gets the current Desktop state( enabled or disabled)
	 * @return : return the current Desktop state 
	 */
	public int getDesktopModeState() {
		// This is the on/off state, not the lock state, yet it is an int that also falls back to 0
		// when the call fails.
		int state = 0;
		try {
			state = mServiceInterface.getDesktopModeState();
		} catch (RemoteException e) {
			
		}
		return state;
	}
	/**
	 * Allow/disallow enabling speaker volume level 0 . If this is disallowed the settings of speaker which mute
	 * it or decrease it to zero is disabled. 
	 * @param enable "true" to disallow the phone from turning speaker volume level to 
	 * zero. "false" to enable speaker to mute.
	 */
	public boolean enableSpeakerVolumeLevelZeroLock(boolean enable) {
		boolean resp = false;
		try {
			// The meaning of enable is inverted from the name: true blocks volume from reaching
			// zero. resp is false on a failed call.
			resp = mServiceInterface.enableSpeakerVolumeLevelZeroLock(enable);
		} catch (RemoteException e) {
			
		}
		return resp;
	}
	
	/**
	 *Sets the desired ringer profile
	 * @param ringerProfile SPCCManager.AUDIO_MODE_VIBRATE , SPCCManager.AUDIO_MODE_SILENT
	 * or SPCCManager.AUDIO_MODE_NORMAL modes.
	 */
	public boolean setRingerProfile(int ringerProfile) {
		boolean resp = false;
		try {
			// ringerProfile is forwarded unchecked, so values outside the documented modes reach
			// the service unchanged.
			resp = mServiceInterface.setRingerProfile(ringerProfile);
		} catch (RemoteException e) {
			
		}
		return resp;
	}
	
	/**
	 * This method sets the handset/speaker mode for the current call and locks it depending
	 * on the status of next argument.
	 * @param speakerMode the handset/speaker mode to apply
	 * @param lockPhoneCallAudio, "true" if speaker or handset is to be locked 
	 * "false" if speaker or handset is to be unlocked
	 */
	public void setSpeakerModeOnCall(int speakerMode , boolean lockPhoneCallAudio) {
		// Returns nothing, and failures are swallowed silently, so the caller cannot learn whether
		// the mode or lock was applied.
		try {
			mServiceInterface.setSpeakerModeOnCall(speakerMode,lockPhoneCallAudio);
		} catch (RemoteException e) {
			
		}
	}
	
}
