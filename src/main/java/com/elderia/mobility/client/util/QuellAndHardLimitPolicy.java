package com.elderia.mobility.client.util;

/**
 * This class defines a quell and hard limit policy as described below and
 * calculates the current delay for creating an event. The returned delay is
 * the maximum of the delays computed from the individual quell and hard limit
 * policies.
 *
 *  [x] Quell Policy - A quell policy is just a hysteresis mechanism that
 *      prevents an event from occurring prior to completion of the quell
 *      period. A delay corresponding to the remaining time of the quell
 *      interval will be returned. Pending events can also be cancelled. This
 *      is useful for coalescing events that occur in a short time period.
 *
 *  [x] Hard Limit Policy - A hard limit policy prevents the execution of an
 *      event prior to the expiration of the hard rate limit interval. A
 *      delay corresponding to the remaining time of the hard rate limit
 *      interval will be returned. This is useful for limiting event rates to
 *      protect other parts of the system.
 */
public class QuellAndHardLimitPolicy {
    /**
     * Constant that specifies there is no hard rate limit interval.
     */
    public static final int NO_HARD_RATE_LIMIT_INTERVAL = HardLimitPolicy.NO_HARD_RATE_LIMIT_INTERVAL;

    /**
     * Constant that specifies there is no maximum quelling period.
     */
    public static final int NO_MAXIMUM_QUELL_INTERVAL = QuellPolicy.NO_MAXIMUM_QUELL_INTERVAL;

    /**
     * Constant that specifies the entirely minimum quell policy is in effect.
     * The next event can occur in 0 seconds. However, the hard rate limit, if
     * specified, will be in effect.
     */
    public static final int NO_MINIMUM_QUELL_INTERVAL = QuellPolicy.NO_MINIMUM_QUELL_INTERVAL;

    /**
     * The quell policy.
     */
    private QuellPolicy mQuellPolicy;

    /**
     * The hard limit policy.
     */
    private HardLimitPolicy mHardLimitPolicy;

    /**
     * Asserts the hard limit interval is valid.
     *
     * @throws IllegalArgumentException if a hard limit interval other than
     *                                  {@code NO_HARD_LIMIT_INTERVAL} is
     *                                  less than the {@code minimumQuellInterval}.
     * @param minimumQuellInterval the minimum quell interval.
     * @param hardLimitInterval the hard limit interval.
     */
    private void assertHardLimitIntervalIsValid( int minimumQuellInterval,
                                                 int hardLimitInterval ) {
        // Uses the sanitized minimum, so a negative minimum counts as 0. Example: minimum 500 with
        // hard 200 throws, while hard 0 or any value from 500 up passes.
        if ( ( NO_HARD_RATE_LIMIT_INTERVAL != hardLimitInterval ) &&
             ( hardLimitInterval < minimumQuellInterval )) {
            throw new IllegalArgumentException(
                    String.format( "A hard limit interval, other than " +
                            "NO_HARD_LIMIT_INTERVAL, less the minimum quell " +
                            "interval is not allowed. hardLimitInterval = %d, " +
                            "minimumQuellInterval = %d",
                            hardLimitInterval, minimumQuellInterval ));
        }
    }

    /**
     * Constructs a quell and hard limit policy for providing the respective
     * delays for scheduling an event.
     *
     * @param minimumQuellInterval a minimum quell interval is the amount of
     *                             time in milliseconds that must elapse
     *                             before an event can occur. A value of
     *                             {@value NO_MINIMUM_QUELL_INTERVAL} means
     *                             that the quell policy has no effect on
     *                             the delay.
     * @param maximumQuellInterval a maximum quell interval in milliseconds.
     *                             This interval starts timing from the
     *                             first event scheduling request, not from
     *                             the last request.  The interval ends when
     *                             the event is executed or cancelled.
     *                             However, this interval does not apply
     *                             when {@code minimumQuellInterval} is set
     *                             to {@value NO_MINIMUM_QUELL_INTERVAL} because
     *                             the quell period is effectively already
     *                             done before the event request.  Therefore,
     *                             specifying a {@code maximumQuellInterval} when
     *                             {@code minimumQuellInterval} is set to
     *                             {@value NO_MINIMUM_QUELL_INTERVAL} is an error.
     *                             A value of {@value QuellPolicy#NO_MAXIMUM_QUELL_INTERVAL}
     *                             means that the maximum quell period is not enabled.
     * @param hardLimitInterval a hard limit interval is the minimum amount of
     *                          time in milliseconds between the execution
     *                          of an event. Its purpose is to prevent flooding
     *                          of subsequent modules. It must be {@value #NO_HARD_RATE_LIMIT_INTERVAL}
     *                          or greater than or equal to {@code minimumQuellInterval}.
     */
    public QuellAndHardLimitPolicy( int minimumQuellInterval,
                                    int maximumQuellInterval,
                                    int hardLimitInterval ) {
        // Create the quell policy. Allow it to sanitize the minimum quell
        // interval.
        mQuellPolicy = new QuellPolicy( minimumQuellInterval, maximumQuellInterval );

        // Create the hard limit policy.
        mHardLimitPolicy = new HardLimitPolicy( hardLimitInterval );

        // Ensure the hard limit interval is valid relative to the sanitized
        // minimum quell interval.
        assertHardLimitIntervalIsValid(
                mQuellPolicy.getMinimumQuellInterval(),
                mHardLimitPolicy.getHardRateLimitInterval() );
    }

    /**
     * Updates this policy with an event that has occurred at the
     * specified time.
     *
     * @param now time in milliseconds.
     */
    public void onRequestAction( long now ) {
        // Only the quell side tracks requests; requests do not move the hard limit period.
        mQuellPolicy.onRequestAction(now);
    }

    /**
     * Updates this policy that a pending event has been cancelled.
     */
    public void onCancelAction() {
        // Does nothing when no event is pending, so unlike onExecuteAction it never throws.
        mQuellPolicy.onCancelAction();
    }

    /**
     * Executes a pending event. The event will be removed from the pending
     * pool.
     *
     * @throws IllegalStateException if a pending event has not been created.
     */
    public void onExecuteAction() {
        // Clears only the quell state. The hard limit period is fed only through onCompleteAction,
        // so callers need both calls.
        mQuellPolicy.onExecuteAction();
    }

    /**
     * Updates the policy that an event was completed at the specified time. This
     * will effectively complete a hard rate limit period.
     *
     * @param now the current time in milliseconds.
     */
    public void onCompleteAction( long now ) {
        // The hard limit side is updated only here, with the completion time.
        mHardLimitPolicy.onCompleteAction( now );
    }

    /**
     * Computes the delay in milliseconds for creating an event so the stored
     * quell and hard limit policies are adhered to. This is the maximum of the
     * delays computed using the individual quell and hard limit policies.
     *
     * This method should be invoked to determine if enough time has elapsed
     * since the last request event.
     *
     * The delay will be 0 if all the quell and hard rate limit periods have
     * elapsed.
     *
     * @param now the current time in milliseconds.
     * @return a delay in milliseconds.
     */
    public long computeDelay( long now ) {
        long quellPolicyDelay = mQuellPolicy.computeDelay(now);
        long hardLimitPolicyDelay = mHardLimitPolicy.computeDelay(now);

        // The stricter policy wins. Example: 300 ms of quell left and 800 ms of hard limit left
        // gives 800.
        return Math.max(quellPolicyDelay, hardLimitPolicyDelay);
    }
}
