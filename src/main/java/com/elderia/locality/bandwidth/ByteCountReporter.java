/*
 * Samples a cumulative byte counter, supplied by subclasses through getCount, on its own thread
 * every 100 ms and turns the samples into a speed in bytes per second. The constructor takes the
 * baseline sample, and run records a CountChange each time the count rises, reporting the average
 * since the baseline through Callback.onCountUpdate. When the loop exits, reportFinalResults picks
 * the highest 5-second moving average or the whole-run average, after trimming an early burst on
 * long runs, and reports it once. stopRunning and discardTest set the cancel state from another
 * thread and interrupt the loop.
 */
package com.elderia.locality.bandwidth;

import android.os.SystemClock;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic class for reporting test progress by periodically updating a byte count
 * and calculating the transfer speed based on the delta. A moving average is maintained
 * to improve the relevance of the final result.
 */

public abstract class ByteCountReporter extends Thread {
	private static final String NAME = "Byte Count Reporter (%s)";

	/**
	 * Sampling period and the width of each moving-average window, both in ms.
	 */
	private static final int CYCLE_MS = 100;
	private static final int MOVING_AVE_WINDOW_MS = 5000;

	/**
	 * The first 1500 ms is dropped only from runs spanning more than 10 s with at least 3 samples.
	 */
	private static final int BURST_DURATION_MS = 1500;
	private static final int BURST_TEST_TIME_THRESHOLD_S = 10;
	private static final int BURST_SAMPLE_THRESHOLD = 3;

	/**
	 * A count paired with the elapsedRealtime ms at construction; the diff helpers return the
	 * first argument minus the second.
	 */
	final static class CountChange {
		private final long time;
		private final long count;

		CountChange(long count_) {
			time = SystemClock.elapsedRealtime();
			count = count_;
		}

		long getCount() {
			return count;
		}

		long getTime() {
			return time;
		}

		static long diffCount(CountChange cc1, CountChange cc2) {
			return cc1.count - cc2.count;
		}

		static long diffTime(CountChange cc1, CountChange cc2) {
			return cc1.time - cc2.time;
		}
	}

	private final int mMaxTime;
	private String mType;
	private CountChange mFirstCount;
	private CountChange mLastCount;
	private Callback mCallback;
	private SilIface mActivePopInterface;
	private ArrayList<CountChange> mCountChanges;
	private boolean mCancelled;
	private String mErrorString;
	private boolean mComplete;
	/**
	 * Set only when a rising count is recorded; starts at 0, and run compares it with the deadline
	 * to decide when to stop.
	 */
	private long mLastSampleTime;

	public interface Callback {
		void onCountUpdate(long countSpeed);
		void onCountComplete(long countSpeed, boolean valid);
		void onCountError(String errorString);
	}

	/**
	 * Takes the baseline count at once, so a failing getCount makes construction throw and no
	 * reporter exists.
	 */
	ByteCountReporter(final String type, int maxTimeMs, SilIface activePopInterface, Callback callback) throws Exception {
		super(String.format(NAME, type));

		mMaxTime = maxTimeMs;
		mCallback = callback;
		mType = type;
		mActivePopInterface = activePopInterface;

		mFirstCount = new CountChange(getCount(mActivePopInterface));
		mLastCount = mFirstCount;

		Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_BYTE_COUNT_REPORTER_INITIALIZING, getType(), mActivePopInterface.getName());
	}

	public abstract long getCount(SilIface iface) throws Exception;

	public String getType() {
		return mType;
	}

	/**
	 * Example: 120 samples over 12 s pass; 50 samples over 5 s, or 2 samples over 20 s, do not.
	 */
	private boolean isTestAccurate(final List<CountChange> countChanges) {
		if (countChanges.size() == 0) {
			return false;
		}

		long firstTime = countChanges.get(0).getTime();
		long lastTime = countChanges.get(countChanges.size() - 1).getTime();

		// Some cellular devices buffer at the beginning of the test and the
		// resulting "burst" takes up the first few seconds of test and gives
		// a misleadingly high result.  To compensate for this, the first few
		// seconds of this type of test are removed from the final result;
		// however the test time still needs to be sufficiently long and
		// contain enough samples to trust it.
		return countChanges.size() >= BURST_SAMPLE_THRESHOLD && lastTime - firstTime > BURST_TEST_TIME_THRESHOLD_S * 1000;
	}

	/**
	 * Keeps only samples more than 1500 ms after the first, so the first sample is always dropped.
	 * With a first sample at 1000 ms, one at 2500 ms is dropped and one at 2600 ms is kept.
	 */
	private List<CountChange> removeBurst(final List<CountChange> countChanges) {
		ArrayList<CountChange> trimmedChanges = new ArrayList<CountChange>();
		long first = countChanges.get(0).getTime();
		for (CountChange cc : countChanges) {
			if (cc.getTime() - first > BURST_DURATION_MS) {
				trimmedChanges.add(cc);
			}
		}

		return trimmedChanges;
	}

	/**
	 * For each base sample with at least 5 s of data after it, it takes the first later sample
	 * beyond base + 5000 ms, or the last sample if none. Then it rates the span and keeps the
	 * maximum, including the whole-run average. Example: base at 0 ms with count 0 and next sample
	 * at 5100 ms with count 5,100,000 gives 5,100,000 * 1000 / 5100 = 1,000,000 B/s. It returns 0
	 * with fewer than two samples or no elapsed time.
	 */
	private long computeMaxMovingAve(final List<CountChange> countChangesFull) {
		if (countChangesFull.size() < 2) {
			return 0;
		}

		List<CountChange> countChanges;

		if (isTestAccurate(countChangesFull)) {
			countChanges = removeBurst(countChangesFull);
		} else {
			countChanges = countChangesFull;
		}

		long end = countChanges.get(countChanges.size() - 1).getTime();
		long maxAve = 0;
		long countAve;
		long countEnd = countChanges.get(countChanges.size() -1).getCount();

		int baseIndex = 0;
		while (baseIndex < countChanges.size() - 1) {
			if (countChanges.get(baseIndex).getTime() + MOVING_AVE_WINDOW_MS > end) {
				break;
			}

			int index = baseIndex + 1;
			CountChange changeAtWindow = null;

			while (index < countChanges.size()) {
				changeAtWindow = countChanges.get(index);
				if (changeAtWindow.getTime() > countChanges.get(baseIndex).getTime() + MOVING_AVE_WINDOW_MS) {
					break;
				}

				index++;
			}

			if (changeAtWindow != null && changeAtWindow.getTime() > countChanges.get(baseIndex).getTime()) {
				maxAve = Math.max(maxAve, computeBytesPerSec(changeAtWindow, countChanges.get(baseIndex)));
			}

			baseIndex = baseIndex + 1;
		}

		// Guards the division when all remaining samples share one timestamp.
		if (end > countChanges.get(0).getTime()) {
			countAve = (countEnd - countChanges.get(0).getCount()) * 1000 / (end - countChanges.get(0).getTime());
			maxAve = Math.max(maxAve, countAve);
		}

		return maxAve;
	}

	/**
	 * A cancel with an error string gives onCountError. A run that never started (no list) also
	 * gives an error, and so does a zero speed. Otherwise onCountComplete is called. A stop
	 * without an error string still reports the computed speed.
	 */
	private void reportFinalResults() {
		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_REPORTING_FINAL_CAPTION, getType());
		if (mCancelled && !StringUtil.isEmpty(mErrorString)) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_NOT_REPORTING_FINAL_SPEED, getType(), mErrorString);
			mCallback.onCountError(mErrorString);
			return;
		}

		if (mCountChanges == null) {
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_NOT_REPORTING_FINAL_SPEED, getType(), "no data");
			mCallback.onCountError(Log.getString(R.string.diagnostic_report_could_not_compute_xfer_rate));
			return;
		}

		long countSpeed = computeMaxMovingAve(mCountChanges);

		boolean isTestAccurate = isTestAccurate(mCountChanges);

		if (countSpeed == 0) {
			//the count didn't change
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_NOT_REPORTING_FINAL_SPEED, getType(), "count didn't change");
			mCallback.onCountError(Log.getString(R.string.diagnostic_report_could_not_compute_xfer_rate));
		}
		else {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_REPORTING_FINAL, getType(), countSpeed, isTestAccurate ? 1 : 0);
			mCallback.onCountComplete(countSpeed, isTestAccurate);
		}
	}

	/**
	 * Multiplies before dividing so ms become seconds without losing integer precision; the two
	 * samples must differ in time.
	 */
	private static long computeBytesPerSec(final CountChange cc1, final CountChange cc2) {
		return CountChange.diffCount(cc1, cc2) * 1000 / CountChange.diffTime(cc1, cc2);
	}

	private void recordBandwidth() {
		try {
			CountChange changeCount = new CountChange(getCount(mActivePopInterface));

			// Only rising counts are recorded. The update reports the average since the baseline,
			// not since the previous sample.
			if (CountChange.diffCount(changeCount, mLastCount) > 0) {
				mCountChanges.add(changeCount);
				mLastSampleTime = SystemClock.elapsedRealtime();
				mCallback.onCountUpdate(computeBytesPerSec(changeCount, mFirstCount));
				mLastCount = changeCount;
			} else {
				// mLastSampleTime is in ms, so it is scaled to ns to match elapsedRealtimeNanos.
				Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
						Messages.EV_DIAGNOSTIC_BANDWIDTH_COUNT_UNCHANGED, getType(), StringUtil.formatSecs(SystemClock.elapsedRealtimeNanos() - mLastSampleTime * 1000000L));
			}
		} catch (Exception e) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_NEW_COUNT_INVALID, getType());
			// Any failure reading the count cancels the test; the loop sees mCancelled on its next
			// pass and reports this error.
			cancel(R.string.diagnostic_report_active_interface_changed);
		}
	}

	private void cancel(int errorStringResId) {
		mErrorString = Log.getString(errorStringResId);
		mCancelled = true;
	}

	/**
	 * Discard the current test so that an onCountComplete is not reported.
	 */
	void discardTest(final String errorString) {
		// Does nothing once run has finished. A running thread is interrupted and reports the
		// error itself; otherwise the error is reported right here on the caller's thread.
		if (!mComplete) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_TERMINATED_EARLY_DUE_TO_ERROR, getType());
			mCancelled = true;
			mErrorString = errorString;
			if (isAlive()) {
				interrupt();
			} else {
				reportFinalResults();
			}
		}
	}

	/**
	 * Passing false still ends the loop but leaves the error string unset, so a result is still
	 * reported. join waits until reportFinalResults has run.
	 */
	void stopRunning(boolean cancelled) {
		if (isAlive()) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_REPORTER_STOPPING, getType());
			mCancelled = true;
			if (cancelled) {
				mErrorString = Log.getString(R.string.diagnostic_report_cancelled);
			}
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_BYTE_COUNT_REPORTER, getType());
		mCountChanges = new ArrayList<CountChange>();
		// The baseline seeds the list so averages measure from the start of the test.
		mCountChanges.add(mFirstCount);
		long end = SystemClock.elapsedRealtime() + mMaxTime;
		// Ends once a rising count is recorded at or after the deadline, or on cancel or
		// interrupt.
		while (mLastSampleTime < end) {
			if (mCancelled) {
				break;
			}
			try {
				Thread.sleep(CYCLE_MS);
			} catch (InterruptedException e) {
				Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_REPORTER_THREAD_INTERRUPTED, getType());
				//exit
				break;
			}

			recordBandwidth();

			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_TIME_SLICE, getType(), end - mLastSampleTime);
		}
		// Set before reporting so a later discardTest does not report a second time.
		mComplete = true;
		reportFinalResults();
	}
}
