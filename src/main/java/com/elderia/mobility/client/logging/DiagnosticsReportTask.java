/*
 * Builds a diagnostics zip archive of logs, system properties, network tables, settings and native
 * statistics, and returns an Intent for it. createDiagnosticArchive clears and recreates the
 * diagnostics folder, names the archive from the current time, then walks the static
 * mReportTaskList in order. Each enabled ReportTask opens a zip entry and calls, by reflection, a
 * public static method of this class that takes an OutputStream and fills that entry. Many writers
 * emit a CRLF-framed section header and then hand the stream to an Rpc call; others build text in
 * Java or copy files into entries of their own. Exceptions are logged per entry, so one failing
 * writer does not stop the rest.
 */
package com.elderia.mobility.client.logging;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.DropBoxManager;
import android.provider.Settings;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.gen.Version;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.net.IpRouteEntry;
import com.elderia.mobility.client.net.ProcFilesystemEndpoint;
import com.elderia.mobility.client.net.Route;
import com.elderia.mobility.client.policy.Policy;
import com.elderia.mobility.client.profile.knox.KnoxProfileAttribute;
import com.elderia.mobility.client.util.FileUtil;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.LocationServices;
import com.elderia.mobility.client.util.PermissionManager;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.Zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DiagnosticsReportTask {
    private static final String PERMISSION_FILE_NAME = "permissions.txt";
    private static final String APPINFO_FILE_NAME = "appinfo.txt";
    /**
     * SimpleDateFormat pattern for the archive name: the quoted parts are literal text and the
     * unquoted part becomes a 14-digit year, month, day, hour, minute and second stamp, so
     * archives made in different seconds get distinct names.
     */
    private static final String ZIP_FILE_NAME = "'SecureAccess_android_'yyyyMMddHHmmss'.zip'";
    private static final String LOGCAT_FILE_NAME = "logcat.txt";
    /**
     * Pattern for native crash entry names, built from each crash file's last-modified time, not
     * its own file name; the hyphens split the date part from the time part.
     */
    private static final String NATIVE_CRASH_FILE_NAME = "'Native-Crash-'yyyyMMdd-HHmmss'.txt'";
    private static final String FORMATTED_ROUTES_FILE_NAME = "routeTable.txt";
    private static final String EVENT_LOG_FILE_NAME = "eventLog.txt";
    private static final String PROPERTIES_FILE_NAME = "properties.txt";
    private static final String RULES_FILE_NAME = "rules.txt";
    private static final String SYSTEM_CRASHES_FILE_NAME = "crashes.txt";
    private static final String PACKET_CAPTURE_FILE_NAME = "packetCapture.pcapng";

    private static final String PARSED_SETTINGS_FILE_NAME = "rpcSettings.txt";
    private static final String SETTINGS_FILE_NAME = "settings.txt";
    private static final String CONNECTION_TABLE_NAME = "connectionTable.txt";
    private static final String PROXY_VPN_STATS_FILE_NAME = "vpnStatistics.txt";
    private static final String GLOBAL_MES_STAS_FILE_NAME = "mesStats.txt";
    private static final String FLOW_TABLE_NAME = "flowTable.txt";
    private static final String PROCESS_TABLE_NAME = "processTable.txt";
    private static final String XGPACKETBRIDGE_STATS_FILE_NAME = "xgPacketBridgeStats.txt";
    private static final String INTERFACES_FILE_NAME = "interfaces.txt";
    private static final String SILSOCK_STATS_FILE_NAME = "silSockStats.txt";
    private static final String POLICY_FILE_NAME = "policy.txt";
    private static final String HPROF_FILE_NAME = "dump.hprof";
    /**
     * Compile-time switch that sets the enabled flag of the heap dump task; while false,
     * addHeapDump is never reached through the task table.
     */
    private static final boolean INCLUDE_HEAP_DUMP = false;

    /**
     * The subdirectory prefixes end in a slash so that prefix plus file name forms a zip entry
     * path inside that folder.
     */
    private static final String EVENT_JOURNAL_SUBDIR = "Events/";
    private static final String DP_DUMP_SUBDIR = "DPDump/";
    private static final String NATIVE_CRASH_DUMP_SUBDIR = "NativeCrashes/";
    /**
     * Section headers and text lines use CRLF line ends.
     */
    private static final String NEWLINE = "\r\n";
    /**
     * Resolved once, when the class is loaded, so the shared application context must already be
     * available by the time any member of this class is first used.
     */
    private static final String DIAGNOSTICS_DB_FILE_PATH =
            SharedApplication.getSharedApplicationContext().getDatabasePath("EventStreams.db").getPath();
    /**
     * Size limit of 1024 * 1024 = 1,048,576 bytes for the database copy; addDiagnosticsDB compares
     * with strict less-than, so a file of exactly this size is skipped.
     */
    private static final long DIAGNOSTICS_DB_FILE_SIZE_LIMIT = 1024 * 1024;

    private static final String IPFRAGMENTTABLE_STATS_FILE_NAME = "ipFragmentTableStats.txt";

    /**
     * One row of the report table: a method name, the zip entry name to write it under, and
     * whether the row runs at all.
     */
    private static class ReportTask {
        /**
         * Rows built with two arguments are enabled by default.
         */
        ReportTask(String methodName, String fileName) {
            this(methodName, fileName, true);
        }

        ReportTask(String methodName, String fileName, boolean enabled) {
            m_method = methodName;
            m_name = fileName;
            m_enabled = enabled;
        }

        /**
         * Looks the writer up by name at run time, so renaming a writer method, changing its
         * parameter type, or making it non-public does not fail the build; the lookup throws
         * NoSuchMethodException, which the catch below logs under this entry's name. The entry is
         * opened before the writer runs and closed after it returns, so anything the writer puts
         * on the stream lands in that entry.
         */
        void addToZip(Zip zip) {
            // Disabled rows return before any entry is created, so they leave no trace in the
            // archive.
            if (!m_enabled) return;
            try {
                Class<?> c = Class.forName("com.elderia.mobility.client.logging.DiagnosticsReportTask");
                Method method = c.getMethod(m_method, OutputStream.class);
                ZipOutputStream outputStream = zip.createEntry(m_name);
                // The receiver is null because the writers are static; an exception thrown inside
                // the writer arrives wrapped in InvocationTargetException and is handled by the
                // same catch.
                method.invoke(null, outputStream);
                // Writers that call putNextEntry themselves (the journal, data-path and native
                // crash writers) leave their last entry open, and this call closes that one
                // instead of the entry opened above.
                outputStream.closeEntry();
            } catch (Exception e) {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{m_name});
            }
        }

        /**
         * Entry name inside the archive; createDiagnosticArchive also reads it directly to name
         * the entry in its own failure log.
         */
        private String m_name;
        private String m_method;
        private boolean m_enabled;
    }

    /**
     * Archive contents in the order they are written. Each enabled flag is evaluated once, in the
     * static initializer, so SDK checks and the ConfigSettings.isDiagnosticsEnabled() result are
     * fixed at class load time; changing the setting later does not change which rows run until
     * the process restarts. The three rows named by a subdirectory create an entry with that name
     * first, and their writers then add one entry per file beneath it.
     */
    private static final ReportTask[] mReportTaskList = new ReportTask[] {
        new ReportTask("dumpLogcat", LOGCAT_FILE_NAME),
        new ReportTask("dumpProperties", PROPERTIES_FILE_NAME),
        new ReportTask("dumpRoutesFormatted", FORMATTED_ROUTES_FILE_NAME),
        new ReportTask("dumpRules", RULES_FILE_NAME),
        new ReportTask("addEventLog", EVENT_LOG_FILE_NAME),
        new ReportTask("addInterfaces", INTERFACES_FILE_NAME),

        new ReportTask("addAppInfo", APPINFO_FILE_NAME),
        new ReportTask("addPermissionInfo", PERMISSION_FILE_NAME,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M),
        new ReportTask("dropboxManager", SYSTEM_CRASHES_FILE_NAME, false /*enabled*/),
        new ReportTask("addParsedSettings", PARSED_SETTINGS_FILE_NAME),
        new ReportTask("addSettingsFile", SETTINGS_FILE_NAME),
        new ReportTask("addConnectionTable", CONNECTION_TABLE_NAME,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q /* earlier than Q */),

        new ReportTask("addVpnStatistics", PROXY_VPN_STATS_FILE_NAME),
        new ReportTask("addMesStatistics", GLOBAL_MES_STAS_FILE_NAME),
        new ReportTask("addFlowTable", FLOW_TABLE_NAME),
        new ReportTask("addProcessTable", PROCESS_TABLE_NAME),
        new ReportTask("addIpFragmentTableStatistics", IPFRAGMENTTABLE_STATS_FILE_NAME),
        new ReportTask("addXgPacketBridgeStatistics", XGPACKETBRIDGE_STATS_FILE_NAME),
        new ReportTask("addSilSockStatistics", SILSOCK_STATS_FILE_NAME),
        new ReportTask("addPolicy", POLICY_FILE_NAME),

        new ReportTask("addHeapDump", HPROF_FILE_NAME, INCLUDE_HEAP_DUMP),
        new ReportTask("addPacketCapture", PACKET_CAPTURE_FILE_NAME, false /* enabled */),
        new ReportTask("addEventJournalEntries", EVENT_JOURNAL_SUBDIR,
                       ConfigSettings.isDiagnosticsEnabled()),
        new ReportTask("addDPDumps", DP_DUMP_SUBDIR,
                       ConfigSettings.isDiagnosticsEnabled()),
        new ReportTask("addNativeCrashDumps", NATIVE_CRASH_DUMP_SUBDIR),
        new ReportTask("addDiagnosticsDB", "EventStreams.db",
                       ConfigSettings.isDiagnosticsEnabled()),
    };

    /**
     * Writes a section header, then passes the logcat command line to Rpc, which streams its
     * output into the same entry.
     */
    public static void dumpLogcat(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---Logcat---").append(NEWLINE);
        try {
            // A failed header write is dropped on purpose so that the command output below is
            // still attempted.
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.rpcDumpCommandOutputToStream("/system/bin/logcat -d -v time", outputStream);
    }

    /**
     * Picks the route source by platform level: below Android R the ip route table is read through
     * IpRouteEntry, and from R on Route formats the routes itself.
     */
    public static void dumpRoutesFormatted(OutputStream outputStream) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                outputStream.write(("\nRoute Table - generated from: /system/bin/ip route list table all\n\n")
                        .getBytes(StringUtil.DEFAULT_CHARSET));
            } catch (IOException ex) {
                // Ignoring any I/O error
            }
            List<IpRouteEntry> list = IpRouteEntry.getList();
            // An empty list produces only the source line, without the column header.
            if (list.size() > 0) {
                // A single try covers the header and every row, so the first IOException stops all
                // remaining rows.
                try {
                    outputStream.write((IpRouteEntry.getHeaders()).getBytes(StringUtil.DEFAULT_CHARSET));
                    for (IpRouteEntry r : list)
                        outputStream.write((r.toString()).getBytes(StringUtil.DEFAULT_CHARSET));
                } catch (IOException ex) {
                    // Ignoring any I/O error
                }
            }
        } else {
            try {
                outputStream.write(("\nRoute Table - Android R+ generated from: LinkProperties API\n\n")
                        .getBytes(StringUtil.DEFAULT_CHARSET));
            } catch (IOException ex) {
                // Ignoring any I/O error
            }

            // The formatted table is built in full before any of it is written, so a write failure
            // loses the whole table rather than part of it.
            String formattedRouteTable = Route.dumpFormattedRouteTable();
            try {
                outputStream.write(formattedRouteTable.getBytes(StringUtil.DEFAULT_CHARSET));
            } catch (IOException ex) {
                // Ignoring any I/O error
            }
        }
    }

    /* To use this you'll have to grant your application permissions:
    adb shell pm grant com.elderia.mobility.client android.permission.READ_LOGS */
    @SuppressLint("MissingPermission")
    public static void dropboxManager(OutputStream outputStream) {
        // Disabled in the task table; when run, it writes its header and instructions before any
        // crash data.
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---Crashes---").append(NEWLINE)
                .append("To use this you'll have to grant your application permissions:").append(NEWLINE)
                .append("  \"adb shell pm grant com.elderia.mobility.client android.permission.READ_LOGS\"")
                .append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        String errorMessage = null;
        try {
            // copy every system tombstone entry from the DropBoxManager
            Application application = SharedApplication.getSharedApplication();
            // A null service means no tombstones are copied, and only the header text is written.
            Object object = application.getSystemService("dropbox");
            if (object != null) {
                DropBoxManager dropBoxManager = (DropBoxManager) object;
                // Time cursor for the DropBoxManager query; starting at 0 asks for the oldest
                // stored entry.
                long msec = 0;
                byte[] buffer = new byte[1024];

                // Each pass fetches the first tombstone later than msec and then moves msec to
                // that entry's time, so the loop advances one entry per pass until getNextEntry
                // returns null.
                for (;;) {
                    DropBoxManager.Entry entry = dropBoxManager.getNextEntry("SYSTEM_TOMBSTONE", msec);
                    if (entry == null) break;

                    try {
                        BufferedInputStream bufferedInputStream =
                                new BufferedInputStream(entry.getInputStream());
                        while (true) {
                            int n = bufferedInputStream.read(buffer);
                            // A read count of 0 or less ends the copy of this entry.
                            if (n <= 0) break;
                            outputStream.write(buffer, 0, n);
                        }
                        msec = entry.getTimeMillis();
                    } catch (Exception e) {
                        // The cursor still advances on a failed copy; without this the same entry
                        // would be fetched again on every pass and the loop would not end.
                        msec = entry.getTimeMillis();
                    } finally {
                        // Each entry is closed whether or not its copy succeeded.
                        entry.close();
                    }
                }
            }
        } catch (Exception e) {
            // An exception outside the per-entry handling ends the scan; its message is appended
            // to the output after whatever was already copied.
            errorMessage = e.getMessage();
        }
        // A null message, which getMessage can return, writes nothing.
        if(errorMessage != null) {
            try {
                outputStream.write(errorMessage.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Writes no header of its own; the entry holds only what the Rpc dump produces.
     */
    public static void addPolicy(OutputStream outputStream) {
        Rpc.rpcDumpPolicyToStream(outputStream);
    }

    /**
     * Below Android R the ip rule output is streamed after a source line; from R on, the entry
     * holds only a note that rules are not available.
     */
    public static void dumpRules(OutputStream outputStream) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                outputStream.write(("\nRules - generated from: /system/bin/ip rule list\n\n").getBytes(StringUtil.DEFAULT_CHARSET));
            } catch (IOException e) {
                // Ignoring any I/O error
            }

            Rpc.rpcDumpCommandOutputToStream("/system/bin/ip rule list", outputStream);
        } else {
            try {
                outputStream.write(("\nRules - not available on Android R+\n\n").getBytes(StringUtil.DEFAULT_CHARSET));
            } catch (IOException e) {
                // Ignoring any I/O error
            }
        }


    }

    /**
     * Header, then the getprop output streamed by Rpc.
     */
    public static void dumpProperties(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---Properties---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.rpcDumpCommandOutputToStream("/system/bin/getprop", outputStream);
    }

    /**
     * Header, then Rpc copies the event log found in the event log folder into this entry.
     */
    public static void addEventLog(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---EventLog---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        try {
            File parent = DiagnosticsReportFiles.getEventLogFolder();
            // An IOException from locating the folder or from the copy is logged under the event
            // log file name; the header written above stays in the entry.
            Rpc.addEventLogfile(parent.getAbsolutePath(), outputStream);
        } catch (IOException e) {
            String fileName = EVENT_LOG_FILE_NAME;
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR,
                         e, new Object[]{fileName});
        }
    }

    /**
     * Disabled in the task table; when run, it streams the packet capture from the event log
     * folder with no section header.
     */
    public static void addPacketCapture(OutputStream outputStream) {
        try {
            File parent = DiagnosticsReportFiles.getEventLogFolder();
            Rpc.addPacketCapture(parent.getAbsolutePath(), outputStream);
        } catch (IOException e) {
            String fileName = PACKET_CAPTURE_FILE_NAME;
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR,
                         e, new Object[]{fileName});
        }
    }

    /**
     * Header, then Rpc writes the parsed settings into the stream.
     */
    public static void addParsedSettings(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---ParsedSettings---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.rpcDumpSettingsToStream(outputStream);
    }

    /**
     * Each statistics writer below follows the same two steps: header, then one Rpc dump call that
     * writes directly into the entry.
     */
    public static void addVpnStatistics(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---VpnStatistics---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpVpnStatisticsToStream(outputStream);
    }

    public static void addFlowTable(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---FlowTable---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpFlowTableToStream(outputStream);
    }

    public static void addProcessTable(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---ProcessTable---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpProcessTableToStream(outputStream);
    }

    public static void addIpFragmentTableStatistics(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---IpFragmentTableStats---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpIpFragmentTableStatisticsToStream(outputStream);
    }

    public static void addXgPacketBridgeStatistics(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---XgPacketBridgeStats---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpXgPacketBridgeStatisticsToStream(outputStream);
    }

    public static void addSilSockStatistics(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---SilSockStats---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpSilSockStatisticsToStream(outputStream);
    }

    public static void addMesStatistics(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---MesStats---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }
        Rpc.dumpMesStatisticsToStream(outputStream);
    }

    public static void addInterfaces(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---Interfaces---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }

        // Header, then the interface list dumped by Rpc.
        Rpc.rpcDumpInterfaces2Stream(outputStream);
    }

    /**
     * Builds the text in memory and writes it with one call; an exception while building is logged
     * and whatever was appended before it is still written.
     */
    @SuppressLint("DefaultLocale")
    public static void addAppInfo(OutputStream outputStream) {
        StringBuilder appInfoSb = new StringBuilder();
        String output;
        try {
            appInfoSb = appInfoSb.append(NEWLINE).append("---AppInfo---").append(NEWLINE);

            // The versionCode and targetSdkVersion values are literals in this method, not read
            // from the package manager at run time, while versionName comes from the generated
            // Version class.
            appInfoSb.append("[versionCode]: [")
                    .append(130419619)
                    .append("];").append(NEWLINE);

            appInfoSb.append("[versionName]: [")
                    .append(com.elderia.mobility.client.gen.Version.getVersionName())
                    .append("];").append(NEWLINE);

            appInfoSb.append("[targetSdkVersion]: [")
                    .append(34)
                    .append("];").append(NEWLINE);
        }
        catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{APPINFO_FILE_NAME});
        }
        output = appInfoSb.toString();
        try {
            outputStream.write(output.getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{APPINFO_FILE_NAME});
        }
    }

    /**
     * Enabled only on Android M and later in the task table; builds one "[NAME]: [true|false];"
     * line per check and writes the whole block at the end.
     */
    @SuppressLint("DefaultLocale")
    public static void addPermissionInfo(OutputStream outputStream) {
        StringBuilder permSb = new StringBuilder();
        String output;
        try {
            permSb = permSb.append(NEWLINE).append("---Permission Info (version >= M)---").append(NEWLINE);

            Context ctx = SharedApplication.getSharedApplicationContext();

            permSb.append("[ACCESS_COARSE_LOCATION]: [")
                    .append(PermissionManager.hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION))
                    .append("];").append(NEWLINE);

            permSb.append("[ACCESS_FINE_LOCATION]: [")
                    .append(PermissionManager.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION))
                    .append("];").append(NEWLINE);

            permSb.append("[ACCESS_BACKGROUND_LOCATION]: [")
                    .append(PermissionManager.hasPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    .append("];").append(NEWLINE);

            permSb.append("[Location Service Enabled]: [")
                    .append(LocationServices.isLocationEnabled(ctx))
                    .append("];").append(NEWLINE);

            permSb.append("[READ_PHONE_STATE]: [")
                    .append(PermissionManager.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE))
                    .append("];").append(NEWLINE);

            // READ_PHONE_NUMBERS is only checked on Android R and later; on older levels the line
            // is left out instead of printed as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permSb.append("[READ_PHONE_NUMBERS]: [")
                        .append(PermissionManager.hasPermission(ctx, Manifest.permission.READ_PHONE_NUMBERS))
                        .append("];").append(NEWLINE);
            }

            permSb.append("[READ_EXTERNAL_STORAGE]: [")
                    .append(PermissionManager.hasPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE))
                    .append("];").append(NEWLINE);

            // Overlay access is reported through Settings.canDrawOverlays rather than through a
            // permission grant check.
            permSb.append("[SYSTEM_ALERT_WINDOW]: [")
                    .append(Settings.canDrawOverlays(ctx))
                    .append("];").append(NEWLINE);
        }
        catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{PERMISSION_FILE_NAME});
        }
        output = permSb.toString();
        try {
            outputStream.write(output.getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{PERMISSION_FILE_NAME});
        }
    }

    /**
     * Dumps every shared preference as name=value, sorted by name, after removing the password
     * attribute from JSON values and decoding other string values with HexDump.
     */
    public static void addSettingsFile(OutputStream outputStream) {
        StringBuilder report = new StringBuilder();
        report.append(NEWLINE).append("---Settings---").append(NEWLINE);
        try {
            outputStream.write(report.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }

        StringBuilder settingsSb = new StringBuilder();
        String output;
        // The text to find is a comma, the quoted password attribute name and a colon, which is
        // how a non-first attribute appears in compact JSON.
        final String matchStr = String.format(",\"%s\":", KnoxProfileAttribute.PASSWORD.getName());

        Map savedSettings = SharedApplication.getSharedPreferences().getAll();
        // The TreeSet gives a stable alphabetical order to the output; non-string values are
        // printed as they are.
        Set<String> sortedNames = new TreeSet<>(savedSettings.keySet());

        String secret;
        for (String name : sortedNames) {
            Object setting = savedSettings.get(name);
            if (setting instanceof String) {
                try {
                    secret = (String) setting;
                    // Values whose name ends in Json are treated as JSON text. For
                    // {"a":1,"N":"x","b":2}, with N the password attribute name, the cut spans
                    // from the comma before N to the comma before b, and the result is
                    // {"a":1,"b":2}.
                    if (name.endsWith("Json")) {
                        // Cut the password attribute out of JSON values
                        int cutStart = secret.indexOf(matchStr);
                        // Computed before the fallback search; when the comma form is missing it
                        // is only used if the brace form below is found, which recomputes it.
                        int valueStart = cutStart + matchStr.length();
                        if (cutStart < 0) {
                            // The first attribute has an opening brace before it instead of a comma
                            cutStart = secret.indexOf("{" + matchStr.substring(1));
                            if (cutStart >= 0) {
                                // Moves the cut start past the brace so the brace is kept;
                                // valueStart then points just past the colon, the same place as in
                                // the comma case.
                                cutStart++;
                                valueStart = cutStart + matchStr.length() - 1;
                            }
                        }
                        if (cutStart >= 0) {
                            setting = secret.substring(0, cutStart);
                            // A string value is skipped with jsonStringEnd so commas or braces
                            // inside the password text are not taken as its end; a non-string
                            // value is skipped up to the next comma.
                            if (valueStart < secret.length() && secret.charAt(valueStart) == '"') {
                                valueStart = jsonStringEnd(secret, valueStart);
                            }
                            // In the comma case the kept text resumes at the next comma, which
                            // becomes the separator before the following attribute.
                            int resumeAt = secret.indexOf(",", valueStart);
                            // In the brace case the next comma is skipped as well, so
                            // {"N":"x","b":2} becomes {"b":2} instead of {,"b":2}.
                            if (resumeAt >= 0 && secret.charAt(cutStart) != ',') {
                                resumeAt++;
                            }
                            // With no comma after the value the password was the last attribute,
                            // so the text resumes at the closing brace: {"a":1,"N":"x"} becomes
                            // {"a":1} and {"N":"x"} becomes {}.
                            if(resumeAt < 0) {
                              resumeAt = secret.indexOf("}", valueStart);
                            }
                            // If neither a comma nor a brace follows, only the text before the
                            // attribute is kept.
                            if(resumeAt >= 0) {
                                setting = setting + secret.substring(resumeAt);
                            }
                        }
                    } else {
                        // Values whose names do not end in Json go through HexDump.toAsciifromHex;
                        // a NumberFormatException from it leaves the stored value unchanged, while
                        // other exceptions reach the caller in ReportTask.addToZip.
                        setting = HexDump.toAsciifromHex((String) setting);
                    }
                } catch (NumberFormatException e) {
                    // Leave setting unaltered
                }
            }
            settingsSb.append(String.format("%s=%s\r\n", name, setting));
        }
        output = settingsSb.toString();
        try {
            outputStream.write(output.getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{SETTINGS_FILE_NAME});
        }
    }

    /**
     * Returns the index just past the closing quote of the JSON string starting at start.
     */
    private static int jsonStringEnd(String s, int start) {
        // Starts one past the opening quote at start. For the text "x\"y", starting at 0, the
        // backslash at 2 skips the escaped quote at 3, and the quote at 5 returns 6.
        for (int k = start + 1; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '\\') {
                k++;
            } else if (c == '"') {
                return k + 1;
            }
        }
        // An unterminated string is treated as running to the end of the text.
        return s.length();
    }

    /**
     * Enabled only below Android Q in the task table; groups UDP and TCP sockets from the four
     * proc files by owning user id and prints each group under the app name resolved for that id.
     */
    public static void addConnectionTable(OutputStream outputStream) {
        List<ProcFilesystemEndpoint> udpConnections = Policy.getEndpoints("/proc/net/udp");
        List<ProcFilesystemEndpoint> udpv6Connections = Policy.getEndpoints("/proc/net/udp6");
        List<ProcFilesystemEndpoint> tcpConnections = Policy.getEndpoints("/proc/net/tcp");
        List<ProcFilesystemEndpoint> tcpv6Connections = Policy.getEndpoints("/proc/net/tcp6");
        // The HashSet removes repeated ids, so each owner is printed once, in no fixed order.
        Set<Integer> userIds = new HashSet<>();
        for (ProcFilesystemEndpoint ep : udpConnections)
            userIds.add(ep.userId());
        for (ProcFilesystemEndpoint ep : udpv6Connections)
            userIds.add(ep.userId());
        for (ProcFilesystemEndpoint ep : tcpConnections)
            userIds.add(ep.userId());
        for (ProcFilesystemEndpoint ep : tcpv6Connections)
            userIds.add(ep.userId());
        String output;
        try {
            StringBuilder connTableSb = new StringBuilder();
            connTableSb.append(NEWLINE).append("---ConnectionTable---").append(NEWLINE);

            for (int userId : userIds) {
                String[] userAlias = new String[1];
                String[] userName = new String[1];
                String[] groupName = new String[1];
                // Single-slot arrays act as output parameters that getAppNameFromUid fills in.
                int[] groups = new int[2];

                int rc = Policy.getAppNameFromUid(userId, userAlias, userName,
                                                  groupName, groups);
                // An id that cannot be resolved is skipped, and its sockets are left out of the
                // table.
                if (!NmStatus.NM_SUCCEEDED(rc)) {
                    continue;
                }
                connTableSb.append(String.format("%s (%s), %s\r\n", userAlias[0],
                                   userName[0], groupName[0]));
                // IPv6 sockets carry the same udp or tcp label as IPv4 ones; only the owner's
                // header line and blank-line separator frame each group.
                for (ProcFilesystemEndpoint ep : udpConnections)
                    if (ep.userId() == userId)
                        connTableSb.append(String.format("\t%s (udp)\r\n", ep));
                for (ProcFilesystemEndpoint ep : udpv6Connections)
                    if (ep.userId() == userId)
                        connTableSb.append(String.format("\t%s (udp)\r\n", ep));
                for (ProcFilesystemEndpoint ep : tcpConnections)
                    if (ep.userId() == userId)
                        connTableSb.append(String.format("\t%s (tcp)\r\n", ep));
                for (ProcFilesystemEndpoint ep : tcpv6Connections)
                    if (ep.userId() == userId)
                        connTableSb.append(String.format("\t%s (tcp)\r\n", ep));
                connTableSb.append("\r\n\r\n");
            }
            output = connTableSb.toString();
            // Everything is written in one call at the end, so an exception at any earlier point
            // logs the error and leaves the entry empty.
            outputStream.write(output.getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{CONNECTION_TABLE_NAME});
        }
    }

    /**
     * Disabled through INCLUDE_HEAP_DUMP; when run, it dumps the heap to a file in the diagnostics
     * folder, streams that file into the entry, and then deletes it.
     */
    public static void addHeapDump(OutputStream outputStream) {
        StringBuilder heapDumpSb = new StringBuilder();
        File f;

        heapDumpSb.append(NEWLINE).append("---HeapDump---").append(NEWLINE);
        try {
            outputStream.write(heapDumpSb.toString().getBytes(StringUtil.DEFAULT_CHARSET));
        } catch (IOException e) {
            // Ignoring any I/O error
        }

        String path = DiagnosticsReportFiles.getDiagnosticsPath() + "/" + HPROF_FILE_NAME;
        f = new File(path);
        try {
            byte[] buffer = new byte[1024];
            // dumpHprofData writes the file to disk first; the copy below reads it back in
            // 1024-byte chunks.
            Debug.dumpHprofData(path);

            try (BufferedInputStream inputStream =
                         new BufferedInputStream(new FileInputStream(f))) {
                for (;;) {
                    int n = inputStream.read(buffer);
                    if (n <= 0) break;
                    outputStream.write(buffer, 0, n);
                }
            }
            // Remove the file when finished reading the contents.
            f.delete();
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{path});
        }
    }

    /**
     * Adds each journal file as its own entry under the Events folder, on the same ZipOutputStream
     * that addToZip passed in; each putNextEntry closes the entry that was open before it.
     */
    public static void addEventJournalEntries(OutputStream outputStream) {
        for (File f : EventJournaler.listFiles()) {
            try {
                ((ZipOutputStream) outputStream).putNextEntry(new ZipEntry(EVENT_JOURNAL_SUBDIR + f.getName()));
                // A failure on one file is logged with its name and the loop goes on with the next
                // file.
                FileUtil.copy(new FileInputStream(f), outputStream);
            } catch (IOException e) {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{f.getName()});
            }
        }
    }

    /**
     * Same per-file pattern as the journal entries, placing each data-path dump under the DPDump
     * folder.
     */
    public static void addDPDumps(OutputStream outputStream) {
        for (File f : DPDump.listFiles()) {
            try {
                ((ZipOutputStream) outputStream).putNextEntry(new ZipEntry(DP_DUMP_SUBDIR + f.getName()));
                FileUtil.copy(new FileInputStream(f), outputStream);
            } catch (IOException e) {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{f.getName()});
            }
        }
    }

    /**
     * Copies the event stream database into this entry only when it is smaller than the size
     * limit; otherwise the entry stays empty and the size is logged.
     */
    public static void addDiagnosticsDB(OutputStream outputStream) {
        File f;

        try {
            f = new File(DIAGNOSTICS_DB_FILE_PATH);
            // A missing file reports length 0, passes the size test, and then fails in
            // FileInputStream with an IOException that the catch below logs.
            long fileSize = f.length();

            if (fileSize < DIAGNOSTICS_DB_FILE_SIZE_LIMIT)
                FileUtil.copy(new FileInputStream(DIAGNOSTICS_DB_FILE_PATH), outputStream);
            else
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                             Messages.EV_DB_FILE_TOO_LARGE,
                             fileSize);
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{"EventStreams.db"});
        }
    }

    /**
     * Adds each native crash file under the NativeCrashes folder, named from its last-modified
     * time in the current default locale.
     */
    public static void addNativeCrashDumps(OutputStream outputStream) {
        for (File f : NativeCrashDump.listFiles()) {
            try {
                Date lastModified = new Date(f.lastModified());
                SimpleDateFormat sdf =  new SimpleDateFormat(NATIVE_CRASH_FILE_NAME, Locale.getDefault());
                String entryName = sdf.format(lastModified);
                ((ZipOutputStream) outputStream).putNextEntry(new ZipEntry(NATIVE_CRASH_DUMP_SUBDIR + entryName));
                FileUtil.copy(new FileInputStream(f), outputStream);
            } catch (IOException e) {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_ZIP_ENTRY_ERROR, e, new Object[]{f.getName()});
            }
        }
    }

    /* To add custom files:
     * 1) add a unique file name
     * 2) create a public static method for adding it (returns void, takes an OutputStream as parameter)
     * 3) add a row to the table above
     */
    public static Intent createDiagnosticArchive() {
        // Returns null without creating anything when no diagnostics path is available.
        String folderPath = DiagnosticsReportFiles.getDiagnosticsPath();

        if (StringUtil.isEmpty(folderPath)) {
            return null;
        }

        // Clean to build a new folder
        if (!FileUtil.recursiveDelete(folderPath))
            Log.e(
                    EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                    Messages.EV_FILE_ERROR,
                    null,
                    new Object[]{"Could not delete destination folder: " + folderPath});


        File folder = new File(folderPath);
        // Null is returned only when the folder is absent and cannot be created.
        if (!folder.exists() && !(folder.mkdirs())) {
            Log.e(
                EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                Messages.EV_FILE_ERROR,
                null,
                new Object[]{"Could not create destination folder: " + folderPath});
            return null;
        }

        // The archive is named from the current time using the ZIP_FILE_NAME pattern and written
        // inside the freshly cleared folder.
        SimpleDateFormat sdf =  new SimpleDateFormat(ZIP_FILE_NAME, Locale.getDefault());
        String archiveName = sdf.format(new Date());
        try {
            Zip zip = new Zip(new File(folder, archiveName));
            // Tasks run in table order, which is the order of entries in the archive; this catch
            // covers exceptions that escape addToZip's own handling.
            for (ReportTask task  : mReportTaskList) {
                try {
                    task.addToZip(zip);
                } catch (Exception e) {
                    Log.e(
                            EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                            Messages.EV_SAVE_LOGS_COULD_NOT_GENERATE_FILE, e,
                            new Object[]{task.m_name});
                }
            }
            // The archive is finished before the Intent is built, so the Intent refers to a
            // complete file.
            zip.finish();
            return zip.getIntent();
        }
        catch (Exception ex) {
            // Failing to create or finish the archive is logged under the archive name, and the
            // method returns null.
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_FILE_ERROR, ex, new Object[]{archiveName});
        }

        return null;
    }
}
