package com.elderia.mobility.client.database;

import android.content.ContentValues;

/**
 * This handles pushing data records to whatever database implementation is
 * being used.
 */
public interface DatabaseHandler
{
    /**
     * Returns the new row id. With SqliteHandler this is -1 when SQLiteDatabase rejects the
     * insert.
     */
    long insert(final String tableName,
            final ContentValues contentValues);
}
