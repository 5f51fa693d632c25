package com.elderia.locality.serviceapi;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.List;

/**
 * Utility functions for our services.
 * 
 */
public final class ServiceUtil {

    /**
     * Prevent instantiation.
     */
    private ServiceUtil() {
    }

    /**
     * Checks to see if the specified service is running via the activity manager.
     * 
     * @param context
     *            The context.
     * @param serviceComponentName
     *            The (machine) name of the service to check for.
     * @return True if the service is running.
     */
    public static boolean isServiceRunning(Context context, String serviceComponentName) {
        // A null ActivityManager falls through to the not-running result.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            // No cap on the list, so the target is never cut off by a short result.
            final int maxServices = Integer.MAX_VALUE;
            List<RunningServiceInfo> runSvcs = am.getRunningServices(maxServices);

            for (RunningServiceInfo info : runSvcs) {
                // Only the class name is compared, not the package, so a same-named class in any
                // package matches.
                if (serviceComponentName.equals(info.service.getClassName())) {
                    // An entry counts only if it was started, not just bound, and has a live
                    // process; pid 0 means no process.
                    if (info.started && (info.pid != 0)) {
                        Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_RUNNING,
                                serviceComponentName, info.pid);
                        return true;
                    }
                }
            }
        }

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_NOT_RUNNING,
                serviceComponentName);
        return false;
    }
}
