package com.elderia.locality.util;

import android.os.Environment;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Convenience methods regarding File IO.
 */
public final class FileUtil {

    /** Exception message when a directory can't be made. */
    private static final String EXCEPTION_FAILED_TO_MKDIRS =
        "Making directory, \"{0}\" failed at \"{1}\".";
    
    /** Exception message when storage can't be written to. */
    private static final String EXCEPTION_STORAGE_NOT_WRITABLE =
        "External storage is not writable.  Storage state is: {0}";
    
    /** Zip buffer size. */
    private static final int ZIP_BUFFER_SIZE = 8192;

    /** No instances. */
    private FileUtil() {
        ;
    }

    /**
     * Will create the provided directory and any parent directory that does not
     * yet exist.
     * 
     * @param directory
     *            Directory to make.
     * @throws IOException
     *             If the directory can't be made.
     */
    public static void safeMkdirs(File directory) throws IOException {
        // Any existing path, whether file or directory, ends the call without error.
        if (!directory.exists()) {
            // Use a stack of all the directories that don't exist
            Stack<File> dirsToMake = new Stack<File>();
            File dirToMake = directory;

            // Walks up to the first existing ancestor, or past the root to null. The stack then
            // holds only the missing levels, with the topmost missing one on top.
            while (dirToMake != null && !dirToMake.exists()) {
                dirsToMake.push(dirToMake);
                dirToMake = dirToMake.getParentFile();
            }

            // Make the directories starting with the top of the hierarchy tree
            while (!dirsToMake.empty()) {
                File fileToCreate = dirsToMake.pop();

                // Multiple threads could be trying to create the same directory
                // If another thread creates it first, mkdir will return false
                // That's OK in that case.
                if (!fileToCreate.mkdir() && !fileToCreate.exists()) {
                    // The message names both the requested directory and the level that failed.
                    String errMsg = MessageFormat.format(EXCEPTION_FAILED_TO_MKDIRS,
                            directory.getAbsolutePath(), fileToCreate.getAbsolutePath());

                    throw new IOException(errMsg);
                }
            }
        }
    }

    /**
     * Convenience method to make sure external storage is writable.
     * 
     * @throws IOException
     *             If external storage is not writable.
     */
    public static void ensureWritableStorage() throws IOException {
        String storageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable. Read-only mounts and every other state throw,
        // with the state in the message.
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            String errMsg = MessageFormat.format(EXCEPTION_STORAGE_NOT_WRITABLE, storageState);
            throw new IOException(errMsg);
        }
    }

    /**
     * Copy's a file to the target directory.  If the filename already exists
     * in the target directory it will be overwritten.
     * 
     * @param sourceFilePath
     *            Path to the file to copy.
     * @param targetDirectory
     *            Directory to copy the file to.
     * @throws IOException
     *             If there's an error doing any file IO.
     */
    public static void copyFileToDir(String sourceFilePath, File targetDirectory) throws IOException {
        File source = new File(sourceFilePath);
        // The copy keeps the source's file name. The target directory is not created here, so
        // opening the destination fails if it is missing.
        File dest = new File(targetDirectory, source.getName());
        copyFile(source, dest);
    }

    /**
     * Helper method to copy a file.  Overwrites the destination file if
     * it exists with the contents of the source file.
     * 
     * @param sourceFile
     *          File to copy.
     * @param destFile
     *          File to write to.
     * @throws IOException
     *          IO error
     */
    private static void copyFile(File sourceFile, File destFile)
            throws IOException {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_COPY_FILE, sourceFile.getName(), destFile.getName());

        // Both streams are closed even when a read or write fails. A missing source throws before
        // the destination is opened, so an existing destination is left untouched.
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)){
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();
        }
    }

    /**
     * Recursively deletes {@link File}s.
     * 
     * @param file
     *            The File to delete.
     */
    public static void recursiveDelete(File file) {
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory can't be read. The children are then
            // skipped, but deleting the directory is still attempted.
            if (files != null) {
                for (File child : files) {
                    recursiveDelete(child);
                }
            } else {
                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                               Messages.EV_DIAGNOSTIC_RECURSIVE_DELETE_ON_NULL_ENTRY,
                               file.getName());
            }
        }
        
        // Failures are logged rather than thrown, so the walk continues over the remaining
        // siblings.
        if (!file.delete()) {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                           Messages.EV_DIAGNOSTIC_RECURSIVE_DELETE_ERROR,
                           file);
        }
    }

    /**
     * Zips the sourceDir into the zipFile. The created zipped file will preserve the directory
     * hierarchy found in the inputDir
     * 
     * @param sourceDir
     *            Directory to recursively copy.
     * @param zipFile
     *            Zip file to copy inputDirectory to.
     * @throws IOException
     *             Error producing zip archive.
     */
    public static void zip(File sourceDir, File zipFile) throws IOException {
        // One buffer is reused for every entry.
        byte[] inBuf = new byte[ZIP_BUFFER_SIZE];
        
        try(ZipOutputStream out =
                new ZipOutputStream(
                        new BufferedOutputStream(
                                new FileOutputStream(zipFile)))){
            File zipRelativeRoot = sourceDir.getParentFile();
            // Only regular files become entries, so empty directories are not stored in the
            // archive.
            for (File fileToZip : getFiles(sourceDir)) {
                FileInputStream in = new FileInputStream(fileToZip);

                // Entry paths are relative to sourceDir's parent to preserve
                // sourceDir's hierarchy inside the zip.
                URI relativeURI = zipRelativeRoot.toURI().relativize(fileToZip.toURI());
                // For a parent of /data/a/ and a file /data/a/logs/x.txt, this gives the entry
                // name logs/x.txt.
                String relativePath = relativeURI.getPath();
                ZipEntry entry = new ZipEntry(relativePath);
                out.putNextEntry(entry);
    
                int length = -1;
                while ((length = in.read(inBuf)) > 0) {
                    out.write(inBuf, 0, length);
                }
    
                out.closeEntry();
                in.close();
            }
        } catch (IOException e) {
            // Logged here and rethrown to the caller. The partly written zip file is not removed.
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_ERROR_CREATING_ZIP_ARCHIVE,
                    e);
            throw e;
        }
    }

    /**
     * Recursively walks the provided directory and creates a list of the files it contains
     * 
     * @param dir
     *            The directory to walk
     * @return a list of all the files in the provided directory
     */
    private static List<File> getFiles(File dir) {
        // Depth first: a subdirectory's files are added where it appears in the listing. That
        // order follows listFiles, which is unspecified.
        List<File> files = new ArrayList<>();
        // A non-directory, including a missing path, yields an empty list and a warning instead of
        // an exception.
        if (dir.isDirectory()) {
            File[] filelist = dir.listFiles();
            if (filelist != null) {
                for (File filename : filelist) {
                    // Entries that are neither directories nor regular files are skipped.
                    if (filename.isDirectory()) {
                        files.addAll(getFiles(filename));
                    } else if (filename.isFile()) {
                        files.add(filename);
                    }
                }
            } else {
                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                               Messages.EV_DIAGNOSTIC_NULL_ENTRY_IN_FILE_LIST,
                               dir);
            }

        } else {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                           Messages.EV_DIAGNOSTIC_LIST_FILES_ON_NON_DIRECTORY,
                           dir);
        }
        return files;
    }
}
