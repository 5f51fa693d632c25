/*
 * Appends timestamped lines to numbered text files in a DPDump folder under the app cache, but
 * only while debug events and the locality event source are enabled. It keeps writing to the last
 * listed file until that file reaches the size cap. Then it moves to the next index and has
 * AbstractStorage trim the folder. write and clearEntries are synchronized on the class.
 */
package com.elderia.mobility.client.logging;

import android.content.Context;

import com.elderia.locality.common.AbstractStorage;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class DPDump extends AbstractStorage {

    private static final String FILE_FORMAT = "DP-DUMP-%s.txt";
    /**
     * A single file is capped at 1 MiB (1048576 bytes), and the folder target is nine times that,
     * 9437184 bytes.
     */
    private static final int DUMP_FILE_MAX_SIZE = 1048576;
    private static final int DUMP_DIR_MAX_SIZE = DUMP_FILE_MAX_SIZE * 9;
    private static final String DP_DUMP_DIRECTORY = "DPDump";

    public static synchronized void write(String msg) {
        if (ConfigSettings.getEnableDebugEvents() && ConfigSettings.getEventSourceEnabled(EventCategories.EV_SRC_NOMAD_LOCALITY)) {
            int nextIndex = 0;
            List<File> currentFiles = listFiles();
            int size = currentFiles.size();
            if (size > 0) {
                int lastEntry = size - 1;
                long lastEntrySize = currentFiles.get(lastEntry).length();
                // The index is taken from the digits in the last listed name, so DP-DUMP-3.txt
                // yields 3. A name with no digits makes parseInt throw.
                nextIndex = Integer.parseInt(currentFiles.get(lastEntry).getName().replaceAll("[^0-9]", ""));
                // The size is checked before the entry is appended, so the entry that crosses the
                // cap still lands in the old file and can push it past 1 MiB.
                if (lastEntrySize >= DUMP_FILE_MAX_SIZE) {
                    ++nextIndex;
                    shrinkStorage(getDPDumpDir(), DUMP_DIR_MAX_SIZE);
                }
            }

            // Each line is the timestamp, three spaces and the message, ending in a newline;
            // saveFile is called with append set so earlier lines are kept.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss:SSS", Locale.US);
            Date now = new Date();
            String fileEntry = String.format(FILE_FORMAT, nextIndex);
            String logEntry = formatter.format(now) + "   " + msg + "\n";
            saveFile(new File(getDPDumpDir(), fileEntry), logEntry, true);
        }

    }

    public static synchronized void clearEntries() {
        purgeFiles(getDPDumpDir());
    }

    private static File getDPDumpDir() {
        Context context = SharedApplication.getSharedApplicationContext();
        File dumpDir = new File(context.getCacheDir(), DP_DUMP_DIRECTORY);
        if (!dumpDir.exists()) {
            if (!dumpDir.mkdir()) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FAILED_TO_CREATE_DPDUMP_DIR);
            }
        }
        return dumpDir;
    }

    public static List<File> listFiles() {
        return listFiles(getDPDumpDir());
    }
}
