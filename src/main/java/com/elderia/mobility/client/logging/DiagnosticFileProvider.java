/*
 * Read-only content provider that exposes the diagnostics report folder to other apps. The URI
 * matcher built in onCreate decides how openFile resolves a URI: either to the first non-empty zip
 * archive, or to a file named by the last path segment. query lists the folder's files, and every
 * write operation throws.
 */
package com.elderia.mobility.client.logging;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DiagnosticFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.elderia.mobility.client.diagnostics";
    static final private int UPLOAD_REQUEST_CODE = 1;
    static final private int FILE_BY_NAME_REQUEST_CODE = 2;
    UriMatcher uriMatcher = null;

    public DiagnosticFileProvider() {
    }

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The literal name is registered before the '*' pattern, which matches any single segment,
        // so diagnostics.zip goes to the archive lookup instead of being served by name.
        uriMatcher.addURI(AUTHORITY, "diagnostics.zip", UPLOAD_REQUEST_CODE);
        uriMatcher.addURI(AUTHORITY, "*", FILE_BY_NAME_REQUEST_CODE);
        return true;
    }

    /**
     * Returns the first non-empty file ending in .zip, in the order listFiles gives them, or null
     * when the folder is missing or holds none. It does not look for a file literally named
     * diagnostics.zip.
     */
    private File getDiagnosticsArchive() {
        File diagnosticsDir = new File(DiagnosticsReportFiles.getDiagnosticsPath());
        File[] files;

        if (diagnosticsDir.exists()) {
            files = diagnosticsDir.listFiles();
            for (File file : files) {
                if (file.exists() && file.length() != 0 && file.getName().endsWith(".zip")) {
                    return file;
                }
            }
        }
        return null;
    }

    // Only files placed directly in the diagnostics directory may be served
    private static boolean isInDiagnosticsDir(File file) {
        try {
            File diagnosticsDir = new File(DiagnosticsReportFiles.getDiagnosticsPath()).getCanonicalFile();
            // Comparing canonical paths resolves "..", "." and symbolic links first, so a segment
            // such as "../x" has a parent outside the folder and is refused.
            return diagnosticsDir.equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Without a projection, only the display name column is returned.
        if (projection == null) {
            projection = new String[]{
                    OpenableColumns.DISPLAY_NAME
            };
        }
        MatrixCursor cursor = new MatrixCursor(projection);

        File diagnosticsDir = new File(DiagnosticsReportFiles.getDiagnosticsPath());
        if (diagnosticsDir.exists()) {
            // The URI and the selection arguments are not consulted; each call yields one row per
            // entry in the folder.
            for (File file : diagnosticsDir.listFiles()) {
                Object[] values = new Object[projection.length];
                int i = 0;
                for (String column : projection) {
                    if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                        values[i++] = file.getName();
                    } else if (OpenableColumns.SIZE.equals(column)) {
                        values[i++] = file.length();
                    }
                }

                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File diagnosticsFile;

        // The mode argument is not consulted. Both matched cases open the file read-only, and a
        // missing or refused file surfaces as FileNotFoundException.
        switch (uriMatcher.match(uri)) {
            case UPLOAD_REQUEST_CODE:
                diagnosticsFile = getDiagnosticsArchive();
                if (diagnosticsFile != null) {
                    return ParcelFileDescriptor.open(diagnosticsFile, ParcelFileDescriptor.MODE_READ_ONLY);
                } else {
                    throw new FileNotFoundException("Could not find " + uri.getLastPathSegment());
                }
            case FILE_BY_NAME_REQUEST_CODE:
                diagnosticsFile = new File(DiagnosticsReportFiles.getDiagnosticsPath(), uri.getLastPathSegment());
                if (isInDiagnosticsDir(diagnosticsFile) && diagnosticsFile.exists()) {
                    return ParcelFileDescriptor.open(diagnosticsFile, ParcelFileDescriptor.MODE_READ_ONLY);
                } else {
                    throw new FileNotFoundException("Could not find " + uri.getLastPathSegment());
                }
            default:
                throw new FileNotFoundException("Unsupported URI: " + uri.toString());

        }
    }

    @Override
    public String getType(Uri uri) {
        // The same zip MIME type is reported for every URI, including files served by name.
        return "application/zip";
    }
}
