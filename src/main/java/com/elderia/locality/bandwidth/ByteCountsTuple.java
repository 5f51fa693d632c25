/*
 * Immutable pair of received and transmitted byte counts; isZero is true when either count is
 * zero, not only when both are.
 */
package com.elderia.locality.bandwidth;

public class ByteCountsTuple {
	private final long mRx;
	private final long mTx;

	public ByteCountsTuple(final long rx, final long tx) {
		mRx = rx;
		mTx = tx;
	}

	public long getTx() {
		return mTx;
	}

	public long getRx() {
		return mRx;
	}

	public boolean isZero() {
		return mTx == 0 || mRx == 0;
	}
}
