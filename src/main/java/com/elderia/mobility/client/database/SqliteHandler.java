/*
 * Implements DatabaseHandler on SQLiteOpenHelper at schema version 1. onCreate and onUpgrade are
 * empty, so this class creates no tables and any table passed to insert has to exist already.
 */
package com.elderia.mobility.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This implements pushing data to a database based on the
 * android.database.sqlite.SQLiteOpenHelper class.
 */
public class SqliteHandler extends SQLiteOpenHelper implements DatabaseHandler
{
    public SqliteHandler(Context context, String databaseName)
    {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public long insert(final String tableName, final ContentValues contentValues)
    {
        // Each insert opens the writable database and closes it afterwards; the result is the new
        // row id, or -1 if SQLite rejected the row.
        final SQLiteDatabase writableDatabase = getWritableDatabase();
        final long rowId = writableDatabase.insert(tableName,
                null,
                contentValues);
        writableDatabase.close();
        return rowId;
    }
}
