package com.elderia.locality.cldiag.utils;

import android.content.Context;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;

/**
 * Provides access to static calls to the native layer for pinging an IP address or URL.
 */
public final class ClDiagPingExec {
    private ClDiagPingExec() {

    }

    /**
     * @description Pings an address with options
     * @param name user-friendly name of host
     * @param  target the IP to ping as a string
     * @param  numRuns the number of runs for the ICMP to run
     * @param  payloadSize the size of the payload
     * @param  timeout the timeout for executing ping
     * @return result of ICMP
     */
    public static ClDiagPingResult ping(String name, String target, int numRuns, int payloadSize, int timeout) {
        // Exceptions from pingImpl or formatOutput never propagate; they are logged and turned
        // into a FAIL result.
        Context context = SharedApplication.getSharedApplicationContext();
        ClDiagPingResult result;
        try {
            result = pingImpl(target, numRuns, payloadSize, timeout);
            result.formatOutput(name, target);
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EXEC_EXCEPTION, e);
            result = new ClDiagPingResult(ClDiagPingStatus.FAIL);
            // Create a failure String from the error information.
            String failString = context.getString(R.string.cldiagping_ping_failed);
            // The exception message is the argument, not the pattern. A null message is shown as
            // "null".
            String localizedOutput = MessageFormat.format(failString, e.getMessage());
            result.setLocalizedOutput(localizedOutput);
        }
        return result;
    }

    /**
     * Native call to implement sending pings and collecting results
     * @param  target  the IP to ping as a string
     * @param  numRuns   number of pings to run
     * @param  payloadSize    size of the payload to use
     * @param  timeout timeout for the ping
     * @return result of the ping attempt(s)
     */
    public static native ClDiagPingResult pingImpl(String target, int numRuns, int payloadSize, int timeout) throws Exception;

    /**
     * Requests cancellation of running ping attempts
     */
    public static native void cancel();

    /**
     * Clears a previous cancellation request
     */
    public static native void resetCancel();
}
