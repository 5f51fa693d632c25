package com.elderia.mobility.client.ui;

import android.os.Handler;

/**
 * This class is a wrapper for a message executor backed by a {@link Handler}.
 */
public class RunnableRunner
{
    /**
     * Handler for the message executor.
     */
    private Handler mHandler;

    /**
     * Construct and initialize a RunnableRunner.
     *
     * @param handler the target handler
     */
    public RunnableRunner(Handler handler)
    {
        // handler must not be null, because every method dereferences it without a check.
        mHandler = handler;
    }

    /**
     * Causes the runnable to be added to the message queue. The runnable will be run on the thread
     * to which this handler is attached.
     *
     * @param action the runnable to execute
     * @return True if the runnable was successfully placed in to the message queue
     */
    public boolean post(Runnable action) {
        // A false return means the looper is exiting and the runnable will never run.
        return mHandler.post(action);
    }

    /**
     * Posts a runnable that is to be placed at the front of the queue.
     *
     * @param object  the object to post
     * @return True if the runnable was successfully placed in to the message queue
     */
    public boolean postAtFrontOfQueue(Runnable object) {
        // Runs ahead of every message already queued, so it can reorder work posted earlier.
        return mHandler.postAtFrontOfQueue(object);
    }

    /**
     * Enqueue an object to be posted to the message queue, to be scheduled to be posted at an
     * absolute time.
     *
     * @param object  the object to post
     * @param token   a unique token represented by an object reference
     * @param uptimeMillis  an absolute time stamp in "uptimeMillis"
     * @return True if the runnable was successfully placed in to the message queue
     */
    public boolean postAtTime(Runnable object, Object token, long uptimeMillis)
    {
        // The token groups posts for Handler.removeCallbacksAndMessages. remove(Runnable) ignores
        // tokens and drops every pending post of the runnable.
        return mHandler.postAtTime(object, token, uptimeMillis);
    }

    /**
     * Enqueue an object to be posted on the message queue, to be scheduled to be
     * posted at an absolute time. Returns true if the object was successfully placed in
     * to the message queue. Returns false on failure, usually because the
     * looper processing the message queue is exiting.
     *
     * @param object  the object to post
     * @param absoluteTime  an absolute time stamp
     * @return True if the runnable was successfully placed in to the message queue
     */
    public boolean postAtTime(Runnable object, long absoluteTime)
    {
        // absoluteTime is on the SystemClock.uptimeMillis() clock, not wall-clock time.
        return mHandler.postAtTime(object, absoluteTime);
    }

    /**
     * Similar to {@link RunnableRunner#post(Runnable)}, but the message runs after the specified
     * amount of time.
     *
     * @param object  the object to post
     * @param delayMillis  the number of milliseconds until the message runs
     * @return True if the runnable was successfully placed in to the message queue
     */
    public boolean postDelayed(Runnable object, long delayMillis)
    {
        // The delay counts uptime, so it does not advance while the device is in deep sleep.
        return mHandler.postDelayed(object, delayMillis);
    }

    /**
     * Remove any pending posts of the given runnable that are in the message queue.
     *
     * @param object  the object used to identify the post
     */
    public void remove(Runnable object)
    {
        // Removes every pending post of this runnable. A runnable that is already running is not
        // interrupted.
        mHandler.removeCallbacks(object);
    }
}
