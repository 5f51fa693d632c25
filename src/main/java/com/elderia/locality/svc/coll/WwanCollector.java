/*
 * Collects cellular radio state from the Android telephony APIs and writes it as DataFieldsWwan
 * records through writeToCdm, which swaps in a disconnected, radio-off record whenever mobile data
 * is off, airplane mode is on or the SIM is not ready. onStart builds the subscription-specific
 * TelephonyManager and registers the telephony callbacks: TelephonyCallback on S and above,
 * PhoneStateListener below. It also registers the broadcast receivers, a settings observer, a
 * subscription listener and a one-minute watchdog, and onStop removes them again. Signal strength
 * comes from onSignalStrengthsChanged while the screen is interactive. On R and above, a periodic
 * task requests cell info on demand once those callbacks have been silent for 60 seconds. The
 * shared state is tel, the cached signalStrength guarded by signalStrengthLock, and the
 * display-derived 5G flags that steer the reported network technology.
 */
package com.elderia.locality.svc.coll;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.AccessNetworkConstants;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.elderia.locality.cldiag.tests.ClDiagNicStatus;
import com.elderia.locality.common.IfaceType;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;
import com.elderia.locality.coredata.datatypes.RoamingStatus;
import com.elderia.locality.coredata.datatypes.WwanConnectionState;
import com.elderia.locality.util.Mem;
import com.elderia.locality.util.TableLookupComparator;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.PermissionMonitor;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.WwanHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID;
import static android.telephony.TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO;
import static android.telephony.TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
import static android.telephony.TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA;
import static android.telephony.TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE;
import static com.elderia.mobility.client.gen.EventCategories.EV_SRC_NOMAD_LOCALITY;
import static com.elderia.mobility.client.gen.Messages.*;
import static com.elderia.mobility.client.util.LocationServices.isLocationEnabled;
import static com.elderia.mobility.client.util.PermissionManager.hasPermission;
import static java.util.stream.Collectors.toList;

/**
 * Receives telephony events through its inner callback classes and mobility changes through
 * MobilityAdapter.Listener. PermissionMonitor reports permission changes here, which restart the
 * telephony callbacks and SQ collection.
 */
public class WwanCollector extends AbstractCollector
                           implements MobilityAdapter.Listener, PermissionMonitor.ChangeListener {
    // misc constants
    private static final String WWAN_COLLECTOR_NAME = "WwanCollector";
    /**
     * Serves as both the initial delay and the fixed delay of the on-demand task. The first cell
     * info request comes 10 seconds after the task starts, and each later one comes 10 seconds
     * after the previous run finishes.
     */
    private static final int SQ_ON_DEMAND_PERIOD_SEC = 10;
    /**
     * Serves as both the initial delay and the period of the watchdog, so it first runs one minute
     * after onStart and then every minute.
     */
    private static final int WATCHDOG_TIMEOUT_MIN = 1;

    /**
     * Static, so one lock is shared by every instance. It guards the cached signalStrength and the
     * scheduling of cellInfoTask.
     */
    private static final Object signalStrengthLock = new Object();

    /**
     * The permissions passed to PermissionMonitor.subscribe. ACCESS_BACKGROUND_LOCATION only
     * exists from Q, so it is added only there.
     */
    private static final Set<String> permissions = new HashSet<String>() {{
        add(Manifest.permission.READ_PHONE_STATE);
        add(Manifest.permission.ACCESS_FINE_LOCATION);
        add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
    }};
    /**
     * Ranks each CellInfo subclass by technology generation for the comparator below. CellInfoNr
     * is only mapped from Q because the class exists only from API 29. CDMA and GSM share rank 3,
     * so the comparator does not order them against each other.
     */
    private static final Map<Class<? extends CellInfo>, Integer> cellInfoToTechGen =
            new HashMap<Class<? extends CellInfo>, Integer>(){{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(CellInfoNr.class, 5);
                }
                put(CellInfoLte.class, 4);
                put(CellInfoCdma.class, 3);
                put(CellInfoGsm.class, 3);
            }};
    /**
     * Used with Stream.max, so among the registered cells the one with the highest rank (NR over
     * LTE over CDMA/GSM) supplies the signal strengths in the non-NSA path.
     */
    private static final Comparator<CellInfo> cellInfoComparatorTechGen =
            new TableLookupComparator<>(cellInfoToTechGen);
    /**
     * The on-demand path stays idle while the last onSignalStrengthsChanged is less than this many
     * milliseconds old.
     */
    private static final long MAX_WAIT_FOR_SIGNAL_STRENGTHS_CHANGED_MS = 60_000;

    /**
     * Only started and stopped below S; from S onward WwanTelephonyCallback is used instead.
     */
    private final WwanPhoneStateListener phoneStateListener = new WwanPhoneStateListener();
    private final Looper mLooper;
    private final Context applicationContext;
    private final ScreenAwake mScreenAwake;
    private final PowerManager mPowerManager;
    /**
     * A single thread that runs triggerSqUpdate. The Future of the current schedule is kept in
     * cellInfoTask so it can be cancelled.
     */
    private final ScheduledExecutorService signalStrengthExecutor = Executors.newSingleThreadScheduledExecutor();
    private final WwanScreenStateReceiver screenStateReceiver = new WwanScreenStateReceiver();
    /**
     * Null means no on-demand schedule is active; stopSignalStrengthTask sets it back to null
     * after cancelling.
     */
    private Future<?> cellInfoTask = null;
    private final SubscriptionManager subscriptionManager;
    private final SubscriptionManager.OnSubscriptionsChangedListener subscriptionChangeListener;
    /**
     * Wall-clock time in milliseconds of the last interactive onSignalStrengthsChanged. onStart
     * sets it to the current time, so on-demand requests stay suppressed for the first 60 seconds
     * after start.
     */
    private long mLastOnSignalStrengthsChanged = 0;

    //Mobility specific
    private final MobilityAdapter mobilityAdapter;

    // Observation registration
    private ContentObserver mobileDataChangedContentObserver;
    /**
     * The same "mobile_data" global setting that isMobileDataEnabled reads; the observer below
     * republishes the enabled flag whenever it changes.
     */
    private final Uri mobileDataSettingUri = Settings.Global.getUriFor("mobile_data");

    /**
     * The most recent SignalStrength from the callbacks. It is cleared when the on-demand task
     * starts, so values from before the screen went off are not turned into SQ fields again.
     */
    private SignalStrength signalStrength = null;

    // Watchdog timer
    private ScheduledExecutorService watchdogExecutorService;
    /**
     * Runs every minute on its own executor. It rewrites the subscription and SIM fields and, on R
     * and above, asks for an on-demand cell info update. Every exception is caught and logged,
     * because an exception escaping a scheduleAtFixedRate task would cancel all its later runs.
     */
    private final Runnable watchdogTask = () -> {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WATCHDOG_CALLED, WWAN_COLLECTOR_NAME);

                try {
                    DataFieldsWwan fields = new DataFieldsWwan();
                    fields.putAll(getRadioFields());
                    writeToCdm(fields);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        triggerSqUpdate();
                    }
                } catch (Exception ex) {
                    Log.e(EV_SRC_NOMAD_LOCALITY,
                            EV_DIAGNOSTIC_WWAN_COLLECTOR_WATCHDOG_UNEXPECTED,
                            ex,
                            ex.getMessage());
                }
            };
    /**
     * Airplane mode is part of isMobileDataEnabled, so each toggle republishes the enabled flag.
     * Any other action is only logged.
     */
    private final BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        private static final String NAME = "WWANCollector.AirplaneModeReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                writeMobileDataEnabledToCDM();
            } else {
                Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_UNKNOWN_ACTION, NAME, action);
            }
        }
    };
    /**
     * A SIM state change can flip isSimAvailable, which the enabled flag depends on, so the flag
     * is republished.
     */
    private final BroadcastReceiver simChangedReceiver = new BroadcastReceiver() {
        private static final String NAME = "WWANCollector.SIMChangedReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                writeMobileDataEnabledToCDM();
            } else {
                Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_UNKNOWN_ACTION, NAME, action);
            }
        }
    };

    /**
     * Subscription-specific TelephonyManager built by initTelephonyManager in
     * startTelephonyCallbacks. It stays null until the collector starts, which is why many methods
     * check it before use.
     */
    private TelephonyManager tel;
    /**
     * Created only on R and above in the constructor; triggerSqUpdate does nothing while it is
     * null.
     */
    private TelephonyManager.CellInfoCallback cellInfoCallback;
    private WwanTelephonyCallback telephonyCallback = null;
    /**
     * Starts true and is only cleared, so the initial field snapshot is added to the first service
     * state change seen by this instance.
     */
    private boolean firstServiceStateChange = true;

    // Display info
    private boolean detected5GConnectedDisplay = false;
    private boolean detected5GeConnected = false;
    private NetworkTechnology.NRType nRtype = null;

    /**
     * Holds the last data subscription id reported by the callbacks. While it is still invalid,
     * the first id reported is only recorded and does not trigger a restart.
     */
    private int lastActiveSubscriptionId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;

    /**
     * The looper given here drives MobilityAdapter, ScreenAwake and the settings observer's
     * Handler. tel is not created here, so no telephony query can succeed before onStart.
     */
    @SuppressLint("HandlerLeak")
    public WwanCollector(
            CdmWriter writer,
            Looper looper,
            ExecutorService queue) {
        super(writer, queue);
        mLooper = looper;
        applicationContext = SharedApplication.getSharedApplicationContext();
        mPowerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        mobilityAdapter = new MobilityAdapter(this, looper);
        mScreenAwake = new ScreenAwake(looper);
        subscriptionManager = (SubscriptionManager) applicationContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        subscriptionChangeListener = new SubscriptionListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            initCellInfoCallback();
        }
    }

    /**
     * Allow a reference to the screen state for other collectors to use.
     * @return reference to screen state
     */
    public ScreenAwake getScreenAwake() {
        return mScreenAwake;
    }

    /**
     * Publishes the record as given only while mobile data is on, airplane mode is off and the SIM
     * is ready. Otherwise it marks the connection DISCONNECTED and sends the radio-off form from
     * nullFieldsWithRadioOff. Every write in this class goes through this check.
     */
    protected void writeToCdm(DataFieldsWwan data) {
        if (isMobileDataEnabled(applicationContext) && isSimAvailable()) {
            super.writeToCdm(data);
        } else {
            data.setConnectionStatus(WwanConnectionState.DISCONNECTED);
            super.writeToCdm(data.nullFieldsWithRadioOff());
        }
    }

    /**
     * Init the CellInfoCallback that is used for retrieving signal strengths in Android 11 or above.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void initCellInfoCallback() {
        // Receives the result of requestCellInfoUpdate. It builds one record holding the nulled SQ
        // metrics, the data cell's identity, the chosen signal strengths, the connection state and
        // the technology, and writes it.
        cellInfoCallback = new TelephonyManager.CellInfoCallback() {
            @Override
            public void onCellInfo(List<CellInfo> cellInfo) {
                DataFieldsWwan fields = new DataFieldsWwan();

                // Null SQ metrics to prevent stale values when no signal strengths are gathered from this scan.
                nullSqMetrics(fields);
                setCellInfoFields(cellInfo, fields);
                // Only log the registered cells when trace logging is enabled
                if (Log.isLoggable(EV_SRC_NOMAD_LOCALITY, 16)) {
                    Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_CELLINFO_RECEIVED,
                            cellInfo.stream().filter(c -> c.isRegistered()).count());
                    StringUtil.logLongObjToString(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_REG_CELLINFO,
                            cellInfo.stream()
                                    .filter(c -> c.isRegistered())
                                    .map(c -> c.getCellSignalStrength())
                                    .collect(toList()));
                }

                NmwSignalStrengths signalStrengths;
                // In NR NSA the first registered NR cell gives the primary metrics and the first
                // registered LTE cell fills the secondary LTE metrics. If either cell is missing,
                // that part simply stays unset.
                if (isCellInfosNRNSA(cellInfo)) {
                    signalStrengths = new NmwSignalStrengths();
                    cellInfo.stream()
                            .filter(c -> c.isRegistered())
                            .filter(c -> c instanceof CellInfoNr)
                            .findFirst()
                            .ifPresent(c -> signalStrengths.initFromCellSignalStrength(c.getCellSignalStrength()));
                    cellInfo.stream()
                            .filter(c -> c.isRegistered())
                            .filter(c -> c instanceof CellInfoLte)
                            .findFirst()
                            .ifPresent(c -> signalStrengths.initSecondaryLte((CellSignalStrengthLte) c.getCellSignalStrength()));
                    Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_INIT_CELL_INFO_NRNSA);
                } else {
                    // Otherwise only the registered cell ranked highest by cellInfoToTechGen is
                    // used; for example, with registered LTE and GSM cells the LTE strengths are
                    // taken. With no registered cell nothing is set, so the SQ fields stay null.
                    signalStrengths  = new NmwSignalStrengths();
                    cellInfo.stream()
                            .filter(c -> c.isRegistered())
                            .max(cellInfoComparatorTechGen)
                            .ifPresent(c -> signalStrengths.initFromCellSignalStrength(c.getCellSignalStrength()));
                    Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_INIT_CELL_INFO_NON_NRNSA);
                }
                Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_INIT_CELL_INFO,
                        signalStrengths);
                fields.putAll(signalStrengths.getCdmFields());
                // Reads tel without a null check. This is only reached after triggerSqUpdate has
                // checked that tel is set.
                setConnStateAndTech(fields);
                writeToCdm(fields);
            }
        };
    }

    /**
     * Return whether this set of CellInfos indicates the UE is connected in NR NSA mode
     * @param cellInfo A CellInfo list to query
     * @return true if both a registered NR and registered LTE cell are present, or a registered LTE cell
     *         is present while the data network type is NR
     */
    private boolean isCellInfosNRNSA(List<CellInfo> cellInfo) {
        // CellInfoNr does not exist before Q, so NSA cannot be recognised from cell info there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        List<CellInfo> activeCells = cellInfo.stream()
                .filter(CellInfo::isRegistered)
                .collect(toList());

        boolean hasActiveNr = activeCells.stream().anyMatch(c -> c instanceof CellInfoNr);
        boolean hasActiveLte = activeCells.stream().anyMatch(c -> c instanceof CellInfoLte);

        // Registered NR and LTE cells at the same time count as NSA straight away, without any
        // permission check.
        if (hasActiveNr && hasActiveLte) {
            return true;
        }

        // getDataNetworkType needs READ_PHONE_STATE, so the second test is only tried when that
        // permission is granted.
        int permission = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_PHONE_STATE);
        boolean permissionGranted = (permission == PackageManager.PERMISSION_GRANTED);

        // Must have phone state permission to check the actual network type in use
        if (!permissionGranted) {
            return false;
        }
        // Example: cell info lists only a registered LTE cell, but the data network type is NR, so
        // the device is anchored on LTE with NR data and the result is true.
        if (hasActiveLte && tel.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_NR)
            return true;
        return false;
    }

    /**
     * Stopping first unregisters the callback bound to the old TelephonyManager before
     * startTelephonyCallbacks rebuilds tel for the current subscription, so no callback stays
     * attached to a stale manager.
     */
    private void restartTelephonyCallbacks() {
        stopTelephonyCallbacks();
        startTelephonyCallbacks();
    }

    /**
     * On S and above the on-demand task always runs. On R it runs only while the screen is off,
     * matching WwanScreenStateReceiver. Below R nothing is restarted.
     */
    private void restartSqCollection() {
        stopSignalStrengthTask();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startSignalStrengthTask();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            PowerManager pm = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isInteractive()) {
                startSignalStrengthTask();
            }
        }

    }

    /**
     * tel is rebuilt on every start. On S and above the callback is registered only when location
     * is available; otherwise telephonyCallback stays null and no telephony events arrive until a
     * later restart.
     */
    private void startTelephonyCallbacks() {
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_STARTING_TELEPHONY_CALLBACKS);
        initTelephonyManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (isLocationAvailable(applicationContext)) {
                this.telephonyCallback = new WwanTelephonyCallback();
                tel.registerTelephonyCallback(executor, this.telephonyCallback);
            }
        } else {
            phoneStateListener.start();
        }
    }

    /**
     * True only when fine location and phone state permissions are both granted and location
     * services are on. When a permission is missing, each missing one is logged and the result is
     * false.
     */
    public static boolean isLocationAvailable(Context applicationContext) {
        if (hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            return isLocationEnabled(applicationContext);
        } else {
            if (!hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_LOCATION_PERMISSION);
            }

            if (!hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PHONE_STATE_PERMISSION);
            }
        }
        return false;
    }

    /**
     * Binds tel to the subscription from getSubscriptionId. When even the fallback id is invalid,
     * the generic manager is used unchanged.
     */
    private void initTelephonyManager() {
        TelephonyManager baseManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        int subId = getSubscriptionId();
        if (subId != INVALID_SUBSCRIPTION_ID) {
            tel = baseManager.createForSubscriptionId(subId);
        } else {
            tel = baseManager;
        }
    }

    /**
     * From R the active data subscription is used, before R the default data subscription. If that
     * id is invalid, the default subscription is tried, and the result may still be invalid.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private int getSubscriptionId() {
        int id;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            id = SubscriptionManager.getActiveDataSubscriptionId();
        } else {
            id = SubscriptionManager.getDefaultDataSubscriptionId();
        }

        if (id == INVALID_SUBSCRIPTION_ID) {
            id = SubscriptionManager.getDefaultSubscriptionId();
        }

        return id;
    }

    /**
     * Safe to call before any start: with tel null nothing happens. On S and above it unregisters
     * only a callback that was actually registered and then clears the reference.
     */
    private void stopTelephonyCallbacks() {
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_STOPPING_TELEPHONY_CALLBACKS);
        if (tel != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (this.telephonyCallback != null) {
                    tel.unregisterTelephonyCallback(this.telephonyCallback);
                    this.telephonyCallback = null;
                }
            } else {
                phoneStateListener.stop();
            }
        }
    }

    /**
     * Order matters here. The timestamp reset delays on-demand requests by 60 seconds.
     * startTelephonyCallbacks creates tel before the watchdog, the receivers and the final
     * enabled-flag write need it.
     */
    @Override
    protected void onStart() {
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_COLLECTOR_STARTING, WWAN_COLLECTOR_NAME);
        mLastOnSignalStrengthsChanged = new Date().getTime();
        WwanHelper.resetMissingPhoneNumberReporting();

        startTelephonyCallbacks();
        mobilityAdapter.start();

        IntentFilter screenStateIntentFilter = new IntentFilter();
        screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        applicationContext.registerReceiver(screenStateReceiver, screenStateIntentFilter);

        IntentFilter airplaneModeReceiverIntentFilter =
                new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        applicationContext.registerReceiver(airplaneModeReceiver, airplaneModeReceiverIntentFilter);

        IntentFilter simChangedIntentFilter =
                new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        applicationContext.registerReceiver(simChangedReceiver, simChangedIntentFilter);

        // A new executor is made on every start because onStop shuts the previous one down and a
        // shut-down executor cannot take new tasks.
        watchdogExecutorService = Executors.newSingleThreadScheduledExecutor();
        watchdogExecutorService.scheduleAtFixedRate(watchdogTask,
                WATCHDOG_TIMEOUT_MIN,
                WATCHDOG_TIMEOUT_MIN,
                TimeUnit.MINUTES);

        mScreenAwake.start();

        // On S and above on-demand collection runs for the whole session. On R it is started only
        // by the screen-off receiver, and below R it is never started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            startSignalStrengthTask();
        }

        // Also listen to subscription changes
        try {
            // addOnSubscriptionsChangedListener requires phone state permission and we don't want a crash
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From R the listener is invoked on the inherited executor; before R the overload
                // without an executor is used.
                subscriptionManager.addOnSubscriptionsChangedListener(executor, subscriptionChangeListener);
            } else {
                subscriptionManager.addOnSubscriptionsChangedListener(subscriptionChangeListener);
            }
        } catch (SecurityException e) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_FOR_READ_PHONE);
        }

        // Registered last among the listeners, so a permission change can only restart callbacks
        // that already exist.
        PermissionMonitor.subscribe(this, permissions.toArray(new String[0]));
        registerMobileDataChangeObserver();
        // Publishes the current enabled state once at start, because the receivers and the
        // observer only report later changes.
        writeMobileDataEnabledToCDM();
    }

    /**
     * On devices >= R only
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private void startSignalStrengthTask() {
        // All code paths in SQ collection require the READ_PHONE_STATE permission, but it can be granted
        // and removed at runtime.  To prevent a crash, all code paths that start onDemand SQ collection
        // must check the permission.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // Clearing the cached strength and storing the new Future under the lock keeps them in
            // step with setMultSignalStrengths, which reads the cache under the same lock.
            synchronized (signalStrengthLock){
                signalStrength = null;
                cellInfoTask = signalStrengthExecutor.scheduleWithFixedDelay(this::triggerSqUpdate,
                                                      SQ_ON_DEMAND_PERIOD_SEC,
                                                      SQ_ON_DEMAND_PERIOD_SEC,
                                                      TimeUnit.SECONDS);
            }
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_SIGNAL_STRENGTH_TASK_STARTED);
        } else {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_NO_SQ_PHONE_PERMISSION);
        }
    }

    /**
     * cancel(true) also interrupts a run in progress. Resetting the reference to null makes
     * repeated calls harmless, as in onStop, which may call this twice.
     */
    private void stopSignalStrengthTask() {
        if (cellInfoTask != null) {
            cellInfoTask.cancel(true);
            cellInfoTask = null;
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_SIGNAL_STRENGTH_TASK_STOPPED);
        }
    }

    /**
     * Runs every 10 seconds from the on-demand task and every minute from the watchdog on R and
     * above. It requests a fresh cell info scan only when signal strength callbacks have gone
     * quiet and fine location is granted. The answer arrives in cellInfoCallback on the inherited
     * executor.
     */
    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    private void triggerSqUpdate() {
        if (receivingOnSignalStrengthsChanged())
            return;
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            if (tel != null && cellInfoCallback != null) {
                Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_CELLINFO_TRIGGERED);
                tel.requestCellInfoUpdate(executor, cellInfoCallback);
            }
        } else {
            Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                    "ACCESS_FINE_LOCATION", "SQ fields unavailable");
        }
    }

    /**
     * Example: the last callback was at t=0. At t=45 s the difference is 45000 ms, below 60000, so
     * the request is skipped. At t=61 s it is 61000 ms and the request goes ahead.
     */
    private boolean receivingOnSignalStrengthsChanged() {
        boolean receiving = (new Date().getTime() - mLastOnSignalStrengthsChanged) < MAX_WAIT_FOR_SIGNAL_STRENGTHS_CHANGED_MS;
        Log.t(EV_SRC_NOMAD_LOCALITY, EV_RECEIVING_ON_SIGNAL_STRENGTHS_CHANGED, receiving);
        return receiving;
    }

    private void registerMobileDataChangeObserver() {
        // The Handler puts onChange on the collector's looper. Descendant notifications are
        // enabled, so changes under the setting URI are reported as well.
        mobileDataChangedContentObserver = new ContentObserver(new Handler(mLooper)) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                writeMobileDataEnabledToCDM();
            }
        };
        ContentResolver contentResolver = applicationContext.getContentResolver();
        contentResolver.registerContentObserver(mobileDataSettingUri, true, mobileDataChangedContentObserver);
    }

    private void unregisterMobileDataChangeObserver() {
        ContentResolver contentResolver = applicationContext.getContentResolver();
        contentResolver.unregisterContentObserver(mobileDataChangedContentObserver);
    }

    /**
     * Reverses onStart: the receivers, mobility adapter, watchdog, screen monitor, subscription
     * listener, telephony callbacks and settings observer are all released. The enabled flag is
     * written last so the final record matches the state after shutdown.
     */
    @Override
    protected void onStop() {
        Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_COLLECTOR_STOPPING, WWAN_COLLECTOR_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            stopSignalStrengthTask();
        }

        applicationContext.unregisterReceiver(screenStateReceiver);
        applicationContext.unregisterReceiver(airplaneModeReceiver);
        applicationContext.unregisterReceiver(simChangedReceiver);

        mobilityAdapter.stop();

        // Guards a stop without a matching start; shutdown lets a running watchdog pass finish but
        // schedules no more.
        if (watchdogExecutorService != null) {
            watchdogExecutorService.shutdown();
        }

        mScreenAwake.stop();

        subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionChangeListener);

        stopTelephonyCallbacks();
        stopSignalStrengthTask();

        unregisterMobileDataChangeObserver();
        writeMobileDataEnabledToCDM();
        PermissionMonitor.unsubscribe(this);
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_COLLECTOR_STOPPED, WWAN_COLLECTOR_NAME);
    }

    /**
     * Retrieve all initial values for fields when initialising the CDM.
     * @return the intial set of WWAN fields
     */
    @RequiresPermission(allOf = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    private DataFieldsWwan getInitialFieldValues() {
        // Built on the first service state change. reportSqStateAndTech writes its own record
        // before the direct cell identity read. SQBlackout is true below R because no on-demand SQ
        // path exists there.
        Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_INITIAL_VALUES);
        DataFieldsWwan fields = new DataFieldsWwan();
        reportSqStateAndTech();
        fields.putAll(getCellInfoFieldsDirect());
        fields.setSQBlackout(Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
        fields.setOscn(NetworkUtil.getifaceName(IfaceType.TYPE_MOBILE));
        fields.putAll(getIpAddressFields());
        return fields;
    }

    /**
     * Converts a null or empty address list into null, so the field is cleared rather than set to
     * an empty string.
     */
    private DataFieldsWwan getIpAddressFields() {
        DataFieldsWwan fields = new DataFieldsWwan();
        String ipChain = ClDiagNicStatus.getIPAddrsCSVList(IfaceType.TYPE_MOBILE);
        fields.setIpAddress( ipChain==null || ipChain.isEmpty() ? null : ipChain );
        return fields;
    }

    /**
     * Disallow invalid IMSIs
     *
     * @param imsi - IMSI to validate
     * @return the same IMSI if valid, else null
     */
    private String validateImsi(String imsi) {
        // Example: a 16-character value is logged and replaced with null. A 15-character value is
        // returned unchanged, and null passes through as null.
        if (imsi != null && (imsi.length() > 15 || imsi.isEmpty()))
        {
            Log.w(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_REPORTING_INVALID_IMSI, imsi);
            imsi = null;
        }
        return imsi;
    }

    /**
     * The sim number and other properties will NOT be set if the permission is not granted.
     * To test the permission in your app, use ContextCompat.checkSelfPermission(Context,String).
     *
     * @return radio fields of the default data subscription
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private DataFieldsWwan getRadioFields() {
        // Uses the default data subscription, which can differ from the active data subscription
        // tel was built for. Without a subscription or without tel only the record id is set.
        DataFieldsWwan df = new DataFieldsWwan().setID();
        SubscriptionInfo subscriptionInfo;
        int defaultDataSubscription = SubscriptionManager.getDefaultDataSubscriptionId();
        if (defaultDataSubscription != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            try {
                subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(defaultDataSubscription);
            } catch (SecurityException e) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                        "READ_PHONE_STATE", "WWAN fields unavailable");
                subscriptionInfo = null;
            }
        } else {
            subscriptionInfo = null;
        }

        if (subscriptionInfo != null && tel != null) {
            // Before Q the device id of the subscription's SIM slot is classified into IMEI, ESN
            // or MEI. From Q null is passed, so the result adds no identity fields.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                int permission = ContextCompat.checkSelfPermission(applicationContext,
                        Manifest.permission.READ_PHONE_STATE);
                boolean permissionGranted = (permission == PackageManager.PERMISSION_GRANTED);

                if (permissionGranted) {
                    df.putAll(getRadioIdentityFields(tel.getDeviceId(subscriptionInfo.getSimSlotIndex())));
                } else {
                    Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                            "READ_PHONE_STATE", "radio identity fields unavailable");
                }
            } else {
                df.putAll(getRadioIdentityFields(null));
            }

            // Use getMnc and getMcc for devices less than Android Q.
            // From Android Q, use getMccString and getMncString
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Q the numeric getters are used, and 0 is treated as "not known", so the
                // home MCC or MNC is left unset.
                if (subscriptionInfo.getMcc() != 0) {
                    df.setHomeMCC(subscriptionInfo.getMcc());
                }
                if (subscriptionInfo.getMnc() != 0) {
                    df.setHomeMNC(subscriptionInfo.getMnc());
                }
            } else {
                // From Q the string getters are used and parsed as integers; a null string leaves
                // the field unset.
                if (subscriptionInfo.getMccString() != null)
                    df.setHomeMCC(Integer.parseInt(subscriptionInfo.getMccString()));
                if (subscriptionInfo.getMncString() != null)
                    df.setHomeMNC(Integer.parseInt(subscriptionInfo.getMncString()));
            }

            // A missing display name or carrier name is written as an explicit null, so older
            // values are cleared.
            if (subscriptionInfo.getDisplayName() != null) {
                df.setHomeNet(subscriptionInfo.getDisplayName().toString());
            } else {
                df.setHomeNet(null);
            }

            if (subscriptionInfo.getCarrierName() != null) {
                df.setNet(subscriptionInfo.getCarrierName().toString());
            } else {
                df.setNet(null);
            }

            // Get the IMSI if it is less than Q and has the permission
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                int permission = ContextCompat.checkSelfPermission(applicationContext,
                        Manifest.permission.READ_PHONE_STATE);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    String imsi = tel.getSubscriberId();
                    df.setIMSI(validateImsi(imsi));
                }
            }
            // From Tiramisu the number comes from the TelephonyManager helper; before that it
            // comes from SubscriptionInfo. Either way it is passed through validatePhoneNumber.
            String phoneNumber = OsVersion.isOnTiramisuOrAbove() ?
                                    WwanHelper.getPhoneNumberFromTelephonyManager(tel) :
                                    subscriptionInfo.getNumber();
            df.setPhoneNumber(WwanHelper.validatePhoneNumber(phoneNumber));

            df.setICCID(normalizeIccId(subscriptionInfo.getIccId()));
        }
        return df;
    }

    /**
     * Strips a trailing 'F' from the ICCID.
     * @param iccId iccId from subscription info.
     * @return corrected iccId.
     */
    private static String normalizeIccId(String iccId) {
        // Example: an ICCID ending in 'F' or 'f' loses that one final character. Only one
        // character is removed, and null or empty input gives null.
        if (iccId == null || iccId.length()  < 1)
            return null;

        if ( iccId.toLowerCase(Locale.US).endsWith( "f" ) )
            iccId = iccId.substring( 0, iccId.length() - 1 );

        return iccId;
    }

    /**
     * Synchronized on the collector, so overlapping service state events write their radio fields
     * one after another. The write happens right away on the calling thread.
     */
    private synchronized void delayedUpdateRadioFields() {
        writeToCdm(getRadioFields());
    }

    /**
     * WwanRadioSerialNumber classifies the serial. Exactly one of IMEI, ESN and MEI gets the
     * value, and the other two are written as null. An unmatched type writes all three as null,
     * while a null serial leaves the record empty.
     */
    private DataFieldsWwan getRadioIdentityFields(String serialNumber) {
        DataFieldsWwan fields = new DataFieldsWwan();
        String imei = null;
        String me = null;
        String esn = null;

        if (serialNumber != null) {
            WwanRadioSerialNumber serialId = new WwanRadioSerialNumber(serialNumber);
            switch (serialId.getType()) {
                case MEI:
                    me = serialId.getValue();
                    break;
                case ESN:
                    esn = serialId.getValue();
                    break;
                case IMEI:
                    imei = serialId.getValue();
                    break;
                default:
                    break;

            }


            fields.setIMEI(imei)
                    .setESN(esn)
                    .setMEI(me);
        }

        return fields;
    }

    /**
     * Needs tel; without it nothing is written. The SQ metrics are nulled first, then refilled
     * from the cached SignalStrength, then the connection state and technology are added, all in
     * one write.
     */
    private void reportSqStateAndTech() {
        Mem.logMemory();
        if (tel != null) {
            DataFieldsWwan fields = new DataFieldsWwan();
            // clear out any stale data since the SQ API will be used to get any new values, if they are available
            nullSqMetrics(fields);

            setSignalStrengths(fields);

            // Set the cell tech and connection state
            setConnStateAndTech(fields);
            writeToCdm(fields);
        }
        Mem.logMemory();
    }

    /**
     * Callers must have set tel. Without phone state permission only the connection status is set,
     * and networkType stays 0 in the debug log line.
     */
    private void setConnStateAndTech(DataFieldsWwan fields) {
        Mem.logMemory();
        int dataState = tel.getDataState();
        fields.setConnectionStatus(WwanConnectionState.fromTelephonyManager(dataState));
        int networkType = 0;
        int permission = ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.READ_PHONE_STATE);
        boolean permissionGranted = (permission == PackageManager.PERMISSION_GRANTED);
        if (permissionGranted) {
            networkType = tel.getDataNetworkType();
            // if we're on the ePDG of a cellular network, pull the network technology
            // from the serving system signaling
            if (networkType != TelephonyManager.NETWORK_TYPE_IWLAN) {
                setNttFields(fields, networkType);
            } else if (fields.getRawNTTSS() != null) {
                setNttFields(fields, fields.getRawNTTSS());
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_COLLECTOR_IWLAN_DETECTED,
                        tel.getDataNetworkType(), fields.getRawNTT());
            } else {
                networkType = tel.getVoiceNetworkType();
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_COLLECTOR_IWLAN_DETECTED_NO_SS, networkType);
                // setting fields with the voice network type
                setNttFields(fields, networkType);
            }
        } else {
            Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_COLLECTOR_NO_READ_PHONE_STATE);
        }

        if (Log.isLoggable(EV_SRC_NOMAD_LOCALITY, 8)) {
            String message = MessageFormat.format("WWAN byte dataState: {0,number,#}, " +
                            "networkType: {1,number,#}",
                    dataState, networkType);
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_METHOD_LOG_MESSAGE_KEY, WWAN_COLLECTOR_NAME,
                    "setConnStateAndTech", message);
        }
        Mem.logMemory();
    }

    /**
     * rawSa is true only when the reported type is NR itself. Example: LTE with an NR_NSA display
     * override gives an NR technology but rawSa false.
     */
    private void setNttFields(DataFieldsWwan fields, int networkTypeConstant) {
        fields.setRawNTT(NetworkTechnology.fromNetworkType(getCampedNetworkType(networkTypeConstant), nRtype));
        fields.setRawSa(getSa(networkTypeConstant));
    }

    /**
     * Checks in order: a reported NR type, an NR display override, an LTE Advanced Pro override,
     * an NR signal strength, and then the NR state found in the service state's registration info.
     * The first match decides. Example: reported LTE with detected5GeConnected on R returns LTE
     * even if an NR signal strength is present.
     */
    private int getCampedNetworkType(int networkTypeConstant) {
        if (networkTypeConstant == TelephonyManager.NETWORK_TYPE_NR) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTED_5G,
                    "TelephonyManager, 5G SA");
            return TelephonyManager.NETWORK_TYPE_NR;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && detected5GConnectedDisplay) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTED_5G, "display");
            return TelephonyManager.NETWORK_TYPE_NR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && detected5GeConnected) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTED_5GE, "display");
            return TelephonyManager.NETWORK_TYPE_LTE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.isNrConnectedSignalStrengths()) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTED_5G, "SignalStrength");
            return TelephonyManager.NETWORK_TYPE_NR;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.isNrConnectedServiceState()) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTED_5G, "NetworkRegistrationInfo");
            return TelephonyManager.NETWORK_TYPE_NR;
        } else {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DETECTING_5G_FROM_TM, networkTypeConstant);
            return networkTypeConstant;
        }
    }
    
    /**
     * Determine whether the network registration info of the service state reports an NR connection
     * @return true if we're on NR
     */
    private boolean isNrConnectedServiceState() {
        // Reads NR state by searching the text of each WWAN data registration entry for
        // vendor-specific markers. A SecurityException or any other exception is logged, and the
        // value reached so far is returned.
        boolean isConnected = false;
        try {
            if (tel != null) {
                ServiceState serviceState = tel.getServiceState();
                if (serviceState != null) {
                    List<NetworkRegistrationInfo> nris = serviceState.getNetworkRegistrationInfoList();
                    for (NetworkRegistrationInfo n : nris) {
                        // Only WWAN-transport entries that list SERVICE_TYPE_DATA among their
                        // services are inspected. If none match, the result stays false.
                        if (n.getTransportType() == AccessNetworkConstants.TRANSPORT_TYPE_WWAN &&
                                n.getAvailableServices().contains(NetworkRegistrationInfo.SERVICE_TYPE_DATA)) {
                            String ni = n.toString();
                            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_NET_REG_INFO, ni);
                            boolean ncNRConnected = ni.contains("nrState=CONNECTED") ||
                                    (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && ni.contains("nrState=NOT_RESTRICTED"));
                            boolean mNrConnected = ni.contains("nsaState=5");
                            boolean sp5GAllocated = ni.contains("5G Allocated=true");
                            // EnDc only counts together with "5G Allocated=true"; either marker
                            // alone is not enough.
                            boolean sp5GConnected = ni.contains("EnDc=true");
                            boolean isNrAvailable = ni.contains("isNrAvailable=true");
                            boolean isNrAvailableS22Pluss = ni.contains("isNrAvailable = true");

                            // the last matching registration info decides
                            isConnected = ncNRConnected || mNrConnected ||
                                    isNrAvailable || isNrAvailableS22Pluss ||
                                    (sp5GConnected && sp5GAllocated);
                        }
                    }
                }
            }
        } catch (SecurityException ex) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                    "READ_PHONE_STATE", "WWAN NR tech type fields unavailable");
        } catch (Exception ex) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_EXCEPTION_5G, ex);
        }
        return isConnected;
    }

    /**
     * Determine whether the current signal strengths include an NR signal strength
     * @return true if we're on NR
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private boolean isNrConnectedSignalStrengths() {
        // Asks tel for the current SignalStrength rather than using the cached one, so it also
        // works before any callback has arrived.
        if (tel != null) {
            SignalStrength signalStrengths = tel.getSignalStrength();
            if (signalStrengths != null) {
                return isNrSignalStrengthPresent(signalStrengths);
            }
        }
        return false;
    }

    /**
     * Is there one or more CellSignalStrengthNr in the list?
     * @param signalStrengths
     * @return whether signal strength list contains 5G signal strength
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private boolean isNrSignalStrengthPresent(SignalStrength signalStrengths) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // A single NR entry anywhere in the list is enough, whether or not LTE is also present.
        List<CellSignalStrength> signalStrenths = signalStrengths.getCellSignalStrengths();
        for (CellSignalStrength signalStrengthEntry : signalStrenths) {
            if (signalStrengthEntry instanceof CellSignalStrengthNr) {
                return true;
            }
        }
        return false;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private void setSignalStrengths(DataFieldsWwan fields) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setMultSignalStrengths(fields);
        } else {
            setSingleSignalStrength(fields);
        }
    }

    /**
     * getCellSignalStrengths API requires phone state permission and we don't want a crash
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private void setMultSignalStrengths(DataFieldsWwan fields) {
        // Without the permission the method returns early, leaving the SQ metrics as the caller
        // nulled them. The same happens when no SignalStrength has been cached yet.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) { return; }
        synchronized (signalStrengthLock) {
            if (signalStrength != null) {
                StringUtil.logLongObjToString(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_CELL_SIGNAL_STRENGTH,
                        signalStrength.getCellSignalStrengths());
                // More than two entries are only logged; processing continues with the same list.
                if (signalStrength.getCellSignalStrengths().size() > 2) {
                    Log.w(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_UNEXPECTED_SIGNAL_STRENGTH_MORE_THAN_2, signalStrength);
                }
                // NSA fills the NR metrics and the secondary LTE metrics from separate entries.
                // Any other mix goes through the single-value conversion of the whole
                // SignalStrength.
                if (isSignalStrengthNrNsa(signalStrength)) {
                    setNrSqMetrics(fields, signalStrength);
                    setSecondaryLteSqMetrics(fields, signalStrength);
                } else {
                    setSingleSignalStrength(fields);
                }
            }
        }
    }

    /**
     * Returns whether the most recent SignalStrength is from NR NSA
     * @return if the most recent SignalStrength is from NR NSA
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private boolean isSignalStrengthNrNsa(SignalStrength signalStrength) {
        // Scans all entries, so the order of NR and LTE in the list does not matter. The same two
        // NSA rules as isCellInfosNRNSA are applied to signal strengths instead of cells.
        boolean hasNrCellSignalStrength = false;
        boolean hasLteCellSignalStrength = false;

        for (CellSignalStrength c : signalStrength.getCellSignalStrengths()) {
            hasNrCellSignalStrength |= c instanceof CellSignalStrengthNr;
            hasLteCellSignalStrength |= c instanceof CellSignalStrengthLte;
        }

        if (hasNrCellSignalStrength && hasLteCellSignalStrength) {
            return true;
        } else {
            int permission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_PHONE_STATE);
            boolean permissionGranted = permission == PackageManager.PERMISSION_GRANTED;

            if (!permissionGranted) {
                return false;
            }

            // Only an LTE signal strength is reported while the data network type is NR
            if (hasLteCellSignalStrength && tel.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_NR) {
                return true;
            }

            return false;
        }
    }

    /**
     * Reads the cached field directly; on the Q-and-above path the caller already holds
     * signalStrengthLock. A null cache adds nothing.
     */
    private void setSingleSignalStrength(DataFieldsWwan fields) {
        if (signalStrength!=null) {
            NmwSignalStrengths signalStrengths = new NmwSignalStrengths(signalStrength);
            fields.putAll(signalStrengths.getCdmFields());
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void setNrSqMetrics(DataFieldsWwan fields, SignalStrength signalStrengths) {
        List<CellSignalStrength> cellSignalStrengths = signalStrengths.getCellSignalStrengths();
        for (CellSignalStrength c : cellSignalStrengths) {
            if (c instanceof CellSignalStrengthNr) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_SIGNAL_STRENGTH_NR, c.toString());
                NmwSignalStrengths sqValue = NmwSignalStrengths.fromSingleCellSignalStrength(c);
                fields.putAll(sqValue.getNrFields());
                return;
            }
        }
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_NO_SIGNAL_STRENGTH_NR, cellSignalStrengths);
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void setSecondaryLteSqMetrics(DataFieldsWwan fields, SignalStrength signalStrengths) {
        List<CellSignalStrength> cellSignalStrengths = signalStrengths.getCellSignalStrengths();
        for (CellSignalStrength c : cellSignalStrengths) {
            if (c instanceof CellSignalStrengthLte) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_SIGNAL_STRENGTH_LTE, c.toString());
                NmwSignalStrengths sqValue = NmwSignalStrengths.fromSecondaryCellSignalStrength((CellSignalStrengthLte) c);
                fields.putAll(sqValue.getSecondaryLteFields());
                return;
            }
        }
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_NO_SIGNAL_STRENGTH_LTE, cellSignalStrengths);
    }

    /**
     * Every SQ and standalone field is set to an explicit null so the next write overwrites old
     * values. Whatever is filled in afterwards replaces these nulls in the same record.
     */
    private void nullSqMetrics(DataFieldsWwan fields) {
        fields.setRawLteRsrp(null);
        fields.setRawLteRsrq(null);
        fields.setRawLteRssi(null);
        fields.setRawLteRssnr(null);
        fields.setRawBars(null);
        fields.setRawBarsScale(null);

        fields.setRawLteRsrp2(null);
        fields.setRawLteRsrq2(null);
        fields.setRawLteRssi2(null);
        fields.setRawLteRssnr2(null);

        fields.setRawCdmaRssi(null);
        fields.setRawWcdmaRssi(null);
        fields.setRawGsmRssi(null);
        fields.setRawSa(null);
        fields.setRawNrRsrp(null);
        fields.setRawNrRsrq(null);
        fields.setRawNrRssnr(null);
    }

    /**
     * Read the cell info fields directly from the telephony manager
     */
    private DataFieldsWwan getCellInfoFieldsDirect() {
        // Identity fields start as explicit nulls, so a missing permission or no usable cell
        // clears old values instead of leaving them. Reading cell info needs both phone state and
        // coarse location permission.
        DataFieldsWwan fields = new DataFieldsWwan();
        fields.setNrBands(null);
        fields.setNullChannel();
        fields.setPci(null);
        fields.setMNC(null);
        fields.setMCC(null);
        fields.setNet(null);
        fields.setCellTowerId(null);
        fields.setSid(null);
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (tel != null) {
                setCellInfoFields(tel.getAllCellInfo(), fields);
            }
        }
        return fields;
    }

    @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    private CellInfo getDataCellInfo(List<CellInfo> cellInfos) {

        // Zero registered cells gives null and one gives that cell. With several, for example two
        // SIMs, the registered cell at the data subscription's SIM slot index is chosen: slot 1
        // picks the second registered cell.
        List<CellInfo> activeCells = getRegisteredCellInfo(cellInfos);

        if (activeCells.size() == 0) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_NO_REGISTERED_CELLS);
            return null;
        } else if (activeCells.size() == 1) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_ONE_REGISTERED_CELL, activeCells.get(0).toString());
            return activeCells.get(0);
        }

        int defaultDataSubscription = SubscriptionManager.getDefaultDataSubscriptionId();
        if (defaultDataSubscription != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            // A data subscription id with no active SubscriptionInfo gives null, so no cell
            // identity is reported.
            SubscriptionInfo active = subscriptionManager.getActiveSubscriptionInfo(defaultDataSubscription);
            if (active == null) {
                return null;
            }

            // With several registered cells, pick the one at the sim slot index of the data subscription
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_TWO_REGISTERED_CELLS,
                    active.getSimSlotIndex(), activeCells.get(active.getSimSlotIndex()).toString());
            return activeCells.get(active.getSimSlotIndex());
        }

        return null;
    }

    private List<CellInfo> getRegisteredCellInfo(List<CellInfo> cellInfos) {
        // Keeps the registered cells in their original order, which getDataCellInfo relies on when
        // it indexes by SIM slot.
        List<CellInfo> activeCells = new ArrayList<>();
        for (CellInfo c : cellInfos) {
            if (c.isRegistered()) {
                activeCells.add(c);
            }
        }
        return activeCells;
    }

    /**
     * Determine whether the identity we received is for the non-data sim
     *
     * @param id
     * @return true if this is the identity of the non-data sim
     */
    @SuppressLint("NewApi")
    private boolean isNonDataSim(CellIdentity id) {
        if (id != null) {
            // A cell whose long operator name is exactly "Roam" is treated as belonging to the
            // other SIM. setCellInfoFields then returns without changing any identity fields.
            CharSequence roamString = id.getOperatorAlphaLong();
            if (roamString != null && StringUtil.stringsEqual(roamString.toString(), "Roam")) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_CELL_FOR_NON_DATA_SIM, id.toString());
                return true;
            }
        }
        return false;
    }

    @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    private void setCellInfoFields(List<CellInfo> cellInfos, DataFieldsWwan fields) {
        Mem.logMemory();

        // Fills identity fields by cell type: NR from Q with bands from R, then LTE, GSM and CDMA.
        // Values flagged as unavailable become null, and a cell type not listed leaves the fields
        // untouched.
        CellInfo cell = getDataCellInfo(cellInfos);

        if (cell == null) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_NO_CELL_INFO);
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell instanceof CellInfoNr) {
            CellIdentity id = ((CellInfoNr) cell).getCellIdentity();
            if (isNonDataSim(id)) {
                return;
            }
            if (id instanceof CellIdentityNr) {
                CellIdentityNr nrId = (CellIdentityNr) id;
                fields.setNrChannel(nrId.getNrarfcn());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fields.setNrBands(nrId.getBands());
                }
                fields.setPci(filterUnavailable(nrId.getPci()));
                fields.setCellTowerId(filterUnavailable(nrId.getNci()));
                fields.setMCC(safeParseInt(nrId.getMccString()));
                fields.setMNC(safeParseInt(nrId.getMncString()));
                fields.setNet(Objects.toString(nrId.getOperatorAlphaLong(), null));
            }
        } else if (cell instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isNonDataSim(id)) {
                return;
            }

            if (id != null) {
                fields.setLteChannel(filterUnavailable(id.getEarfcn()));
                fields.setPci(filterUnavailable(id.getPci()));
                Integer mcc;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mcc = safeParseInt(id.getMccString());
                } else {
                    mcc = id.getMcc();
                }

                // An LTE MCC of null or 0 is taken to mean no usable identity, so MCC, cell id,
                // MNC and network name are all cleared together. The channel and PCI set above are
                // kept.
                if (mcc != null && mcc != 0) {
                    fields.setMCC(mcc);
                    fields.setCellTowerId(filterUnavailableToLong(id.getCi()));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        fields.setNet(Objects.toString(id.getOperatorAlphaLong(), null));
                        fields.setMNC(safeParseInt(id.getMncString()));
                    } else {
                        fields.setMNC(id.getMnc());
                    }
                } else {
                    fields.setMCC(null);
                    fields.setCellTowerId(null);
                    fields.setMNC(null);
                    fields.setNet(null);
                }
            }
        } else if (cell instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
            if (id != null) {
                fields.setCellTowerId(filterUnavailableToLong(id.getCid()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    fields.setMCC(safeParseInt(id.getMccString()));
                    fields.setMNC(safeParseInt(id.getMncString()));
                    fields.setNet(Objects.toString(id.getOperatorAlphaLong(), null));
                } else {
                    fields.setMCC(filterUnavailable(id.getMcc()));
                    fields.setMNC(filterUnavailable(id.getMnc()));
                }
            }
        } else if (cell instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
            if (id != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    fields.setNet(Objects.toString(id.getOperatorAlphaLong(), null));
                }

                fields.setSid(filterUnavailableAndZero(id.getSystemId()));
            }
        }
        Mem.logMemory();
    }

    /**
     * Null or non-numeric text gives null instead of an exception; for example "310" gives 310 and
     * "abc" gives null.
     */
    private Integer safeParseInt(String s) {
        if (s == null) return null;

        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Integer.MAX_VALUE is CellInfo.UNAVAILABLE; for the CDMA system id a 0 is also treated as
     * missing.
     */
    private Integer filterUnavailableAndZero(int i) {
        return i == Integer.MAX_VALUE || i == 0 ? null : i;
    }

    private Integer filterUnavailable(int i) {
        return (i == Integer.MAX_VALUE ? null : i);
    }

    /**
     * Long.MAX_VALUE is the unavailable marker for long identity values such as the NR cell id.
     */
    private Long filterUnavailable(long value) {
        return value == Long.MAX_VALUE ? null : value;
    }

    /**
     * Widens int cell ids to long for setCellTowerId and maps the unavailable marker to null.
     */
    private Long filterUnavailableToLong(int value) {
        return value == Integer.MAX_VALUE ? null : (long) value;
    }

    @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        if (mPowerManager.isInteractive()) {
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_METHOD_LOG_MESSAGE_KEY, WWAN_COLLECTOR_NAME,
                    "onSignalStrengthsChanged", signalStrength);
            mLastOnSignalStrengthsChanged = new Date().getTime();
            synchronized (signalStrengthLock) {
                this.signalStrength = signalStrength;
            }

            reportSqStateAndTech();

            DataFieldsWwan blackoutDoneFields = new DataFieldsWwan();
            blackoutDoneFields.setSQBlackout(false);
            writeToCdm(blackoutDoneFields);
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        // A null list is ignored. Nothing is pre-nulled here, so identity fields the chosen cell
        // does not set keep their old values.
        if (cellInfo != null) {
            DataFieldsWwan fields = new DataFieldsWwan();
            setCellInfoFields(cellInfo, fields);
            writeToCdm(fields);
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public void onDataConnectionStateChanged(int state, int networkType) {
        // The state and network type arguments are only logged. reportSqStateAndTech reads the
        // current values from tel again, and the phone number is refreshed in its own write.
        if (Log.isLoggable(EV_SRC_NOMAD_LOCALITY, 8)) {
            String message = MessageFormat.format("dataState: {0,number,#}, networkType: {1,number,#}",
                                                  state, networkType);
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_METHOD_LOG_MESSAGE_KEY, WWAN_COLLECTOR_NAME,
                    "onDataConnectionStateChanged", message);
        }

        if (tel != null) {
            reportSqStateAndTech();
            DataFieldsWwan fields = new DataFieldsWwan();
            String phoneNumber = WwanHelper.getPhoneNumberFromTelephonyManager(tel);
            fields.setPhoneNumber(phoneNumber);
            writeToCdm(fields);
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public void onServiceStateChanged(ServiceState serviceState) {
        Mem.logMemory();
        Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_METHOD_LOG_MESSAGE_KEY, WWAN_COLLECTOR_NAME,
                "onServiceStateChanged", serviceState);
        // Writes the radio fields once on their own. The same fields are then read again and
        // combined with radio status, roaming and IP address into a second record.
        delayedUpdateRadioFields();

        DataFieldsWwan fields = new DataFieldsWwan();
        fields.setRadioStatus(RadioStatus.fromServiceState(serviceState));
        fields.setRoamingStatus(getRoamingStatus(serviceState));
        fields.putAll(getRadioFields());

        // Only the first event adds the full initial snapshot and mobility data and republishes
        // the enabled flag; later events skip this block.
        if (firstServiceStateChange) {
            firstServiceStateChange = false;
            fields.putAll(getInitialFieldValues());
            fields.putAll(getMobilityData());

            writeMobileDataEnabledToCDM();
        }

        fields.putAll(getIpAddressFields());

        logRsrpBoost(serviceState);

        writeToCdm(fields);
        Mem.logMemory();
    }

    private void logRsrpBoost(ServiceState serviceState) {
    }

    private Integer parseIntFromSS(String ss, String key) {
        if (!ss.contains(key)) return null;
        int start = ss.indexOf(key) + key.length();
        int end = ss.indexOf(",", start);
        try {
            return Integer.parseInt(ss.substring(start, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        Mem.logMemory();
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_DISPLAY_INFO_CHANGED,
                info.getNetworkType(),
                info.getOverrideNetworkType());
        // Cleared first so that only an LTE Advanced Pro override leaves it set after this event.
        detected5GeConnected = false;
        try {

            if (info.getOverrideNetworkType() == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE) {
                if (info.getNetworkType() == TelephonyManager.NETWORK_TYPE_NR) {
                    detected5GConnectedDisplay = true;
                    nRtype = NetworkTechnology.NRType.UNKNOWN;
                } else {
                    detected5GConnectedDisplay = false;
                    nRtype = null;
                }
            } else if (info.getOverrideNetworkType() == OVERRIDE_NETWORK_TYPE_NR_NSA) {
                detected5GConnectedDisplay = true;
                nRtype = NetworkTechnology.NRType.SUB_6;
            } else if (info.getOverrideNetworkType() == OVERRIDE_NETWORK_TYPE_NR_ADVANCED ||
                    info.getOverrideNetworkType() == OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE) {
                detected5GConnectedDisplay = true;
                nRtype = NetworkTechnology.NRType.MM;
            } else if (info.getOverrideNetworkType() == OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO) {
                detected5GConnectedDisplay = false;
                nRtype = null;
                detected5GeConnected = true;
            } else {
                detected5GConnectedDisplay = false;
                nRtype = null;
            }
        } catch (SecurityException ex) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                    "READ_PHONE_STATE", "WWAN 5G tech type fields unavailable");
        }
        Mem.logMemory();
    }

    /**
     * Example: -1 then 2 only records 2. A later 3 restarts the callbacks so tel follows the new
     * data subscription, and a repeated 2 does nothing.
     */
    public void onActiveDataSubscriptionIdChanged(int subId) {
        if (lastActiveSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID &&
                subId != lastActiveSubscriptionId) {
            restartTelephonyCallbacks();
        }
        lastActiveSubscriptionId = subId;
    }

    /**
     * Roaming comes only from the ServiceState flag; the other indicators are gathered just for
     * the log line.
     */
    private RoamingStatus getRoamingStatus(ServiceState serviceState) {
        logRoaming(serviceState);
        return serviceState.getRoaming() ? RoamingStatus.ROAMING : RoamingStatus.HOME;
    }

    private void logRoaming(ServiceState serviceState) {
        // Logs three roaming indicators side by side for diagnosis: the ServiceState flag,
        // TelephonyManager's network roaming and the connectivity view from NetworkUtil. tel may
        // be null here.
        if (Log.isLoggable(EV_SRC_NOMAD_LOCALITY, 8)) {
            boolean connectedRoaming = NetworkUtil.isWwanRoaming();
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_ROAMING_INDICATORS,
                    serviceState.getRoaming(),
                    tel != null ? tel.isNetworkRoaming() : false,
                    connectedRoaming);
        }
    }

    /**
     * Helper that return whether or not mobile data is enabled
     *
     * @param context The context
     * @return a boolean denoting whether mobile data is currently enabled
     */

    public static boolean isMobileDataEnabled(Context context) {
        // A missing "mobile_data" setting defaults to 1, so data counts as enabled. Airplane mode
        // overrides it, so data with airplane mode on gives false.
        boolean mobileDataEnabled = Settings.Global.getInt(context.getContentResolver(),
                "mobile_data", 1) == 1;
        boolean airplaneModeEnabled = isAirplaneModeOn(context);
        return mobileDataEnabled && !airplaneModeEnabled;
    }

    /**
     * Check if the device in airplane mode
     * @param context
     * @return a boolean denoting whether device is in airplane mode
     */
    private static boolean isAirplaneModeOn(Context context) {
        // A missing airplane mode setting defaults to 0, meaning off.
        return  Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Goes through writeToCdm, so when disabled the enabled=false record is also marked
     * DISCONNECTED and sent in its radio-off form.
     */
    private void writeMobileDataEnabledToCDM() {

        if (isMobileDataEnabled(applicationContext) && isSimAvailable()) {
            DataFieldsWwan fields = new DataFieldsWwan().setEnabled(Boolean.valueOf(true));
            writeToCdm(fields);
        } else {
            DataFieldsWwan fields = new DataFieldsWwan().setEnabled(Boolean.valueOf(false));
            writeToCdm(fields);
        }
    }

    /**
     * Is SIM plugged in?
     * @return true if SIM is in ready state.
     */
    private boolean isSimAvailable() {
        // Before onStart has built tel, this is false, so every write is sent as disconnected
        // until the telephony manager exists.
        if (tel == null) {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_TELEPHONY_ADAPTER_UNAVAILABLE);
            return false;
        } else {
            int simState = tel.getSimState();
            Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_SIM_STATE_DETECTED, simState);
            return simState == TelephonyManager.SIM_STATE_READY;
        }

    }

    @Override
    public void onMobilityDataChanged() {
        writeToCdm(getMobilityData());
    }

    /**
     * Get the Mobility data
     * @return WWAN Fields containing Mobility data
     */
    private DataFieldsWwan getMobilityData() {
        // The interface name is set only when the active connected interface is mobile; otherwise
        // an empty record is returned and the field is left unchanged.
        DataFieldsWwan fields = new DataFieldsWwan();
        String mobilityActiveInterface = mobilityAdapter.getMobilityActiveInterface();
        Log.t(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_MOBILITY_INTERFACE_CHANGED, mobilityActiveInterface);

        if (NetworkUtil.getActiveAndConnected() == IfaceType.TYPE_MOBILE) {
            fields.setOsConnectionName(mobilityActiveInterface);
        }
        return fields;
    }

    /**
     * Callback when permission is changed.
     * Restarts the telephony callbacks and the signal quality collection.
     */
    @RequiresPermission(allOf = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    @Override
    public void onPermissionChange() {
        // Restarts the callbacks so their registration and event set match the new permissions,
        // then restarts SQ collection, which checks READ_PHONE_STATE again before scheduling.
        Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_COLLECTOR_PERM_CHANGE);
        restartTelephonyCallbacks();
        restartSqCollection();
    }

    /**
     * True only for NR; every other type, including IWLAN and LTE, counts as non-standalone.
     */
    private boolean getSa(int networkType) {
        if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getCollectorName() {
        return WWAN_COLLECTOR_NAME;
    }

    /**
     * Used from S. It is registered on the inherited executor and forwards each event unchanged to
     * the matching collector method, which therefore runs on that executor.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private class WwanTelephonyCallback extends TelephonyCallback
            implements TelephonyCallback.SignalStrengthsListener,
                       TelephonyCallback.CellInfoListener,
                       TelephonyCallback.DataConnectionStateListener,
                       TelephonyCallback.ServiceStateListener,
                       TelephonyCallback.DisplayInfoListener,
                       TelephonyCallback.ActiveDataSubscriptionIdListener {

        @Override
        @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION})
        public void onCellInfoChanged(List<CellInfo> cells) {
            WwanCollector.this.onCellInfoChanged(cells);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onDataConnectionStateChanged(int state, int networkType) {
            WwanCollector.this.onDataConnectionStateChanged(state, networkType);
        }

        @Override
        public void onDisplayInfoChanged(@NonNull TelephonyDisplayInfo telephonyDisplayInfo) {
            WwanCollector.this.onDisplayInfoChanged(telephonyDisplayInfo);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onServiceStateChanged(@NonNull ServiceState serviceState) {
            WwanCollector.this.onServiceStateChanged(serviceState);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            WwanCollector.this.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onActiveDataSubscriptionIdChanged(int subId) {
            WwanCollector.this.onActiveDataSubscriptionIdChanged(subId);
        }
    }

    /**
     * Used below S. The event mask follows the permissions held when start runs, so a later grant
     * only takes effect after a restart.
     */
    private class WwanPhoneStateListener extends PhoneStateListener {
        private static final String NAME = "WWANPhoneStateListener";

        private void start() {
            Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_SERVICE_STARTING, NAME);
            Context context = SharedApplication.getSharedApplicationContext();
            int events = 0;
            boolean permissionGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED);
            // Without READ_PHONE_STATE none of these events are requested; the mask may stay 0 or
            // contain only cell info.
            if (permissionGranted) {
                events |= PhoneStateListener.LISTEN_SERVICE_STATE |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                        PhoneStateListener.LISTEN_DATA_ACTIVITY |
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                        PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED |
                        PhoneStateListener.LISTEN_ACTIVE_DATA_SUBSCRIPTION_ID_CHANGE;
            }
            boolean locationPermissionGranted = (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            // Cell info events are requested with coarse location, but onCellInfoChanged below
            // still drops them unless fine location, phone state and location services are all
            // available.
            if (locationPermissionGranted) {
                events |= PhoneStateListener.LISTEN_CELL_INFO;
            }
            try {
                // listen can throw when the mask needs a permission that was revoked in the
                // meantime; the exception is logged and no listener is added.
                tel.listen(this, events);
            } catch (SecurityException e) {
                String message = (e.getMessage() != null ? e.getMessage() : "");
                Log.e(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_MISSING_PERMISSION, message);
            }
        }

        private void stop() {
            // LISTEN_NONE removes every event subscription of this listener on tel.
            tel.listen(this, PhoneStateListener.LISTEN_NONE);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            WwanCollector.this.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        @RequiresPermission(allOf = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION})
        public void onCellInfoChanged(List<CellInfo> cellInfo) {
            // Dropped before any processing when location is not fully available, so no cell
            // identity is derived from it.
            if (!isLocationAvailable(applicationContext)) {
                return;
            }

            super.onCellInfoChanged(cellInfo);
            WwanCollector.this.onCellInfoChanged(cellInfo);
        }

        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onDataConnectionStateChanged(int state, int networkType) {
            WwanCollector.this.onDataConnectionStateChanged(state, networkType);
        }


        @Override
        @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
        public void onServiceStateChanged(ServiceState serviceState) {
            WwanCollector.this.onServiceStateChanged(serviceState);
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.R)
        public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
            WwanCollector.this.onDisplayInfoChanged(info);
        }

        @Override
        public void onActiveDataSubscriptionIdChanged(int subId) {
            WwanCollector.this.onActiveDataSubscriptionIdChanged(subId);
        }
    }

    /**
     * On R, screen off starts the on-demand task and screen on stops it. Below R, screen off marks
     * an SQ blackout, which the next interactive signal strength update clears. From S nothing is
     * done here because the task runs all the time.
     */
    private class WwanScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_SCREEN_OFF);
                // Start on-demand SQ collection on A11
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    startSignalStrengthTask();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    DataFieldsWwan blackoutBeginFields = new DataFieldsWwan();
                    // mark the SQ blackout while the screen is off on < A11
                    blackoutBeginFields.setSQBlackout(true);
                    writeToCdm(blackoutBeginFields);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(EV_SRC_NOMAD_LOCALITY, EV_DIAGNOSTIC_WWAN_SCREEN_ON);
                // Screen is on so stop on-demand SQ collection on A11
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    stopSignalStrengthTask();
                }
            }
        }
    }

    /**
     * A subscription change can move data to another SIM. The callbacks are restarted so tel is
     * rebuilt for it, then the subscription and SIM fields are written again.
     */
    private class SubscriptionListener extends SubscriptionManager.OnSubscriptionsChangedListener {
        @Override
        public void onSubscriptionsChanged() {
            restartTelephonyCallbacks();
            DataFieldsWwan fields = getRadioFields(); // check to see whether the existence or the state of the sim has changed
            writeToCdm(fields);
        }
    }


}
