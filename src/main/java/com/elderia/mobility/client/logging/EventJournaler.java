/*
 * Writes each journal entry to its own JSON file, named from the current time, in an EventJournal
 * folder under the app cache, but only while debug events and the locality source are enabled.
 * Helpers list the files, total their size, and trim or purge the folder through AbstractStorage.
 * Only saveEntry is synchronized.
 */
package com.elderia.mobility.client.logging;

import android.content.Context;

import com.elderia.locality.common.AbstractStorage;
import com.elderia.locality.util.TimeUtils;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EventJournaler extends AbstractStorage {

    public static final String FILE_FORMAT = "Events_%s.json";
    /**
     * Group 1 captures the digits after an optional hyphen before the extension, so a name in the
     * pattern's stamp layout ending in -2.json yields 2. Without that suffix the group is null.
     */
    public static final Pattern FILE_PATTERN = Pattern.compile("Events_\\d{4}_\\d{2}_\\d{2}_\\d{6}(?>-{1}(\\d+))?.json");
    /**
     * Storage target for the folder: 10485760 bytes (10 MiB).
     */
    public static final int JOURNAL_MAX_SIZE = 1024 * 1024 * 10;
    public static final String EVENT_JOURNAL_DIRECTORY = "EventJournal";


    public static synchronized void saveEntry(String entry) {
        if (ConfigSettings.getEnableDebugEvents() && ConfigSettings.getEventSourceEnabled(EventCategories.EV_SRC_NOMAD_LOCALITY)) {

            String fileName = String.format(FILE_FORMAT, TimeUtils.timeMillisToFileName(new Date().getTime()));
            File currentDump = new File(getJournalDir(), fileName);

            // Add or increment a numeric suffix until the file name is unused
            while (currentDump.exists()) {
                fileName = currentDump.getName();
                int extensionIndex = fileName.lastIndexOf('.');
                // An existing numeric suffix captured by the pattern is incremented, so
                // "-0" is bumped to "-1".
                Matcher matcher = FILE_PATTERN.matcher(fileName);
                if (matcher.matches() && matcher.group(1) != null) {
                    int iterator = Integer.parseInt(matcher.group(1));
                    fileName = fileName.substring(0, matcher.start(1)) + ++iterator + fileName.substring(matcher.end(1));
                } else {
                    // A name with no captured suffix gets "-0" inserted before its last dot, so
                    // Events_<stamp>.json becomes Events_<stamp>-0.json, and the loop checks
                    // again.
                    fileName = fileName.substring(0, extensionIndex) + "-0" + fileName.substring(extensionIndex);
                }
                currentDump = new File(getJournalDir(), fileName);
            }

            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WRITING_EVENT_JOURNAL,
                    currentDump.getName());

            saveFile(currentDump, entry);
        }
    }

    public static List<File> listFiles() {
        return listFiles(getJournalDir());
    }

    public static long getJournalSize() {
        long journalSize = 0;
        // Sums the lengths of the listed files; an empty folder gives 0.
        for (File file : listFiles()) {
            journalSize += file.length();
        }
        return journalSize;
    }

    public static void cleanupEntries() {
        // Old files are pruned first, and the size target is then applied to the files that
        // remain.
        pruneOldFiles(getJournalDir());
        shrinkStorage(getJournalDir(), JOURNAL_MAX_SIZE);
    }

    public static void clearEntries() {
        purgeFiles(getJournalDir());
    }

    private static File getJournalDir() {
        Context context = SharedApplication.getSharedApplicationContext();
        File journalDir = new File(context.getCacheDir(), EVENT_JOURNAL_DIRECTORY);
        if (!journalDir.exists()) {
            // The mkdir result is ignored; the File is returned whether or not the folder now
            // exists.
            journalDir.mkdir();
        }
        return journalDir;
    }
}
