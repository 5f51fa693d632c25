/*
 * Starts the native crash handler with a fresh dump path from NativeCrashDump, passing debug
 * crashes as off, and can stop it.
 */
package com.elderia.mobility.client.logging;

public class NativeCrashHandler {
    public static void start() {
        startNativeCrashHandler(NativeCrashDump.initialize(), false);
    }

    public void stop() {
        stopNativeCrashHandler();
    }

    private static native void startNativeCrashHandler (final String breakpadMinidumpPath, boolean debugCrashes);
    private static native void stopNativeCrashHandler();
}
