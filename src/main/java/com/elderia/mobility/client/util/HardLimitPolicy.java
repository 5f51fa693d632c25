package com.elderia.mobility.client.util;

/**
 * Given a particular action that requires a certain hard interval between it
 * and the next action, this class can be used to determine that interval.
 */
public class HardLimitPolicy {

    /** Constant to be used for NO_HARD_RATE_LIMIT_INTERVAL */
    public static final int NO_HARD_RATE_LIMIT_INTERVAL = 0;

	private final int mHardRateLimitInterval;
	private long mHardRateLimitEndTime = 0;
	
	public HardLimitPolicy(int hardRateLimitInterval) {
		// Negative intervals are clamped to zero, which means no limit.
		mHardRateLimitInterval = Math.max(0, hardRateLimitInterval);
	}
	
	public int getHardRateLimitInterval() {
		return mHardRateLimitInterval;
	}
	
	/**
	 * Call this method when the action is completed (so the system knows when
	 * then next action needs to be started).
	 * 
	 * @param uptimeMillis the uptime in milliseconds of when this complete
	 *   action completes
	 */
	public void onCompleteAction(long uptimeMillis) {
		// Until the first completion the end time stays 0, so computeDelay returns 0.
		mHardRateLimitEndTime = uptimeMillis + mHardRateLimitInterval;
	}
	
	/**
	 * Gets the delay in milliseconds that a caller should block before the
	 * next action should be performed.
	 * 
	 * @param now the "current" uptime in milliseconds
	 * @return the necessary delay in milliseconds
	 */
	public long computeDelay(long now) {
		// Example: interval 500, completed at 1000, asked at 1200 gives a wait of 300. Asked at
		// 1600, the result clamps to 0.
		return Math.max(0, mHardRateLimitEndTime - now);
	}

}
