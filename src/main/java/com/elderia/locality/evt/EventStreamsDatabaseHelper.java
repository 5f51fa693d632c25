/*
 * Defines the SQLite schema behind EventStreamsDB. The streams table holds only ids, while events
 * and baseline rows store a serialized blob plus a streamref that points at a stream.
 * SQLiteOpenHelper calls onCreate, onUpgrade and onOpen, and EventStreamsDB.reset calls
 * resetDatabase directly. Every path builds tables from the same create strings, so a schema
 * change there also needs a higher DB_VERSION to reach existing databases.
 */
package com.elderia.locality.evt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elderia.locality.evt.EventStreamsDB.EventsTableColumns;
import com.elderia.locality.evt.EventStreamsDB.StreamsTableColumns;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class EventStreamsDatabaseHelper extends SQLiteOpenHelper
{

  // Private Static Final Constants

  private static final int DB_VERSION = 8;
  /**
   * A stream row carries nothing but its autoincrement _id, which events and baseline rows store
   * as streamref.
   */
  private static final String STREAMS_TABLE_SQL_CREATE  = "create table " + EventStreamsDB.STREAMS_TABLE_NAME + "(" +
    StreamsTableColumns._ID + " integer primary key autoincrement);";

  private static final String EVENTS_TABLE_SQL_CREATE  = "create table " + EventStreamsDB.EVENTS_TABLE_NAME + "(" +
    EventsTableColumns._ID       + " integer primary key autoincrement, " +
    EventsTableColumns.EVENT     + " blob, " +
    EventsTableColumns.STREAMREF + " integer references " + EventStreamsDB.STREAMS_TABLE_NAME + ");";

  /**
   * Unlike the other two tables this one uses if not exists, so running it on a database that
   * already has a baseline table does not fail.
   */
  private static final String BASELINE_TABLE_SQL_CREATE  = "create table if not exists " + EventStreamsDB.BASELINE_TABLE_NAME + "(" +
      EventsTableColumns._ID       + " integer primary key autoincrement, " +
      EventsTableColumns.EVENT     + " blob, " +
      EventsTableColumns.STREAMREF + " integer references " + EventStreamsDB.STREAMS_TABLE_NAME + ");";

  private static final String STREAMS_TABLE_SQL_DROP    = "drop table " + EventStreamsDB.STREAMS_TABLE_NAME + ";";
  private static final String EVENTS_TABLE_SQL_DROP     = "drop table " + EventStreamsDB.EVENTS_TABLE_NAME  + ";";
  private static final String BASELINE_TABLE_SQL_DROP   = "drop table " + EventStreamsDB.BASELINE_TABLE_NAME  + ";";

  // Public Constructors

  public EventStreamsDatabaseHelper(Context context, String name)
  {
    super(context, name, null, DB_VERSION);
  }

  // Overridden Methods

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_CREATE_STREAM);
    onCreateImpl(db);
  }

  public static void onCreateImpl(SQLiteDatabase db)
  {
    db.execSQL(STREAMS_TABLE_SQL_CREATE);
    db.execSQL(EVENTS_TABLE_SQL_CREATE);
    db.execSQL(BASELINE_TABLE_SQL_CREATE);
  }

  static void resetDatabase(SQLiteDatabase db)
  {
    db.beginTransaction();
    try
    {
      // Events and baseline are rebuilt before streams because both reference it, and all three
      // steps share one transaction, so a failure rolls back to the old tables.
      truncateTable(db, EVENTS_TABLE_SQL_DROP, EVENTS_TABLE_SQL_CREATE);
      truncateTable(db, BASELINE_TABLE_SQL_DROP, BASELINE_TABLE_SQL_CREATE);
      truncateTable(db, STREAMS_TABLE_SQL_DROP, STREAMS_TABLE_SQL_CREATE);
      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();    
    }
  }

  private static void truncateTable(SQLiteDatabase db, String drop, String create)
  {    
    db.execSQL(drop);
    db.execSQL(create);
  }

  @Override
  public void onOpen(SQLiteDatabase db)
  {
    super.onOpen(db);

    // Turn on foreign key constraints.
    if (!db.isReadOnly())
    {
      // Enable foreign key constraints
      db.execSQL("PRAGMA foreign_keys=ON;");
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_DB_UPGRADE, oldVersion, newVersion);
    // Going from version 1 to 8 only adds the baseline table and keeps existing streams and
    // events, while going from 5 to 8 drops every table and recreates it empty.
    if(oldVersion == 1 && newVersion >= 2)
    {
      //Add baseline table
      addBaselineTable(db);
    }
    else if (oldVersion < newVersion)
    {
      resetDatabase(db);
    }
  }

  private void addBaselineTable(SQLiteDatabase db)
  {
    db.execSQL(BASELINE_TABLE_SQL_CREATE);
  }
}
