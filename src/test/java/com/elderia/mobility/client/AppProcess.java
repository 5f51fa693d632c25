/*
 * Ends the app's simulated process after each Robolectric test by putting back the static state
 * that a real process would lose when it dies. JUnit calls after() once a test finishes. It first
 * stops the engine and the VPN service in endVpn, then clears singletons and caches through the
 * reflective set and get helpers, deletes the pushed-settings file and empties the Android key
 * store. The static helpers get, set, await and settingsChanged are also used by the tests and by
 * PartnerApp to reach private statics and to wait for asynchronous work.
 */
package com.elderia.mobility.client;

import android.os.HandlerThread;
import android.os.SystemClock;

import com.britetia.spcclib.SPCCServiceProvider;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.evt.FastPathEventStreams;
import com.elderia.locality.render.FastPathRenderer;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.nativecode.NativeCode;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.vnic.NmVnic;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Robolectric creates the application anew for every test but keeps the classes, and with them the
 * static state that lives as long as the process on a device. This rule ends that "process" after
 * each test, so that the next test starts the app as a new process would.
 */
public class AppProcess extends ExternalResource {

    /** The pushed settings that the engine stand-in reads (MOBILITY_ENGINE_SETTINGS, see pom.xml). */
    public static final String ENGINE_SETTINGS = System.getenv("MOBILITY_ENGINE_SETTINGS");

    /**
     * The steps run in order: the engine and VPN go down first, then the statics are cleared. Any
     * failed reflective lookup becomes an AssertionError, so a renamed field fails the test rather
     * than leaving state behind.
     */
    @Override
    protected void after() {
        // Runs before the statics below are cleared, so the engine and the service thread are
        // stopped while the objects they use still exist.
        endVpn();
        set(NmUiThreadHandler.class, "sHandler", null);
        set(SharedApplication.class, "mInitializationError", null);
        set(EventBus.class, "defaultInstance", null);
        set(CollectionServices.class, "instance", null);
        // what the service class's static initializer does in a new process
        set(NmVpnServiceStandard.class, "mCollectionServices", CollectionServices.getInstance());
        set(FastPathEventStreams.class, "instance", null);
        set(FastPathRenderer.class, "lastStreamId", null);
        set(ProfileManager.class, "instance", null);
        set(KeyChainManager.class, "mKeyChainManager", null);
        try { // a snackbar left showing would hold back the next process's snackbars
            set(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        } catch (ClassNotFoundException e) {
            // A missing material library counts as a broken test setup and is not skipped.
            throw new AssertionError(e);
        }
        // ENGINE_SETTINGS comes from the environment, and the File constructor throws a
        // NullPointerException when it is unset. The result of delete is ignored, so a file that
        // was never written is fine.
        new File(ENGINE_SETTINGS).delete();
        try { // the device's key store (TestAndroidKeyStore)
            KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null parameters opens the key store without a password.
            keys.load(null);
            // Collections.list copies the aliases into a list first, so entries can be deleted
            // while walking it.
            for (String alias : Collections.list(keys.aliases())) {
                keys.deleteEntry(alias);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        set(ClientDiagnostics.class, "mCurrentResultData", null);
        set(EventPublisher.class, "mLastNetworkEvent", null);
        set(EventPublisher.class, "mLastBandwidthEvent", null);
        set(SPCCServiceProvider.class, "me", null);
        set(SPCCServiceProvider.class, "isSvrConnected", false);
        ((Map<?, ?>) get(ShadowServiceManager.class, "binderServices")).remove("spccsystemservice");
    }

    /** Lets background threads and the main looper run until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        boolean met;
        // Checks the condition before every pause. If it holds at once, await returns without
        // sleeping. If it never holds, the loop calls it 1001 times around 1000 sleeps of 20 ms,
        // and met keeps the last answer.
        for (int i = 0; !(met = condition.call()) && i < 1000; i++) {
            Thread.sleep(20);
            // Robolectric's main looper is paused, so the posted UI tasks that the condition may
            // wait on only run when they are idled here.
            ShadowLooper.idleMainLooper();
        }
        if (!met) {
            throw new AssertionError("condition not reached in 20 s");
        }
    }

    /** The engine's upcall after new pushed settings: all of them changed. */
    public static void settingsChanged() throws ReflectiveOperationException {
        // refreshDynamicSettings is private and static, so it is opened by reflection and invoked
        // with no receiver.
        Method refresh = Rpc.class.getDeclaredMethod("refreshDynamicSettings", int.class);
        refresh.setAccessible(true);
        refresh.invoke(null, 0);
    }

    /** The engine and the VPN of this "process" end with it. */
    private static void endVpn() {
        // Only a running engine is asked to stop; a test that never started it skips the stop and
        // the wait.
        if (NativeCode.isRunning()) {
            Rpc.stop(0, false);
            SystemClock.sleep(300);   // the engine's worker posts its last state
        }
        // The service's handler thread is quit so it does not outlive the test. The field is null
        // when no service ran.
        HandlerThread thread = (HandlerThread) get(NmVpnServiceStandard.class, "mThread");
        if (thread != null) {
            thread.quit();
        }
        set(NmVpnServiceStandard.class, "mThread", null);
        set(NmVpnServiceStandard.class, "mHandler", null);
        set(NmVpnServiceStandard.class, "sVpnService", null);
        // The enum type comes from the current value, so sVnicState must not be null here. STOPPED
        // is looked up by name.
        Object vnicState = get(NmVnic.class, "sVnicState");
        set(NmVnic.class, "sVnicState", Enum.valueOf(((Enum<?>) vnicState).getDeclaringClass(), "STOPPED"));
        // A new manager replaces the one that holds this test's start/stop state and registrants.
        setField(get(NmVpn.class, "sInstance"), "mStartStopManager", new NmVpnStartStopManager(new NmVpnStartStop()));
        setField(DialogManager.getInstance(), "mDialogDetails", null);
        ((List<?>) get(Roam.class, "sAvailableNetworkList")).clear();
    }

    /**
     * Looks the field up on the target's runtime class only, so a field declared in a superclass
     * is not found and fails the test.
     */
    private static void setField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Static fields only: the value is read with a null receiver.
     */
    public static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Static fields only. A static final field refuses the write with IllegalAccessException,
     * which ends up as an AssertionError.
     */
    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
