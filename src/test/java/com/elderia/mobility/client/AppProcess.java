package com.elderia.mobility.client;

import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.util.NmUiThreadHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric creates the application anew for every test but keeps the classes, and with them the
 * static state that lives as long as the process on a device. This rule ends that "process" after
 * each test, so that the next test starts the app as a new process would.
 */
public class AppProcess extends ExternalResource {

    /** The pushed settings that the engine stand-in reads (MOBILITY_ENGINE_SETTINGS, see pom.xml). */
    public static final String ENGINE_SETTINGS = System.getenv("MOBILITY_ENGINE_SETTINGS");

    @Override
    protected void after() {
        set(NmUiThreadHandler.class, "sHandler", null);
        set(SharedApplication.class, "mInitializationError", null);
        set(EventBus.class, "defaultInstance", null);
        new File(ENGINE_SETTINGS).delete();
        set(CollectionServices.class, "instance", null);
        set(ClientDiagnostics.class, "mCurrentResultData", null);
        set(EventPublisher.class, "mLastNetworkEvent", null);
        set(EventPublisher.class, "mLastBandwidthEvent", null);
    }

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
