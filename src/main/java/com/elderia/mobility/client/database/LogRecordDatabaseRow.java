/*
 * Flattens a java.util.logging LogRecord into a ContentValues row for the LogRecord table; the two
 * getters supply the table name and column values that DatabaseHandler.insert takes. Every value
 * is read once in the constructor, so later changes to the LogRecord do not reach the row.
 */
package com.elderia.mobility.client.database;

import android.content.ContentValues;

import com.elderia.mobility.client.util.ThrowableUtil;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * This is a basic row in the database representing a log record, built from
 * java's LogRecord object.
 */
public class LogRecordDatabaseRow implements DatabaseRow
{
    private ContentValues contentValues;

    private static final String TABLE_NAME = "LogRecord";
    private static final String LEVEL = "Level";
    private static final String LOGGER_NAME = "LoggerName";
    private static final String MESSAGE = "Message";
    private static final String LOGGED_TIMESTAMP = "LoggedTimestamp";
    private static final String SEQUENCE_NUMBER = "SequenceNumber";
    private static final String THREAD_ID = "ThreadId";
    private static final String STACK_TRACE = "StackTrace";

    public LogRecordDatabaseRow(LogRecord logRecord)
    {
        final Level level = logRecord.getLevel();
        final String sourceName = logRecord.getLoggerName();
        // getMessage returns the raw message, so the record's parameters are not substituted into
        // it.
        final String message = logRecord.getMessage();
        final long loggedTimestamp = logRecord.getMillis();
        final long sequenceNumber = logRecord.getSequenceNumber();
        final int threadId = logRecord.getThreadID();
        final Throwable thrown = logRecord.getThrown();
        final String stackTrace = ThrowableUtil.getStackTrace(thrown);

        contentValues = new ContentValues();
        // The level is stored as its integer value, so Level.WARNING becomes 900 and rows can be
        // compared by severity.
        contentValues.put(LEVEL, level.intValue());
        contentValues.put(LOGGER_NAME, sourceName);
        contentValues.put(MESSAGE, message);
        contentValues.put(LOGGED_TIMESTAMP, loggedTimestamp);
        contentValues.put(SEQUENCE_NUMBER, sequenceNumber);
        contentValues.put(THREAD_ID, threadId);
        contentValues.put(STACK_TRACE, stackTrace);
    }

    @Override
    public ContentValues getContentValues()
    {
        // The same instance is returned each time, so changes a caller makes to it alter this row.
        return contentValues;
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

}
