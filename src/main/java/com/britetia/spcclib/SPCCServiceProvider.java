/*
 * Keeps one shared instance per process that looks up the system service registered as
 * "spccsystemservice" and hands out feature wrappers, chosen by numeric id, around the interface
 * it finds. The static connection flag is set in two places: by initSPCCService after each lookup,
 * and by a broadcast receiver that listens for the connection-state action and repeats the lookup
 * when told the service is connected. Listeners passed to get() hear the current flag on a new
 * thread, while broadcast updates reach them on the receiver's callback. The Context from the
 * first get() call is kept for the instance's whole lifetime.
 */
package com.britetia.spcclib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.britetia.spcclib.control.ExternalDisplayManager;
import com.britetia.spcclib.control.SPCCControlManager;
import com.britetia.spcclib.proprietary.SPCCProprietaryManager;
import com.britetia.spcclib.protect.SPCCSensorManager;
import com.britetia.spcclib.protect.SPCCSettings;
import com.britetia.spcclib.protect.SPCCTelephony;
import com.britetia.spcclib.scout.app.SPCCScoutAppManager;
import com.britetia.spcclib.scout.communication.SPCCScoutCommManager;
import com.britetia.spcclib.scout.general.SPCCScoutGenManager;
import com.britetia.spcclib.scout.media.SPCCScoutMediaManager;
import com.britetia.spcclib.scout.network.SPCCScoutNetworkManager;
import com.britetia.spcclib.scout.security.SPCCScoutSecurityManager;
import com.britetia.spcclib.scout.usbc.SPCCScoutUsbcManager;
import com.britetia.spcclib.sentrify.SPCCSentrifyManager;
import com.britetia.spcclib.spcccommon.SPCCCommon;
import com.britetia.spcclib.spcccommon.SPCCLocation;
import com.britetia.spcclib.spccpttutil.SPCCPTTUtil;
import com.britetia.spcclib.spccutil.SPCCUtil;
import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCServiceProvider {

    /**
     * Created by whichever get() overload runs first; later calls reuse it and their Context
     * argument is not used.
     */
    private static SPCCServiceProvider me = null;
    private static final String TAG = "SPCC_LIB";
    private static final String SPCC_SERVICE = "spccsystemservice";
    /**
     * Static, so every caller reads the same value through isServiceConnected(); it is true after
     * a lookup that returned an interface, or after a broadcast whose "state" is true.
     */
    private static boolean isSvrConnected = false;

    private final Context mContext;
    /**
     * Passed with the package name to registerDeathRecepient, and the same Binder is sent again on
     * every re-lookup.
     */
    private final Binder mBinder = new Binder();
    private final String SPCC_SERVICE_V3_PKG_NAME = "com.britetia.spcc";
    private IServiceInterface mServiceInterface;
    private ISPCCServiceConnectionListener listener = null;

    /**
     * The receiver is registered only when this first lookup returned an interface, so an instance
     * built while the service was absent never handles state broadcasts.
     */
    private SPCCServiceProvider(Context mContext, ISPCCServiceConnectionListener l){
        this.mContext = mContext;
        this.listener = l;
        Log.v("SPCC_Lib", "Loaded SPCC Lib. VersionName:" + VersionInfo.version);
        initSPCCService();
        if (mServiceInterface != null) {
            mContext.registerReceiver(svrConnectioReceiver, intentFilter);
        }
    }

    /**
     * Registers the receiver whatever the lookup result, so the instance can still connect later
     * through the broadcast. The boolean arguments are not read.
     */
    private SPCCServiceProvider(Context mContext, ISPCCServiceConnectionListener l, boolean... isHwRQRequired){
        this.mContext = mContext;
        this.listener = l;
        Log.v("SPCC_Lib", "Loaded SPCC Lib. VersionName:" + VersionInfo.version);
        initSPCCService();
        mContext.registerReceiver(svrConnectioReceiver, intentFilter);
    }

    /**
     * Leaves any listener set by an earlier call in place.
     */
    public static SPCCServiceProvider get(Context context){
        if (me == null)
            me = new SPCCServiceProvider(context, null);

        return me;
    }

    /**
     * A non-null listener is told the current connection flag.
     */
    public static SPCCServiceProvider get(Context context, ISPCCServiceConnectionListener l){
        if (me == null) {
            me = new SPCCServiceProvider(context, l);
        }

        // A null listener keeps the previous one; a non-null one replaces it before the
        // notification.
        if (l != null) {
            me.listener = l;
            me.notifyListener(isSvrConnected);
        }

        return me;
    }

    /**
     * Like the two-argument get(), this reports the current connection flag to a new listener.
     */
    public static SPCCServiceProvider get(Context context, ISPCCServiceConnectionListener l, boolean... isHwRQRequired){
        if (me == null) {
            // Passes null as the whole varargs array; the constructor does not read it either way.
            me = new SPCCServiceProvider(context, l, null);
        }

        if (l != null) {
            me.listener = l;
            me.notifyListener(isSvrConnected);
        }

        return me;
    }

    /**
     * The status is captured when this is called, but the listener field is read only when the
     * thread runs, so a listener set in between receives this status.
     */
    private void notifyListener(final boolean status) {
        new Thread(new Runnable(){
            @Override
            public void run() {
                if (listener != null) {
                    listener.onServiceConnectionResult(status);
                }
            }
        }).start();
    }

    public boolean isServiceConnected() {
        return isSvrConnected;
    }

    /**
     * Returns null when no interface has been found, and also for any id outside 1 to 18, because
     * the switch has no default. Each call builds a new wrapper around the interface held at that
     * moment; for example, getSpccService(18) gives a fresh ExternalDisplayManager. Wrappers made
     * before a re-lookup keep the old interface.
     */
    public Object getSpccService(int serviceId) {
        if(mServiceInterface == null) {
            return null;
        }

        Object entity = null;
        switch(serviceId) {
            case 1: // SPCC_SETTINGS:
                entity = new SPCCSettings(mServiceInterface);
                break;
            case 2: // SPCC_LOCATION:
                entity = new SPCCLocation(mServiceInterface, mContext);
                break;
            case 3: // SPCC_UTIL:
                entity = new SPCCUtil(mServiceInterface, mContext);
                break;
            case 4: // SPCC_COMMON:
                entity = new SPCCCommon(mServiceInterface, mContext);
                break;
            case 5: // SPCC_TELEPHONY :
                entity = new SPCCTelephony(mServiceInterface);
                break;
            case 6: // SPCC_SENSOR_MANAGER:
                entity = new SPCCSensorManager(mServiceInterface, mContext);
                break;
            case 7: // SPCC_CONTROL_MANAGER:
                entity= new SPCCControlManager(mServiceInterface, mContext);
                break;
            case 8: // SPCC_ENTERPRISE_MANAGER:
                entity = new SPCCSentrifyManager(mServiceInterface);
                break;
            case 9: // SPCC_PTT_UTIL:
                entity = new SPCCPTTUtil(mServiceInterface, mContext);
                break;
            case 10: // SPCC_SCOUT_APP:
                entity = new SPCCScoutAppManager(mServiceInterface, mContext);
                break;
            case 11: // SPCC_SCOUT_COMM:
                entity = new SPCCScoutCommManager(mServiceInterface, mContext);
                break;
            case 12: // SPCC_SCOUT_GEN:
                entity = new SPCCScoutGenManager(mServiceInterface, mContext);
                break;
            case 13: // SPCC_SCOUT_MEDIA:
                entity = new SPCCScoutMediaManager(mServiceInterface, mContext);
                break;
            case 14: // SPCC_SCOUT_NETWORK:
                entity = new SPCCScoutNetworkManager(mServiceInterface, mContext);
                break;
            case 15: // SPCC_SCOUT_SECURITY:
                entity = new SPCCScoutSecurityManager(mServiceInterface, mContext);
                break;
            case 16: // SPCC_SCOUT_USBC:
                entity = new SPCCScoutUsbcManager(mServiceInterface, mContext);
                break;
            case 17: // SPCC_PROPRIETARY_MANAGER:
                entity = new SPCCProprietaryManager(mServiceInterface, mContext);
                break;
            case 18: // SPCC EXTERNAL DISPLAY
                entity = new ExternalDisplayManager(mServiceInterface, mContext);
                break;
        }
        return entity;
    }

    /**
     * The action must match the broadcast the service sends; a different string would mean no
     * state updates.
     */
    private final IntentFilter intentFilter = new IntentFilter("spcc_system_service_connection_state");
    private final BroadcastReceiver svrConnectioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing "state" extra counts as true, so a bare broadcast causes a new lookup.
                isSvrConnected = intent.getBooleanExtra("state", true);
                if (isSvrConnected) {
                    initSPCCService();
                }
                if (listener != null) {
                    // Called directly on the thread that delivers the broadcast, which is the main
                    // thread because registerReceiver was given no Handler.
                    listener.onServiceConnectionResult(isSvrConnected);
                }
            }
        }
    };

    /**
     * From Android Q on, the binder comes from ServiceManager; below Q, it comes from
     * getSystemService and is cast to IBinder. If the lookup or the registration throws, the
     * exception is only printed and isSvrConnected keeps its earlier value, even though
     * mServiceInterface may already have been assigned.
     */
    private void initSPCCService() {
        try {
            Log.d(TAG, "Build.VERSION.SDK_INT is " + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mServiceInterface = IServiceInterface.Stub.asInterface(ServiceManager.getService(SPCC_SERVICE));
            } else {
                mServiceInterface = IServiceInterface.Stub.asInterface((IBinder) mContext.getSystemService(SPCC_SERVICE));

            }

            if (mServiceInterface != null) {
                mServiceInterface.registerDeathRecepient(mBinder, mContext.getPackageName());
            }

            isSvrConnected = mServiceInterface != null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close(){
    }

    /**
     * Returns true when the package manager finds the package named in SPCC_SERVICE_V3_PKG_NAME;
     * NameNotFoundException gives false.
     */
    private boolean isSPCCV3IsInstalled(){
        boolean installed = false;
        try {
            mContext.getPackageManager().getPackageInfo(SPCC_SERVICE_V3_PKG_NAME, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return installed;
    }
}
