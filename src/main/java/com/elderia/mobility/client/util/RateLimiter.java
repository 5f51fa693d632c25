package com.elderia.mobility.client.util;

import android.os.SystemClock;

import com.elderia.mobility.client.util.RateLimiterExecutor.CallContext;
import com.elderia.mobility.client.util.RateLimiterPolicy.ActionPack;

/**
 * A generic rate limiting helper.
 * <p>
 * Calls made through {@link #call(Runnable)} are handed to a
 * {@link RateLimiterPolicy}, which decides whether the callback is run at once,
 * held until a later reevaluation, or discarded. While a callback is pending
 * only the most recently requested one is kept.
 * <p>
 * The rate limiter may be paused and resumed, and finally shut down. Pausing
 * or shutting down discards any pending callback, and both block until a
 * callback that is in progress has finished.
 */
public class RateLimiter {
    /**
     * Runs the callbacks, either directly ({@link CallContext#Primary}) or
     * through the UI thread ({@link CallContext#Deferred},
     * {@link CallContext#Chained}).
     */
    private final RateLimiterExecutor mExecutor = new RateLimiterExecutor();

    /**
     * Read and updated only while holding this object's monitor, so policy state changes are never
     * interleaved between threads.
     */
    private final RateLimiterPolicy mPolicy;
    /**
     * The single held callback. A newer request overwrites it, and it is cleared whenever it is
     * handed out for running or discarded.
     */
    private Runnable mCallback = null;
    /**
     * True only while pause() is blocked waiting for a running callback. finishCallback() clears
     * it and wakes the waiter.
     */
    private boolean mPauseInProgress = false;
    private boolean mShutdownInProgress = false;

    /**
     * Disables the hard rate limit behavior.
     */
    public static final int NO_HARD_RATE_LIMIT_INTERVAL =
        RateLimiterPolicy.NO_HARD_RATE_LIMIT_INTERVAL;

    /**
     * No explicit maximum quell interval.
     */
    public static final int NO_MAXIMUM_QUELL_INTERVAL = RateLimiterPolicy.NO_MAXIMUM_QUELL_INTERVAL;

    /**
     * No explicit minimum quell interval.
     */
    public static final int NO_MINIMUM_QUELL_INTERVAL = RateLimiterPolicy.NO_MINIMUM_QUELL_INTERVAL;

    /**
     * Constructs a RateLimiter instance with the indicated rate limiting
     * characteristics.
     *
     * <p>Set any individual input parameter to
     * {@code RateLimiter.NO_<parameterName>} when it is not desired to use the
     * parameter (e.g. NO_HARD_RATE_LIMIT_INTERVAL).
     *
     * @param hardRateLimitInterval Enforces the requested minimum time interval
     * between successive rate limiter calls (in milliseconds).
     * @param maximumQuellInterval The maximum amount of time a request may be
     * delayed (in milliseconds).
     * @param minimumQuellInterval Specifies a minimum quell interval period
     * controlling the quell reset behavior (in milliseconds).
     * @see #NO_HARD_RATE_LIMIT_INTERVAL
     * @see #NO_MAXIMUM_QUELL_INTERVAL
     * @see #NO_MINIMUM_QUELL_INTERVAL
     */
    public RateLimiter(
            int hardRateLimitInterval, int maximumQuellInterval, int minimumQuellInterval) {
        mPolicy = new RateLimiterPolicy(hardRateLimitInterval, maximumQuellInterval,
                minimumQuellInterval);
    }

    /*
     * Private helper functions.
     */

    /**
     * Implementation of the {@link RateLimiterPolicy} invocation. The current
     * time (in milliseconds) is fetched and passed to the policy handler in
     * order to make its determinations.
     *
     * @param event
     *            The policy event to dispatch to the policy handler.
     * @return The ActionPack produced by the policy handler.
     */
    private RateLimiterPolicy.ActionPack handleEvent(RateLimiterPolicy.Event event) {
        // Uses uptime rather than wall-clock time, so changing the device clock does not stretch
        // or shrink the computed delays.
        long now = SystemClock.uptimeMillis();
        return mPolicy.handleEvent(event, now);
    }

    /**
     * Runs when a scheduled Reevaluate fires. The callback is taken under the lock but run after
     * releasing it, so other threads can enter call(), pause() or shutdown() while it runs.
     */
    private void reevaluate() {
        Runnable deferredCallback = null;
        ActionPack actionPack;

        synchronized (this) {
            actionPack = handleEvent(RateLimiterPolicy.Event.Reevaluate);
            // The policy discards rather than runs a callback whose delay has expired while
            // paused.
            if (isDiscardCallback(actionPack)) {
                mCallback = null;
            }
            else if (isPerformCallback(actionPack)) {
                deferredCallback = mCallback;
                mCallback = null;
            }
        }

        // A fresh reevaluation is scheduled only when the policy returns ScheduleReevaluation,
        // carrying its new delay.
        if (null != deferredCallback) {
            performCallback(deferredCallback, CallContext.Deferred);
        }
        else if (isScheduleReevaluation(actionPack)) {
            scheduleReevaluation(actionPack.mCallbackActionPack.mReevaluationDelay);
        }
    }

    /**
     * Wraps every callback so the policy always receives CompleteCallback when it returns. Without
     * this, the policy would stay "in progress" forever and later requests would only ever be
     * accepted.
     */
    private void performCallback(final Runnable callback, CallContext context) {
    	mExecutor.call(new Runnable() {

            @Override
            public void run() {
                try {
                    callback.run();
                }
                finally {
                    finishCallback();
                }
            }
    	}, context);
    }

    /**
     * At most one Reevaluate is outstanding. The policy returns ScheduleReevaluation only when
     * none is pending, and a second one would hit the assertion in handleReevaluate.
     */
    private void scheduleReevaluation(long delay) {
        NmUiThreadHandler.postDelayed(new Reevaluate(), delay);
    }

    /**
     * Runs on whichever thread ran the callback. A pause or shutdown signal takes precedence over
     * starting the next callback.
     */
    private void finishCallback() {
        Runnable deferredCallback = null;
        ActionPack actionPack;

        synchronized (this) {
            actionPack = handleEvent(RateLimiterPolicy.Event.CompleteCallback);
            if (isSignalPaused(actionPack)) {
                mPauseInProgress = false;
                // pause() is blocked in wait(), which released the monitor and let this block
                // enter. notifyAll wakes it to recheck the flag.
                notifyAll();
            }
            else if (isSignalShutdown(actionPack)) {
                mShutdownInProgress = false;
                notifyAll();
            }
            else if (isPerformCallback(actionPack)) {
                deferredCallback = mCallback;
                mCallback = null;
            }
        }

        if (null != deferredCallback) {
            // Chained always posts, so the next callback starts only after the current one and
            // this method have fully returned, rather than nesting inside them.
            performCallback(deferredCallback, CallContext.Chained);
        }
        else if (isScheduleReevaluation(actionPack)) {
            scheduleReevaluation(actionPack.mCallbackActionPack.mReevaluationDelay);
        }
    }

    /**
     * Must be called with the monitor held, from pause(). The loop re-checks after every wakeup.
     * Interrupts are swallowed, so pause() returns only once the running callback has finished.
     */
    private void waitForPaused() {
        while (isPauseInProgress()) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                // Ignored.
            }
        }
    }

    /**
     * Same wait loop as waitForPaused(), but for shutdown().
     */
    private void waitForShutdown() {
        while (isShutdownInProgress()) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                // Ignored.
            }
        }
    }

    /*
     * Action and state checks.
     */
    private boolean isSignalPaused(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.StateAction.SignalPaused == actionPack.mStateAction;
    }

    private boolean isSignalShutdown(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.StateAction.SignalShutdown == actionPack.mStateAction;
    }

    private boolean isDiscardCallback(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.CallbackAction.DiscardCallback == actionPack.mCallbackActionPack.
            mCallbackAction;
    }

    private boolean isAcceptCallback(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.CallbackAction.AcceptCallback ==
            actionPack.mCallbackActionPack.mCallbackAction;
    }

    private boolean isPerformCallback(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.CallbackAction.PerformCallback ==
            actionPack.mCallbackActionPack.mCallbackAction;
    }

    private boolean isScheduleReevaluation(RateLimiterPolicy.ActionPack actionPack) {
        return RateLimiterPolicy.CallbackAction.ScheduleReevaluation ==
            actionPack.mCallbackActionPack.mCallbackAction;
    }

    private boolean isPauseInProgress() {
        return mPauseInProgress;
    }

    private boolean isShutdownInProgress() {
        return mShutdownInProgress;
    }

    private static void assertCallbackIsNonNull(Runnable callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback parameter cannot be null.");
        }
    }

    /**
     * Runs before the Shutdown event changes state. The policy signals shutdown ahead of pause, so
     * a pause() already waiting would never have its flag cleared.
     */
    private synchronized void assertPauseIsNotInProgress() {
        if (isPauseInProgress()) {
            throw new IllegalStateException(
                    "shutdown() may not be called while a pause is in progress.");
        }
    }

    /*
     * Public interface
     */

    /**
     * Requests the callback to be invoked when it conforms to the rate
     * limiter's rules.
     * <p>
     * If the policy permits it, the callback is invoked immediately on the
     * calling thread. Otherwise it is kept and invoked later, or discarded
     * while the rate limiter is paused.
     *
     * @param callback
     *            The Runnable callback to be invoked in order to perform the
     *            callback action. A new callback replaces the currently
     *            pending callback, if any.
     * @throws IllegalArgumentException
     *             Throws if the callback parameter is null.
     * @throws IllegalStateException
     *             Throws if the rate limiter has been shut down.
     */
    public void call(Runnable callback) {
        // Checked before touching the policy, so a null request never marks a callback as pending.
        assertCallbackIsNonNull(callback);
        ActionPack actionPack;

        synchronized (this) {
            actionPack = handleEvent(RateLimiterPolicy.Event.RequestCallback);
            // Both results mean the callback is run later by finishCallback() or reevaluate(), so
            // it replaces any older held one.
            if (isAcceptCallback(actionPack) || isScheduleReevaluation(actionPack)) {
                mCallback = callback;
            }
            else if (isPerformCallback(actionPack)) {
                // Run now on the caller's thread. Clearing the slot keeps a later completion or
                // reevaluation from running it again.
                mCallback = null;
            }
        }

        // Runs outside the lock, like the deferred paths.
        if (isPerformCallback(actionPack)) {
            performCallback(callback, CallContext.Primary);
        }
        else if (isScheduleReevaluation(actionPack)) {
            scheduleReevaluation(actionPack.mCallbackActionPack.mReevaluationDelay);
        }
    }

    /**
     * Pauses the rate limiter. A pending callback is discarded. While paused,
     * callbacks passed to {@link #call(Runnable)} are discarded.
     *
     * <p>
     * {@code pause()} may be called after a previous {@code pause()} has been
     * issued only when resume has been called following the previous
     * {@code pause()}.
     *
     * <p>
     * The method blocks while an active callback is still running, until that
     * callback has finished.
     *
     * @exception IllegalStateException
     *             Thrown if a pause is called after shutdown has been called or
     *             when a pause has already been issued (when resume has not
     *             followed a preceding pause.)
     * @see #resume()
     */
    public synchronized void pause() {
        // Throws if already paused or shut down. With no callback running, the policy answers
        // SignalPaused and this returns immediately. Otherwise it blocks until finishCallback()
        // signals.
        ActionPack actionPack = handleEvent(RateLimiterPolicy.Event.Pause);
        if (isDiscardCallback(actionPack)) {
            mCallback = null;
        }
        if (!isSignalPaused(actionPack)) {
            mPauseInProgress = true;
            waitForPaused();
        }
    }

    /**
     * Resumes the rate limiter. If a pause has not been issued then this method
     * has no effect. If a pause has been issued then calls to
     * {@link #call(Runnable)} are permitted again subject to the rate limiter
     * rules.
     *
     * @exception IllegalStateException
     *             Thrown if the rate limiter has been shut down.
     * @see #pause()
     */
    public synchronized void resume() {
        handleEvent(RateLimiterPolicy.Event.Resume);
    }

    /**
     * Shuts down the rate limiter. A pending callback is discarded and the
     * currently executing callback, if any, runs to completion. After shutdown
     * any call to {@link #call(Runnable)} throws an
     * {@link IllegalStateException}.
     *
     * <p>
     * The method blocks while an active callback is still running, until that
     * callback has finished.
     *
     * @exception IllegalStateException
     *             Thrown if the rate limiter has already been shut down or if
     *             a pause is in progress.
     */
    public synchronized void shutdown() {
        ActionPack actionPack;

        // Checked first so that a rejected shutdown leaves the policy state unchanged.
        assertPauseIsNotInProgress();
        actionPack = handleEvent(RateLimiterPolicy.Event.Shutdown);
          if (isDiscardCallback(actionPack)) {
              mCallback = null;
          }
          // Returns at once when nothing is running. Otherwise it waits for the running callback's
          // completion.
          if (!isSignalShutdown(actionPack)) {
              mShutdownInProgress = true;
              waitForShutdown();
        }
    }

    /**
     * Posted with the delay returned by the policy. Each instance fires reevaluate() once.
     */
    private class Reevaluate implements Runnable {

        @Override
        public void run() {
            reevaluate();
        }
    }
}
