package com.elderia.locality.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * Logs memory usage, CPU usage, thermal status and battery temperature,
 * limiting how often the full set is logged.
 *
 */
public class Mem {
    // Needed to get available phone memory
    private static final Context mContext = SharedApplication.getSharedApplicationContext();
    /**
     * The system services here can be null, and each use below checks for that first.
     */
    private static final ActivityManager mActivityManager =
            (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

    // Needed to get available java heap space
    private static final Runtime mRuntime = Runtime.getRuntime();

    // Needed to get thermal status
    private static final PowerManager mPowerManager =
            (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

    /**
     * 30,000 ms, so fullLog does its work at most once every 30 seconds.
     */
    private static final long FULL_LOG_FREQUENCY_MS = 1000 * 30;
    /**
     * Starting from class load means fullLog does nothing until 30 seconds after that.
     */
    private static long lastFullLog = (new Date()).getTime();

    /**
     * 1,048,576 bytes per MB. Integer division truncates, so 1.5 MB reports as 1.
     */
    private static final long BYTE_TO_MB = (1024 * 1024);

    /**
     * Returns the current available system memory in MB.
     * @return the current available system memory in MB.
     */
    public static long avail() {
        if (mActivityManager != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            return mi.availMem / BYTE_TO_MB;
        } else {
            // 0 when the activity service is unavailable.
            return 0;
        }
    }

    /**
     * Heap headroom in MB is max minus used. For example, max 256, total 100 and free 40 give 256
     * - 60 = 196.
     */
    public static long availHeap() {
        long usedMem = (mRuntime.totalMemory() - mRuntime.freeMemory()) / BYTE_TO_MB;
        long maxMem = mRuntime.maxMemory() / BYTE_TO_MB;
        return maxMem - usedMem;
    }

    /**
     * Log the current cpu usage of the app.
     *
     * Uses the "top" command to hunt for our current CPU usage in
     * mRuntime.exec()'s output.
     */
    private static void logCpu() {
        final String PROX_CPU_PATTERN = "\\s+";
        // Positions in a line of top output split on whitespace. A line with leading spaces yields
        // an empty first token, which shifts every index by one.
        final int CPU_TOKEN = 9;
        final int NAME_TOKEN = 11;

        // Runs top once in batch mode and logs every output line containing this package name.
        try (InputStream topStream = mRuntime.exec(new String[]{"top", "-b", "-n", "1"}).getInputStream();
                BufferedReader stats = new BufferedReader(new InputStreamReader(topStream))) {

            String line;
            while ((line = stats.readLine()) != null) {
                if (line.contains(mContext.getPackageName())) {
                    String tokens[] = line.split(PROX_CPU_PATTERN);
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                            Messages.EV_DIAGNOSTIC_CPU,
                            tokens[CPU_TOKEN],
                            tokens[NAME_TOKEN]);
                }
            }
        } catch (Exception e) {
            // Any failure, including a line with too few tokens, is printed and ignored, so this
            // never throws to fullLog.
            e.printStackTrace();
        }
    }

    private static void logThermal() {
        // getThermalHeadroom needs API 30 (R). The headroom is forecast 10 seconds ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (mPowerManager != null) {
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_THERMAL,
                        mPowerManager.getCurrentThermalStatus(),
                        mPowerManager.getThermalHeadroom(10));
            }
        }
    }

    private static void logBatteryTemp() {
        final float TENTH_DEGREES_PER_CELSIUS = 10.0f;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only returns the sticky battery intent and registers nothing, so nothing
        // needs unregistering.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);

        if (batteryStatus != null) {
            // The extra is in tenths of a degree Celsius, so 312 logs as 31.2. A missing extra
            // logs 0.0.
            int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,
                    /* defaultValue= */ 0);

            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_BATTERY_TEMP,
                    temp / TENTH_DEGREES_PER_CELSIUS);
        }
    }

    /**
     * Logs the current memory, cpu, thermal and battery situation
     * if enough time has expired.
     */
    public static void fullLog() {
        if ((new Date()).getTime() - lastFullLog > FULL_LOG_FREQUENCY_MS) {
            Mem.logMemory();
            Mem.logCpu();
            Mem.logThermal();
            Mem.logBatteryTemp();

            // The timestamp is taken after logging, so the interval runs from the end of the
            // previous full log.
            lastFullLog = (new Date()).getTime();
        }
    }

    /**
     * Logs the current mem usage. The printed string will include the
     * file and line-number from which this method is called.
     */
    public static void logMemory() {
        // The frame after this method's own is the direct caller (ART puts one frame more
        // than a JVM above it). Adding a wrapper in between shifts which frame this names.
        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
        int callingMethodToken = 1;
        while (!"logMemory".equals(stackTrace[callingMethodToken - 1].getMethodName())) {
            callingMethodToken++;
        }
        StackTraceElement caller = stackTrace[callingMethodToken];

        String fullMethodName = caller.getClassName() + "." +
                                caller.getMethodName() + ":" +
                                caller.getLineNumber();

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_MEMORY,
                fullMethodName, Mem.availHeap(), Mem.avail());
    }

}
