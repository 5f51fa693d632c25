package com.elderia.mobility.client.database;

import android.content.ContentValues;

/**
 * A row supplies its own table and column values, so a handler can insert it without knowing its
 * type.
 */
public interface DatabaseRow
{
    /**
     * @return all fields in the row.
     */
    ContentValues getContentValues();

    /**
     * @return the name of the table in the database.
     */
    String getTableName();
}
