/*
 * Triggers a status update on the UI thread handler every mDelayMillis while the app is in the
 * foreground and the runner is enabled. start posts a runnable that reposts itself and then calls
 * UpdateStatusEventHandler, so each run collects one fresh snapshot. The first run that finds the
 * app in the background or the runner disabled calls stop, which cancels the pending post and
 * clears both flags.
 */
package com.elderia.mobility.client.ui.status;

import android.content.Context;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.ui.RunnableRunner;
import com.elderia.mobility.client.util.NmUiThreadHandler;

/**
 * A class for sending reoccurring UpdateStatusEvents
 *
 */
public class UpdateStatusRunner
{
    /**
     * Suggested interval in milliseconds (2 seconds) for the delayMillis argument.
     */
    public static final int DEFAULT_DELAY = 2000;

    private Context mContext;
    private long mDelayMillis;
    private RunnableRunner mRunner;
    private boolean mEnabled;
    /**
     * mEnabled says the loop should keep running. mRunnableQueued records that a run has reposted
     * itself, so start does not post a second copy.
     */
    private boolean mRunnableQueued;

    public UpdateStatusRunner(Context context, long delayMillis)
    {
        mContext = context;
        mDelayMillis = delayMillis;
        mRunner = new RunnableRunner(NmUiThreadHandler.getHandler());
    }

    private Runnable mUpdateStatusRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Reposting before updateStatus keeps the interval measured from the start of each
            // run. Leaving the foreground ends the loop here through stop.
            if (isInForeground() && mEnabled)
            {
                mRunnableQueued = true;
                mRunner.postDelayed(mUpdateStatusRunnable, mDelayMillis);
                updateStatus();
            }
            else
            {
                stop();
            }
        }
    };

    /**
     * Acts only in the foreground and only when not already enabled, and posts the first run with
     * no delay. Returns false from the background, meaning nothing was queued.
     */
    public boolean start()
    {
        // If we are running in the foreground
        if (isInForeground() && !mEnabled)
        {
            // If the runnable is not queued, queue it
            if (!mRunnableQueued)
            {
                runTask(mUpdateStatusRunnable);
            }

            // We are enabled either way
            mEnabled = true;
        }

        return mEnabled;
    }

    /**
     * Removes any pending run and resets both flags, so a later start posts the runnable afresh.
     */
    public void stop()
    {
        mEnabled = false;
        mRunner.remove(mUpdateStatusRunnable);
        mRunnableQueued = false;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    private boolean isInForeground()
    {
        return SharedApplication.isApplicationInForeground();
    }

    /**
     * Each trigger registers a new one-shot handler, so one status snapshot is taken per run.
     */
    private void updateStatus()
    {
        // Make sure we are enabled
        if (mEnabled)
        {
            // Trigger an update status event
            UpdateStatusEventHandler.triggerStatusUpdate();
        }
    }

    private void runTask(Runnable task)
    {
        mRunner.post(task);
    }
}
