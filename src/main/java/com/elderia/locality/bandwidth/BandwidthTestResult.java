/*
 * Holds bandwidth test progress as values in one Bundle, filled through chainable setters. Each of
 * the three measurements (latency, download speed, upload speed) has a plain setter and a "final"
 * setter that also raises a flag. getTestState infers the current stage from which keys are
 * present. The whole object is passed as a Parcelable by writing and reading only that Bundle.
 */
package com.elderia.locality.bandwidth;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BandwidthTestResult implements Parcelable {

	/**
	 * Stage values returned by getTestState; TestState is kept only in source and marks ints drawn
	 * from this set.
	 */
	public static final int LATENCY = 0;
	public static final int DOWNLOAD = 1;
	public static final int UPLOAD = 2;
	public static final int FINISHED = 3;

	@Retention(RetentionPolicy.SOURCE)
	public @interface TestState {};

	private static final String EXTRA_LATENCY = "Latency";
	private static final String EXTRA_LATENCY_FINAL = "LatencyFinal";

	private static final String EXTRA_DOWNLOAD_SPEED = "DownloadSpeed";
	private static final String EXTRA_DOWNLOAD_FINAL = "DownloadFinal";

	private static final String EXTRA_UPLOAD_SPEED = "UploadSpeed";
	private static final String EXTRA_UPLOAD_FINAL = "UploadFinal";

	private static final String EXTRA_TEST_CANCELLED = "TestCancelled";

	/**
	 * The only state; an absent key means that value has not been reported yet, which getTestState
	 * relies on to pick the stage.
	 */
	private Bundle mBundle;

	public BandwidthTestResult() {
		mBundle = new Bundle();
	}

	public BandwidthTestResult setLatency(long latency) {
		mBundle.putLong(EXTRA_LATENCY, latency);
		return this;
	}

	/**
	 * Writes the same key as setLatency and overwrites its value, so no separate interim value is
	 * kept once the final one arrives.
	 */
	public BandwidthTestResult setLatencyFinal(long latency) {
		mBundle.putLong(EXTRA_LATENCY, latency);
		mBundle.putBoolean(EXTRA_LATENCY_FINAL, true);
		return this;
	}

	public BandwidthTestResult setDownloadSpeed(long ave) {
		mBundle.putLong(EXTRA_DOWNLOAD_SPEED, ave);
		return this;
	}

	public BandwidthTestResult setDownloadSpeedFinal(long ave) {
		mBundle.putLong(EXTRA_DOWNLOAD_SPEED, ave);
		mBundle.putBoolean(EXTRA_DOWNLOAD_FINAL, true);
		return this;
	}

	public BandwidthTestResult setUploadSpeed(long ave) {
		mBundle.putLong(EXTRA_UPLOAD_SPEED, ave);
		return this;
	}

	public BandwidthTestResult setUploadSpeedFinal(long ave) {
		mBundle.putLong(EXTRA_UPLOAD_SPEED, ave);
		mBundle.putBoolean(EXTRA_UPLOAD_FINAL, true);
		return this;
	}

	public BandwidthTestResult setCancelled() {
		mBundle.putBoolean(EXTRA_TEST_CANCELLED, true);
		return this;
	}

	/**
	 * Returns 0 when never set, so a caller cannot tell an unset value from a measured zero
	 * without checking the stage.
	 */
	public long getLatency() {
		return mBundle.getLong(EXTRA_LATENCY, 0);
	}

	public boolean isLatencyFinal() {
		return mBundle.getBoolean(EXTRA_LATENCY_FINAL, false);
	}

	public long getDownloadSpeed() {
		return mBundle.getLong(EXTRA_DOWNLOAD_SPEED, 0);
	}

	public boolean isDownloadSpeedFinal() {
		return mBundle.getBoolean(EXTRA_DOWNLOAD_FINAL, false);
	}

	public long getUploadSpeed() {
		return mBundle.getLong(EXTRA_UPLOAD_SPEED, 0);
	}

	public boolean isUploadSpeedFinal() {
		return mBundle.getBoolean(EXTRA_UPLOAD_FINAL, false);
	}

	public boolean isCancelled() {
		return mBundle.getBoolean(EXTRA_TEST_CANCELLED, false);
	}

	/**
	 * Cancellation wins over everything. Then the latest stage whose speed key is present is
	 * chosen, e.g. download final plus any upload speed gives UPLOAD, and an empty bundle gives
	 * LATENCY. Latency and download final flags do not advance the stage by themselves; only the
	 * next stage's key does.
	 */
	@TestState
	public int getTestState() {
		if (isCancelled()) {
			return FINISHED;
		}

		if (isUploadSpeedFinal()) {
			return FINISHED;
		} else if (mBundle.containsKey(EXTRA_UPLOAD_SPEED)) {
			return UPLOAD;
		} else if (mBundle.containsKey(EXTRA_DOWNLOAD_SPEED)) {
			return DOWNLOAD;
		} else if (mBundle.isEmpty() || mBundle.containsKey(EXTRA_LATENCY)) {
			return LATENCY;
		}

		return FINISHED;
	}

	protected BandwidthTestResult(Parcel in) {
		// Reads back exactly the Bundle written by writeToParcel, using this class's loader.
		mBundle = in.readBundle(getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(mBundle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BandwidthTestResult> CREATOR = new Parcelable.Creator<BandwidthTestResult>() {
		@Override
		public BandwidthTestResult createFromParcel(Parcel in) {
			return new BandwidthTestResult(in);
		}

		@Override
		public BandwidthTestResult[] newArray(int size) {
			return new BandwidthTestResult[size];
		}
	};
}
