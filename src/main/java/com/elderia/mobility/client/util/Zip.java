package com.elderia.mobility.client.util;

import android.content.Intent;
import android.net.Uri;

import com.elderia.mobility.client.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An Zip Helper Class to help zip files
 */
public class Zip {
    private static final int BUFFER = 2048;

    private ZipOutputStream mZipStream = null;
    private File mDestFile = null;
    private File mPartFile = null;

    /**
     * Construct a Zip Object that operates on a destination file stream
     * @param destFile the File object for the location to write the file
     * @throws FileNotFoundException if the output file can not be created
     */
    public Zip(File destFile) throws FileNotFoundException {
        if (null == destFile) {
            throw new FileNotFoundException("Destination for the zip archive not specified");
        }

        mDestFile = destFile;
        // The old destination is deleted first, so before finish nothing sits at that name.
        FileUtil.deleteFile(mDestFile);

        // Entries go to a sibling ".part" file, and the destination name only appears when finish
        // renames it. For example, logs.zip is built as logs.zip.part.
        mPartFile = new File(mDestFile.getAbsolutePath() + ".part");
        FileOutputStream fileStream = new FileOutputStream(mPartFile);
        mZipStream = new ZipOutputStream(new BufferedOutputStream(fileStream));
    }

    /**
     * Add a File to the ZIP archive
     * @param fileToAdd the File object to add to the zip archive
     * @throws IOException if there are problems
     */
    public void addFile(File fileToAdd) throws IOException {
        byte data[] = new byte[BUFFER];
        BufferedInputStream in = null;
        try {
            FileInputStream fileStream = new FileInputStream(fileToAdd);
            in = new BufferedInputStream(fileStream, BUFFER);

            // Only the base name is stored. Two files with the same name from different
            // directories make a duplicate entry, which ZipOutputStream rejects with a
            // ZipException.
            ZipEntry entry = new ZipEntry(fileToAdd.getName());
            mZipStream.putNextEntry(entry);

            int count;
            while ((count = in.read(data, 0, BUFFER)) != -1) {
                mZipStream.write(data, 0, count);
            }

            mZipStream.closeEntry();
        } finally {
            // Only the input file is closed here. The zip stream stays open for more entries until
            // finish.
            FileUtil.closeIgnoreException(in);
        }
    }

    /**
     * Create a zip entry to add individual files to the ZIP archive
     * @param nameInZip the name in the zip file
     * @return ZipOutputStream for writing the individual ZipEntry contents
     * @throws IOException if there are problems
     */
    public ZipOutputStream createEntry(String nameInZip) throws IOException {
        // The caller writes to the shared archive stream through this return value. Closing it
        // ends the whole archive, so the caller should call closeEntry or start the next entry
        // instead.
        ZipEntry zipEntry = new ZipEntry(nameInZip);
        mZipStream.putNextEntry(zipEntry);
        return mZipStream;
    }

    /**
     * Add a zip entry to the ZIP archive
     * @param nameInZip the name in the zip file
     * @param byteData the data to write to the zip file
     * @throws IOException if there are problems
     */
    public  void addData(String nameInZip, byte[] byteData) throws IOException {
        ZipEntry zipEntry = new ZipEntry(nameInZip);
        mZipStream.putNextEntry(zipEntry);
        // An empty array gives an empty entry.
        mZipStream.write(byteData, 0, byteData.length);
        mZipStream.closeEntry();
    }

    /**
     * Finish writing to the ZIP archive
     * @throws IOException if there are problems
     */
    public void finish() throws IOException {
        // Writes the central directory before closing. The rename comes after it, so the
        // destination name only appears once the archive is complete.
        mZipStream.finish();
        FileUtil.closeIgnoreException(mZipStream);
        mPartFile.renameTo(mDestFile);
    }

    /**
     * Build an intent to send the archive
     * @return the intent that can be used to send the archive
     */
    public Intent getIntent() {
        // Create a new Intent and pass back.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_SUBJECT, StringUtil.getResourceString(R.string.ui_diagnostics_send_subject_line));
        // Only the file name goes into the URI. The directory is left to whatever serves that
        // authority.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elderia.mobility.client.diagnostics/" + mDestFile.getName()));
        // The receiving app gets read access to this URI through this intent only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }
}
