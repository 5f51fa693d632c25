package com.elderia.mobility.client.util;

import android.os.StatFs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;

/**
 * Utility methods used for managing Files
 */
public class FileUtil {
    /**
     * Simple buffer size for copying streams
     */
    private static final int BUFFER_SIZE = 8 * 1024; // 8K buffer

    /**
     * Options for copying to a file.
     */
    public enum CopyOptions {
        /**
         * Replace the destination file if it already exists.
         */
        REPLACE_EXISTING
    }

    /**
     * Copies all bytes from an input stream to an output stream.
     */
    public static long copy(InputStream source, OutputStream sink) throws IOException {
        int count = 0;
        byte buffer[] = new byte[BUFFER_SIZE];
        int n;
        // The loop ends only when read returns -1. Neither stream is closed here; closing them
        // stays with the caller.
        while ((n = source.read(buffer)) > -1) {
            sink.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copies all bytes from an input stream to a file.
     */
    public static long copy(InputStream in, File target, CopyOptions option) throws IOException {
        // With a null option an existing target is still overwritten, because FileOutputStream
        // truncates it. REPLACE_EXISTING only adds an IOException when the old file cannot be
        // removed.
        if (target.exists() && option == CopyOptions.REPLACE_EXISTING) {
            //
            // If asked to overwrite prior file, delete the existing one.
            //
            if (!target.delete()) {
                throw new IOException("Unable to remove file");
            }
        }

        // Only the sink is closed here; the input stream stays open for the caller.
        try (OutputStream sink = new FileOutputStream(target)) {
            return copy(in, sink);
        }
    }

    /**
     * Determines the amount of available disk space in a folder.
     * @param folder A String containing folder path.
     * @return long with number of bytes of available disk space, 0 if error.
     */
    public static long availableSpaceInFolder(String folder) {
        long availableSpace = 0;
        if (folder != null) {
            File file = new File(folder);
            if (file.isDirectory()) {
                StatFs stat = new StatFs(folder);
                // Bytes the app may use equal free blocks times block size, e.g. 1000 blocks of
                // 4096 bytes gives 4,096,000. A null path, a missing path or a plain file gives 0.
                availableSpace = stat.getAvailableBlocksLong()
                    * stat.getBlockSizeLong();
            }
        }
        return availableSpace;
    }

    /**
     * Recursively deletes file or folder recursively.
     *
     * @param target A String containing target file path.
     * @return boolean true on success, false on failure.
     */
    public static boolean recursiveDelete(String target) {
        // A null target yields false. A path that does not exist counts as deleted and yields
        // true.
        boolean isDeleted = false;
        if (target != null) {
            isDeleted = true;
            File file = new File(target);
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles returns null on an I/O error. Then no children are removed and the
                    // folder delete is tried directly, which fails if the folder is not empty.
                    if (files != null) {
                        for (File child : files) {
                            // The remaining children are still deleted after a failure, but the
                            // folder itself is then left in place and false is returned.
                            if (!recursiveDelete(child.getPath())) {
                                isDeleted = false;
                            }
                        }
                    }
                    if (isDeleted) {
                        isDeleted = file.delete();
                    }
                } else {
                    isDeleted = file.delete();
                }
            }
        }
        return isDeleted;
    }

    /**
     * Creates folder.
     *
     * @param target A String containing target file path.
     * @return File instance.
     */
    public static File createFolder(String target) {

        File folder = null;

        if (target != null) {
            File file = new File(target);
            // Returns the File when the path already exists, even if it is a plain file rather
            // than a folder. Returns null when target is null or mkdirs fails.
            if (file.exists() || file.mkdirs()) {
                folder = file;
            }
        }

        return folder;
    }

    /**
     * Close a given {@link Closeable} instance, ignoring any {@link Exception}.
     *
     * @param closeable the {@link Closeable} to close.
     */
    public static void closeIgnoreException(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Utility to delete a file if it exists.
     *
     * @param file the file to be removed.
     */
    public static void deleteFile(File file)
    {
        if (file.exists()) {
            // The result of delete is dropped, so callers cannot tell whether the file was
            // removed.
            file.delete();
        }
    }

    /**
     * Copy a file.  Delete any contents of the destination file prior to copying.
     *
     * @param src  The source file.
     * @param dst  The destination file.
     * @throws IOException If an I/O error occurs.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel in = null, out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        // Removing and recreating dst keeps a longer old file from leaving trailing bytes after
        // the copy.
        deleteFile(dst);

        dst.createNewFile();
        try {
            inStream = new FileInputStream(src);
            in = inStream.getChannel();
            outStream = new FileOutputStream(dst);
            out = outStream.getChannel();
            long offset = 0;
            long size = in.size();
            while (offset < size) {
                // transferFrom may move fewer bytes than asked, so the loop resumes at the new
                // offset until the source size is reached.
                offset += out.transferFrom(in, offset, in.size());
                out.position(offset);
            }
        } finally {
            if (in != null)
                in.close();
            if (inStream != null)
                inStream.close(); 
            if (out != null)
                out.close();
            if (outStream != null)
                outStream.close();
        }
    }
    
    /**
     * Read a file and return a concatenation of all of the strings for
     * each line read.
     * 
     * @param filename
     *            the file name
     * @return the file contents or null if filename is null
     * @throws IOException
     *             if filename is not found
     */
    public static String readFileAsString(final String filename)
            throws IOException {
        return readFileAsString(filename, false);
    }

    /**
     * Read a file and return a concatenation of all of the strings for
     * each line read.
     * 
     * @param filename
     *            the file name
     * @param useCrlf
     *            if true, then each line read is terminated with a crlf
     *            (windows/DOS) line ending
     * @return the file contents or null if filename is null
     * @throws IOException
     *             if filename is not found
     */
    public static String readFileAsString(final String filename,
            final boolean useCrlf) throws IOException {
        // A null filename returns null instead of throwing; a missing file raises
        // FileNotFoundException when it is opened.
        String content = null;
        if (filename != null) {
            StringBuilder s = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(filename),
                        StringUtil.DEFAULT_CHARSET));
                String line = reader.readLine();
                while (line != null) {
                    if (useCrlf) {
                        // readLine strips line endings, so without useCrlf the lines are joined
                        // with no separator. With it every line, the last included, ends in CRLF.
                        line += "\r\n";
                    }
                    s.append(line);
                    line = reader.readLine();
                }
                content = s.toString();
            } finally {
                FileUtil.closeIgnoreException(reader);
            }
        }
        return content;
    }

    /**
     * Converts a text file to CRLF.
     * 
     * @param sourcePath
     *            the path of the file to convert
     * @param targetPath
     *            the path of the new file
     */
    public static void addCrlfToTextFile(final String sourcePath,
            final String targetPath) throws IOException {
        PrintStream ps = null;
        BufferedReader reader = null;
        try {
            // The target is created or truncated before the source is opened, so a missing source
            // still leaves an empty target. PrintStream reports write errors only through
            // checkError, never as IOException.
            ps = new PrintStream(targetPath, "UTF-8");
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(sourcePath),
                    StringUtil.DEFAULT_CHARSET));
            String line = reader.readLine();
            while (line != null) {
                // Every line gets CRLF, so the output ends with a line break even when the source
                // did not.
                ps.print(line + "\r\n");
                line = reader.readLine();
            }
        } finally {
            FileUtil.closeIgnoreException(reader);
            FileUtil.closeIgnoreException(ps);
        }
    }

}
