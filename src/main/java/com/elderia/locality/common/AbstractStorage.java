package com.elderia.locality.common;

import com.elderia.locality.util.TimeUtils;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static file helpers for storage subclasses. I/O failures are logged and not thrown, so callers
 * only see an empty or partial result.
 */
public abstract class AbstractStorage {

    /**
     * The amount of time to wait before pruning an old file.
     */
    private static final long FILE_PRUNING_MILLIS = TimeUtils.daysToMilliseconds(30);

    /**
     * The line separator for the platform.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * File filter for files only.
     */
    private static final FileFilter FILE_FILTER = new FileFilter() {
        @Override
        public boolean accept(final File file) {
            // Excludes directories, so listing, pruning, shrinking and purging never reach into
            // subdirectories.
            return file.isFile();
        }
    };

    /**
     * Wrapper object for sorting files.  The modification time is
     * read once when the wrapper is created, so comparisons during
     * the sort use a stable value.
     */
    private static class FileWrapper implements Comparable<FileWrapper> {

        private final File mFile;
        private final long mModificationTime;

        public FileWrapper(final File file) {
            mFile = file;
            // lastModified() is 0 for a file that has vanished, so such a file sorts as the
            // oldest.
            mModificationTime = file.lastModified();
        }

        @Override
        public int compareTo(final FileWrapper wrapper) {
            // Long.compare only returns -1, 0 or 1, so negating it in the reverse comparator
            // cannot overflow.
            return Long.compare(mModificationTime, wrapper.mModificationTime);
        }
    }

    /**
     * Comparator to list files by modification time in ascending order.
     */
    private static final Comparator<FileWrapper> MODIFICATION_TIME_COMPARATOR =
            new Comparator<FileWrapper>() {
                @Override
                public int compare(final FileWrapper lhs,
                                         final FileWrapper rhs) {
                    return lhs.compareTo(rhs);
                }
            };

    /**
     * Comparator to list files by last modification time in
     * reverse order.
     */
    private static final Comparator<FileWrapper> MODIFICATION_TIME_COMPARATOR_REVERSE =
            new Comparator<FileWrapper>() {
                @Override
                public int compare(final FileWrapper lhs,
                                   final FileWrapper rhs) {
                    return -lhs.compareTo(rhs);
                }
            };

    protected AbstractStorage() {

    }

    /**
     * Save the contents to the specified file.  Note that
     * the contents of file are erased.
     *
     * @param file The file to save the contents to.
     * @param contents The contents to be saved.
     */
    protected static void saveFile(final File file,
                                   final String contents) {
        // Always truncates an existing file before writing.
        saveFile(file, contents, false);
    }

    /**
     * Save the contents to the specified file, and optionally append
     * or overwrite the file.
     *
     * @param file The file to save the contents to.
     * @param contents The contents to be saved.
     * @param append True to append the contents to an existing file,
     *               false to overwrite an existing file.
     */
    protected static void saveFile(final File file,
                                   final String contents,
                                   final boolean append) {
        // append=false truncates the file. Resources close in reverse order: writer, then encoder,
        // then stream.
        try (final FileOutputStream fos = new FileOutputStream(file, append);
             final OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
             final BufferedWriter bw = new BufferedWriter(osw)) {
            bw.append(contents);
            // A failed write, flush or close is only logged, so a partly written file looks the
            // same to the caller as a complete one.
            bw.flush();
        } catch (final IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_FAILED_TO_SAVE_FILE,
                    file);
        }
    }

    /**
     * List the files in the specified directory in the optionally specified
     * order.
     *
     * @param directory The directory containing the files.
     * @param reverse <code>true</code> to list files in reverse order,
     *                otherwise <code>false</code>.
     * @return A list of files in the directory.
     */
    private static List<File> listFilesByOrder(final File directory,
                                               final boolean reverse) {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_LISTING_FILES_IN_DIRECTORY,
                reverse ? " reverse" : "",
                    directory.getAbsolutePath());
        final List<File> list = new ArrayList<>();
        // listFiles() returns null when the path is not a readable directory; this yields an empty
        // list instead of an exception.
        final File[] files = directory.listFiles(FILE_FILTER);
        if (files != null) {
            final FileWrapper[] fileWrappers = Arrays.stream(files)
                    .map(FileWrapper::new)
                    .toArray(FileWrapper[]::new);
            // Arrays.sort on objects is stable, so files with equal times keep the directory
            // listing order, which the platform does not define.
            Arrays.sort(fileWrappers, reverse
                    ? MODIFICATION_TIME_COMPARATOR_REVERSE
                    : MODIFICATION_TIME_COMPARATOR);
            list.addAll(Arrays.stream(fileWrappers)
                    .map(wrapper -> wrapper.mFile)
                    .collect(Collectors.toList()));
        }
        return list;
    }

    /**
     * List the files in the specified directory in the order by
     * modification time in ascending order.
     *
     * @param directory The directory containing the files.
     * @return A list of files.
     */
    protected static List<File> listFiles(final File directory) {
        return listFilesByOrder(directory, false);
    }

    /**
     * List the files in the specified directory in the order by
     * modification time in descending order.
     *
     * @param directory The directory containing the files.
     * @return A list of files.
     */
    protected static List<File> listFilesReverseOrder(final File directory) {
        return listFilesByOrder(directory, true);
    }

    /**
     * List the contents of the specified directory and remove files that
     * were last modified longer ago than the pruning period.
     */
    protected static void pruneOldFiles(final File directory) {
        // Files modified before this cutoff, now minus FILE_PRUNING_MILLIS, are removed. A file
        // modified exactly at the cutoff is kept because the test below is strict.
        final long removeMillis = new Date().getTime() - FILE_PRUNING_MILLIS;
        final List<File> files = listFiles(directory);
        for (final File file : files) {
            // A file deleted since listing reports 0 here, so it passes the test and deleteFile
            // only logs a warning.
            if (file.lastModified() < removeMillis) {
                Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_CULLING_STALE_FILE,
                        file);
                deleteFile(file);
            }
        }
    }

    /**
     * Reduce the size of storage to the specified limit in reverse the order
     * in which the file list is arranged for the specified directory.
     *
     * @param directory The directory to process
     * @param sizeLimit The storage size limit
     */
    protected static void shrinkStorage(final File directory,
                                        final long sizeLimit) {
        // Newest first, so the newest files are kept and the oldest are deleted once the running
        // total reaches the limit.
        final List<File> files = listFilesReverseOrder(directory);
        long totalBytes = 0;
        for (final File file : files) {
            // The total still counts deleted files, so every file after the limit is crossed is
            // deleted. Example: limit 100, sizes newest-first 40, 50, 10, 30. Totals are 40, 90,
            // 100, 130, so the last two go and 90 bytes remain. A limit of 0 or less deletes
            // everything.
            totalBytes += file.length();
            if (totalBytes >= sizeLimit) {
                deleteFile(file);
            }
        }
    }

    /**
     * Remove all stored files in the specified directory regardless of the number
     * of days that have passed since the file was last modified.
     *
     * @param directory The directory to process
     */
    protected static void purgeFiles(final File directory) {
        Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_PURGING_DIRECTORY,
                directory);
        // Only regular files are removed. Subdirectories and their contents stay.
        final List<File> files = listFiles(directory);
        for (final File file : files) {
            deleteFile(file);
        }
    }

    /**
     * Delete the specified file.
     *
     * @param file The file to remove reference to.
     */
    public static void deleteFile(final File file) {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_DELETE_FILE,
                file);
        // Directories and missing paths are never deleted; they only produce a warning.
        if (file.exists() && file.isFile()) {
            if (!file.delete()) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_FAILED_TO_DELETE_FILE,
                        file);
            }
        } else {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_NO_SUCH_FILE,
                    file);
        }
    }

    /**
     * Create a new input stream for a file with the specified path.
     *
     * @param dir The directory containing the file.
     * @param path The filesystem path of the file.
     * @return An new input stream for reading from a file whose
     *         path was specified, or <code>null</code> on failure.
     */
    protected static InputStream openInputStream(final File dir,
                                                 final String path) {
        // path is resolved against dir, not against the working directory.
        final File file = new File(dir, path);
        BufferedInputStream bufferedInputStream = null;
        try {
            // getCanonicalPath() resolves "." and ".." and can itself throw IOException, which
            // lands in the same catch. On success the caller owns the stream and must close it.
            bufferedInputStream =
                    new BufferedInputStream(new FileInputStream(file.getCanonicalPath()));
        } catch (final IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_FAILED_TO_OPEN_INPUTSTREAM,
                    e,
                    file);
        }
        // null on any failure, so callers must check before reading.
        return bufferedInputStream;
    }

    /**
     * Read the contents of a UTF-8 text file, line by line, each line
     * followed by the platform line separator.
     *
     * @param file The file to read.
     * @return The text read from the file; what was read so far on error.
     */
    public static String readFile(final File file) {
        final StringBuilder sb = new StringBuilder();
        try (final BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            // readLine() strips "\n", "\r\n" or "\r". Every line, including the last, gets the
            // platform separator, so non-empty results always end with it. An empty file gives "".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(LINE_SEPARATOR);
            }
        } catch (final IOException e) {
            // Lines read before the error are still returned, so a truncated read cannot be told
            // apart from a short file.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_EXCEPTION_PROCESSING_FILE,
                    e,
                    file);
        }
        return sb.toString();
    }
}
