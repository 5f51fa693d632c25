/*
 * Runs the Android VpnService behind the client's virtual network interface: it runs in the
 * foreground, builds and establishes the tunnel from a VnicConfigInfo, and keeps a status
 * notification up to date. Static entry points such as connect, disconnect, the
 * show...Notification methods and queueVnicStartRequest post messages to one handler thread.
 * onCreate starts that thread and onDestroy stops it, so connect, status, disconnect and configure
 * work runs in the order it was queued. A configure message passes through startVnic, updateVnic,
 * configureVpnBuilder and establishVpnWithRetry, and the resulting descriptor or error code goes
 * to the native NmVnic layer. The handler, its thread and the current instance are static fields
 * guarded by sVpnServiceLock, and route update requests pass through one shared rate limiter
 * before reaching native code.
 */
package com.elderia.mobility.client.vnic;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.net.Route;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilNetAddress;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.RateLimiter;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.ThrowableUtil;
import com.elderia.mobility.client.vnic.knox.Framework;
import com.elderia.mobility.client.vnic.knox.NmVpnServiceKnox;
import com.britetia.spcclib.SPCCServiceProvider;
import com.britetia.spcclib.scout.app.SPCCScoutAppManager;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Most state is static and shared by every instance; sVpnService points at the instance that is
 * alive between onCreate and onDestroy.
 */
public class NmVpnServiceStandard extends VpnService
{
    // Named constants
    protected static final String VPN_SERVICE_NAME = "VpnService";

    /**
     * Action set by connect; onStartCommand accepts it or the platform's
     * VpnService.SERVICE_INTERFACE action and only logs a warning for any other action.
     */
    protected static final String ACTION_START_SERVICE =
        "com.elderia.mobility.client.ACTION_START_SERVICE";

    /**
     * Worker thread and its handler are created in onCreate and cleared in onDestroy under
     * sVpnServiceLock. Static methods that post messages check mHandler for null under the same
     * lock, so requests made while no service exists are dropped without an error.
     */
    protected static HandlerThread mThread;
    protected static Handler mHandler;
    /**
     * Upper bound on routes put into the tunnel, read once at class load from ConfigSettings with
     * 25000 passed in; configureVpnBuilder adds no routes at all when the configured list is
     * larger.
     */
    protected static final int MAX_VNIC_ROUTES =
        ConfigSettings.getMaxVnicRoutes(25000);

    // Member variables
    protected static final Object sVpnServiceLock  = new Object();
    /**
     * Set by onCreate and reset to null by onDestroy; getCurrentVpnService reads it under
     * sVpnServiceLock.
     */
    protected static NmVpnServiceStandard sVpnService = null;
    protected static CollectionServices mCollectionServices =
        CollectionServices.getInstance();

    /**
     * Cap on the total length of search domains once the platform has rejected a long list;
     * configureVpnBuilder counts each suffix's length plus 2 against it.
     */
    private static final int ANDROID_ISSUE_55062_MAX_DNS_SUFFIX_LENGTH = 91;
    /**
     * Text searched for in an IllegalArgumentException message from establish to recognise that
     * rejection; with the cap of 91 it reads val.length > 91.
     */
    private static final String ANDROID_ISSUE_55062_INDICATOR = "val.length > " +
        ANDROID_ISSUE_55062_MAX_DNS_SUFFIX_LENGTH;

    /**
     * Set by establishVpnWithRetry on that rejection and never cleared in this class, so every
     * later tunnel build in this process trims its DNS suffixes.
     */
    private static boolean mAndroidIssue55062Present = false;


    public NmVpnServiceStandard()
    {
        // Only logs; the thread, the handler and sVpnService are set up in onCreate.
        Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_CREATE_STANDARD);
    }


    /**
     * Looks up the display name of the active profile, which updateVnic uses as the VPN session
     * name; returns null when no profile is active or when reading the ProfileName setting throws.
     */
    private String getActiveProfileName()
    {
        String strActiveProfileName = null;

        String strActiveProfileUUID = ConfigHelper.getActiveProfileUUID();
        if (strActiveProfileUUID != null)
        {
            UUID uuidActiveProfile = UUID.fromString(strActiveProfileUUID);
            if (uuidActiveProfile != null)
            {
                try
                {
                    Config.Key settingsKey = ConfigHelper.getProfileSettingsKey(
                        uuidActiveProfile,
                        "ProfileName");
                    strActiveProfileName = Config.getString(settingsKey);
                }
                catch(Exception exception)
                {
                    // Do nothing, there is just no user-friendly name to use.
                }
            }
        }

        return strActiveProfileName;
    }


    /**
     * Chooses the notification shown after a disconnect. Reasons in the list below give null, and
     * processDisconnectComplete turns null into removing the foreground notification; disconnect()
     * with no reason reads 0 from the bundle and lands here. Otherwise, when showNotification is
     * set and the reason has text, a notification with the blocked icon and that text is built. In
     * all other cases the default connecting notification is returned.
     */
    private Notification getDisconnectNotification(
        int reason, boolean showNotification)
    {
        Notification notification = null;

        // No notification required for these disconnect reasons
        if (reason == 0
            || reason == 35
            || reason == 40
            || reason == 112
            || reason == 126
            || reason == 50
            || reason == 51)
        {
            return notification;
        }

        if (showNotification)
        {
            String reasonText = StatusResult.getDisconnectReasonText(reason);

            if (!StringUtil.isEmpty(reasonText))
            {
                // Reason 150 uses the "Default" channel, all others the "Connecting" channel
                String channel = (reason == 150) ? "Default" : "Connecting";
                NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, channel)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(reasonText)
                        .setTicker(reasonText)
                        .setSmallIcon(R.drawable.ic_notification_blocked)
                        .setContentIntent(
                            NotificationHelper.getMainPendingIntent());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                {
                    builder.setOngoing(true);
                }

                notification = builder.build();
                return notification;
            }
        }

        // Reached when showNotification is false or the reason has no text. The fallback has no
        // check state, so only a missing Resources object can make it null.
        notification = getConnectingNotification(null);
        return notification;
    }


    /**
     * Builds the status notification on the Connecting channel from optional extras. Missing
     * title, icon and message ids fall back to the app name, the animated connecting icon and the
     * connecting text. Returns null when resources are unavailable, or when a check state is given
     * that no longer equals the current connection state; callers then leave the current
     * notification in place.
     */
    private Notification getConnectingNotification(Bundle extras)
    {
        Notification notification = null;
        Context context = this;
        Resources res = context.getResources();

        if (res != null)
        {
            if (extras == null)
            {
                // A null bundle is replaced so that each getInt below returns its default.
                extras = new Bundle();
            }

            int title = extras.getInt(
                VpnServiceHandler.EXTRA_TITLE, R.string.app_name);
            int icon = extras.getInt(
                VpnServiceHandler.EXTRA_ICON,
                R.drawable.ani_notification_connecting);
            int message = extras.getInt(
                VpnServiceHandler.EXTRA_MESSAGE,
                R.string.ui_connect_state_connecting);

            // If a state to check was given, only show the notification
            // while the current connection state still matches it.
            Serializable checkState;
            // Android 13 added the typed getSerializable overload; older releases only have the
            // untyped one.
            if (OsVersion.isOnTiramisuOrAbove())
            {
                checkState = extras.getSerializable(
                    VpnServiceHandler.EXTRA_CHECK_STATE, Serializable.class);
            }
            else
            {
                checkState = extras.getSerializable(
                    VpnServiceHandler.EXTRA_CHECK_STATE);
            }
            // For example, showUnreachableNotification queues DS_UNREACHABLE. If the device has
            // moved to another state before the handler runs, null is returned and the stale
            // unreachable notice is never shown.
            if (null != checkState
                && checkState instanceof DeviceConnectState
                && !checkState.equals(Rpc.getConnectionState()))
            {
                return notification;
            }

            String strMessage = res.getString(message);
            String strTitle = res.getString(title);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Connecting")
                .setContentTitle(strTitle)
                .setContentText(strMessage)
                .setTicker(strMessage)
                .setSmallIcon(icon)
                .setContentIntent(NotificationHelper.getMainPendingIntent());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                builder.setOngoing(true);
            }

            notification = builder.build();
        }

        return notification;
    }


    /**
     * Starts the worker thread and its handler and publishes this instance, all under
     * sVpnServiceLock, so static callers never see a handler without a running thread.
     * onStartCommand relies on mHandler being set here before it posts MSG_VPN_CONNECT.
     */
    @Override
    public void onCreate()
    {
        synchronized (sVpnServiceLock)
        {
            mThread = new HandlerThread(VPN_SERVICE_NAME);
            mThread.start();
            mHandler = new VpnServiceHandler(mThread.getLooper());

            sVpnService = this;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = intent.getAction();

        // The platform's VpnService.SERVICE_INTERFACE action and ACTION_START_SERVICE from connect
        // both start the VPN; any other action is only logged.
        if (VpnService.SERVICE_INTERFACE.equals(action)
            || ACTION_START_SERVICE.equals(action))
        {
            // Nothing is posted when NmVpn reports that the VPN is already started.
            if (!NmVpn.isVpnStarted())
            {
                Context context = getApplicationContext();
                // Requesting Permission for Overlay
                if (!Settings.canDrawOverlays(context))
                {
                    try
                    {
                        SPCCServiceProvider spccProvider =
                            SPCCServiceProvider.get(context);
                        SPCCScoutAppManager spccScoutAppManager =
                            (SPCCScoutAppManager) spccProvider.getSpccService(10);
                        if (spccScoutAppManager != null)
                        {
                            Log.d(EventCategories.EV_SRC_NOMAD_MES, Messages.EV_SPCCSCOUTAPPMANAGER_PERMISSION_REQUEST);
                            spccScoutAppManager.setAppOpsManagerSettings(24,
                                getPackageManager().getApplicationInfo(getPackageName(), 0).uid,
                                getPackageName(),
                                0);
                        }
                        else
                        {
                            Log.d(EventCategories.EV_SRC_NOMAD_MES, Messages.EV_SPCCSCOUTAPPMANAGER_NULL);
                        }
                    }
                    catch (PackageManager.NameNotFoundException exception)
                    {
                        Log.d(EventCategories.EV_SRC_NOMAD_MES, Messages.EV_SPCCSCOUTAPPMANAGER_EXCEPTION, exception, exception.toString());
                    }
                }

                Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_START_REQUESTED_BY, action);

                // The connect work itself, building the foreground notification and calling
                // NmVpn.start, runs later on the handler thread.
                mHandler.sendEmptyMessage(VpnServiceHandler.MSG_VPN_CONNECT);
            }
        }
        else
        {
            Log.w(
                EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_INVALID_ACTION, intent.getAction());
        }

        // In this case, we don't want the OS to restart the service in the case
        // where it has killed us.
        return START_NOT_STICKY;
    }


    /**
     * Starts the service, using the Knox service class when per-app mode is enabled. From Android
     * 8 startForegroundService is used, which obliges the service to call startForeground soon
     * after; the MSG_VPN_CONNECT case does this. Returns 0 once the start request is sent, or
     * Integer.MIN_VALUE if sending it throws.
     */
    public static int connect(Context context)
    {
        int errorCode = 0;
        try
        {
            Class<?> serviceClass = NmVpnServiceStandard.class;
            if (Framework.isPerAppModeEnabled())
            {
                serviceClass = NmVpnServiceKnox.class;
            }
            Intent intent = new Intent(context, serviceClass);

            intent.setAction(ACTION_START_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(intent);
            }
            else
            {
                context.startService(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errorCode = Integer.MIN_VALUE;
        }

        return errorCode;
    }


    /**
     * Posts a disconnect with no bundle, so the handler reads reason 0. getDisconnectNotification
     * maps 0 to no notification, so the foreground notification is removed.
     */
    public static void disconnect()
    {
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                mHandler.sendEmptyMessage(VpnServiceHandler.MSG_VPN_DISCONNECT);
            }
        }
    }


    /**
     * Posts a disconnect that carries the reason. The handler stops the VPN if it is running, then
     * picks the notification from this reason and from whether Rpc reports it as fatal.
     */
    public static void disconnect(int reason)
    {
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                Message msg = mHandler.obtainMessage(
                    VpnServiceHandler.MSG_VPN_DISCONNECT);
                Bundle data = new Bundle();
                data.putInt(VpnServiceHandler.EXTRA_REASON, reason);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Queues the blocked icon and unreachable text, tagged with DS_UNREACHABLE so the notice is
     * dropped if the state has changed before the handler runs.
     */
    public static void showUnreachableNotification()
    {
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                Message msg = mHandler.obtainMessage(
                    VpnServiceHandler.MSG_VPN_STATUS_CHANGE);
                Bundle data = new Bundle();
                data.putInt(VpnServiceHandler.EXTRA_ICON,
                    R.drawable.ic_notification_blocked);
                data.putInt(VpnServiceHandler.EXTRA_MESSAGE,
                    R.string.ui_connect_state_unreachable);
                data.putSerializable(VpnServiceHandler.EXTRA_CHECK_STATE,
                    DeviceConnectState.DS_UNREACHABLE);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Queues the connecting notification; with no check state it is shown whatever the current
     * state is.
     */
    public static void showConnectingNotification()
    {
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                Message msg = mHandler.obtainMessage(
                    VpnServiceHandler.MSG_VPN_STATUS_CHANGE);
                Bundle data = new Bundle();
                data.putInt(VpnServiceHandler.EXTRA_ICON,
                    R.drawable.ani_notification_connecting);
                data.putInt(VpnServiceHandler.EXTRA_MESSAGE,
                    R.string.ui_connect_state_connecting);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Queues the connected icon and text. Every foreground notification uses the same id, so this
     * replaces the current one.
     */
    public static void showConnectedNotification()
    {
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                Message msg = mHandler.obtainMessage(
                    VpnServiceHandler.MSG_VPN_STATUS_CHANGE);
                Bundle data = new Bundle();
                data.putInt(VpnServiceHandler.EXTRA_ICON,
                    R.drawable.ic_notification_connected);
                data.putInt(VpnServiceHandler.EXTRA_MESSAGE,
                    R.string.ui_connect_state_connected);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }
    }

    // Queue a request to start the VNIC on the service handler thread.
    public int queueVnicStartRequest(VnicConfigInfo config)
    {
        // Returns 0 once the configuration is queued, or the fixed negative code below when there
        // is no handler. The VPN is not up yet at return; the outcome reaches native code later
        // through NmVnic.startVnicComplete.
        int retVal;

        // Avoid multi-threaded use of the handler from teardown
        // and start up.
        synchronized (sVpnServiceLock)
        {
            if (null != mHandler)
            {
                Message msg = mHandler.obtainMessage(
                    VpnServiceHandler.MSG_VPN_CONFIGURE);

                Bundle data = new Bundle();
                // The config travels as a Parcelable in the message bundle and is read back with
                // getParcelable in the MSG_VPN_CONFIGURE case.
                data.putParcelable(
                    VpnServiceHandler.EXTRA_VNIC_CONFIG, config);

                msg.setData(data);
                mHandler.sendMessage(msg);
                retVal = 0;
            }
            else
            {
                // The VpnService is not running, so there is no handler.
                retVal = -2147483640;
            }
        }
        return retVal;
    }

    // Configure and start the VPN based on the VNIC configuration, then
    // report the result to the native VNIC.
    private void startVnic(VnicConfigInfo config)
    {
        int result;
        // updateVnic fills the single slot of this array with the established descriptor; fd stays
        // -1 and is reported as -1 unless the result is a success.
        ParcelFileDescriptor[] fds = new ParcelFileDescriptor[1];
        int fd = -1;
        // Starts as Integer.MIN_VALUE so that, if updateVnic throws, the finally block still
        // reports a failure before the exception propagates.
        result = Integer.MIN_VALUE;

        try
        {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_START_COMMAND);

            result = updateVnic(config, fds);
            // Within this class, 3 comes only from establishVpnWithRetry when the platform rejects
            // the DNS suffix list. By then mAndroidIssue55062Present is set, so the second call
            // trims the suffixes; its result is final and there is no third try.
            if (result == 3)
            {
                // The DNS suffix list was too long; try again with the
                // reduced suffix list.
                result = updateVnic(config, fds);
            }

            if (NmStatus.NM_SUCCEEDED(result))
            {
                Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_CREATE_FD_SUCCESS);
            }
            else
            {
                Log.w(
                    EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_CREATE_FD_ERROR, result);
            }
        }
        finally
        {
            if (NmStatus.NM_SUCCEEDED(result))
            {
                // Detach the fd so that the native side takes ownership of it.
                fd = fds[0].detachFd();
            }

            // Runs in finally, so the native side gets an answer even when updateVnic throws; on
            // failure it receives fd -1.
            NmVnic.startVnicComplete(result, fd);

            if (NmStatus.NM_SUCCEEDED(result))
            {
                Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_START_SUCCESS);
            }
            else
            {
                Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_START_ERROR, result);
            }
        }
    }


    // Get a new VPN file descriptor to be used to communicate data across
    // the VPN.  If a transient failure occurs, this code will retry a
    // limited number of times.
    private int establishVpnWithRetry(VpnService.Builder vpnBuilder,
        ParcelFileDescriptor[] fds)
    {
        // numAttempts starts at 1 and is raised before each retry, so transient exceptions allow
        // 11 establish calls in all. After the call made at numAttempts 11 fails, 11 <= 10 is
        // false and the loop ends with Integer.MIN_VALUE. Each retry first waits 100 ms.
        int numAttempts = 1;
        final int kMaxAttempts = 10;
        // Both results are always set together here; friendlyRetval is returned and originalRetval
        // feeds the per-attempt log.
        int friendlyRetval, originalRetval;
        originalRetval = friendlyRetval = Integer.MIN_VALUE;

        Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_ESTABLISH_VPN, kMaxAttempts);

        ParcelFileDescriptor fd;
        boolean retry;
        do
        {
            retry = false;
            try
            {
                // Checked before every attempt, so a user cancel between retries stops the loop
                // with its own negative code instead of establishing a tunnel.
                if (Rpc.getConnectionState() == DeviceConnectState.DS_DISCONNECTED)
                {
                    // If the user has canceled the connection in the
                    // meantime, abort the loop.
                    originalRetval = friendlyRetval = -2147483646;
                    break;
                }
                else
                {
                    fd = vpnBuilder.establish();
                    fds[0] = fd;
                    // A null descriptor fails at once with its own code and is not retried.
                    if (fd != null)
                    {
                        // Successfully acquired the VPN.
                        originalRetval = friendlyRetval = 0;
                    }
                    else
                    {
                        // The VPN could not be established.
                        originalRetval = friendlyRetval = -2147483640;
                    }
                }
            }
            catch(IllegalArgumentException exception)
            {
                String message = exception.getMessage();
                // Only the suffix-length rejection returns 3 at once. Other argument errors end
                // the loop with a failure code and are not retried.
                if (message != null && message.contains(ANDROID_ISSUE_55062_INDICATOR))
                {
                    // The DNS suffix list is too long; the caller retries
                    // with a reduced list.
                    mAndroidIssue55062Present = true;
                    return 3;
                }
                else
                {
                    originalRetval = friendlyRetval = -2147483642;
                    Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_UPDATE_EXCEPTION, ThrowableUtil.getStackTrace(exception));
                }
            }
            catch (IllegalStateException | NullPointerException |
                BadParcelableException exception)
            {
                // Retry these failures a limited number of times.
                Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_UPDATE_EXCEPTION, ThrowableUtil.getStackTrace(exception));

                // IllegalStateException, NullPointerException and BadParcelableException are the
                // only failures that are retried.
                if (numAttempts <= kMaxAttempts)
                {
                    numAttempts++;
                    retry = true;

                    try
                    {
                        Thread.sleep(100L /* timeout */, 0  /* nanos */);
                    }
                    catch (InterruptedException exception2)
                    {
                        // Ignore;
                    }
                }
                else
                {
                    originalRetval = friendlyRetval = Integer.MIN_VALUE;
                }
            }
            catch (SecurityException exception)
            {
                // A Security Exception is thrown when the VPN establish request is
                // denied.
                originalRetval = friendlyRetval = -2147483636;
                Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_UPDATE_EXCEPTION, ThrowableUtil.getStackTrace(exception));
            }

            // On a retried exception originalRetval is not updated, so it still holds the value
            // from the previous pass, starting at Integer.MIN_VALUE.
            if (NmStatus.NM_ERROR(originalRetval))
            {
                Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_ESTABLISH_FD_ATTEMPT_FAILED, numAttempts, originalRetval);
            }
        } while (retry);

        // friendlyRetval is what callers see; a 3 never reaches this point, because that path
        // returns early.
        if (NmStatus.NM_ERROR(friendlyRetval))
        {
            Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_ESTABLISH_FD_ERROR, numAttempts);

        }
        return friendlyRetval;
    }


    // Update the VPN routes, throttling calls to vnicUpdateRoutesForReal
    // to avoid excessive recalculation of routes.
    public void scheduleUpdateVnic(boolean forceUpdate)
    {
        // The lambda captures forceUpdate for each call; how calls that arrive inside the 3000 ms
        // windows are merged or dropped is decided by RateLimiter.
        mUpdateVnicRateLimiter.call(() -> vnicUpdateRoutesForReal(forceUpdate));
    }


    // Use the VNIC configuration information to update the VPN setup.
    // This code actually performs the update, and avoids rate-limiting.
    public int updateVnic(VnicConfigInfo config, ParcelFileDescriptor[] fds)
    {
        // Returns a negative code without building anything when fds does not have exactly one
        // slot. Each call uses a fresh Builder, so nothing from an earlier configuration carries
        // over except the static suffix-trimming flag.
        int retVal;

        Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_UPDATE);

        if (fds.length != 1)
        {
            retVal = -2147483642;
        }
        else
        {
            Builder vpnBuilder = new Builder();

            String profileName = getActiveProfileName();

            // Configure the VPN with the given VnicConfigInfo.
            retVal = configureVpnBuilder(config, vpnBuilder, profileName);
            if (NmStatus.NM_SUCCEEDED(retVal))
            {
                // Loop until we get a valid fd.
                retVal = establishVpnWithRetry(vpnBuilder, fds);
                if (NmStatus.NM_SUCCEEDED(retVal))
                {
                    // After a successful establish, the service's underlying networks are also set
                    // directly, matching what configureVpnBuilder put on the builder, and Roam is
                    // told that the interfaces changed. Neither step runs when establishing fails
                    // or returns 3.
                    setUnderlyingNetworks(config.getUnderlyingNetworks());

                    // All done.  Tell roam that the interfaces have changed.
                    Roam.roamNotifyInterfaceChanged();
                }
            }
            else
            {
                Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_CONFIG_BUILDER_ERROR, retVal);
            }
        }

        if (NmStatus.NM_ERROR(retVal))
        {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_UPDATE_ERROR, retVal);
        }

        return retVal;
    }



    // Called when the VPN access is revoked.
    @Override
    public void onRevoke()
    {
        // This method only informs the native side; it neither stops the handler thread nor
        // changes the notification itself.
        Log.i(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_REVOKE);

        // Notify the native core that the VPN can no longer be used.
        NmVnic.onRevoke();
    }


    @Override
    public void onDestroy()
    {
        Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_DESTROY);

        // If the VPN is still up, a disconnect with reason 112 is queued first. 112 is in
        // getDisconnectNotification's no-notification list, so the foreground notification is
        // removed. quitSafely then lets the handler finish messages already due, including that
        // disconnect, before the looper stops.
        if (NmVpn.isVpnStarted())
        {
            disconnect(112);
        }

        synchronized (sVpnServiceLock)
        {
            mThread.quitSafely();
            // join is repeated until the thread has really ended, since an interrupt only ends one
            // wait. Holding sVpnServiceLock meanwhile makes static callers wait rather than post
            // to the stopping handler.
            while (mThread.isAlive())
            {
                try
                {
                    mThread.join();
                }
                catch (InterruptedException exception)
                {
                    // Ignore;
                }
            }

            // Clearing these under the lock makes later static calls see a null handler and do
            // nothing.
            mThread = null;
            mHandler = null;

            // Set the global VPN Service pointer back to the null state.
            sVpnService = null;
        }

        super.onDestroy();
    }


    /**
     * Fills the builder in a fixed order: session and MTU, search domains, DNS servers, addresses,
     * metered flag, underlying networks, per-app rules, routes, HTTP proxy and allow-bypass. Only
     * an address that cannot be converted makes it fail, with a negative code. Bad DNS servers, an
     * oversized route list and proxy errors are logged and skipped, and the result stays 0.
     */
    private static int configureVpnBuilder(
        VnicConfigInfo config, Builder builder, String sessionName)
    {
        int retVal = 0;

        // Start building the VPN
        builder.setSession(sessionName);
        builder.setMtu(config.getMtu());

        // Add DNS suffixes
        List<String> suffixes = config.getDnsSuffixes();

        // Consider Active PoP
        RoamIface activePop = Roam.getActivePopInterface();
        if (activePop != null)
        {
            // The active PoP's domain suffix is appended to the suffix list unless it is empty or
            // already present.
            String activePopDomainSuffix = activePop.getSilIface().getDomainSuffix();
            if (!StringUtil.isEmpty(activePopDomainSuffix)
                    && !suffixes.contains(activePopDomainSuffix))
            {
                suffixes.add(activePopDomainSuffix);
            }
        }
        if (suffixes.size() == 0)
        {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_NO_DNS_SUFFIX);
        }
        else
        {
            int queueLength = 0;
            for (String suffix : suffixes)
            {
                boolean okToAdd = true;
                // With the flag clear, every suffix is added. With it set, each suffix costs its
                // length plus 2 and is skipped if the running total would reach 91; later, shorter
                // suffixes may still fit. For lengths 40, 45 and 10: 42 and then 89 are both
                // added, but 89 + 12 = 101 is skipped.
                if (mAndroidIssue55062Present)
                {
                    int newQueueLength = queueLength + suffix.length() + 2; // 2 is estimate of commas and space.
                    if (newQueueLength >= ANDROID_ISSUE_55062_MAX_DNS_SUFFIX_LENGTH)
                    {
                        okToAdd = false;
                    }
                    else
                    {
                        queueLength = newQueueLength;
                    }
                }
                if (okToAdd)
                {
                    builder.addSearchDomain(suffix);
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_ADD_DNS_SUFFIX, suffix);
                }
            }
        }

        // Add DNS servers
        List<SilAddress> servers = config.getDnsAddresses();
        if (servers.size() == 0)
        {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_NO_DNS_SERVERS);
        }
        else
        {
            // Each server is converted separately, so one bad address only drops that server.
            for (SilAddress server : servers)
            {
                try
                {
                    builder.addDnsServer(server.toInetAddress());
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC,
                        Messages.EV_VNIC_ADD_DNS_SERVER_SUCCESS, server);
                }
                catch (IllegalArgumentException | UnknownHostException e)
                {
                    // Skip this DNS server and still proceed with building
                    // the VPN.
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC,
                        Messages.EV_VNIC_ADD_DNS_SERVER_ERROR,
                        server, e.toString());
                }
            }
        }

        // Addresses are added in list order. The first one with no InetAddress stops the loop with
        // a negative code, leaving earlier addresses on the builder; an empty list adds none and
        // still succeeds.
        if (NmStatus.NM_SUCCEEDED(retVal)) {
            // Add VIP addresses
            List<SilNetAddress> vips = config.getVnicAddresses();
            for (SilNetAddress vip : vips) {
                InetAddress inetAddress = vip.toInetAddress();
                if (inetAddress != null) {
                    builder.addAddress(inetAddress, vip.getPrefix());
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_SETUP_VIP,
                            inetAddress.toString(), vip.getPrefix());
                } else {
                    Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_VIP_ADDRESS_ERROR);
                    retVal = -2147483642;
                    break;
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Always set Metered to false for the tunnel
            builder.setMetered(false);
        }

        // The same networks are set on the service itself in updateVnic after establish.
        builder.setUnderlyingNetworks(config.getUnderlyingNetworks());
        // Exclude the apps which need to be excluded.
        if (NmVpnServicePerApp.hasPerAppConfig())
        {
            NmVpnServicePerApp.addPerAppConfig(builder);
        }
        else
        {
            NmVpnServicePerApp.addPerAppExceptions(builder);
        }

        // Add VNIC routes, but protect against too many routes being
        // put into the VPN.
        Collection<Route> routes = config.getVnicRoutes();
        int numVnicRoutes = routes.size();
        // Routes are all or nothing: more than MAX_VNIC_ROUTES adds none and only logs, yet the
        // build still succeeds. If the limit is 25000, a list of 25001 routes gives a tunnel with
        // no routes.
        if (numVnicRoutes == 0)
        {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_INCLUDE_ROUTE_LIST_EMPTY);
        }
        else if (numVnicRoutes > MAX_VNIC_ROUTES)
        {
            Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC,
                Messages.EV_VNIC_ROUTE_OVERFLOW, numVnicRoutes, MAX_VNIC_ROUTES);
        }
        else
        {
            // The full route dump is logged only at the given log level, since the list can be
            // large.
            if (Log.isLoggable(EventCategories.EV_SRC_NOMAD_NMVNIC, 4))
            {
                Route.dumpRoutes("VpnService:  Adding VNIC Route", routes);
            }

            for (Route route : routes)
            {
                InetAddress network = route.getNetworkAsInetAddress();

                // Skip routes for loopback addresses.
                if (!network.isLoopbackAddress())
                {
                    builder.addRoute(network, route.getPrefixLength());
                }
            }
        }


        // Configure with Proxy Details
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Read only on Android 10 and above, and both the proxy host and the port must be set.
            // A port that is not a number, or a rejected proxy, is caught and logged, and the
            // tunnel is built without a proxy.
            String hostName = null;
            String port = null;

            Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
            if (activeProfile != null) {
                hostName = (String) activeProfile.getProperty(ProfileSetting.HTTP_PROXY_ADDRESS);
                port = (String) activeProfile.getProperty(ProfileSetting.HTTP_PROXY_PORT);

                if (!StringUtil.isEmpty(hostName) && !StringUtil.isEmpty(port)) {
                    try {
                        builder.setHttpProxy(ProxyInfo.buildDirectProxy(hostName, Integer.parseInt(port)));
                        Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_VPN_HTTP_PROXY_CONFIGURED, hostName + ":" + port);
                    } catch (Exception e) {
                        Log.e(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_VPN_HTTP_PROXY_CONFIGURED_ERROR,
                                e, hostName, port);
                    }
                }
            }
        }

        // Enable Allow Bypass if it is enabled by a pushed setting
        if (PushedSetting.isAllowBypassEnabled()) {
            Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_VNIC_VPN_ALLOW_BYPASS_ENABLED);
            builder.allowBypass();
        }
        return retVal;
    }


    /**
     * Runs on mThread, so connect, status, disconnect and configure work runs one message at a
     * time in posting order. As an inner class, it reaches the service instance that created it
     * for notifications and foreground calls.
     */
    private class VpnServiceHandler extends Handler
    {
        /**
         * Message codes; handleMessage ignores any other value of what.
         */
        static final int MSG_VPN_CONFIGURE    = 1030;
        static final int MSG_VPN_CONNECT      = 1015;
        static final int MSG_VPN_DISCONNECT   = 1010;
        static final int MSG_VPN_STATUS_CHANGE = 1025;

        /**
         * Bundle keys shared by the static posting methods and the notification builders;
         * EXTRA_CHECK_STATE holds a DeviceConnectState.
         */
        static final String EXTRA_CHECK_STATE = "checkstate";
        static final String EXTRA_ICON           = "icon";
        static final String EXTRA_MESSAGE        = "message";
        static final String EXTRA_REASON         = "reason";
        static final String EXTRA_TITLE          = "title";
        static final String EXTRA_VNIC_CONFIG = "vpnconfig";

        VpnServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Notification notification = null;

            Bundle data = msg.getData();
            switch (msg.what)
            {
                // connect posts an empty message, so getData gives an empty bundle and the default
                // connecting notification. NmVpn.start runs only if a notification could be built,
                // and startForeground follows it to meet the foreground requirement of
                // startForegroundService.
                case MSG_VPN_CONNECT:
                    notification = getConnectingNotification(msg.getData());
                    if (null != notification)
                    {
                        NmVpn.start(null);
                        startVpnServiceForeground(notification);
                    }
                    break;

                case MSG_VPN_STATUS_CHANGE:
                    // A null notification, caused by a check state that no longer matches, leaves
                    // the current one untouched.
                    notification = getConnectingNotification(msg.getData());
                    if (null != notification)
                    {
                        startVpnServiceForeground(notification);
                    }
                    break;

                case MSG_VPN_DISCONNECT:
                    {
                        // getInt returns 0 when no reason was put, as with disconnect().
                        int reason = data.getInt(EXTRA_REASON);

                        // When the VPN is running, the notification change and collection shutdown
                        // wait for NmVpn.stop's callback; otherwise they happen at once.
                        if (NmVpn.isVpnStarted())
                        {
                            NmVpn.stop(result -> processDisconnectComplete(reason), reason);
                        }
                        else
                        {
                            processDisconnectComplete(reason);
                        }
                    }
                    break;

                case MSG_VPN_CONFIGURE:
                    // Android 13 added the typed getParcelable overload; older releases need the
                    // cast.
                    if (OsVersion.isOnTiramisuOrAbove())
                    {
                        startVnic( data.getParcelable(
                            VpnServiceHandler.EXTRA_VNIC_CONFIG,
                            VnicConfigInfo.class) );
                    }
                    else
                    {
                        startVnic( (VnicConfigInfo) data.getParcelable(
                            VpnServiceHandler.EXTRA_VNIC_CONFIG) );
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Every call uses notification id 2, so each new status replaces the previous one instead
         * of stacking. Android 14 and above require a foreground service type, given here as
         * special use.
         */
        private void startVpnServiceForeground(Notification notification)
        {
            if (OsVersion.isOnUOrAbove())
            {
                NmVpnServiceStandard.this.startForeground(
                    2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            }
            else
            {
                NmVpnServiceStandard.this.startForeground(2, notification);
            }
        }

        /**
         * Shows the disconnect notification when one applies; otherwise it removes the foreground
         * notification. In both cases it stops the CollectionServices singleton.
         * Rpc.isFatalDisconnect decides whether the reason text is shown; for other reasons
         * outside the no-notification list, the default connecting notification is shown instead.
         */
        void processDisconnectComplete(int reason)
        {
            Notification notification = null;

            notification = getDisconnectNotification(reason, Rpc.isFatalDisconnect(reason));

            if (null != notification)
            {
                startVpnServiceForeground(notification);
            }
            else
            {
                // Clear the existing notification
                NmVpnServiceStandard.this.stopForeground(STOP_FOREGROUND_REMOVE);
            }

            CollectionServices.getInstance().stop();
        }
    }


    // Track if the VNIC updates should be throttled.
    private static RateLimiter mUpdateVnicRateLimiter;
    /**
     * Used only to build mUpdateVnicRateLimiter in the static block below.
     */
    private static final int UPDATE_VNIC_RATE_LIMIT     = 3000; // 3000 ms
    private static final int UPDATE_VNIC_QUELL_PERIOD   = 3000; // 3000 ms

    // Initialize the rate limiter.
    static
    {
        // Built once at class load, so every instance shares one throttle for scheduleUpdateVnic.
        mUpdateVnicRateLimiter = new RateLimiter(
            UPDATE_VNIC_RATE_LIMIT,
            0,
            UPDATE_VNIC_QUELL_PERIOD);
    }


    /**
     * Returns null outside the window between onCreate and onDestroy, so callers must check the
     * result.
     */
    public static NmVpnServiceStandard getCurrentVpnService()
    {
        synchronized (sVpnServiceLock)
        {
            return sVpnService;
        }
    }

    public static void forceVnicUpdate()
    {
        // Calls native code directly, bypassing the rate limiter that scheduleUpdateVnic uses.
        nativeForceVnicUpdate();
    }


    /**
     * This is the unthrottled path that scheduleUpdateVnic hands to the rate limiter; calling it
     * directly skips throttling.
     */
    public static void vnicUpdateRoutesForReal(boolean forceUpdate)
    {
        nativeVnicUpdateRoutesForReal(forceUpdate);
    }


    /**
     * The bodies come from native code; calling either before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native void nativeForceVnicUpdate();
    private static native void nativeVnicUpdateRoutesForReal(boolean forceUpdate);
}
