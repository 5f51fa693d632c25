/*
 * Runs the diagnostics collection service as a lazily created singleton. start() creates a
 * HandlerThread, a single-thread executor and a ServiceHandler, then queues a start message;
 * startImpl then builds the Cdm, attaches an EventWriter, creates every collector and control by
 * reflection, and starts them on that thread. Stop and restart requests are queued the same way,
 * so they run in order after any pending start. Pushed-setting listeners registered in the
 * constructor restart collection when the reporting URL changes, and add or remove a tunnel rule
 * for that URL. Static getters expose the Cdm, controls, collectors and a publisher status derived
 * from the last stored error.
 */
package com.elderia.locality.svc.coll;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsBandwidthContinuous;
import com.elderia.locality.evt.FastPathEventStreams;
import com.elderia.locality.serviceapi.BandwidthServiceControl;
import com.elderia.locality.serviceapi.BasePeriodicControl;
import com.elderia.locality.serviceapi.NetworkDiagnosticsControl;
import com.elderia.locality.serviceapi.TransmissionEventControl;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.trans.SampleFileStorage;
import com.elderia.locality.transport.BaseTransportException;
import com.elderia.locality.transport.FailureType;
import com.elderia.locality.transport.HttpErrorException;
import com.elderia.locality.util.Mem;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.policy.Policy;
import com.elderia.mobility.client.util.StringUtil;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectionServices {

    /**
     * Holds two flags for a notification flow. Each setter moves its flag only one way: the
     * backstack flag only to true, the screen flag only to false. init() is therefore the only way
     * to clear the backstack flag or to turn screen-keeping back on.
     */
    public static class ScreenOnStatus {

        //true means the activity has been added to the backstack
        private boolean mAddedToBackStack = false;

        //true means we need the screen on to help users access the notification
        private boolean mKeepingScreenOn = false;

        /**
         *
         * True if the activity was added to the backstack
         *
         * @return false if the activity is not on backstack
         */
        public boolean isActivityOnBackstack(){
            return mAddedToBackStack;
        }

        /**
         *
         * Called when the activity was added to
         * the backstack.
         *
         */
        public void setAddedActivityToBackstack(){
            mAddedToBackStack = true;
        }

        /**
         *
         * @return true if we need to keep the screen on
         */
        public boolean isKeepingScreenOn(){
            return mKeepingScreenOn;
        }

        /**
         *
         * Called when we do not need to keep the
         * screen on anymore
         *
         */
        public void setNotKeepingScreenOn(){
            mKeepingScreenOn = false;
        }

        /**
         *
         * initialize this class
         *
         */
        public void init() {
            //initialize values
            mAddedToBackStack = false;
            mKeepingScreenOn = true;
        }

    }

    /**
     * Used as the handler thread's name and as the service name in log messages.
     */
    private static final String SERVICE_NAME = "CollectionServices";
    /**
     * Description given to Policy.addTunnelRule for the reporting-URL rule.
     */
    private static final String TUNNEL_RULE_DESC = "Data Gateway";

    /**
     * CollectorEntry does not override equals or hashCode, so the set keeps all twelve entries.
     * Iteration order is not guaranteed, so collectors start and stop in no fixed sequence.
     */
    private final Set<CollectorEntry> mCollectors = new HashSet<CollectorEntry>() {{
        add(new CollectorEntry(PushedSettingsCollector.class));
        add(new CollectorEntry(SystemCollector.class));
        add(new CollectorEntry(ByteCountCollector.class));
        add(new CollectorEntry(WwanCollector.class));
        add(new CollectorEntry(WifiCollector.class));
        add(new CollectorEntry(EthernetCollector.class));
        add(new CollectorEntry(LocationCollector.class));
        add(new CollectorEntry(FlowCollector.class));
        add(new CollectorEntry(ImpCollector.class));
        add(new CollectorEntry(ConnectCollector.class));
        add(new CollectorEntry(BatteryCollector.class));
        add(new CollectorEntry(TagsCollector.class));
    }};

    /**
     * getControlEntry looks up these exact key strings. Each entry's instance exists only between
     * startImpl and stopImpl, so the control getters return null outside that window.
     */
    private final HashMap<String, ControlEntry> mControlSet = new HashMap<String, ControlEntry>() {{
        put("NetworkDiagnosticsControl", new ControlEntry(NetworkDiagnosticsControl.class));
        put("BandwidthServiceControl", new ControlEntry(BandwidthServiceControl.class));
        put("TransmissionEventControl", new ControlEntry(TransmissionEventControl.class));
    }};

    /**
     * Created on first use under instanceLock in getInstance; restart() also synchronizes on it.
     */
    private static CollectionServices instance;
    private static final Object instanceLock = new Object();
    /**
     * Shared across restarts; startImpl starts it and stopImpl stops it.
     */
    private static final TestEventHandler mTestEventHandler = new TestEventHandler();

    /**
     * A new thread is made by each start(), and every queued lifecycle message runs on it. The
     * EV_STOP_COLLECTION handler sets it back to null.
     */
    private HandlerThread mHandlerThread;
    private ServiceHandler mServiceHandler;

    private boolean mServiceEnabled;      // True if the service was enabled (we are/were collecting)
    private boolean mServiceRunning;      // True if the collection service is current running

    private ExecutorService mExecutor;
    private Cdm mCdm;

    private EventWriter mEventWriter;
    /**
     * Zero means no rule is installed, which removeDatapipeInTunnelRule checks before removing.
     */
    private long datapipeInTunnelRuleHandle;

    private Date mLastUpdateTime;            // Time of the last update
    private Exception mErrorException;       // Last exception experienced (null if none)

    /**
     * While this is empty, start() sets nothing running.
     */
    private String mReportingURL;            // Stored so we can tell if a change has occurred

    private static final ScreenOnStatus mScreenOnStatus = new ScreenOnStatus();

    private CollectionServices() {

        // A null regtype is accepted as well as this setting. The restart is queued only when
        // collection is both enabled and running; otherwise only the stored URL changes.
        new PushedSetting.ChangeListener(Regtypes.A_DIAG_ReportingUrl ) {
            @Override
            public void notify(Regtypes regtype) {
                // Is the URL different?
                if (regtype != null && regtype != Regtypes.A_DIAG_ReportingUrl ) return;

                String newURL = PushedSetting.getReportingURL();
                if (!StringUtil.stringsEqual(newURL,mReportingURL)) {
                    mReportingURL = newURL;
                    if (mServiceEnabled && mServiceRunning) {
                        restart();          // Restart collection
                    }
                }
            }
        } .register();

        // Add/remove the tunnel rule for the URL
        new PushedSetting.ChangeListener(Regtypes.A_DIAG_ForceReportThroughTunnel) {
            @Override
            public void notify(Regtypes regtype) {
                if (regtype != null && regtype != Regtypes.A_DIAG_ForceReportThroughTunnel) return;
                setDatapipeInTunnelRule();
            }
        } .register();

        // listens to changes on the pushed setting A_DIAG_ScreenSetting
        new PushedSetting.ChangeListener(Regtypes.A_DIAG_ScreenSetting) {
            @Override
            public void notify(Regtypes regtype) {
                // Acts only on Android 14 and later. Unlike the other listeners, a null regtype is
                // ignored here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;
                if (regtype != Regtypes.A_DIAG_ScreenSetting) return;

                FullScreenIntentPermissionManager.displayActionRequiredNotification();
            }
        }.register();

    } /* CollectionServices() */

    /**
     * Synchronized, so the constructor and its three listener registrations run only once.
     */
    public static CollectionServices getInstance() {

        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CollectionServices();
            }
            return instance;
        }
    }

    /**
     * Matches by class identity. Returns null when no matching entry exists or when its instance
     * is null, which happens before start, after stop, or when creation failed.
     */
    private AbstractCollector getCollector(Class<? extends AbstractCollector> type) {
        for (CollectorEntry entry : mCollectors) {
            if (entry.klazz == type)
                return entry.instance;
        }

        return null;
    }

    /**
     * Removing first means a repeated enable replaces the old rule rather than adding a second
     * one. The rule uses the current mReportingURL, and startImpl calls this on each start.
     */
    private void setDatapipeInTunnelRule() {
        if (PushedSetting.getReportEventsInTunnel()) {
            // Remove before adding to avoid duplicate
            removeDatapipeInTunnelRule();
            datapipeInTunnelRuleHandle = Policy.addTunnelRule(TUNNEL_RULE_DESC, mReportingURL, false);
        } else {
            removeDatapipeInTunnelRule();
        }
    }

    /**
     * Resetting the handle to zero makes a second call a no-op.
     */
    private void removeDatapipeInTunnelRule() {
        if (datapipeInTunnelRuleHandle != 0) {
            Rpc.rpcRemoveTunnelRule(datapipeInTunnelRuleHandle);
            datapipeInTunnelRuleHandle = 0;
        }
    }

    /**
     * Compares the URL saved at the last start with the current one. On a mismatch it resets the
     * event streams and purges the sample files. A Config.NotFound from the lookup is ignored, and
     * any other exception is logged. The current URL is saved afterward in every case, so the next
     * start compares against it.
     */
    private void initDB() {
        try {
            // check if last reporting URL from config settings, if it does not match what we have
            // currently we should reset the diagnostics data
            String lastReportingURL = ConfigSettings.getLastReportingURL();
            if (!StringUtil.stringsEqual(lastReportingURL, mReportingURL)) {
                FastPathEventStreams.getInstance().reset();
                SampleFileStorage.purgeFiles();
                String url = instance.mReportingURL;
                // An empty or null URL is logged as "(None)".
                Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_DATA_RESET_ON_URL_CHANGE, StringUtil.isEmpty(url) ? "(None)" : url);
            }
        } catch (Config.NotFound e) {
            // ignore
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_DATA_RESET_ERROR, e.getMessage());
        }

        ConfigSettings.setLastReportingURL(mReportingURL);
    }

    /**
     * Runs on the handler thread. The Cdm must exist with the EventWriter registered before any
     * collector receives its writer. The first exception skips the remaining steps and is stored
     * for getPublisherDetails. The finally block reports completion for reqId whether startup
     * succeeded or not.
     */
    private void startImpl(Long reqId) {
        try {
            // add the URL to the tunnel rules
            setDatapipeInTunnelRule();

            mEventWriter = new EventWriter(FastPathEventStreams.getInstance().newStream());

            Looper dispLooper = mHandlerThread.getLooper();

            // The Cdm shares the handler thread's looper with all collectors.
            mCdm = new Cdm( dispLooper );
            mCdm.registerListener( mEventWriter );  // Feed EventWriter

            initDB();
            CdmWriter dw = mCdm.getWriterInterface();

            // Start each of the data collectors...
            for (CollectorEntry entry : mCollectors) {
                // Every collector gets the same writer, looper and executor. If creation fails,
                // the entry's instance stays null and start() skips it.
                entry.init(dw, dispLooper, mExecutor);
                entry.start();
            }

            // make sure the bandwidth running field is cleared
            clearBandwidthRunning();

            // Create controller(s)
            for (ControlEntry controlEntry : mControlSet.values()) {
                controlEntry.init();
            }

            setDiagnosticsNotificationsEnabled(true);
            // Clearing the stored error makes getPublisherDetails report ACTIVE until a new error
            // is set.
            setErrorException(null);
            mTestEventHandler.start();

        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_START_FAILED, e, SERVICE_NAME, e.getMessage());
            setErrorException(e);

        } finally {
            // Inform the caller that collection services are started
            Rpc.rpcStartCollectionComplete(reqId);
        }
    }

    /**
     * Removes only the BANDWIDTH_RUNNING field; startImpl calls this after the collectors have
     * started.
     */
    private void clearBandwidthRunning() {
        CdmWriter dw = mCdm.getWriterInterface();
        dw.removeAll(Collections.singletonList(DataFieldsBandwidthContinuous.BANDWIDTH_RUNNING));
    }

    /**
     * Controls stop before collectors, and each entry drops its instance, so the getters return
     * null afterward. After the Cdm reference is cleared, getCdm returns null. An exception is
     * logged, and the steps after it are not run.
     */
    private void stopImpl() {
        try {
            setDiagnosticsNotificationsEnabled(false);

            // Stop the controllers and collectors
            for (ControlEntry controlEntry : mControlSet.values()) {
                controlEntry.stop();
            }

            for (CollectorEntry entry : mCollectors) {
                entry.stop();
            }

            // Close the CDM
            mCdm.unregisterListener(mEventWriter);
            mCdm = null;

            // remove the URL from the tunnel rules
            removeDatapipeInTunnelRule();

            mTestEventHandler.stop();

            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_STOPPED, SERVICE_NAME);

        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_STOP_FAILED, e, SERVICE_NAME, e.getMessage());
        }
    }

    /**
     * Returns true when nothing was set running: either the service was already running or there
     * is no reporting URL. mServiceEnabled becomes true whenever the service was not running, even
     * with no URL. mServiceRunning is set only when a thread is created.
     */
    private boolean start(long reqId) {
        boolean disabled = false;
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DATAPIPE_STARTING_COLLECTION_SERVICES, mReportingURL);
        Mem.logMemory();

        if (!mServiceRunning) {
            if (!StringUtil.isEmpty(mReportingURL)) {
                // set up handler for handling collection events
                mHandlerThread = new HandlerThread(SERVICE_NAME);
                mHandlerThread.start();
                mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
                // Set on the calling thread before the start message is handled, so a stop() right
                // after this queues behind the start.
                mServiceRunning = true;
                mExecutor = Executors.newSingleThreadExecutor();
                // reqId is boxed into a Long, and startImpl passes it to
                // Rpc.rpcStartCollectionComplete.
                Message msg = mServiceHandler.obtainMessage(EV_START_COLLECTION, reqId);
                mServiceHandler.sendMessage(msg);
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DATAPIPE_COLLECTION_SERVICES_NOT_STARTED_NO_URL);
                disabled = true;
            }
            mServiceEnabled = true;
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DATAPIPE_COLLECTION_SERVICES_ALREADY_RUNNING);
            disabled = true;
        }
        Mem.logMemory();
        return disabled;
    }

    /**
     * Stop the collector's service.
     */
    public void stop() {
        // request service to stop - this is queued so will be called after any pending requests
        if (mServiceRunning) {
            // mServiceRunning is cleared at once, so a following start() creates a fresh thread
            // while this one works through its queue.
            mServiceHandler.sendMessage(mServiceHandler.obtainMessage(EV_STOP_COLLECTION, mExecutor));
            mServiceRunning = false;
        }
    }

    /**
     * restart the collector's service.
     */
    private static void restart() {
        // Queue up stop/start as a single operation.
        synchronized (instance) {
            // Sends 0 as the request id, which startImpl still passes to
            // Rpc.rpcStartCollectionComplete when it finishes. This relies on a prior start having
            // created mServiceHandler.
            Message msg = instance.mServiceHandler.obtainMessage(EV_RESTART_COLLECTION, 0L);
            instance.mServiceHandler.sendMessage(msg);
        }
    }

    /**
     * Message codes for ServiceHandler. Every lifecycle change goes through the handler thread, so
     * start, stop and restart never run at the same time.
     */
    private static final int EV_START_COLLECTION = 1;
    private static final int EV_STOP_COLLECTION = 2;
    private static final int EV_RESTART_COLLECTION = 3;
    private static final int EV_ENABLE_NOTIFICATIONS = 4;

    private final class ServiceHandler extends Handler {

        ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EV_START_COLLECTION:
                    startImpl((Long)msg.obj);
                    break;

                case EV_STOP_COLLECTION:
                    // Shut down the HandlerThread
                    stopImpl();
                    // Shut down the executor this thread's collectors were given; a start that
                    // followed the stop already has its own. shutdown() accepts no new tasks but
                    // lets tasks already submitted finish.
                    ((ExecutorService) msg.obj).shutdown();
                    // quitSafely delivers messages already due, then ends the looper, which lets
                    // the HandlerThread finish.
                    getLooper().quitSafely();
                    mHandlerThread = null;
                    break;

                case EV_RESTART_COLLECTION:
                    // Restart reuses the same HandlerThread and looper, so the new collectors and
                    // CDM get the same looper as before, and a new executor in place of the old one.
                    stopImpl();
                    mExecutor.shutdown();
                    mExecutor = Executors.newSingleThreadExecutor();
                    startImpl((Long)msg.obj);
                    break;

                // Queued by onDiagnosticsNotificationsStopped after an error status.
                case EV_ENABLE_NOTIFICATIONS:
                    setDiagnosticsNotificationsEnabled(true);
                    break;
            }
        }
    }

    /**
     * Pairs a control class with the instance built from it. The instance is null before init,
     * after stop, or when construction failed.
     */
    private static final class ControlEntry {
        Class<? extends BasePeriodicControl> klazz;

        ControlEntry(Class<? extends BasePeriodicControl> klazz) {
            this.klazz = klazz;
        }

        BasePeriodicControl instance;

        void init() {
            // create an instance of the klazz
            this.instance = newControlInstance(this.klazz);
        }

        void stop() {
            // stop the control
            if (this.instance != null) {
                this.instance.stop();
                this.instance = null;
            }
        }

        /**
         * Needs a declared no-argument constructor. Any failure prints the stack trace and returns
         * null, so that control is simply absent and its getter returns null.
         */
        BasePeriodicControl newControlInstance(Class<? extends BasePeriodicControl> klazz) {
            BasePeriodicControl obj;
            try {
                Constructor<? extends BasePeriodicControl> cons = klazz.getDeclaredConstructor();
                obj = cons.newInstance();

            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }

            return obj;
        }
    }

    /**
     * Pairs a collector class with its running instance, which is null outside start and stop or
     * when construction failed.
     */
    private static final class CollectorEntry {
        Class<? extends AbstractCollector> klazz;
        AbstractCollector instance;

        CollectorEntry(Class<? extends AbstractCollector> klazz) {
            this.klazz = klazz;
        }

        void init(CdmWriter dw, Looper pLooper, ExecutorService pExecutorService) {
            this.instance = newCollectorInstance(this.klazz, dw, pLooper, pExecutorService);
        }

        void start() {
            if (this.instance != null) {
                this.instance.start();
            }
        }

        void stop() {
            if (this.instance != null) {
                this.instance.stop();
                this.instance = null;
            }
        }

        AbstractCollector newCollectorInstance(Class<? extends AbstractCollector> klazz, CdmWriter dw, Looper pLooper, ExecutorService pExecutorService) {
            AbstractCollector obj;
            try {
                // Each collector class must declare a constructor taking exactly (CdmWriter,
                // Looper, ExecutorService). Otherwise a null instance is returned after the stack
                // trace is printed.
                Constructor<? extends AbstractCollector> cons = klazz.getDeclaredConstructor(CdmWriter.class, Looper.class, ExecutorService.class);
                obj = cons.newInstance(dw, pLooper, pExecutorService);

            } catch (Exception e) {
                e.printStackTrace();
                obj = null;
            }

            return obj;
        }

    }

    /**
     * Both a missing entry and an entry with no instance give null.
     */
    public static BandwidthServiceControl getBandwidthServiceControl() {
        ControlEntry entry = getControlEntry("BandwidthServiceControl");
        return entry != null ? (BandwidthServiceControl) entry.instance : null;
    }

    public static NetworkDiagnosticsControl getReportServiceControl() {
        ControlEntry entry = getControlEntry("NetworkDiagnosticsControl");
        return entry != null ? (NetworkDiagnosticsControl) entry.instance : null;
    }

    private static ControlEntry getControlEntry(String controlName) {
        return getInstance().mControlSet.get(controlName);
    }

    /**
     * Native call. Its int result is ignored by every caller in this class.
     */
    private native int setDiagnosticsNotificationsEnabled(boolean enabled);

    /**
     * Called when diagnostics notifications have stopped. On an error status the notifications
     * are enabled again through the service handler.
     * @param nmStatus status the notifications stopped with.
     */
    private void onDiagnosticsNotificationsStopped(int nmStatus) {
        // Statuses that NM_ERROR does not treat as errors are ignored.
        if (NmStatus.NM_ERROR(nmStatus)) {
            // This one status gets the overflow message at error level. Any other error status is
            // logged at debug level as eight hex digits; for example, -1 becomes 0xffffffff.
            if (-2147483629 == nmStatus) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RESTARTING_NOTIFICATIONS_OVERFLOW);
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RESTARTING_NOTIFICATIONS_UNKNOWN_REASON, String.format("0x%08x", nmStatus));
            }

            // Re-enabling is skipped unless collection is both enabled and running.
            if (mServiceEnabled && mServiceRunning) {
                // Send a new message. Do not call directly or we can turn this into recursive
                // function.
                mServiceHandler.sendEmptyMessage(EV_ENABLE_NOTIFICATIONS);
            }
        }
    }

    public static TransmissionEventControl getTransmissionEventControl() {
        ControlEntry entry = getControlEntry("TransmissionEventControl");
        return entry != null ? (TransmissionEventControl) entry.instance : null;
    }

    public static WwanCollector getWwanCollector() {
        return (WwanCollector) getInstance().getCollector(WwanCollector.class);
    }

    public static Cdm getCdm() {
        return getInstance().mCdm;
    }

    /**
     * Recording a successful update also clears the stored error, so getPublisherDetails reports
     * ACTIVE with this time.
     */
    public static void setLastUpdateTime() {
        CollectionServices instance = getInstance();
        instance.mLastUpdateTime = new Date();
        instance.mErrorException = null;        // Clear any old errors
    }

    private static Date getLastUpdateTime() {
        return getInstance().mLastUpdateTime;
    }

    public static void setErrorException(Exception exception) {
        getInstance().mErrorException = exception;
    }

    private static Exception getErrorException() {
        return getInstance().mErrorException;
    }

    /** @return details for the location collector display */
    public static LocationDetails getLocationDetails() {
        // Returns a DISABLED status when the collector is absent, such as before start, after
        // stop, or after a failed construction.
        LocationCollector collector = (LocationCollector) getInstance().getCollector(LocationCollector.class);
        return collector != null
                ? collector.getLocationDetails()
                :  new LocationDetails(LocationDetails.Status.DISABLED);
    }

    /**
     * Checks run in order: setting off gives NOT_CONFIGURED, no error gives ACTIVE, HTTP 503 gives
     * ERROR_BUSY, then transport failures are classed as temporal, certificate or connection.
     * Anything else gives ERROR_INTERNAL. An HttpErrorException with another status reaches the
     * transport checks only if it is also a BaseTransportException. ERROR_CERTIFICATE carries no
     * update time.
     */
    public static PublisherDetails getPublisherDetails() {
        if (!PushedSetting.isCollectionServicesEnabled())
            return new PublisherDetails(PublisherDetails.Status.NOT_CONFIGURED);

        Exception exception = getErrorException();
        if (exception == null) {
           return new PublisherDetails(PublisherDetails.Status.ACTIVE,getLastUpdateTime());
        }
        if (exception instanceof HttpErrorException) {
            int status = ((HttpErrorException)exception).getStatus();
            if (HttpURLConnection.HTTP_UNAVAILABLE == status) {
                // Error 503 means the gateway is busy
                return new PublisherDetails(PublisherDetails.Status.ERROR_BUSY, getLastUpdateTime());
            }
        }
        if (exception instanceof BaseTransportException) {
            final FailureType failureType = ((BaseTransportException) exception).getFailureType();
            if (failureType.isTemporal()) {
                return new PublisherDetails(PublisherDetails.Status.ERROR_UNREACHABLE, getLastUpdateTime());
            } else if (failureType.isCertificateBased()) {
                return new PublisherDetails(PublisherDetails.Status.ERROR_CERTIFICATE);
            } else if (failureType.isConnectionFailure()){
                return new PublisherDetails(PublisherDetails.Status.ERROR_CONNECTION, getLastUpdateTime());
            }
        }

        return new PublisherDetails(PublisherDetails.Status.ERROR_INTERNAL);
    }

    /**
     * Initialize the screen on status of the collection service.
     */
    public void initScreenOnStatus() {
        // Sets the backstack flag false and screen-keeping true, since mScreenOnStatus is static
        // and shared.
        mScreenOnStatus.init();
    }

    /**
     *
     * @return the screen on status
     */
    public ScreenOnStatus getScreenOnStatus() {
        return mScreenOnStatus;
    }
} /* CollectionServices */
