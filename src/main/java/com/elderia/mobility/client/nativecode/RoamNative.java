package com.elderia.mobility.client.nativecode;

/** Used to signal to native code whether an internet connection is available.
 */
public class RoamNative {
    /**
     * Returns the native result, or the fixed error code below whenever the subsystem is not
     * running.
     */
    public static int signal(boolean internetConnectionAvailable) {
        // We must do locking inside of the method so that we access the native isRunning checker; otherwise
        // someone could stop the native instance after checking native running and prior to calling the native
        // code.
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                // Checked again under the read lock, so a stop done while holding the write lock
                // cannot interleave with the native call.
                if(NativeCode.isRunning()) {
                    // As long as we are currently running and not trying to shutdown in the middle
                    // of the native subsystem class call, make the call.
                    return roamSignal(internetConnectionAvailable);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }

        // Error code returned when the native subsystem is not running
        return -2146041854;
    }
    private static native int roamSignal(boolean internetConnectionAvailable);
}
