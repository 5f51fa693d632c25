package com.elderia.locality.evt;

import com.elderia.mobility.client.SharedApplication;

/**
 * EventStreams event storage.
 */
public final class FastPathEventStreams
    extends FastPathAbstractEventStreams
{
    private static FastPathEventStreams instance;
    private static final Object instanceLock = new Object();

    public static final String DB_NAME = "EventStreams.db";

    /**
     * Creates an EventStreams database object.
     */
    private FastPathEventStreams()
    {
        super(SharedApplication.getSharedApplicationContext(), DB_NAME);
    }

    /**
     * Returns an instance of the {@code FastPathEventStreams} class.
     *
     * @return a {@code FastPathEventStreams} instance
     */
    public static FastPathEventStreams getInstance()
    {
        // The lock makes lazy creation happen once, even when several threads call this at the
        // same time.
        synchronized (instanceLock)
        {
            if (instance == null)
            {
                instance = new FastPathEventStreams();
            }
            return instance;
        }
    }

    public void reset()
    {
        // Clears the stored data through the underlying database.
        db.reset();
    }
}
