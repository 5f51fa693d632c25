package com.britetia.spccservice.aidl;

/**
 * Interface of the device's SPCC system service ("spccsystemservice"), with the calls the spcclib
 * managers make. The service's own .aidl is not in the tree, so the methods stand in alphabetical
 * order and the transaction codes follow that order.
 */
public interface IServiceInterface extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.britetia.spccservice.aidl.IServiceInterface {
        private static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.IServiceInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.IServiceInterface interface,
         * generating a proxy if needed.
         */
        public static com.britetia.spccservice.aidl.IServiceInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.britetia.spccservice.aidl.IServiceInterface))) {
                return ((com.britetia.spccservice.aidl.IServiceInterface) iin);
            }
            return new com.britetia.spccservice.aidl.IServiceInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addNewAccessory: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    java.lang.String _arg4 = data.readString();
                    boolean _result = this.addNewAccessory(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_addPolygonGeoFence: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    double[] _arg2 = data.createDoubleArray();
                    double[] _arg3 = data.createDoubleArray();
                    android.app.PendingIntent _arg4 = data.readTypedObject(android.app.PendingIntent.CREATOR);
                    boolean _result = this.addPolygonGeoFence(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_addRectangularGeoFence: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    double[] _arg2 = data.createDoubleArray();
                    double[] _arg3 = data.createDoubleArray();
                    android.app.PendingIntent _arg4 = data.readTypedObject(android.app.PendingIntent.CREATOR);
                    boolean _result = this.addRectangularGeoFence(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowAlarmKeyWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowAlarmKeyWakeup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowApplicationKeyWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowApplicationKeyWakeup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowCreatingNewAndroidUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowCreatingNewAndroidUser(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowDeletingAndroidUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowDeletingAndroidUser(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowFactoryReset: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowFactoryReset(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowPttKeyWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowPttKeyWakeup(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSafeMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSafeMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSpeakerKey: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSpeakerKey(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSvcDataDisable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSvcDataDisable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSvcDataEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSvcDataEnable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSvcWifiDisable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSvcWifiDisable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSvcWifiEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSvcWifiEnable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowSwitchingAndroidUser: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.allowSwitchingAndroidUser(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_allowToShowKeyAssignementDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _result = this.allowToShowKeyAssignementDialog(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_answerCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.answerCall();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_configWiFiHotSpot: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.configWiFiHotSpot(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_configurationOfStaticIp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.configurationOfStaticIp(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_createAPN: {
                    data.enforceInterface(DESCRIPTOR);
                    com.britetia.spccservice.aidl.APNInfo _arg0 = data.readTypedObject(com.britetia.spccservice.aidl.APNInfo.CREATOR);
                    boolean _result = this.createAPN(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_createAPNDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    com.britetia.spccservice.aidl.APNInfo _arg0 = data.readTypedObject(com.britetia.spccservice.aidl.APNInfo.CREATOR);
                    boolean _arg1 = (0 != data.readInt());
                    boolean _result = this.createAPNDefault(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_createApn: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    java.lang.String _arg3 = data.readString();
                    int _result = this.createApn(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_createApnDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    java.lang.String _arg3 = data.readString();
                    boolean _arg4 = (0 != data.readInt());
                    boolean _result = this.createApnDefault(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_deleteAccessory: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _result = this.deleteAccessory(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_deleteApn: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.deleteApn(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableBluetoothWhiteListing: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.disableBluetoothWhiteListing();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableExternalDisplay: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.disableExternalDisplay(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disableHideSentSMS: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.disableHideSentSMS(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableInetStatusUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disableInetStatusUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disablePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.disablePackage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disablePackageUser: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.disablePackageUser(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableSSIDWhiteListing: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.disableSSIDWhiteListing();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_disableSentrifyPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.disableSentrifyPrivileges(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disableStatusBar: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disableStatusBar();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doFDR: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doFDR();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doReboot: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doReboot();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableAllSentrifyPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _arg2 = (0 != data.readInt());
                    boolean _arg3 = (0 != data.readInt());
                    boolean _arg4 = (0 != data.readInt());
                    boolean _arg5 = (0 != data.readInt());
                    this.enableAllSentrifyPrivileges(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableBackgroundDataForAllApps: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableBackgroundDataForAllApps(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableBackgroundDataForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _result = this.enableBackgroundDataForPackage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableBluetoothWhiteListing: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<java.lang.String> _arg0 = data.createStringArrayList();
                    boolean _result = this.enableBluetoothWhiteListing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableDefaultPTTInKioskMode: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.enableDefaultPTTInKioskMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableGoogleAssistantFromHomeLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableGoogleAssistantFromHomeLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableHideSentSMS: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.enableHideSentSMS(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableHomeKeyWakeUpLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableHomeKeyWakeUpLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableInetStatusUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.enableInetStatusUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enablePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.enablePackage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableResetByCodeLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableResetByCodeLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableSSIDWhiteListing: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.enableSSIDWhiteListing(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableSentrifyPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _arg2 = (0 != data.readInt());
                    boolean _arg3 = (0 != data.readInt());
                    this.enableSentrifyPrivileges(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableSentrifyService: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.enableSentrifyService(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableSpeakerVolumeLevelZeroLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableSpeakerVolumeLevelZeroLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_enableVolumeKeyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.enableVolumeKeyEvent(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_endCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.endCall();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_forceStopPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.forceStopPackage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getActivityOnDoublePowerPress: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getActivityOnDoublePowerPress();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAirplaneModeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAirplaneModeLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAllAppPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _result = this.getAllAppPrivileges(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppInstallLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getAppInstallLock();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAppPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _result = this.getAppPrivileges(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getAppUninstallLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getAppUninstallLock();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getBatteryBlinkLEDState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getBatteryBlinkLEDState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBluetoothLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getBluetoothLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBluetoothTetherState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getBluetoothTetherState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getBrowserBookmarks: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _result = this.getBrowserBookmarks(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCameraLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getCameraLockState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCameraShutterSoundState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getCameraShutterSoundState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCopyPasteLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getCopyPasteLockState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCustomEmergencyNumbers: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getCustomEmergencyNumbers();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDNDModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDNDModeState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDefaultBrowserAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDefaultBrowserAppLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDefaultEmergencyNumbers: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getDefaultEmergencyNumbers();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDefaultHomeAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDefaultHomeAppLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDefaultPhoneAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDefaultPhoneAppLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDefaultSMSPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getDefaultSMSPackageName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDefaultSmsAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDefaultSmsAppLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDesktopModeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDesktopModeLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDesktopModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDesktopModeState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeveloperOptionLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDeveloperOptionLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeviceAdminLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getDeviceAdminLockState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getDeviceModel: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getDeviceModel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDeviceOtherSound: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _result = this.getDeviceOtherSound(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDeviceSerialNum: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getDeviceSerialNum();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getEmergencyNumbers: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String[] _result = this.getEmergencyNumbers();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getImei: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _result = this.getImei(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getLocationLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLocationLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLockScreenMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getLockScreenMessage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMccMncLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getMccMncLockState();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMinimumWifiSecurityAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMinimumWifiSecurityAllowed();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMobileDataLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMobileDataLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMobileDataState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMobileDataState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNetworkTypeName: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getNetworkTypeName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNfcLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getNfcLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNotificationLEDState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getNotificationLEDState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPackageAssignedToKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _result = this.getPackageAssignedToKey(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPackageAssignedToProgrammableKey: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _result = this.getPackageAssignedToProgrammableKey(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPackagePriority: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    int _result = this.getPackagePriority(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPrefferedNetworkTypeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPrefferedNetworkTypeLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getProgrammableKeyLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.getProgrammableKeyLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getRunningTaskDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.util.List<com.britetia.spccservice.aidl.RunningTaskDetail> _result = this.getRunningTaskDetail(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getScreenshotLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getScreenshotLockState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getSerialNum: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getSerialNum();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getShutdownLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getShutdownLockState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getStealthModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getStealthModeState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getUSBTetherState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getUSBTetherState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getUsbConnectionLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUsbConnectionLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getUsbDebuggingLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getUsbDebuggingLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVolumeKeyEventStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getVolumeKeyEventStatus();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getWifiLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getWifiLockState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getWifiTetherState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getWifiTetherState();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_goToSleep: {
                    data.enforceInterface(DESCRIPTOR);
                    this.goToSleep();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_grantPermissionsToApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.grantPermissionsToApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.installPackage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isAlarmKeyWakeupAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAlarmKeyWakeupAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isApnExists: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.isApnExists(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isApplicationKeyWakeupAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isApplicationKeyWakeupAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isCreatingNewAndroidUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isCreatingNewAndroidUserAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isDeletingAndroidUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isDeletingAndroidUserAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isExterDisplayAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isExterDisplayAvailable();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isFactoryResetAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isFactoryResetAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isKeyAssignementDialogAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.isKeyAssignementDialogAllowed(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPrivilegedApplication: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.isPrivilegedApplication(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isPttKeyWakeupAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPttKeyWakeupAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSafeModeAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSafeModeAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSentrifyEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSentrifyEnabled();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSimAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSimAvailable();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSpeakerKeyAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSpeakerKeyAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSvcDataDisableAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSvcDataDisableAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSvcDataEnableAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSvcDataEnableAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSvcWifiDisableAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSvcWifiDisableAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSvcWifiEnableAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSvcWifiEnableAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isSwitchingAndroidUserAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSwitchingAndroidUserAllowed();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_modifyAccessory: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    java.lang.String _arg4 = data.readString();
                    boolean _result = this.modifyAccessory(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_onSystemEventTaskComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onSystemEventTaskComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_placeEmergencyCall: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.placeEmergencyCall(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_readAccessory: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    com.britetia.spccservice.aidl.UsbcDBEntry _result = this.readAccessory(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_readAllAccessories: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<com.britetia.spccservice.aidl.UsbcDBEntry> _result = this.readAllAccessories();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_readSecureSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _result = this.readSecureSettingValue(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerDeathRecepient: {
                    data.enforceInterface(DESCRIPTOR);
                    android.os.IBinder _arg0 = data.readStrongBinder();
                    java.lang.String _arg1 = data.readString();
                    this.registerDeathRecepient(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerPreciseCallStateListener: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    com.britetia.spccservice.aidl.IPreciseCallStateListener _arg1 = com.britetia.spccservice.aidl.IPreciseCallStateListener.Stub.asInterface(data.readStrongBinder());
                    int _arg2 = data.readInt();
                    boolean _result = this.registerPreciseCallStateListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerSensorEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    com.britetia.spccservice.aidl.ISensorEventListener _arg1 = com.britetia.spccservice.aidl.ISensorEventListener.Stub.asInterface(data.readStrongBinder());
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    boolean _result = this.registerSensorEventListener(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerSystemEventListener: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    com.britetia.spccservice.aidl.ISystemEventListener _arg1 = com.britetia.spccservice.aidl.ISystemEventListener.Stub.asInterface(data.readStrongBinder());
                    int _arg2 = data.readInt();
                    boolean _result = this.registerSystemEventListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeAll: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.removeAll();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeBookmark: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.removeBookmark(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeExtDispAppStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.removeExtDispAppStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeExtDispMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.removeExtDispMessage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removePolygonGeofence: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.removePolygonGeofence(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeRectangularGeofence: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.removeRectangularGeofence(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_removeVpnProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.removeVpnProfile(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_replacePreferredActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    this.replacePreferredActivity();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetAndUnlockMccMnc: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.resetAndUnlockMccMnc();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setActivityOnDoublePowerPress: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.setActivityOnDoublePowerPress(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAirplaneModeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setAirplaneModeLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAirplaneModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setAirplaneModeState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAndLockMccMnc: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.setAndLockMccMnc(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAppInstallLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setAppInstallLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setAppOpsManagerSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    java.lang.String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    this.setAppOpsManagerSettings(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAppUninstallLock: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setAppUninstallLock(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setApplicationEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _result = this.setApplicationEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBackgroundDataLockForAllApps: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setBackgroundDataLockForAllApps(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBackgroundDataLockForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    boolean _result = this.setBackgroundDataLockForPackage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBatteryBlinkLEDState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setBatteryBlinkLEDState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBatterySaverMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setBatterySaverMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBluetoothLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setBluetoothLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBluetoothScanMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setBluetoothScanMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBluetoothState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setBluetoothState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBluetoothVisibility: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setBluetoothVisibility(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setBookmarks: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.setBookmarks(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setCameraLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setCameraLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setCameraShutterSoundState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setCameraShutterSoundState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setCopyPasteLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setCopyPasteLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDNDMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setDNDMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDebugMockLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    double _arg2 = data.readDouble();
                    double _arg3 = data.readDouble();
                    boolean _arg4 = (0 != data.readInt());
                    this.setDebugMockLocation(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultApn: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.setDefaultApn(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDefaultBrowserApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setDefaultBrowserApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultBrowserAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDefaultBrowserAppLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDefaultHomeApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setDefaultHomeApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultHomeAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDefaultHomeAppLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDefaultPhoneApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setDefaultPhoneApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultPhoneAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDefaultPhoneAppLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDefaultSMSApplication: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setDefaultSMSApplication(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultSmsApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    this.setDefaultSmsApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDefaultSmsAppLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDefaultSmsAppLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDesktopModeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDesktopModeLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDesktopModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setDesktopModeState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeveloperOptionLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setDeveloperOptionLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeveloperOptionState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setDeveloperOptionState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeviceAdminLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setDeviceAdminLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeviceDateTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.setDeviceDateTime(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeviceOtherSound: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.setDeviceOtherSound(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setDeviceTone: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.setDeviceTone(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setFactoryResetPin: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.setFactoryResetPin(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setGPSState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setGPSState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setGeoTaggingEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.setGeoTaggingEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLocale: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.setLocale(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setLocationLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setLocationLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setLocationState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setLocationState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setLockForDate: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setLockForDate(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setLockScreenMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.setLockScreenMessage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setMinimumWifiSecurityAllowed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setMinimumWifiSecurityAllowed(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setMobileApnProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    int _result = this.setMobileApnProfile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setMobileDataLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setMobileDataLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setMobileDataState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setMobileDataState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setMockLocationEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setMockLocationEnable(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setNfcLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setNfcLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setNfcState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setNfcState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setNotificationLEDState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setNotificationLEDState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNotificationPolicyAccessGrantedFor: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _arg1 = (0 != data.readInt());
                    this.setNotificationPolicyAccessGrantedFor(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPackagePriority: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _result = this.setPackagePriority(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setPackageToProgrammableKey: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.setPackageToProgrammableKey(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setPrefferedNetworkTypeLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    boolean _result = this.setPrefferedNetworkTypeLockState(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setPrefferedSimForCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setPrefferedSimForCall(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPrefferedSimForData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setPrefferedSimForData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPrefferedSimForSms: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setPrefferedSimForSms(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setProgrammableKeyActiveApp: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.setProgrammableKeyActiveApp(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setProgrammableKeyLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    boolean _result = this.setProgrammableKeyLockState(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setRingerProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setRingerProfile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setScreenLockPin: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.setScreenLockPin(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setScreenshotLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setScreenshotLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setSerialNum: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.setSerialNum();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setShutdownLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setShutdownLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setSpeakerModeOnCall: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    this.setSpeakerModeOnCall(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStealthModeState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setStealthModeState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setUsbConnectionLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setUsbConnectionLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setUsbConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setUsbConnectionState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setUsbDebuggingLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setUsbDebuggingLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setUsbDebuggingState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setUsbDebuggingState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setVpnProfile: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _result = this.setVpnProfile(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setWifiConnection: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _result = this.setWifiConnection(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setWifiLockState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.setWifiLockState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setWifiState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    boolean _result = this.setWifiState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_showExtDispAppStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    int _result = this.showExtDispAppStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_showExtDispList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.util.List _arg1 = data.readArrayList(getClass().getClassLoader());
                    int _result = this.showExtDispList(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_showExtDispMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    android.os.Bundle _arg1 = data.readTypedObject(android.os.Bundle.CREATOR);
                    int _result = this.showExtDispMessage(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    android.content.Intent _arg0 = data.readTypedObject(android.content.Intent.CREATOR);
                    this.startActivity(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startCapturingIncomingSMS: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _result = this.startCapturingIncomingSMS(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startTethering: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.startTethering(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_startTonePlay: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.startTonePlay(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_startXpandBarcodeInput: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startXpandBarcodeInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopCapturingIncomingSMS: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    boolean _result = this.stopCapturingIncomingSMS(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stopTethering: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.stopTethering(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stopXpandBarcodeInput: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopXpandBarcodeInput();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchSIMSlot: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.switchSIMSlot(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_turnOffExternalDisplay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.turnOffExternalDisplay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_turnOnExternalDisplay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.turnOnExternalDisplay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unInstallPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    boolean _result = this.unInstallPackage(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_vibrateOnStealthmodeStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    this.vibrateOnStealthmodeStateChange();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeSecureSettingValue: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _result = this.writeSecureSettingValue(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_writeSystemPropValueForFDR: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.writeSystemPropValueForFDR(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.britetia.spccservice.aidl.IServiceInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean addNewAccessory(java.lang.String vendorID, java.lang.String productID, java.lang.String accessoryName, int state, java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(vendorID);
                    _data.writeString(productID);
                    _data.writeString(accessoryName);
                    _data.writeInt(state);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addNewAccessory, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addNewAccessory(vendorID, productID, accessoryName, state, pkgName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean addPolygonGeoFence(java.lang.String packageName, java.lang.String geoId, double[] latitudes, double[] longitudes, android.app.PendingIntent msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(geoId);
                    _data.writeDoubleArray(latitudes);
                    _data.writeDoubleArray(longitudes);
                    _data.writeTypedObject(msg, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addPolygonGeoFence, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addPolygonGeoFence(packageName, geoId, latitudes, longitudes, msg);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean addRectangularGeoFence(java.lang.String packageName, java.lang.String geoId, double[] latitudes, double[] longitudes, android.app.PendingIntent msg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(geoId);
                    _data.writeDoubleArray(latitudes);
                    _data.writeDoubleArray(longitudes);
                    _data.writeTypedObject(msg, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addRectangularGeoFence, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().addRectangularGeoFence(packageName, geoId, latitudes, longitudes, msg);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowAlarmKeyWakeup(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowAlarmKeyWakeup, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowAlarmKeyWakeup(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowApplicationKeyWakeup(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowApplicationKeyWakeup, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowApplicationKeyWakeup(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowCreatingNewAndroidUser(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowCreatingNewAndroidUser, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowCreatingNewAndroidUser(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowDeletingAndroidUser(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowDeletingAndroidUser, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowDeletingAndroidUser(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowFactoryReset(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowFactoryReset, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowFactoryReset(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowPttKeyWakeup(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowPttKeyWakeup, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowPttKeyWakeup(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSafeMode(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSafeMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSafeMode(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSpeakerKey(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSpeakerKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSpeakerKey(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSvcDataDisable(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSvcDataDisable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSvcDataDisable(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSvcDataEnable(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSvcDataEnable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSvcDataEnable(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSvcWifiDisable(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSvcWifiDisable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSvcWifiDisable(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSvcWifiEnable(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSvcWifiEnable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSvcWifiEnable(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowSwitchingAndroidUser(boolean allow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((allow) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowSwitchingAndroidUser, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowSwitchingAndroidUser(allow);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean allowToShowKeyAssignementDialog(int keyId, boolean isAllowed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyId);
                    _data.writeInt(((isAllowed) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_allowToShowKeyAssignementDialog, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().allowToShowKeyAssignementDialog(keyId, isAllowed);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean answerCall() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_answerCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().answerCall();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean configWiFiHotSpot(java.lang.String ssid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ssid);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_configWiFiHotSpot, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().configWiFiHotSpot(ssid);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean configurationOfStaticIp(java.lang.String ipForms) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ipForms);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_configurationOfStaticIp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().configurationOfStaticIp(ipForms);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean createAPN(com.britetia.spccservice.aidl.APNInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(info, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createAPN, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().createAPN(info);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean createAPNDefault(com.britetia.spccservice.aidl.APNInfo info, boolean setAsDefault) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(info, 0);
                    _data.writeInt(((setAsDefault) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createAPNDefault, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().createAPNDefault(info, setAsDefault);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int createApn(java.lang.String carrier, java.lang.String apn, java.lang.String mcc, java.lang.String mnc) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carrier);
                    _data.writeString(apn);
                    _data.writeString(mcc);
                    _data.writeString(mnc);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createApn, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().createApn(carrier, apn, mcc, mnc);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean createApnDefault(java.lang.String carrier, java.lang.String apn, java.lang.String mcc, java.lang.String mnc, boolean setAsDefault) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carrier);
                    _data.writeString(apn);
                    _data.writeString(mcc);
                    _data.writeString(mnc);
                    _data.writeInt(((setAsDefault) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_createApnDefault, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().createApnDefault(carrier, apn, mcc, mnc, setAsDefault);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int deleteAccessory(java.lang.String vendorID, java.lang.String productID) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(vendorID);
                    _data.writeString(productID);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteAccessory, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deleteAccessory(vendorID, productID);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean deleteApn(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carrier);
                    _data.writeString(apn);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_deleteApn, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().deleteApn(carrier, apn);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disableBluetoothWhiteListing() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableBluetoothWhiteListing, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().disableBluetoothWhiteListing();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void disableExternalDisplay(boolean status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((status) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableExternalDisplay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().disableExternalDisplay(status);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean disableHideSentSMS(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableHideSentSMS, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().disableHideSentSMS(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void disableInetStatusUpdate() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableInetStatusUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().disableInetStatusUpdate();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean disablePackage(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disablePackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().disablePackage(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disablePackageUser(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disablePackageUser, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().disablePackageUser(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean disableSSIDWhiteListing() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableSSIDWhiteListing, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().disableSSIDWhiteListing();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void disableSentrifyPrivileges(java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableSentrifyPrivileges, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().disableSentrifyPrivileges(pkgName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disableStatusBar() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_disableStatusBar, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().disableStatusBar();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doFDR() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_doFDR, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().doFDR();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doReboot() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_doReboot, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().doReboot();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableAllSentrifyPrivileges(java.lang.String packageName, boolean priority, boolean priority2, boolean priority3, boolean priority4, boolean priority5) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(((priority) ? (1) : (0)));
                    _data.writeInt(((priority2) ? (1) : (0)));
                    _data.writeInt(((priority3) ? (1) : (0)));
                    _data.writeInt(((priority4) ? (1) : (0)));
                    _data.writeInt(((priority5) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableAllSentrifyPrivileges, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().enableAllSentrifyPrivileges(packageName, priority, priority2, priority3, priority4, priority5);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableBackgroundDataForAllApps(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableBackgroundDataForAllApps, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableBackgroundDataForAllApps(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableBackgroundDataForPackage(java.lang.String packageName, boolean isStopEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(((isStopEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableBackgroundDataForPackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableBackgroundDataForPackage(packageName, isStopEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableBluetoothWhiteListing(java.util.List<java.lang.String> deviceClass) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(deviceClass);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableBluetoothWhiteListing, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableBluetoothWhiteListing(deviceClass);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void enableDefaultPTTInKioskMode(java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableDefaultPTTInKioskMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().enableDefaultPTTInKioskMode(pkgName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableGoogleAssistantFromHomeLock(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableGoogleAssistantFromHomeLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableGoogleAssistantFromHomeLock(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableHideSentSMS(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableHideSentSMS, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableHideSentSMS(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableHomeKeyWakeUpLock(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableHomeKeyWakeUpLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableHomeKeyWakeUpLock(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void enableInetStatusUpdate(int pollInterval) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pollInterval);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableInetStatusUpdate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().enableInetStatusUpdate(pollInterval);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enablePackage(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enablePackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enablePackage(packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableResetByCodeLock(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableResetByCodeLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableResetByCodeLock(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableSSIDWhiteListing(java.lang.String ssidList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ssidList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableSSIDWhiteListing, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableSSIDWhiteListing(ssidList);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void enableSentrifyPrivileges(java.lang.String pkgName, boolean skipUninstall, boolean restartOnCrash, boolean singleTask) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(((skipUninstall) ? (1) : (0)));
                    _data.writeInt(((restartOnCrash) ? (1) : (0)));
                    _data.writeInt(((singleTask) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableSentrifyPrivileges, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().enableSentrifyPrivileges(pkgName, skipUninstall, restartOnCrash, singleTask);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableSentrifyService(boolean enabled) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enabled) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableSentrifyService, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().enableSentrifyService(enabled);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean enableSpeakerVolumeLevelZeroLock(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableSpeakerVolumeLevelZeroLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableSpeakerVolumeLevelZeroLock(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean enableVolumeKeyEvent(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_enableVolumeKeyEvent, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().enableVolumeKeyEvent(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean endCall() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_endCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().endCall();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void forceStopPackage(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_forceStopPackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().forceStopPackage(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getActivityOnDoublePowerPress() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getActivityOnDoublePowerPress, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getActivityOnDoublePowerPress();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAirplaneModeLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAirplaneModeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAirplaneModeLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAllAppPrivileges(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAllAppPrivileges, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAllAppPrivileges(packageName);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getAppInstallLock() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAppInstallLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAppInstallLock();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAppPrivileges(java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAppPrivileges, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAppPrivileges(pkgName);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getAppUninstallLock() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAppUninstallLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAppUninstallLock();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getBatteryBlinkLEDState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBatteryBlinkLEDState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBatteryBlinkLEDState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getBluetoothLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBluetoothLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBluetoothLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getBluetoothTetherState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBluetoothTetherState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBluetoothTetherState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getBrowserBookmarks(java.lang.String browserName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(browserName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBrowserBookmarks, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBrowserBookmarks(browserName);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getCameraLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCameraLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCameraLockState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getCameraShutterSoundState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCameraShutterSoundState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCameraShutterSoundState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getCopyPasteLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCopyPasteLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCopyPasteLockState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getCustomEmergencyNumbers() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCustomEmergencyNumbers, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCustomEmergencyNumbers();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDNDModeState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDNDModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDNDModeState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDefaultBrowserAppLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultBrowserAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultBrowserAppLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDefaultEmergencyNumbers() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultEmergencyNumbers, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultEmergencyNumbers();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDefaultHomeAppLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultHomeAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultHomeAppLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDefaultPhoneAppLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultPhoneAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultPhoneAppLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDefaultSMSPackageName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultSMSPackageName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultSMSPackageName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDefaultSmsAppLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultSmsAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDefaultSmsAppLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDesktopModeLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDesktopModeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDesktopModeLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDesktopModeState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDesktopModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDesktopModeState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDeveloperOptionLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeveloperOptionLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeveloperOptionLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getDeviceAdminLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceAdminLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceAdminLockState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDeviceModel() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceModel, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceModel();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDeviceOtherSound(java.lang.String type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceOtherSound, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceOtherSound(type);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getDeviceSerialNum() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceSerialNum, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceSerialNum();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String[] getEmergencyNumbers() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getEmergencyNumbers, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getEmergencyNumbers();
                    }
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getImei(int simSlot) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(simSlot);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getImei, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getImei(simSlot);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLocationLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLocationLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLocationLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getLockScreenMessage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLockScreenMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLockScreenMessage();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getMccMncLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMccMncLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMccMncLockState();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMinimumWifiSecurityAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMinimumWifiSecurityAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMinimumWifiSecurityAllowed();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMobileDataLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMobileDataLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMobileDataLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMobileDataState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMobileDataState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMobileDataState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getNetworkTypeName() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNetworkTypeName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getNetworkTypeName();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNfcLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNfcLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getNfcLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNotificationLEDState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getNotificationLEDState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getNotificationLEDState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getPackageAssignedToKey(int keyCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackageAssignedToKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPackageAssignedToKey(keyCode);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getPackageAssignedToProgrammableKey(int keyCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackageAssignedToProgrammableKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPackageAssignedToProgrammableKey(keyCode);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPackagePriority(int uid, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPackagePriority, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPackagePriority(uid, packageName);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPrefferedNetworkTypeLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPrefferedNetworkTypeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPrefferedNetworkTypeLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getProgrammableKeyLockState(int scanCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(scanCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getProgrammableKeyLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getProgrammableKeyLockState(scanCode);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<com.britetia.spccservice.aidl.RunningTaskDetail> getRunningTaskDetail(int num) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.britetia.spccservice.aidl.RunningTaskDetail> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(num);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getRunningTaskDetail, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getRunningTaskDetail(num);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.britetia.spccservice.aidl.RunningTaskDetail.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getScreenshotLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getScreenshotLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getScreenshotLockState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String getSerialNum() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSerialNum, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSerialNum();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getShutdownLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getShutdownLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getShutdownLockState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getStealthModeState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getStealthModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStealthModeState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getUSBTetherState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUSBTetherState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUSBTetherState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getUsbConnectionLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUsbConnectionLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUsbConnectionLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getUsbDebuggingLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getUsbDebuggingLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUsbDebuggingLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getVolumeKeyEventStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getVolumeKeyEventStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getVolumeKeyEventStatus();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getWifiLockState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getWifiLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getWifiLockState();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean getWifiTetherState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getWifiTetherState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getWifiTetherState();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void goToSleep() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_goToSleep, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().goToSleep();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void grantPermissionsToApp(java.lang.String packageName, boolean isGrant) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(((isGrant) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_grantPermissionsToApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().grantPermissionsToApp(packageName, isGrant);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean installPackage(java.lang.String pkgPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_installPackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().installPackage(pkgPath);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAlarmKeyWakeupAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isAlarmKeyWakeupAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isAlarmKeyWakeupAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isApnExists(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carrier);
                    _data.writeString(apn);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isApnExists, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isApnExists(carrier, apn);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isApplicationKeyWakeupAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isApplicationKeyWakeupAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isApplicationKeyWakeupAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isCreatingNewAndroidUserAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isCreatingNewAndroidUserAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isCreatingNewAndroidUserAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDeletingAndroidUserAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isDeletingAndroidUserAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isDeletingAndroidUserAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isExterDisplayAvailable() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isExterDisplayAvailable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isExterDisplayAvailable();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isFactoryResetAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isFactoryResetAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isFactoryResetAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isKeyAssignementDialogAllowed(int keyId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(keyId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isKeyAssignementDialogAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isKeyAssignementDialogAllowed(keyId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPrivilegedApplication(java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isPrivilegedApplication, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isPrivilegedApplication(pkgName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPttKeyWakeupAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isPttKeyWakeupAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isPttKeyWakeupAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSafeModeAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSafeModeAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSafeModeAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSentrifyEnabled() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSentrifyEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSentrifyEnabled();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSimAvailable() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSimAvailable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSimAvailable();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSpeakerKeyAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSpeakerKeyAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSpeakerKeyAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSvcDataDisableAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSvcDataDisableAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSvcDataDisableAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSvcDataEnableAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSvcDataEnableAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSvcDataEnableAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSvcWifiDisableAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSvcWifiDisableAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSvcWifiDisableAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSvcWifiEnableAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSvcWifiEnableAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSvcWifiEnableAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSwitchingAndroidUserAllowed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isSwitchingAndroidUserAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSwitchingAndroidUserAllowed();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean modifyAccessory(java.lang.String vendorID, java.lang.String productID, java.lang.String accessoryName, int state, java.lang.String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(vendorID);
                    _data.writeString(productID);
                    _data.writeString(accessoryName);
                    _data.writeInt(state);
                    _data.writeString(pkgName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_modifyAccessory, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().modifyAccessory(vendorID, productID, accessoryName, state, pkgName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onSystemEventTaskComplete(java.lang.String packageName, int taskType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(taskType);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSystemEventTaskComplete, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSystemEventTaskComplete(packageName, taskType);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean placeEmergencyCall(java.lang.String number) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(number);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_placeEmergencyCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().placeEmergencyCall(number);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.britetia.spccservice.aidl.UsbcDBEntry readAccessory(java.lang.String vendorID, java.lang.String productID) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.britetia.spccservice.aidl.UsbcDBEntry _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(vendorID);
                    _data.writeString(productID);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_readAccessory, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readAccessory(vendorID, productID);
                    }
                    _reply.readException();
                    _result = _reply.readTypedObject(com.britetia.spccservice.aidl.UsbcDBEntry.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.util.List<com.britetia.spccservice.aidl.UsbcDBEntry> readAllAccessories() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<com.britetia.spccservice.aidl.UsbcDBEntry> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_readAllAccessories, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readAllAccessories();
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(com.britetia.spccservice.aidl.UsbcDBEntry.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int readSecureSettingValue(java.lang.String settingName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(settingName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_readSecureSettingValue, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readSecureSettingValue(settingName);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerDeathRecepient(android.os.IBinder binder, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(binder);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerDeathRecepient, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerDeathRecepient(binder, packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean registerPreciseCallStateListener(java.lang.String packageName, com.britetia.spccservice.aidl.IPreciseCallStateListener listener, int subId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongInterface(listener);
                    _data.writeInt(subId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerPreciseCallStateListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerPreciseCallStateListener(packageName, listener, subId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerSensorEventListener(java.lang.String packageName, com.britetia.spccservice.aidl.ISensorEventListener listener, int requiredSensor, int fallHeight, int impactThreshold) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongInterface(listener);
                    _data.writeInt(requiredSensor);
                    _data.writeInt(fallHeight);
                    _data.writeInt(impactThreshold);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerSensorEventListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerSensorEventListener(packageName, listener, requiredSensor, fallHeight, impactThreshold);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean registerSystemEventListener(java.lang.String packageName, com.britetia.spccservice.aidl.ISystemEventListener listener, int event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongInterface(listener);
                    _data.writeInt(event);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerSystemEventListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerSystemEventListener(packageName, listener, event);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeAll() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeAll, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeAll();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeBookmark(java.lang.String browserName, java.lang.String bookmark) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(browserName);
                    _data.writeString(bookmark);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeBookmark, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeBookmark(browserName, bookmark);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeExtDispAppStatus() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeExtDispAppStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeExtDispAppStatus();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeExtDispMessage(int msgId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeExtDispMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeExtDispMessage(msgId);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removePolygonGeofence(int fenceId, java.lang.String geoId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fenceId);
                    _data.writeString(geoId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removePolygonGeofence, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removePolygonGeofence(fenceId, geoId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeRectangularGeofence(int fenceId, java.lang.String geoId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(fenceId);
                    _data.writeString(geoId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeRectangularGeofence, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeRectangularGeofence(fenceId, geoId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeVpnProfile(java.lang.String profile, int pkgUid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(profile);
                    _data.writeInt(pkgUid);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeVpnProfile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().removeVpnProfile(profile, pkgUid);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void replacePreferredActivity() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_replacePreferredActivity, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().replacePreferredActivity();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean resetAndUnlockMccMnc() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_resetAndUnlockMccMnc, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().resetAndUnlockMccMnc();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setActivityOnDoublePowerPress(java.lang.String packageName, int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setActivityOnDoublePowerPress, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setActivityOnDoublePowerPress(packageName, mode);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setAirplaneModeLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAirplaneModeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setAirplaneModeLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setAirplaneModeState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAirplaneModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setAirplaneModeState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setAndLockMccMnc(java.lang.String mcc, java.lang.String mnc) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mcc);
                    _data.writeString(mnc);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAndLockMccMnc, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setAndLockMccMnc(mcc, mnc);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setAppInstallLock(boolean lock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((lock) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAppInstallLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setAppInstallLock(lock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAppOpsManagerSettings(int code, int uid, java.lang.String packageName, int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeInt(uid);
                    _data.writeString(packageName);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAppOpsManagerSettings, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setAppOpsManagerSettings(code, uid, packageName, mode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setAppUninstallLock(boolean lock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((lock) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAppUninstallLock, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setAppUninstallLock(lock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setApplicationEnabled(java.lang.String packageName, boolean lock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(((lock) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setApplicationEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setApplicationEnabled(packageName, lock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBackgroundDataLockForAllApps(boolean isLock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isLock) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBackgroundDataLockForAllApps, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBackgroundDataLockForAllApps(isLock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBackgroundDataLockForPackage(java.lang.String packageName, boolean isLock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(((isLock) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBackgroundDataLockForPackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBackgroundDataLockForPackage(packageName, isLock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setBatteryBlinkLEDState(int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBatteryBlinkLEDState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setBatteryBlinkLEDState(mode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setBatterySaverMode(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBatterySaverMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBatterySaverMode(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBluetoothLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBluetoothLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBluetoothLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBluetoothScanMode(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBluetoothScanMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBluetoothScanMode(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBluetoothState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBluetoothState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBluetoothState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBluetoothVisibility(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBluetoothVisibility, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBluetoothVisibility(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setBookmarks(java.lang.String browser, java.lang.String bookmark) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(browser);
                    _data.writeString(bookmark);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setBookmarks, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setBookmarks(browser, bookmark);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setCameraLockState(boolean lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((lockState) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setCameraLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setCameraLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setCameraShutterSoundState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setCameraShutterSoundState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setCameraShutterSoundState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setCopyPasteLockState(boolean lockstate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((lockstate) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setCopyPasteLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setCopyPasteLockState(lockstate);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDNDMode(int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDNDMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDNDMode(mode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDebugMockLocation(java.lang.String packageName, int key, double latitude, double longitude, boolean initial) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(key);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    _data.writeInt(((initial) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDebugMockLocation, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDebugMockLocation(packageName, key, latitude, longitude, initial);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultApn(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(carrier);
                    _data.writeString(apn);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultApn, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDefaultApn(carrier, apn);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDefaultBrowserApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultBrowserApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDefaultBrowserApp(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultBrowserAppLockState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultBrowserAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDefaultBrowserAppLockState(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDefaultHomeApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultHomeApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDefaultHomeApp(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultHomeAppLockState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultHomeAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDefaultHomeAppLockState(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDefaultPhoneApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultPhoneApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDefaultPhoneApp(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultPhoneAppLockState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultPhoneAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDefaultPhoneAppLockState(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setDefaultSMSApplication(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultSMSApplication, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDefaultSMSApplication(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDefaultSmsApp(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultSmsApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setDefaultSmsApp(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultSmsAppLockState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultSmsAppLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDefaultSmsAppLockState(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDesktopModeLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDesktopModeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDesktopModeLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDesktopModeState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDesktopModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDesktopModeState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeveloperOptionLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeveloperOptionLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeveloperOptionLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeveloperOptionState(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeveloperOptionState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeveloperOptionState(enable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeviceAdminLockState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceAdminLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeviceAdminLockState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeviceDateTime(long timeInMilliSec, java.lang.String timeZone) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeInMilliSec);
                    _data.writeString(timeZone);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceDateTime, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeviceDateTime(timeInMilliSec, timeZone);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeviceOtherSound(java.lang.String soundItemName, int soundItemState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(soundItemName);
                    _data.writeInt(soundItemState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceOtherSound, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeviceOtherSound(soundItemName, soundItemState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setDeviceTone(int type, java.lang.String mediafile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(mediafile);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceTone, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setDeviceTone(type, mediafile);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setFactoryResetPin(java.lang.String pin) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pin);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setFactoryResetPin, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setFactoryResetPin(pin);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setGPSState(boolean state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((state) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setGPSState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setGPSState(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setGeoTaggingEnabled(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setGeoTaggingEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setGeoTaggingEnabled(enable);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setLocale(java.lang.String locale) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(locale);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLocale, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLocale(locale);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLocationLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLocationLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLocationLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLocationState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLocationState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLocationState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLockForDate(boolean state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((state) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLockForDate, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLockForDate(state);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLockScreenMessage(java.lang.String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setLockScreenMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLockScreenMessage(message);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setMinimumWifiSecurityAllowed(int minimumWifiSecurity) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(minimumWifiSecurity);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMinimumWifiSecurityAllowed, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setMinimumWifiSecurityAllowed(minimumWifiSecurity);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setMobileApnProfile(java.lang.String profileInfo, java.lang.String pkgName, java.lang.String extraInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(profileInfo);
                    _data.writeString(pkgName);
                    _data.writeString(extraInfo);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMobileApnProfile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setMobileApnProfile(profileInfo, pkgName, extraInfo);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setMobileDataLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMobileDataLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setMobileDataLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setMobileDataState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMobileDataState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setMobileDataState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setMockLocationEnable(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setMockLocationEnable, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setMockLocationEnable(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setNfcLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNfcLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setNfcLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setNfcState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNfcState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setNfcState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setNotificationLEDState(int mode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNotificationLEDState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setNotificationLEDState(mode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotificationPolicyAccessGrantedFor(java.lang.String pkgName, boolean grantState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(((grantState) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setNotificationPolicyAccessGrantedFor, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setNotificationPolicyAccessGrantedFor(pkgName, grantState);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setPackagePriority(int uid, java.lang.String packageName, int priority) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(uid);
                    _data.writeString(packageName);
                    _data.writeInt(priority);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPackagePriority, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setPackagePriority(uid, packageName, priority);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setPackageToProgrammableKey(java.lang.String packageName, int keyCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(keyCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPackageToProgrammableKey, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setPackageToProgrammableKey(packageName, keyCode);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setPrefferedNetworkTypeLockState(int networkTypeValue, int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(networkTypeValue);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPrefferedNetworkTypeLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setPrefferedNetworkTypeLockState(networkTypeValue, lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPrefferedSimForCall(int sim) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sim);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPrefferedSimForCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setPrefferedSimForCall(sim);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPrefferedSimForData(int sim) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sim);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPrefferedSimForData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setPrefferedSimForData(sim);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPrefferedSimForSms(int sim) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sim);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setPrefferedSimForSms, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setPrefferedSimForSms(sim);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setProgrammableKeyActiveApp(java.lang.String name, int keycode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeInt(keycode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setProgrammableKeyActiveApp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setProgrammableKeyActiveApp(name, keycode);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setProgrammableKeyLockState(java.lang.String callingApp, java.lang.String packageName, int scanCode, int keyState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(callingApp);
                    _data.writeString(packageName);
                    _data.writeInt(scanCode);
                    _data.writeInt(keyState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setProgrammableKeyLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setProgrammableKeyLockState(callingApp, packageName, scanCode, keyState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setRingerProfile(int ringerProfile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(ringerProfile);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setRingerProfile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setRingerProfile(ringerProfile);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setScreenLockPin(java.lang.String lock) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(lock);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenLockPin, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setScreenLockPin(lock);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setScreenshotLockState(boolean lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((lockState) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenshotLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setScreenshotLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setSerialNum() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSerialNum, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setSerialNum();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setShutdownLockState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setShutdownLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setShutdownLockState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSpeakerModeOnCall(int speakerMode, boolean lockPhoneCallAudio) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(speakerMode);
                    _data.writeInt(((lockPhoneCallAudio) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSpeakerModeOnCall, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setSpeakerModeOnCall(speakerMode, lockPhoneCallAudio);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setStealthModeState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setStealthModeState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setStealthModeState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setUsbConnectionLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setUsbConnectionLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setUsbConnectionLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setUsbConnectionState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setUsbConnectionState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setUsbConnectionState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setUsbDebuggingLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setUsbDebuggingLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setUsbDebuggingLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setUsbDebuggingState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setUsbDebuggingState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setUsbDebuggingState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String setVpnProfile(java.lang.String profile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(profile);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setVpnProfile, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setVpnProfile(profile);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setWifiConnection(java.lang.String ssid, java.lang.String password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ssid);
                    _data.writeString(password);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiConnection, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setWifiConnection(ssid, password);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setWifiLockState(int lockState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(lockState);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiLockState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setWifiLockState(lockState);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setWifiState(boolean isEnable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isEnable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setWifiState(isEnable);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int showExtDispAppStatus(byte[] image) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(image);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showExtDispAppStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().showExtDispAppStatus(image);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int showExtDispList(java.lang.String title, java.util.List fileList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(title);
                    _data.writeList(fileList);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showExtDispList, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().showExtDispList(title, fileList);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int showExtDispMessage(int msgId, android.os.Bundle message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgId);
                    _data.writeTypedObject(message, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_showExtDispMessage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().showExtDispMessage(msgId, message);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startActivity(android.content.Intent intent) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(intent, 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startActivity, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startActivity(intent);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startCapturingIncomingSMS(java.lang.String filter, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startCapturingIncomingSMS, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().startCapturingIncomingSMS(filter, packageName);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean startTethering(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startTethering, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().startTethering(type);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean startTonePlay(int toneId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(toneId);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startTonePlay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().startTonePlay(toneId);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void startXpandBarcodeInput() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startXpandBarcodeInput, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().startXpandBarcodeInput();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stopCapturingIncomingSMS(java.lang.String filter, java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(filter);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopCapturingIncomingSMS, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().stopCapturingIncomingSMS(filter, packageName);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean stopTethering(int type) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopTethering, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().stopTethering(type);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopXpandBarcodeInput() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopXpandBarcodeInput, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stopXpandBarcodeInput();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean switchSIMSlot(int simNo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(simNo);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_switchSIMSlot, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().switchSIMSlot(simNo);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void turnOffExternalDisplay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_turnOffExternalDisplay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().turnOffExternalDisplay();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void turnOnExternalDisplay() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_turnOnExternalDisplay, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().turnOnExternalDisplay();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean unInstallPackage(java.lang.String pkgPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unInstallPackage, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().unInstallPackage(pkgPath);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void vibrateOnStealthmodeStateChange() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_vibrateOnStealthmodeStateChange, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().vibrateOnStealthmodeStateChange();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean writeSecureSettingValue(java.lang.String settingName, int settingValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(settingName);
                    _data.writeInt(settingValue);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_writeSecureSettingValue, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().writeSecureSettingValue(settingName, settingValue);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void writeSystemPropValueForFDR(boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_writeSystemPropValueForFDR, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().writeSystemPropValueForFDR(enable);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IServiceInterface sDefaultImpl;
        }

        /**
         * Codes follow the method order at offsets 0 to 248; both processes must use the same
         * numbering.
         */
        static final int TRANSACTION_addNewAccessory = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_addPolygonGeoFence = (android.os.Binder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_addRectangularGeoFence = (android.os.Binder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_allowAlarmKeyWakeup = (android.os.Binder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_allowApplicationKeyWakeup = (android.os.Binder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_allowCreatingNewAndroidUser = (android.os.Binder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_allowDeletingAndroidUser = (android.os.Binder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_allowFactoryReset = (android.os.Binder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_allowPttKeyWakeup = (android.os.Binder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_allowSafeMode = (android.os.Binder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_allowSpeakerKey = (android.os.Binder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_allowSvcDataDisable = (android.os.Binder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_allowSvcDataEnable = (android.os.Binder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_allowSvcWifiDisable = (android.os.Binder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_allowSvcWifiEnable = (android.os.Binder.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_allowSwitchingAndroidUser = (android.os.Binder.FIRST_CALL_TRANSACTION + 15);

        static final int TRANSACTION_allowToShowKeyAssignementDialog = (android.os.Binder.FIRST_CALL_TRANSACTION + 16);

        static final int TRANSACTION_answerCall = (android.os.Binder.FIRST_CALL_TRANSACTION + 17);

        static final int TRANSACTION_configWiFiHotSpot = (android.os.Binder.FIRST_CALL_TRANSACTION + 18);

        static final int TRANSACTION_configurationOfStaticIp = (android.os.Binder.FIRST_CALL_TRANSACTION + 19);

        static final int TRANSACTION_createAPN = (android.os.Binder.FIRST_CALL_TRANSACTION + 20);

        static final int TRANSACTION_createAPNDefault = (android.os.Binder.FIRST_CALL_TRANSACTION + 21);

        static final int TRANSACTION_createApn = (android.os.Binder.FIRST_CALL_TRANSACTION + 22);

        static final int TRANSACTION_createApnDefault = (android.os.Binder.FIRST_CALL_TRANSACTION + 23);

        static final int TRANSACTION_deleteAccessory = (android.os.Binder.FIRST_CALL_TRANSACTION + 24);

        static final int TRANSACTION_deleteApn = (android.os.Binder.FIRST_CALL_TRANSACTION + 25);

        static final int TRANSACTION_disableBluetoothWhiteListing = (android.os.Binder.FIRST_CALL_TRANSACTION + 26);

        static final int TRANSACTION_disableExternalDisplay = (android.os.Binder.FIRST_CALL_TRANSACTION + 27);

        static final int TRANSACTION_disableHideSentSMS = (android.os.Binder.FIRST_CALL_TRANSACTION + 28);

        static final int TRANSACTION_disableInetStatusUpdate = (android.os.Binder.FIRST_CALL_TRANSACTION + 29);

        static final int TRANSACTION_disablePackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 30);

        static final int TRANSACTION_disablePackageUser = (android.os.Binder.FIRST_CALL_TRANSACTION + 31);

        static final int TRANSACTION_disableSSIDWhiteListing = (android.os.Binder.FIRST_CALL_TRANSACTION + 32);

        static final int TRANSACTION_disableSentrifyPrivileges = (android.os.Binder.FIRST_CALL_TRANSACTION + 33);

        static final int TRANSACTION_disableStatusBar = (android.os.Binder.FIRST_CALL_TRANSACTION + 34);

        static final int TRANSACTION_doFDR = (android.os.Binder.FIRST_CALL_TRANSACTION + 35);

        static final int TRANSACTION_doReboot = (android.os.Binder.FIRST_CALL_TRANSACTION + 36);

        static final int TRANSACTION_enableAllSentrifyPrivileges = (android.os.Binder.FIRST_CALL_TRANSACTION + 37);

        static final int TRANSACTION_enableBackgroundDataForAllApps = (android.os.Binder.FIRST_CALL_TRANSACTION + 38);

        static final int TRANSACTION_enableBackgroundDataForPackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 39);

        static final int TRANSACTION_enableBluetoothWhiteListing = (android.os.Binder.FIRST_CALL_TRANSACTION + 40);

        static final int TRANSACTION_enableDefaultPTTInKioskMode = (android.os.Binder.FIRST_CALL_TRANSACTION + 41);

        static final int TRANSACTION_enableGoogleAssistantFromHomeLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 42);

        static final int TRANSACTION_enableHideSentSMS = (android.os.Binder.FIRST_CALL_TRANSACTION + 43);

        static final int TRANSACTION_enableHomeKeyWakeUpLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 44);

        static final int TRANSACTION_enableInetStatusUpdate = (android.os.Binder.FIRST_CALL_TRANSACTION + 45);

        static final int TRANSACTION_enablePackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 46);

        static final int TRANSACTION_enableResetByCodeLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 47);

        static final int TRANSACTION_enableSSIDWhiteListing = (android.os.Binder.FIRST_CALL_TRANSACTION + 48);

        static final int TRANSACTION_enableSentrifyPrivileges = (android.os.Binder.FIRST_CALL_TRANSACTION + 49);

        static final int TRANSACTION_enableSentrifyService = (android.os.Binder.FIRST_CALL_TRANSACTION + 50);

        static final int TRANSACTION_enableSpeakerVolumeLevelZeroLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 51);

        static final int TRANSACTION_enableVolumeKeyEvent = (android.os.Binder.FIRST_CALL_TRANSACTION + 52);

        static final int TRANSACTION_endCall = (android.os.Binder.FIRST_CALL_TRANSACTION + 53);

        static final int TRANSACTION_forceStopPackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 54);

        static final int TRANSACTION_getActivityOnDoublePowerPress = (android.os.Binder.FIRST_CALL_TRANSACTION + 55);

        static final int TRANSACTION_getAirplaneModeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 56);

        static final int TRANSACTION_getAllAppPrivileges = (android.os.Binder.FIRST_CALL_TRANSACTION + 57);

        static final int TRANSACTION_getAppInstallLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 58);

        static final int TRANSACTION_getAppPrivileges = (android.os.Binder.FIRST_CALL_TRANSACTION + 59);

        static final int TRANSACTION_getAppUninstallLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 60);

        static final int TRANSACTION_getBatteryBlinkLEDState = (android.os.Binder.FIRST_CALL_TRANSACTION + 61);

        static final int TRANSACTION_getBluetoothLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 62);

        static final int TRANSACTION_getBluetoothTetherState = (android.os.Binder.FIRST_CALL_TRANSACTION + 63);

        static final int TRANSACTION_getBrowserBookmarks = (android.os.Binder.FIRST_CALL_TRANSACTION + 64);

        static final int TRANSACTION_getCameraLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 65);

        static final int TRANSACTION_getCameraShutterSoundState = (android.os.Binder.FIRST_CALL_TRANSACTION + 66);

        static final int TRANSACTION_getCopyPasteLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 67);

        static final int TRANSACTION_getCustomEmergencyNumbers = (android.os.Binder.FIRST_CALL_TRANSACTION + 68);

        static final int TRANSACTION_getDNDModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 69);

        static final int TRANSACTION_getDefaultBrowserAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 70);

        static final int TRANSACTION_getDefaultEmergencyNumbers = (android.os.Binder.FIRST_CALL_TRANSACTION + 71);

        static final int TRANSACTION_getDefaultHomeAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 72);

        static final int TRANSACTION_getDefaultPhoneAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 73);

        static final int TRANSACTION_getDefaultSMSPackageName = (android.os.Binder.FIRST_CALL_TRANSACTION + 74);

        static final int TRANSACTION_getDefaultSmsAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 75);

        static final int TRANSACTION_getDesktopModeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 76);

        static final int TRANSACTION_getDesktopModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 77);

        static final int TRANSACTION_getDeveloperOptionLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 78);

        static final int TRANSACTION_getDeviceAdminLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 79);

        static final int TRANSACTION_getDeviceModel = (android.os.Binder.FIRST_CALL_TRANSACTION + 80);

        static final int TRANSACTION_getDeviceOtherSound = (android.os.Binder.FIRST_CALL_TRANSACTION + 81);

        static final int TRANSACTION_getDeviceSerialNum = (android.os.Binder.FIRST_CALL_TRANSACTION + 82);

        static final int TRANSACTION_getEmergencyNumbers = (android.os.Binder.FIRST_CALL_TRANSACTION + 83);

        static final int TRANSACTION_getImei = (android.os.Binder.FIRST_CALL_TRANSACTION + 84);

        static final int TRANSACTION_getLocationLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 85);

        static final int TRANSACTION_getLockScreenMessage = (android.os.Binder.FIRST_CALL_TRANSACTION + 86);

        static final int TRANSACTION_getMccMncLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 87);

        static final int TRANSACTION_getMinimumWifiSecurityAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 88);

        static final int TRANSACTION_getMobileDataLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 89);

        static final int TRANSACTION_getMobileDataState = (android.os.Binder.FIRST_CALL_TRANSACTION + 90);

        static final int TRANSACTION_getNetworkTypeName = (android.os.Binder.FIRST_CALL_TRANSACTION + 91);

        static final int TRANSACTION_getNfcLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 92);

        static final int TRANSACTION_getNotificationLEDState = (android.os.Binder.FIRST_CALL_TRANSACTION + 93);

        static final int TRANSACTION_getPackageAssignedToKey = (android.os.Binder.FIRST_CALL_TRANSACTION + 94);

        static final int TRANSACTION_getPackageAssignedToProgrammableKey = (android.os.Binder.FIRST_CALL_TRANSACTION + 95);

        static final int TRANSACTION_getPackagePriority = (android.os.Binder.FIRST_CALL_TRANSACTION + 96);

        static final int TRANSACTION_getPrefferedNetworkTypeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 97);

        static final int TRANSACTION_getProgrammableKeyLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 98);

        static final int TRANSACTION_getRunningTaskDetail = (android.os.Binder.FIRST_CALL_TRANSACTION + 99);

        static final int TRANSACTION_getScreenshotLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 100);

        static final int TRANSACTION_getSerialNum = (android.os.Binder.FIRST_CALL_TRANSACTION + 101);

        static final int TRANSACTION_getShutdownLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 102);

        static final int TRANSACTION_getStealthModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 103);

        static final int TRANSACTION_getUSBTetherState = (android.os.Binder.FIRST_CALL_TRANSACTION + 104);

        static final int TRANSACTION_getUsbConnectionLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 105);

        static final int TRANSACTION_getUsbDebuggingLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 106);

        static final int TRANSACTION_getVolumeKeyEventStatus = (android.os.Binder.FIRST_CALL_TRANSACTION + 107);

        static final int TRANSACTION_getWifiLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 108);

        static final int TRANSACTION_getWifiTetherState = (android.os.Binder.FIRST_CALL_TRANSACTION + 109);

        static final int TRANSACTION_goToSleep = (android.os.Binder.FIRST_CALL_TRANSACTION + 110);

        static final int TRANSACTION_grantPermissionsToApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 111);

        static final int TRANSACTION_installPackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 112);

        static final int TRANSACTION_isAlarmKeyWakeupAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 113);

        static final int TRANSACTION_isApnExists = (android.os.Binder.FIRST_CALL_TRANSACTION + 114);

        static final int TRANSACTION_isApplicationKeyWakeupAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 115);

        static final int TRANSACTION_isCreatingNewAndroidUserAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 116);

        static final int TRANSACTION_isDeletingAndroidUserAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 117);

        static final int TRANSACTION_isExterDisplayAvailable = (android.os.Binder.FIRST_CALL_TRANSACTION + 118);

        static final int TRANSACTION_isFactoryResetAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 119);

        static final int TRANSACTION_isKeyAssignementDialogAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 120);

        static final int TRANSACTION_isPrivilegedApplication = (android.os.Binder.FIRST_CALL_TRANSACTION + 121);

        static final int TRANSACTION_isPttKeyWakeupAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 122);

        static final int TRANSACTION_isSafeModeAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 123);

        static final int TRANSACTION_isSentrifyEnabled = (android.os.Binder.FIRST_CALL_TRANSACTION + 124);

        static final int TRANSACTION_isSimAvailable = (android.os.Binder.FIRST_CALL_TRANSACTION + 125);

        static final int TRANSACTION_isSpeakerKeyAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 126);

        static final int TRANSACTION_isSvcDataDisableAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 127);

        static final int TRANSACTION_isSvcDataEnableAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 128);

        static final int TRANSACTION_isSvcWifiDisableAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 129);

        static final int TRANSACTION_isSvcWifiEnableAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 130);

        static final int TRANSACTION_isSwitchingAndroidUserAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 131);

        static final int TRANSACTION_modifyAccessory = (android.os.Binder.FIRST_CALL_TRANSACTION + 132);

        static final int TRANSACTION_onSystemEventTaskComplete = (android.os.Binder.FIRST_CALL_TRANSACTION + 133);

        static final int TRANSACTION_placeEmergencyCall = (android.os.Binder.FIRST_CALL_TRANSACTION + 134);

        static final int TRANSACTION_readAccessory = (android.os.Binder.FIRST_CALL_TRANSACTION + 135);

        static final int TRANSACTION_readAllAccessories = (android.os.Binder.FIRST_CALL_TRANSACTION + 136);

        static final int TRANSACTION_readSecureSettingValue = (android.os.Binder.FIRST_CALL_TRANSACTION + 137);

        static final int TRANSACTION_registerDeathRecepient = (android.os.Binder.FIRST_CALL_TRANSACTION + 138);

        static final int TRANSACTION_registerPreciseCallStateListener = (android.os.Binder.FIRST_CALL_TRANSACTION + 139);

        static final int TRANSACTION_registerSensorEventListener = (android.os.Binder.FIRST_CALL_TRANSACTION + 140);

        static final int TRANSACTION_registerSystemEventListener = (android.os.Binder.FIRST_CALL_TRANSACTION + 141);

        static final int TRANSACTION_removeAll = (android.os.Binder.FIRST_CALL_TRANSACTION + 142);

        static final int TRANSACTION_removeBookmark = (android.os.Binder.FIRST_CALL_TRANSACTION + 143);

        static final int TRANSACTION_removeExtDispAppStatus = (android.os.Binder.FIRST_CALL_TRANSACTION + 144);

        static final int TRANSACTION_removeExtDispMessage = (android.os.Binder.FIRST_CALL_TRANSACTION + 145);

        static final int TRANSACTION_removePolygonGeofence = (android.os.Binder.FIRST_CALL_TRANSACTION + 146);

        static final int TRANSACTION_removeRectangularGeofence = (android.os.Binder.FIRST_CALL_TRANSACTION + 147);

        static final int TRANSACTION_removeVpnProfile = (android.os.Binder.FIRST_CALL_TRANSACTION + 148);

        static final int TRANSACTION_replacePreferredActivity = (android.os.Binder.FIRST_CALL_TRANSACTION + 149);

        static final int TRANSACTION_resetAndUnlockMccMnc = (android.os.Binder.FIRST_CALL_TRANSACTION + 150);

        static final int TRANSACTION_setActivityOnDoublePowerPress = (android.os.Binder.FIRST_CALL_TRANSACTION + 151);

        static final int TRANSACTION_setAirplaneModeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 152);

        static final int TRANSACTION_setAirplaneModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 153);

        static final int TRANSACTION_setAndLockMccMnc = (android.os.Binder.FIRST_CALL_TRANSACTION + 154);

        static final int TRANSACTION_setAppInstallLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 155);

        static final int TRANSACTION_setAppOpsManagerSettings = (android.os.Binder.FIRST_CALL_TRANSACTION + 156);

        static final int TRANSACTION_setAppUninstallLock = (android.os.Binder.FIRST_CALL_TRANSACTION + 157);

        static final int TRANSACTION_setApplicationEnabled = (android.os.Binder.FIRST_CALL_TRANSACTION + 158);

        static final int TRANSACTION_setBackgroundDataLockForAllApps = (android.os.Binder.FIRST_CALL_TRANSACTION + 159);

        static final int TRANSACTION_setBackgroundDataLockForPackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 160);

        static final int TRANSACTION_setBatteryBlinkLEDState = (android.os.Binder.FIRST_CALL_TRANSACTION + 161);

        static final int TRANSACTION_setBatterySaverMode = (android.os.Binder.FIRST_CALL_TRANSACTION + 162);

        static final int TRANSACTION_setBluetoothLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 163);

        static final int TRANSACTION_setBluetoothScanMode = (android.os.Binder.FIRST_CALL_TRANSACTION + 164);

        static final int TRANSACTION_setBluetoothState = (android.os.Binder.FIRST_CALL_TRANSACTION + 165);

        static final int TRANSACTION_setBluetoothVisibility = (android.os.Binder.FIRST_CALL_TRANSACTION + 166);

        static final int TRANSACTION_setBookmarks = (android.os.Binder.FIRST_CALL_TRANSACTION + 167);

        static final int TRANSACTION_setCameraLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 168);

        static final int TRANSACTION_setCameraShutterSoundState = (android.os.Binder.FIRST_CALL_TRANSACTION + 169);

        static final int TRANSACTION_setCopyPasteLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 170);

        static final int TRANSACTION_setDNDMode = (android.os.Binder.FIRST_CALL_TRANSACTION + 171);

        static final int TRANSACTION_setDebugMockLocation = (android.os.Binder.FIRST_CALL_TRANSACTION + 172);

        static final int TRANSACTION_setDefaultApn = (android.os.Binder.FIRST_CALL_TRANSACTION + 173);

        static final int TRANSACTION_setDefaultBrowserApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 174);

        static final int TRANSACTION_setDefaultBrowserAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 175);

        static final int TRANSACTION_setDefaultHomeApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 176);

        static final int TRANSACTION_setDefaultHomeAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 177);

        static final int TRANSACTION_setDefaultPhoneApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 178);

        static final int TRANSACTION_setDefaultPhoneAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 179);

        static final int TRANSACTION_setDefaultSMSApplication = (android.os.Binder.FIRST_CALL_TRANSACTION + 180);

        static final int TRANSACTION_setDefaultSmsApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 181);

        static final int TRANSACTION_setDefaultSmsAppLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 182);

        static final int TRANSACTION_setDesktopModeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 183);

        static final int TRANSACTION_setDesktopModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 184);

        static final int TRANSACTION_setDeveloperOptionLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 185);

        static final int TRANSACTION_setDeveloperOptionState = (android.os.Binder.FIRST_CALL_TRANSACTION + 186);

        static final int TRANSACTION_setDeviceAdminLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 187);

        static final int TRANSACTION_setDeviceDateTime = (android.os.Binder.FIRST_CALL_TRANSACTION + 188);

        static final int TRANSACTION_setDeviceOtherSound = (android.os.Binder.FIRST_CALL_TRANSACTION + 189);

        static final int TRANSACTION_setDeviceTone = (android.os.Binder.FIRST_CALL_TRANSACTION + 190);

        static final int TRANSACTION_setFactoryResetPin = (android.os.Binder.FIRST_CALL_TRANSACTION + 191);

        static final int TRANSACTION_setGPSState = (android.os.Binder.FIRST_CALL_TRANSACTION + 192);

        static final int TRANSACTION_setGeoTaggingEnabled = (android.os.Binder.FIRST_CALL_TRANSACTION + 193);

        static final int TRANSACTION_setLocale = (android.os.Binder.FIRST_CALL_TRANSACTION + 194);

        static final int TRANSACTION_setLocationLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 195);

        static final int TRANSACTION_setLocationState = (android.os.Binder.FIRST_CALL_TRANSACTION + 196);

        static final int TRANSACTION_setLockForDate = (android.os.Binder.FIRST_CALL_TRANSACTION + 197);

        static final int TRANSACTION_setLockScreenMessage = (android.os.Binder.FIRST_CALL_TRANSACTION + 198);

        static final int TRANSACTION_setMinimumWifiSecurityAllowed = (android.os.Binder.FIRST_CALL_TRANSACTION + 199);

        static final int TRANSACTION_setMobileApnProfile = (android.os.Binder.FIRST_CALL_TRANSACTION + 200);

        static final int TRANSACTION_setMobileDataLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 201);

        static final int TRANSACTION_setMobileDataState = (android.os.Binder.FIRST_CALL_TRANSACTION + 202);

        static final int TRANSACTION_setMockLocationEnable = (android.os.Binder.FIRST_CALL_TRANSACTION + 203);

        static final int TRANSACTION_setNfcLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 204);

        static final int TRANSACTION_setNfcState = (android.os.Binder.FIRST_CALL_TRANSACTION + 205);

        static final int TRANSACTION_setNotificationLEDState = (android.os.Binder.FIRST_CALL_TRANSACTION + 206);

        static final int TRANSACTION_setNotificationPolicyAccessGrantedFor = (android.os.Binder.FIRST_CALL_TRANSACTION + 207);

        static final int TRANSACTION_setPackagePriority = (android.os.Binder.FIRST_CALL_TRANSACTION + 208);

        static final int TRANSACTION_setPackageToProgrammableKey = (android.os.Binder.FIRST_CALL_TRANSACTION + 209);

        static final int TRANSACTION_setPrefferedNetworkTypeLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 210);

        static final int TRANSACTION_setPrefferedSimForCall = (android.os.Binder.FIRST_CALL_TRANSACTION + 211);

        static final int TRANSACTION_setPrefferedSimForData = (android.os.Binder.FIRST_CALL_TRANSACTION + 212);

        static final int TRANSACTION_setPrefferedSimForSms = (android.os.Binder.FIRST_CALL_TRANSACTION + 213);

        static final int TRANSACTION_setProgrammableKeyActiveApp = (android.os.Binder.FIRST_CALL_TRANSACTION + 214);

        static final int TRANSACTION_setProgrammableKeyLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 215);

        static final int TRANSACTION_setRingerProfile = (android.os.Binder.FIRST_CALL_TRANSACTION + 216);

        static final int TRANSACTION_setScreenLockPin = (android.os.Binder.FIRST_CALL_TRANSACTION + 217);

        static final int TRANSACTION_setScreenshotLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 218);

        static final int TRANSACTION_setSerialNum = (android.os.Binder.FIRST_CALL_TRANSACTION + 219);

        static final int TRANSACTION_setShutdownLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 220);

        static final int TRANSACTION_setSpeakerModeOnCall = (android.os.Binder.FIRST_CALL_TRANSACTION + 221);

        static final int TRANSACTION_setStealthModeState = (android.os.Binder.FIRST_CALL_TRANSACTION + 222);

        static final int TRANSACTION_setUsbConnectionLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 223);

        static final int TRANSACTION_setUsbConnectionState = (android.os.Binder.FIRST_CALL_TRANSACTION + 224);

        static final int TRANSACTION_setUsbDebuggingLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 225);

        static final int TRANSACTION_setUsbDebuggingState = (android.os.Binder.FIRST_CALL_TRANSACTION + 226);

        static final int TRANSACTION_setVpnProfile = (android.os.Binder.FIRST_CALL_TRANSACTION + 227);

        static final int TRANSACTION_setWifiConnection = (android.os.Binder.FIRST_CALL_TRANSACTION + 228);

        static final int TRANSACTION_setWifiLockState = (android.os.Binder.FIRST_CALL_TRANSACTION + 229);

        static final int TRANSACTION_setWifiState = (android.os.Binder.FIRST_CALL_TRANSACTION + 230);

        static final int TRANSACTION_showExtDispAppStatus = (android.os.Binder.FIRST_CALL_TRANSACTION + 231);

        static final int TRANSACTION_showExtDispList = (android.os.Binder.FIRST_CALL_TRANSACTION + 232);

        static final int TRANSACTION_showExtDispMessage = (android.os.Binder.FIRST_CALL_TRANSACTION + 233);

        static final int TRANSACTION_startActivity = (android.os.Binder.FIRST_CALL_TRANSACTION + 234);

        static final int TRANSACTION_startCapturingIncomingSMS = (android.os.Binder.FIRST_CALL_TRANSACTION + 235);

        static final int TRANSACTION_startTethering = (android.os.Binder.FIRST_CALL_TRANSACTION + 236);

        static final int TRANSACTION_startTonePlay = (android.os.Binder.FIRST_CALL_TRANSACTION + 237);

        static final int TRANSACTION_startXpandBarcodeInput = (android.os.Binder.FIRST_CALL_TRANSACTION + 238);

        static final int TRANSACTION_stopCapturingIncomingSMS = (android.os.Binder.FIRST_CALL_TRANSACTION + 239);

        static final int TRANSACTION_stopTethering = (android.os.Binder.FIRST_CALL_TRANSACTION + 240);

        static final int TRANSACTION_stopXpandBarcodeInput = (android.os.Binder.FIRST_CALL_TRANSACTION + 241);

        static final int TRANSACTION_switchSIMSlot = (android.os.Binder.FIRST_CALL_TRANSACTION + 242);

        static final int TRANSACTION_turnOffExternalDisplay = (android.os.Binder.FIRST_CALL_TRANSACTION + 243);

        static final int TRANSACTION_turnOnExternalDisplay = (android.os.Binder.FIRST_CALL_TRANSACTION + 244);

        static final int TRANSACTION_unInstallPackage = (android.os.Binder.FIRST_CALL_TRANSACTION + 245);

        static final int TRANSACTION_vibrateOnStealthmodeStateChange = (android.os.Binder.FIRST_CALL_TRANSACTION + 246);

        static final int TRANSACTION_writeSecureSettingValue = (android.os.Binder.FIRST_CALL_TRANSACTION + 247);

        static final int TRANSACTION_writeSystemPropValueForFDR = (android.os.Binder.FIRST_CALL_TRANSACTION + 248);

        public static boolean setDefaultImpl(IServiceInterface impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IServiceInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public boolean addNewAccessory(java.lang.String vendorID, java.lang.String productID, java.lang.String accessoryName, int state, java.lang.String pkgName) throws android.os.RemoteException;

    public boolean addPolygonGeoFence(java.lang.String packageName, java.lang.String geoId, double[] latitudes, double[] longitudes, android.app.PendingIntent msg) throws android.os.RemoteException;

    public boolean addRectangularGeoFence(java.lang.String packageName, java.lang.String geoId, double[] latitudes, double[] longitudes, android.app.PendingIntent msg) throws android.os.RemoteException;

    public boolean allowAlarmKeyWakeup(boolean allow) throws android.os.RemoteException;

    public boolean allowApplicationKeyWakeup(boolean allow) throws android.os.RemoteException;

    public boolean allowCreatingNewAndroidUser(boolean allow) throws android.os.RemoteException;

    public boolean allowDeletingAndroidUser(boolean allow) throws android.os.RemoteException;

    public boolean allowFactoryReset(boolean isEnable) throws android.os.RemoteException;

    public boolean allowPttKeyWakeup(boolean allow) throws android.os.RemoteException;

    public boolean allowSafeMode(boolean isEnable) throws android.os.RemoteException;

    public boolean allowSpeakerKey(boolean allow) throws android.os.RemoteException;

    public boolean allowSvcDataDisable(boolean allow) throws android.os.RemoteException;

    public boolean allowSvcDataEnable(boolean allow) throws android.os.RemoteException;

    public boolean allowSvcWifiDisable(boolean allow) throws android.os.RemoteException;

    public boolean allowSvcWifiEnable(boolean allow) throws android.os.RemoteException;

    public boolean allowSwitchingAndroidUser(boolean allow) throws android.os.RemoteException;

    public boolean allowToShowKeyAssignementDialog(int keyId, boolean isAllowed) throws android.os.RemoteException;

    public boolean answerCall() throws android.os.RemoteException;

    public boolean configWiFiHotSpot(java.lang.String ssid) throws android.os.RemoteException;

    public boolean configurationOfStaticIp(java.lang.String ipForms) throws android.os.RemoteException;

    public boolean createAPN(com.britetia.spccservice.aidl.APNInfo info) throws android.os.RemoteException;

    public boolean createAPNDefault(com.britetia.spccservice.aidl.APNInfo info, boolean setAsDefault) throws android.os.RemoteException;

    public int createApn(java.lang.String carrier, java.lang.String apn, java.lang.String mcc, java.lang.String mnc) throws android.os.RemoteException;

    public boolean createApnDefault(java.lang.String carrier, java.lang.String apn, java.lang.String mcc, java.lang.String mnc, boolean setAsDefault) throws android.os.RemoteException;

    public int deleteAccessory(java.lang.String vendorID, java.lang.String productID) throws android.os.RemoteException;

    public boolean deleteApn(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException;

    public boolean disableBluetoothWhiteListing() throws android.os.RemoteException;

    public void disableExternalDisplay(boolean status) throws android.os.RemoteException;

    public boolean disableHideSentSMS(java.lang.String packageName) throws android.os.RemoteException;

    public void disableInetStatusUpdate() throws android.os.RemoteException;

    public boolean disablePackage(java.lang.String packageName) throws android.os.RemoteException;

    public boolean disablePackageUser(java.lang.String packageName) throws android.os.RemoteException;

    public boolean disableSSIDWhiteListing() throws android.os.RemoteException;

    public void disableSentrifyPrivileges(java.lang.String pkgName) throws android.os.RemoteException;

    public void disableStatusBar() throws android.os.RemoteException;

    public void doFDR() throws android.os.RemoteException;

    public void doReboot() throws android.os.RemoteException;

    public void enableAllSentrifyPrivileges(java.lang.String packageName, boolean priority, boolean priority2, boolean priority3, boolean priority4, boolean priority5) throws android.os.RemoteException;

    public boolean enableBackgroundDataForAllApps(boolean enable) throws android.os.RemoteException;

    public boolean enableBackgroundDataForPackage(java.lang.String packageName, boolean isStopEnable) throws android.os.RemoteException;

    public boolean enableBluetoothWhiteListing(java.util.List<java.lang.String> deviceClass) throws android.os.RemoteException;

    public void enableDefaultPTTInKioskMode(java.lang.String pkgName) throws android.os.RemoteException;

    public boolean enableGoogleAssistantFromHomeLock(boolean enable) throws android.os.RemoteException;

    public boolean enableHideSentSMS(java.lang.String packageName) throws android.os.RemoteException;

    public boolean enableHomeKeyWakeUpLock(boolean enable) throws android.os.RemoteException;

    public void enableInetStatusUpdate(int pollInterval) throws android.os.RemoteException;

    public boolean enablePackage(java.lang.String packageName) throws android.os.RemoteException;

    public boolean enableResetByCodeLock(boolean enable) throws android.os.RemoteException;

    public boolean enableSSIDWhiteListing(java.lang.String ssidList) throws android.os.RemoteException;

    public void enableSentrifyPrivileges(java.lang.String pkgName, boolean skipUninstall, boolean restartOnCrash, boolean singleTask) throws android.os.RemoteException;

    public void enableSentrifyService(boolean enabled) throws android.os.RemoteException;

    public boolean enableSpeakerVolumeLevelZeroLock(boolean enable) throws android.os.RemoteException;

    public boolean enableVolumeKeyEvent(boolean enable) throws android.os.RemoteException;

    public boolean endCall() throws android.os.RemoteException;

    public void forceStopPackage(java.lang.String packageName) throws android.os.RemoteException;

    public java.lang.String getActivityOnDoublePowerPress() throws android.os.RemoteException;

    public int getAirplaneModeLockState() throws android.os.RemoteException;

    public int getAllAppPrivileges(java.lang.String packageName) throws android.os.RemoteException;

    public boolean getAppInstallLock() throws android.os.RemoteException;

    public int getAppPrivileges(java.lang.String pkgName) throws android.os.RemoteException;

    public boolean getAppUninstallLock() throws android.os.RemoteException;

    public int getBatteryBlinkLEDState() throws android.os.RemoteException;

    public int getBluetoothLockState() throws android.os.RemoteException;

    public boolean getBluetoothTetherState() throws android.os.RemoteException;

    public java.lang.String getBrowserBookmarks(java.lang.String browserName) throws android.os.RemoteException;

    public boolean getCameraLockState() throws android.os.RemoteException;

    public boolean getCameraShutterSoundState() throws android.os.RemoteException;

    public boolean getCopyPasteLockState() throws android.os.RemoteException;

    public java.lang.String getCustomEmergencyNumbers() throws android.os.RemoteException;

    public int getDNDModeState() throws android.os.RemoteException;

    public int getDefaultBrowserAppLockState() throws android.os.RemoteException;

    public java.lang.String getDefaultEmergencyNumbers() throws android.os.RemoteException;

    public int getDefaultHomeAppLockState() throws android.os.RemoteException;

    public int getDefaultPhoneAppLockState() throws android.os.RemoteException;

    public java.lang.String getDefaultSMSPackageName() throws android.os.RemoteException;

    public int getDefaultSmsAppLockState() throws android.os.RemoteException;

    public int getDesktopModeLockState() throws android.os.RemoteException;

    public int getDesktopModeState() throws android.os.RemoteException;

    public int getDeveloperOptionLockState() throws android.os.RemoteException;

    public boolean getDeviceAdminLockState() throws android.os.RemoteException;

    public java.lang.String getDeviceModel() throws android.os.RemoteException;

    public int getDeviceOtherSound(java.lang.String type) throws android.os.RemoteException;

    public java.lang.String getDeviceSerialNum() throws android.os.RemoteException;

    public java.lang.String[] getEmergencyNumbers() throws android.os.RemoteException;

    public java.lang.String getImei(int simSlot) throws android.os.RemoteException;

    public int getLocationLockState() throws android.os.RemoteException;

    public java.lang.String getLockScreenMessage() throws android.os.RemoteException;

    public java.lang.String getMccMncLockState() throws android.os.RemoteException;

    public int getMinimumWifiSecurityAllowed() throws android.os.RemoteException;

    public int getMobileDataLockState() throws android.os.RemoteException;

    public int getMobileDataState() throws android.os.RemoteException;

    public java.lang.String getNetworkTypeName() throws android.os.RemoteException;

    public int getNfcLockState() throws android.os.RemoteException;

    public int getNotificationLEDState() throws android.os.RemoteException;

    public java.lang.String getPackageAssignedToKey(int keyCode) throws android.os.RemoteException;

    public java.lang.String getPackageAssignedToProgrammableKey(int keyCode) throws android.os.RemoteException;

    public int getPackagePriority(int uid, java.lang.String packageName) throws android.os.RemoteException;

    public int getPrefferedNetworkTypeLockState() throws android.os.RemoteException;

    public int getProgrammableKeyLockState(int scanCode) throws android.os.RemoteException;

    public java.util.List<com.britetia.spccservice.aidl.RunningTaskDetail> getRunningTaskDetail(int num) throws android.os.RemoteException;

    public boolean getScreenshotLockState() throws android.os.RemoteException;

    public java.lang.String getSerialNum() throws android.os.RemoteException;

    public boolean getShutdownLockState() throws android.os.RemoteException;

    public boolean getStealthModeState() throws android.os.RemoteException;

    public boolean getUSBTetherState() throws android.os.RemoteException;

    public int getUsbConnectionLockState() throws android.os.RemoteException;

    public int getUsbDebuggingLockState() throws android.os.RemoteException;

    public boolean getVolumeKeyEventStatus() throws android.os.RemoteException;

    public int getWifiLockState() throws android.os.RemoteException;

    public boolean getWifiTetherState() throws android.os.RemoteException;

    public void goToSleep() throws android.os.RemoteException;

    public void grantPermissionsToApp(java.lang.String packageName, boolean isGrant) throws android.os.RemoteException;

    public boolean installPackage(java.lang.String pkgPath) throws android.os.RemoteException;

    public boolean isAlarmKeyWakeupAllowed() throws android.os.RemoteException;

    public boolean isApnExists(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException;

    public boolean isApplicationKeyWakeupAllowed() throws android.os.RemoteException;

    public boolean isCreatingNewAndroidUserAllowed() throws android.os.RemoteException;

    public boolean isDeletingAndroidUserAllowed() throws android.os.RemoteException;

    public boolean isExterDisplayAvailable() throws android.os.RemoteException;

    public boolean isFactoryResetAllowed() throws android.os.RemoteException;

    public boolean isKeyAssignementDialogAllowed(int keyId) throws android.os.RemoteException;

    public boolean isPrivilegedApplication(java.lang.String pkgName) throws android.os.RemoteException;

    public boolean isPttKeyWakeupAllowed() throws android.os.RemoteException;

    public boolean isSafeModeAllowed() throws android.os.RemoteException;

    public boolean isSentrifyEnabled() throws android.os.RemoteException;

    public boolean isSimAvailable() throws android.os.RemoteException;

    public boolean isSpeakerKeyAllowed() throws android.os.RemoteException;

    public boolean isSvcDataDisableAllowed() throws android.os.RemoteException;

    public boolean isSvcDataEnableAllowed() throws android.os.RemoteException;

    public boolean isSvcWifiDisableAllowed() throws android.os.RemoteException;

    public boolean isSvcWifiEnableAllowed() throws android.os.RemoteException;

    public boolean isSwitchingAndroidUserAllowed() throws android.os.RemoteException;

    public boolean modifyAccessory(java.lang.String vendorID, java.lang.String productID, java.lang.String accessoryName, int state, java.lang.String pkgName) throws android.os.RemoteException;

    public void onSystemEventTaskComplete(java.lang.String packageName, int taskType) throws android.os.RemoteException;

    public boolean placeEmergencyCall(java.lang.String number) throws android.os.RemoteException;

    public com.britetia.spccservice.aidl.UsbcDBEntry readAccessory(java.lang.String vendorID, java.lang.String productID) throws android.os.RemoteException;

    public java.util.List<com.britetia.spccservice.aidl.UsbcDBEntry> readAllAccessories() throws android.os.RemoteException;

    public int readSecureSettingValue(java.lang.String settingName) throws android.os.RemoteException;

    public void registerDeathRecepient(android.os.IBinder binder, java.lang.String packageName) throws android.os.RemoteException;

    public boolean registerPreciseCallStateListener(java.lang.String packageName, com.britetia.spccservice.aidl.IPreciseCallStateListener listener, int subId) throws android.os.RemoteException;

    public boolean registerSensorEventListener(java.lang.String packageName, com.britetia.spccservice.aidl.ISensorEventListener listener, int requiredSensor, int fallHeight, int impactThreshold) throws android.os.RemoteException;

    public boolean registerSystemEventListener(java.lang.String packageName, com.britetia.spccservice.aidl.ISystemEventListener listener, int event) throws android.os.RemoteException;

    public int removeAll() throws android.os.RemoteException;

    public boolean removeBookmark(java.lang.String browserName, java.lang.String bookmark) throws android.os.RemoteException;

    public int removeExtDispAppStatus() throws android.os.RemoteException;

    public int removeExtDispMessage(int msgId) throws android.os.RemoteException;

    public boolean removePolygonGeofence(int fenceId, java.lang.String geoId) throws android.os.RemoteException;

    public boolean removeRectangularGeofence(int fenceId, java.lang.String geoId) throws android.os.RemoteException;

    public boolean removeVpnProfile(java.lang.String profile, int pkgUid) throws android.os.RemoteException;

    public void replacePreferredActivity() throws android.os.RemoteException;

    public boolean resetAndUnlockMccMnc() throws android.os.RemoteException;

    public boolean setActivityOnDoublePowerPress(java.lang.String packageName, int mode) throws android.os.RemoteException;

    public boolean setAirplaneModeLockState(int lockState) throws android.os.RemoteException;

    public boolean setAirplaneModeState(boolean isEnable) throws android.os.RemoteException;

    public boolean setAndLockMccMnc(java.lang.String mcc, java.lang.String mnc) throws android.os.RemoteException;

    public boolean setAppInstallLock(boolean lock) throws android.os.RemoteException;

    public void setAppOpsManagerSettings(int code, int uid, java.lang.String packageName, int mode) throws android.os.RemoteException;

    public boolean setAppUninstallLock(boolean lock) throws android.os.RemoteException;

    public boolean setApplicationEnabled(java.lang.String packageName, boolean lock) throws android.os.RemoteException;

    public boolean setBackgroundDataLockForAllApps(boolean isLock) throws android.os.RemoteException;

    public boolean setBackgroundDataLockForPackage(java.lang.String packageName, boolean isLock) throws android.os.RemoteException;

    public void setBatteryBlinkLEDState(int mode) throws android.os.RemoteException;

    public boolean setBatterySaverMode(boolean isEnable) throws android.os.RemoteException;

    public boolean setBluetoothLockState(int lockState) throws android.os.RemoteException;

    public boolean setBluetoothScanMode(boolean isEnable) throws android.os.RemoteException;

    public boolean setBluetoothState(boolean isEnable) throws android.os.RemoteException;

    public boolean setBluetoothVisibility(boolean isEnable) throws android.os.RemoteException;

    public boolean setBookmarks(java.lang.String browser, java.lang.String bookmark) throws android.os.RemoteException;

    public boolean setCameraLockState(boolean lockState) throws android.os.RemoteException;

    public boolean setCameraShutterSoundState(boolean isEnable) throws android.os.RemoteException;

    public boolean setCopyPasteLockState(boolean lockstate) throws android.os.RemoteException;

    public void setDNDMode(int mode) throws android.os.RemoteException;

    public void setDebugMockLocation(java.lang.String packageName, int key, double latitude, double longitude, boolean initial) throws android.os.RemoteException;

    public boolean setDefaultApn(java.lang.String carrier, java.lang.String apn) throws android.os.RemoteException;

    public void setDefaultBrowserApp(java.lang.String packageName) throws android.os.RemoteException;

    public boolean setDefaultBrowserAppLockState(int state) throws android.os.RemoteException;

    public void setDefaultHomeApp(java.lang.String packageName) throws android.os.RemoteException;

    public boolean setDefaultHomeAppLockState(int state) throws android.os.RemoteException;

    public void setDefaultPhoneApp(java.lang.String packageName) throws android.os.RemoteException;

    public boolean setDefaultPhoneAppLockState(int state) throws android.os.RemoteException;

    public void setDefaultSMSApplication(java.lang.String packageName) throws android.os.RemoteException;

    public void setDefaultSmsApp(java.lang.String packageName) throws android.os.RemoteException;

    public boolean setDefaultSmsAppLockState(int state) throws android.os.RemoteException;

    public boolean setDesktopModeLockState(int lockState) throws android.os.RemoteException;

    public boolean setDesktopModeState(boolean isEnable) throws android.os.RemoteException;

    public boolean setDeveloperOptionLockState(int lockState) throws android.os.RemoteException;

    public boolean setDeveloperOptionState(boolean enable) throws android.os.RemoteException;

    public boolean setDeviceAdminLockState(boolean isEnable) throws android.os.RemoteException;

    public boolean setDeviceDateTime(long timeInMilliSec, java.lang.String timeZone) throws android.os.RemoteException;

    public boolean setDeviceOtherSound(java.lang.String soundItemName, int soundItemState) throws android.os.RemoteException;

    public boolean setDeviceTone(int type, java.lang.String mediafile) throws android.os.RemoteException;

    public boolean setFactoryResetPin(java.lang.String pin) throws android.os.RemoteException;

    public boolean setGPSState(boolean state) throws android.os.RemoteException;

    public void setGeoTaggingEnabled(boolean enable) throws android.os.RemoteException;

    public boolean setLocale(java.lang.String locale) throws android.os.RemoteException;

    public boolean setLocationLockState(int lockState) throws android.os.RemoteException;

    public boolean setLocationState(boolean isEnable) throws android.os.RemoteException;

    public boolean setLockForDate(boolean state) throws android.os.RemoteException;

    public boolean setLockScreenMessage(java.lang.String message) throws android.os.RemoteException;

    public boolean setMinimumWifiSecurityAllowed(int minimumWifiSecurity) throws android.os.RemoteException;

    public int setMobileApnProfile(java.lang.String profileInfo, java.lang.String pkgName, java.lang.String extraInfo) throws android.os.RemoteException;

    public boolean setMobileDataLockState(int lockState) throws android.os.RemoteException;

    public boolean setMobileDataState(boolean isEnable) throws android.os.RemoteException;

    public boolean setMockLocationEnable(boolean isEnable) throws android.os.RemoteException;

    public boolean setNfcLockState(int lockState) throws android.os.RemoteException;

    public boolean setNfcState(boolean isEnable) throws android.os.RemoteException;

    public void setNotificationLEDState(int mode) throws android.os.RemoteException;

    public void setNotificationPolicyAccessGrantedFor(java.lang.String pkgName, boolean grantState) throws android.os.RemoteException;

    public boolean setPackagePriority(int uid, java.lang.String packageName, int priority) throws android.os.RemoteException;

    public boolean setPackageToProgrammableKey(java.lang.String packageName, int keyCode) throws android.os.RemoteException;

    public boolean setPrefferedNetworkTypeLockState(int networkTypeValue, int lockState) throws android.os.RemoteException;

    public void setPrefferedSimForCall(int sim) throws android.os.RemoteException;

    public void setPrefferedSimForData(int sim) throws android.os.RemoteException;

    public void setPrefferedSimForSms(int sim) throws android.os.RemoteException;

    public boolean setProgrammableKeyActiveApp(java.lang.String name, int keycode) throws android.os.RemoteException;

    public boolean setProgrammableKeyLockState(java.lang.String callingApp, java.lang.String packageName, int scanCode, int keyState) throws android.os.RemoteException;

    public boolean setRingerProfile(int ringerProfile) throws android.os.RemoteException;

    public boolean setScreenLockPin(java.lang.String lock) throws android.os.RemoteException;

    public boolean setScreenshotLockState(boolean lockState) throws android.os.RemoteException;

    public boolean setSerialNum() throws android.os.RemoteException;

    public boolean setShutdownLockState(boolean isEnable) throws android.os.RemoteException;

    public void setSpeakerModeOnCall(int speakerMode, boolean lockPhoneCallAudio) throws android.os.RemoteException;

    public boolean setStealthModeState(boolean isEnable) throws android.os.RemoteException;

    public boolean setUsbConnectionLockState(int lockState) throws android.os.RemoteException;

    public boolean setUsbConnectionState(boolean isEnable) throws android.os.RemoteException;

    public boolean setUsbDebuggingLockState(int lockState) throws android.os.RemoteException;

    public boolean setUsbDebuggingState(boolean isEnable) throws android.os.RemoteException;

    public java.lang.String setVpnProfile(java.lang.String profile) throws android.os.RemoteException;

    public int setWifiConnection(java.lang.String ssid, java.lang.String password) throws android.os.RemoteException;

    public boolean setWifiLockState(int lockState) throws android.os.RemoteException;

    public boolean setWifiState(boolean isEnable) throws android.os.RemoteException;

    public int showExtDispAppStatus(byte[] image) throws android.os.RemoteException;

    public int showExtDispList(java.lang.String title, java.util.List fileList) throws android.os.RemoteException;

    public int showExtDispMessage(int msgId, android.os.Bundle message) throws android.os.RemoteException;

    public void startActivity(android.content.Intent intent) throws android.os.RemoteException;

    public int startCapturingIncomingSMS(java.lang.String filter, java.lang.String packageName) throws android.os.RemoteException;

    public boolean startTethering(int type) throws android.os.RemoteException;

    public boolean startTonePlay(int toneId) throws android.os.RemoteException;

    public void startXpandBarcodeInput() throws android.os.RemoteException;

    public boolean stopCapturingIncomingSMS(java.lang.String filter, java.lang.String packageName) throws android.os.RemoteException;

    public boolean stopTethering(int type) throws android.os.RemoteException;

    public void stopXpandBarcodeInput() throws android.os.RemoteException;

    public boolean switchSIMSlot(int simNo) throws android.os.RemoteException;

    public void turnOffExternalDisplay() throws android.os.RemoteException;

    public void turnOnExternalDisplay() throws android.os.RemoteException;

    public boolean unInstallPackage(java.lang.String pkgPath) throws android.os.RemoteException;

    public void vibrateOnStealthmodeStateChange() throws android.os.RemoteException;

    public boolean writeSecureSettingValue(java.lang.String settingName, int settingValue) throws android.os.RemoteException;

    public void writeSystemPropValueForFDR(boolean enable) throws android.os.RemoteException;
}
