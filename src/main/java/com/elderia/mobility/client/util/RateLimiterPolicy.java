/*
 * Decides, for each event passed to handleEvent, what RateLimiter should do with its callback, and
 * returns that decision as an ActionPack made of a state signal and a callback action with an
 * optional reevaluation delay. A Running, Paused or Shutdown state and three flags record whether
 * a callback is waiting, running, or waiting on a scheduled reevaluation. Timing is left to
 * mPolicy: it is told of requests, executions, completions and cancellations, and its computeDelay
 * decides when a waiting callback may run. Events must come in order: CompleteCallback only after
 * a PerformCallback and Reevaluate only after a ScheduleReevaluation, or an IllegalStateException
 * is thrown. The class takes no lock; RateLimiter calls handleEvent only inside its own
 * synchronized code.
 */
package com.elderia.mobility.client.util;

/**
 * Implements the policy that drives the {@link RateLimiter}'s rate limiting
 * logic.
 * <p>
 * The RateLimiterPolicy is a simple state machine implementation. Stimulus for
 * the state machine is wrought as instances of the {@link Event} enum. For each
 * {@link Event} dispatched to the {@link #handleEvent(Event, long)} method, an
 * {@link ActionPack} is returned specifying the actions to be taken by the
 * caller.
 */
public class RateLimiterPolicy {

    /**
     * The two halves are independent; each constructor that omits one fills it with a DoNothing
     * value.
     */
    public static class ActionPack {

        /**
         * SignalPaused or SignalShutdown tells RateLimiter to clear its in-progress flag and wake
         * a thread blocked in pause() or shutdown().
         */
        public final StateAction mStateAction;
        public final CallbackActionPack mCallbackActionPack;

        public ActionPack(StateAction stateAction, CallbackActionPack callbackActionPack) {
            mStateAction = stateAction;
            mCallbackActionPack = callbackActionPack;
        }

        public ActionPack(StateAction stateAction) {
            mStateAction = stateAction;
            mCallbackActionPack = new CallbackActionPack();
        }

        public ActionPack(CallbackActionPack callbackActionPack) {
            mStateAction = StateAction.DoNothing;
            mCallbackActionPack = callbackActionPack;
        }

        public ActionPack() {
            mStateAction = StateAction.DoNothing;
            mCallbackActionPack = new CallbackActionPack();
        }
    }

    /**
     * mReevaluationDelay is the value from mPolicy.computeDelay; RateLimiter reads it only for
     * ScheduleReevaluation, where it is the wait in milliseconds before the next Reevaluate event.
     */
    public static class CallbackActionPack {
        public final CallbackAction mCallbackAction;
        public final long mReevaluationDelay;

        public CallbackActionPack(CallbackAction callbackAction, long reevaluationDelay) {
            mCallbackAction = callbackAction;
            mReevaluationDelay = reevaluationDelay;
        }

        public CallbackActionPack(CallbackAction callbackAction) {
            mCallbackAction = callbackAction;
            mReevaluationDelay = 0;
        }

        public CallbackActionPack() {
            mCallbackAction = CallbackAction.DoNothing;
            mReevaluationDelay = 0;
        }
    }

    /**
     * AcceptCallback means keep the newest callback and wait; DiscardCallback means drop the
     * stored callback; PerformCallback means run the stored callback now.
     */
    public enum CallbackAction {
        DoNothing, DiscardCallback, AcceptCallback, PerformCallback, ScheduleReevaluation
    };

    public enum StateAction {DoNothing, SignalPaused, SignalShutdown};
    public enum Event {RequestCallback, CompleteCallback, Reevaluate, Pause, Resume, Shutdown};

    private enum State {Running, Paused, Shutdown};

    /**
     * The rate limiting policy instance used for managing the rate limiter's calls.
     */
    private QuellAndHardLimitPolicy mPolicy;
    private State mState = State.Running;
    /**
     * Set while RateLimiter has a Reevaluate posted; a new request does not start another timing
     * decision while it is set.
     */
    private boolean mReevaluationPending = false;
    /**
     * True from a PerformCallback answer until the matching CompleteCallback event.
     */
    private boolean mCallbackInProgress = false;
    /**
     * True from a request until that request is run, dropped or cancelled; replacing the callback
     * keeps it true.
     */
    private boolean mCallbackPending = false;

    /**
     * Disables the hard rate limit behavior.
     */
    public static final int NO_HARD_RATE_LIMIT_INTERVAL = 0;

    /**
     * No explicit maximum quell interval.
     */
    public static final int NO_MAXIMUM_QUELL_INTERVAL = 0;

    /**
     * No explicit minimum quell interval.
     */
    public static final int NO_MINIMUM_QUELL_INTERVAL = 0;

    /**
     * Constructs a policy instance with the indicated rate limiting
     * characteristics.
     * <p>
     * Set any individual input parameter to
     * {@code RateLimiterPolicy.NO_<parameterName>} when it is not desired to
     * use the parameter (e.g. NO_HARD_RATE_LIMIT_INTERVAL).
     *
     * @param hardRateLimitInterval
     *            Enforces the requested minimum time interval between
     *            successive rate limiter calls (in milliseconds).
     * @param maximumQuellInterval
     *            The maximum amount of time a request may be delayed (in
     *            milliseconds).
     * @param minimumQuellInterval
     *            Specifies a minimum quell interval period controlling the
     *            quell reset behavior (in milliseconds).
     * @see #NO_HARD_RATE_LIMIT_INTERVAL
     * @see #NO_MAXIMUM_QUELL_INTERVAL
     * @see #NO_MINIMUM_QUELL_INTERVAL
     */
    public RateLimiterPolicy(
            int hardRateLimitInterval, int maximumQuellInterval, int minimumQuellInterval) {
        mPolicy = new QuellAndHardLimitPolicy(hardRateLimitInterval, maximumQuellInterval,
                minimumQuellInterval);
    }

    /*
     * Event handling implementations.
     */

    private ActionPack handleRequestCallback(long now) {
        CallbackActionPack callbackActionPack;

        assertRequestCallbackAllowed();
        if (isCallbackAllowed()) {
            // The flag is set even when the request is only accepted, so a later CompleteCallback
            // or Reevaluate picks the request up through determineNextCallbackRunAction.
            mCallbackPending = true;
            mPolicy.onRequestAction(now);
            // A running callback or a posted reevaluation will reconsider the pending request
            // later, so the newest callback is only stored and no delay is computed.
            if (isCallbackInProgress() || isReevaluationPending()) {
                callbackActionPack = new CallbackActionPack(CallbackAction.AcceptCallback);
            }
            else {
                callbackActionPack = determineCallbackRunAction(now);
            }
        }
        else {
            // Reached only while Paused, since a request after shutdown has already thrown; the
            // pending flag is not set and RateLimiter does not store the new callback.
            callbackActionPack = new CallbackActionPack(CallbackAction.DiscardCallback);
        }

        return new ActionPack(callbackActionPack);
    }

    private ActionPack handleCompleteCallback(long now) {
        CallbackActionPack completedCallbackActionPack;
        StateAction stateAction = StateAction.DoNothing;

        assertCompleteCallbackAllowed();
        // Cleared first so that the pause and shutdown checks and the next run decision see no
        // callback running.
        mCallbackInProgress = false;
        mPolicy.onCompleteAction(now);
        if (isShutdown()) {
            stateAction = StateAction.SignalShutdown;
        }
        else if (isPaused()) {
            stateAction = StateAction.SignalPaused;
        }

        // Runs even when a pause or shutdown signal is returned; pause and shutdown have already
        // cleared the pending flag, so this normally yields DoNothing.
        completedCallbackActionPack = determineNextCallbackRunAction(now);
        return new ActionPack(stateAction, completedCallbackActionPack);
    }

    private ActionPack handleReevaluate(long now) {
        CallbackActionPack reevaluatedActionPack;

        assertReevaluateAllowed();
        // Cleared before deciding so that a still nonzero delay can schedule a fresh reevaluation.
        // For example, if computeDelay returns 300 the caller posts another Reevaluate for 300 ms
        // later; if it returns 0 the callback is performed.
        mReevaluationPending = false;
        reevaluatedActionPack = determineNextCallbackRunAction(now);
        return new ActionPack(reevaluatedActionPack);
    }

    private ActionPack handlePause() {
        CallbackActionPack discardedCallbackActionPack;
        StateAction stateAction = StateAction.DoNothing;

        assertPauseAllowed();
        // The state changes before the check, so isPauseComplete sees Paused. With no callback
        // running, SignalPaused is returned at once and RateLimiter.pause does not wait; otherwise
        // the signal comes from handleCompleteCallback.
        mState = State.Paused;
        if (isPauseComplete()) {
            stateAction = StateAction.SignalPaused;
        }
        // Dropping the pending request also informs mPolicy through onCancelAction.
        discardedCallbackActionPack = discardCallbackIfPending();
        return new ActionPack(stateAction, discardedCallbackActionPack);
    }

    private ActionPack handleResume(long now) {
        assertResumeAllowed();
        // Resume while already Running changes nothing and returns an all-DoNothing pack.
        if (isPaused()) {
            mState = State.Running;
        }
        return new ActionPack();
    }

    private ActionPack handleShutdown() {
        CallbackActionPack discardedCallbackActionPack;
        StateAction stateAction = StateAction.DoNothing;

        assertShutdownAllowed();
        // Shutdown is allowed from Running or Paused; the completion signal follows the same rule
        // as for pause.
        mState = State.Shutdown;
        if (isShutdownComplete()) {
            stateAction = StateAction.SignalShutdown;
        }
        discardedCallbackActionPack = discardCallbackIfPending();
        return new ActionPack(stateAction, discardedCallbackActionPack);
    }

    private CallbackActionPack determineNextCallbackRunAction(long now) {
        CallbackActionPack runActionPack;
        if (isCallbackPending()) {
            runActionPack = determineCallbackRunAction(now);
        }
        else {
            runActionPack = new CallbackActionPack();
        }
        return runActionPack;
    }

    private CallbackActionPack determineCallbackRunAction(long now) {
        CallbackAction callbackAction = CallbackAction.DoNothing;
        // A delay of zero means the callback may run now; any other value is the time to wait
        // before asking again.
        long reevaluationDelay = mPolicy.computeDelay(now);

        if (isImmediatelyRunnable(reevaluationDelay)) {
            // The request is consumed whether it runs or is dropped.
            mCallbackPending = false;
            // A due callback found while Paused is dropped rather than run.
            if (!isPaused()) {
                mCallbackInProgress = true;
                // mPolicy is told of the execution before the caller runs the callback, and
                // mCallbackInProgress blocks further runs until CompleteCallback.
                mPolicy.onExecuteAction();
                callbackAction = CallbackAction.PerformCallback;
            }
            else {
                callbackAction = CallbackAction.DiscardCallback;
            }
        }
        else {
            // The returned pack carries the same nonzero delay, which RateLimiter uses to post the
            // Reevaluate.
            mReevaluationPending = true;
            callbackAction = CallbackAction.ScheduleReevaluation;
        }

        return new CallbackActionPack(callbackAction, reevaluationDelay);
    }

    private CallbackActionPack discardCallbackIfPending() {
        CallbackActionPack discardActionPack;
        if (isCallbackPending()) {
            mCallbackPending = false;
            // Lets mPolicy account for a request that will never be run.
            mPolicy.onCancelAction();
            discardActionPack = new CallbackActionPack(CallbackAction.DiscardCallback);
        }
        else {
            discardActionPack = new CallbackActionPack();
        }

        return discardActionPack;
    }

    /*
     * State checking functions.
     */

    private boolean isCallbackAllowed() {
        return isRunning();
    }

    private boolean isCallbackPending() {
        return mCallbackPending;
    }

    private boolean isCallbackInProgress() {
        return mCallbackInProgress;
    }

    private boolean isReevaluationPending() {
        return mReevaluationPending;
    }

    private boolean isRunning() {
        return State.Running == mState;
    }

    private boolean isPauseComplete() {
        return (isPaused() && !isCallbackInProgress());
    }

    private boolean isPaused() {
        return State.Paused == mState;
    }

    private boolean isShutdownComplete() {
        return (isShutdown() && !isCallbackInProgress());
    }

    private boolean isShutdown() {
        return State.Shutdown == mState;
    }

    private boolean isImmediatelyRunnable(long reevaluationDelay) {
        return 0 == reevaluationDelay;
    }

    /*
     * Event assertions.
     */

    private void throwOnIllegalEvent(Event event, State state) {
        throw new IllegalStateException(String.format("%s event not allowed when in the %s state.",
                event.toString(), state.toString()));
    }

    private void assertRequestCallbackAllowed() {
        assertEventNotAllowedIfShutdown(Event.RequestCallback);
    }

    private void assertCompleteCallbackAllowed() {
        // A completion after shutdown has finished has nothing to signal and is rejected.
        if (isShutdownComplete()) {
            throw new IllegalStateException("Cannot CompleteCallback. Shutdown has already completed.");
        }
        // Guards against a completion that does not match an earlier PerformCallback.
        if (!isCallbackInProgress()) {
            throw new IllegalStateException("Cannot CompleteCallback. There is no callback in progress.");
        }
    }

    private void assertReevaluateAllowed() {
        if (!isReevaluationPending()) {
            throw new IllegalStateException("Cannot Reevaluate. There is no reevaluation pending.");
        }
    }

    private void assertPauseAllowed() {
        assertEventNotAllowedIfShutdown(Event.Pause);
        if (isPaused()) {
            throw new IllegalStateException("Cannot Pause. Pause has already been issued.");
        }
    }

    private void assertResumeAllowed() {
        assertEventNotAllowedIfShutdown(Event.Resume);
    }

    private void assertShutdownAllowed() {
        assertEventNotAllowedIfShutdown(Event.Shutdown);
    }

    /**
     * Shared by every event except CompleteCallback and Reevaluate, which can still arrive after
     * shutdown for a callback or timer already under way.
     */
    private void assertEventNotAllowedIfShutdown(Event eventOfInterest) {
        if (isShutdown()) {
            throw new IllegalStateException(String.format("Cannot %s. Shutdown has already been issued.",
                eventOfInterest.toString()));
        }
    }

    /*
     * Public API.
     */

    public ActionPack handleEvent(Event event, long now) {
        ActionPack eventActionPack;

        // Each event goes to a single handler; switching on a null event throws a
        // NullPointerException before any case is reached.
        switch (event) {

        case RequestCallback:
            eventActionPack = handleRequestCallback(now);
            break;
        case CompleteCallback:
            eventActionPack = handleCompleteCallback(now);
            break;
        case Reevaluate:
            eventActionPack = handleReevaluate(now);
            break;
        case Pause:
            eventActionPack = handlePause();
            break;
        case Resume:
            eventActionPack = handleResume(now);
            break;
        case Shutdown:
            eventActionPack = handleShutdown();
            break;
        default:
            throw new IllegalArgumentException(String.format("Unexpected event %s.", event.toString()));
        }

        return eventActionPack;
    }
}
