package com.elderia.mobility.client.util;

/**
 * This class defines a quell policy as described below and calculates the
 * current delay for creating an event. This is just a hysteresis mechanism
 * that prevents an event from occurring prior to completion of the quell
 * period. The quell period is measured from the time of the last request.
 * A delay corresponding to the remaining time of the quell interval will be
 * returned. Pending events can also be cancelled.
 *
 * This is useful for coalescing events that occur in a short time period.
 */
public class QuellPolicy {
    /**
     * Constant that specifies there is no minimum quell period.
     */
    public static final int NO_MINIMUM_QUELL_INTERVAL = 0;

    /**
     * Constant that specifies there is no maximum quell period. This is the
     * same as writing {@code new QuellPolicy(1, 0)}.
     */
    public static final int NO_MAXIMUM_QUELL_INTERVAL = 0;

    /**
     * Constant that specifies the quell policy is inactive.
     */
    private static final int QUELL_INACTIVE = NO_MINIMUM_QUELL_INTERVAL;

    /**
     * The minimum amount of time that must elapse before an event can occur.
     */
    private final int mMinimumQuellInterval;

    /**
     * A maximum amount of time that must elapse before an event can occur.
     */
    private final int mMaximumQuellInterval;

    /**
     * The end of the quell period. This is the {@code mMinimumQuellInterval}
     * offset from the last request time.
     *
     * The value is set on a request, reset on an event execution or
     * cancellation and used to compute the delay.
     */
    private long mQuellEndTime = QUELL_INACTIVE;

    /**
     * The hard end of the quell period. This value is an offset from the
     * first request since the last execute or cancellation action of an
     * event. However, it is only used when {@code mMaximumQuellInterval}
     * is set.
     *
     * The value is updated on a first request, execution or cancellation.
     */
    private long mQuellHardEndTime = QUELL_INACTIVE;

    /**
     * Asserts the maximum quell interval is valid.
     *
     * @throws IllegalArgumentException if the maximum quell interval
     *                                  is less than the
     *                                  {@code minimumQuellInterval}.
     */
    private void assertMaximumQuellIntervalIsValid() {
        // If a maximum quell interval was requested and is not disabled, ensure
        // it is not less than the minimum quell interval.
        if ( ( NO_MAXIMUM_QUELL_INTERVAL != mMaximumQuellInterval ) &&
             ( mMaximumQuellInterval < mMinimumQuellInterval )) {
            // Example: minimum 1000 with maximum 500 throws. A maximum of 0 skips this check
            // because it means disabled.
            throw new IllegalArgumentException(
                    String.format( "A maximum quell interval, other than " +
                            "NO_QUELL_MAXIMUM, less the minimum quell interval " +
                            "is not allowed. minimumQuellInterval = %d, maximumQuellInterval = %d",
                            mMinimumQuellInterval, mMaximumQuellInterval ));
        }

        // A maximum quell interval is only allowed together with a
        // non-zero minimum quell interval.
        if ( ( NO_MAXIMUM_QUELL_INTERVAL < mMaximumQuellInterval ) &&
             ( NO_MINIMUM_QUELL_INTERVAL == mMinimumQuellInterval )) {
            // Example: minimum 0 with maximum 100 throws, because no quell period exists for the
            // maximum to cap.
            throw new IllegalArgumentException(
                    String.format( "A non-zero maximum quell interval, %d, " +
                            "is not allowed when the there is no minimum quell interval",
                            mMaximumQuellInterval ));
        }
    }

    /**
     * Asserts an event is in progress.
     *
     * @throws IllegalStateException if an event is not in progress.
     */
    private void assertQuellIsInProgress() {
        if ( !isQuellInProgress() ) {
            throw new IllegalStateException( "Event execution is not allowed " +
                    "without a pending event." );
        }
    }

    /**
     * Returns {@code true} to indicate an event is in progress.
     *
     * @return {@code true} if an event is in progress.
     */
    private boolean isQuellInProgress() {
        // A zero end time is the idle marker. Every request sets the end time to now plus the
        // minimum, so any nonzero value means a request is pending.
        return ( QUELL_INACTIVE != mQuellEndTime );
    }

    /**
     * Returns {@code true} when a quell limit is enabled.
     *
     * @return {@code true} when a quell limit is enabled.
     */
    private boolean isQuellLimitEnabled() {
        return ( NO_MAXIMUM_QUELL_INTERVAL != mMaximumQuellInterval );
    }

    /**
     * Computes the remaining normal quell delay.
     *
     * @param now the current time in milliseconds.
     * @return the remaining normal quell delay in milliseconds.
     */
    private long computeNormalDelay(long now) {
        final long quellEndTime = mQuellEndTime;
        // Clamped so that an end time already passed gives 0 rather than a negative delay.
        return Math.max(0, quellEndTime - now);
    }

    /**
     * Computes the remaining hard quell limit delay.
     *
     * @param now the current time in milliseconds.
     * @return the remaining hard quell limit delay in milliseconds.
     */
    private long computeHardLimitDelay(long now) {
        final long quellHardEndTime = mQuellHardEndTime;
        // Same clamp as the normal delay. The hard end is fixed at the first request, so later
        // requests cannot push it out.
        return Math.max(0, quellHardEndTime - now);
    }

    /**
     * Cancel an in progress quell.
     */
    private void cancelQuellIfInProgress() {
        if (isQuellInProgress()) {
            cancelQuell();
        }
    }

    /**
     * Cancel an in progress quell.  Ok even if no quell is in progress.
     */
    private void cancelQuell() {
        mQuellEndTime = QUELL_INACTIVE;
        mQuellHardEndTime = QUELL_INACTIVE;
    }

    /**
     * Returns the minimum quell interval.
     *
     * @return the minimum quell interval.
     */
    public int getMinimumQuellInterval() {
        return mMinimumQuellInterval;
    }

    /**
     * Constructs an event quelling policy for providing the delay from the
     * current time.
     *
     * @param minimumQuellInterval a minimum quell interval is the amount of
     *                             time in milliseconds that must elapse
     *                             before an event can occur. A value of
     *                             {@value #NO_MINIMUM_QUELL_INTERVAL} means
     *                             that the quell policy has no effect on
     *                             the delay.
     * @param maximumQuellInterval a maximum quell interval in milliseconds.
     *                             This interval starts timing from the
     *                             first event scheduling request, not from
     *                             the last request.  The interval ends when
     *                             the event is executed or cancelled.
     *                             However, this interval does not apply
     *                             when {@code minimumQuellInterval} is set
     *                             to {@value #NO_MINIMUM_QUELL_INTERVAL} because
     *                             the quell period is effectively already
     *                             done before the event request.  Therefore,
     *                             specifying a {@code maximumQuellInterval} when
     *                             {@code minimumQuellInterval} is set to
     *                             {@value #NO_MINIMUM_QUELL_INTERVAL} is an error.
     *                             A value of {@value #NO_MAXIMUM_QUELL_INTERVAL}
     *                             means that the maximum quell period is not enabled.
     */
    public QuellPolicy( int minimumQuellInterval, int maximumQuellInterval ) {
        // Sanitize the minimum quell interval to 0 in case a negative value is specified.
        mMinimumQuellInterval = Math.max( NO_MINIMUM_QUELL_INTERVAL, minimumQuellInterval );
        // A negative maximum is clamped to 0, which disables the maximum quell period.
        mMaximumQuellInterval = Math.max( NO_MAXIMUM_QUELL_INTERVAL, maximumQuellInterval );

        // Ensure the maximum quell interval is valid.
        assertMaximumQuellIntervalIsValid();
    }

    /**
     * Updates this policy with an event that has occurred at the
     * specified time.
     *
     * @param now time in milliseconds.
     */
    public void onRequestAction(long now) {
        // If maximum quelling is enabled and is not in progress.
        if (isQuellLimitEnabled() && !isQuellInProgress()) {
            // In that case, set starting time of hard limit period.
            mQuellHardEndTime = now + mMaximumQuellInterval;
        }

        // Always set the starting time for the quell period.
        mQuellEndTime = now + mMinimumQuellInterval;
    }

    /**
     * Updates this policy that a pending event has been cancelled.
     */
    public void onCancelAction() {
        // Safe to call when idle; it then leaves the state as it was.
        cancelQuellIfInProgress();
    }

    /**
     * Executes a pending event. The event will be removed from the pending
     * pool.
     *
     * @throws IllegalStateException if a pending event has not been created.
     */
    public void onExecuteAction() {
        // An execute with no pending request throws IllegalStateException rather than passing
        // silently.
        assertQuellIsInProgress();
        cancelQuell();
    }

    /**
     * Computes the delay in milliseconds for creating an event so the stored
     * quell period is adhered to.
     *
     * This method should be invoked to determine if enough time has elapsed
     * since the last event. A value of 0 will be returned if no event has
     * occurred using this policy of if the quell period has elapsed. The
     * latter is true when the end time is less than the {@code now} parameter.
     *
     * @param now the current time in milliseconds.
     * @return the remaining quell period, in milliseconds, to wait prior to
     *         the event execution. A value of 0 is returned if the quell
     *         period has already been completed.
     */
    public long computeDelay(long now) {
        if (isQuellInProgress()) {
            // First compute the normal delay.
            long delay = computeNormalDelay(now);

            // If a maximum quell period was requested, we must take the
            // minimum of the current delay and the hard limit delay.
            if (isQuellLimitEnabled()) {
                long hardDelay = computeHardLimitDelay(now);
                // The hard end caps repeated postponement. Example: minimum 1000, maximum 5000,
                // first request at 10000, so the hard end is 15000. A request at 14500 sets the
                // end to 15500, and the delay is min(1000, 500) = 500.
                delay = Math.min(delay, hardDelay);
            }

            return delay;
        } else {
            // Idle means nothing is pending, so the caller may act at once.
            return 0;
        }
    }
}
