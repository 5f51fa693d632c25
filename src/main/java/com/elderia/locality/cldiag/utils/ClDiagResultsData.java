/*
 * Summarizes one finished set of diagnostic actions. The constructor rebases every action to the
 * last action's basis, finds the overall worst level and the first action that worsened it, and
 * records the start as a UTC string plus the elapsed milliseconds since boot. The getters return
 * the stored values unchanged.
 */
package com.elderia.locality.cldiag.utils;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.util.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class ClDiagResultsData implements Serializable {

	private final List<AbstractClDiagAction> results;
	private final String startTime;
	private final long duration;
	private final ClDiagLevels level;
	private final String memo;
	private final AbstractClDiagAction rootCause;
	private final String source;
	
	/**
	 * Capture all the important info from a set of tests
	 * @param results
	 * @param startTime
	 * @param memo
	 * @param source
	 */
	public ClDiagResultsData(List<AbstractClDiagAction> results,
			LocalityTime startTime, String memo, String source) {
		
		// The last action's basis is the common reference, so results must hold at least one
		// action; an empty list would ask for index -1.
		long basis = results.get(results.size()-1).getBasis();
		AbstractClDiagAction rootCause = null;
		
		ClDiagLevels level = ClDiagLevels.TL_PASS;
		for (AbstractClDiagAction diagResult : results) {
			diagResult.rebasis(basis);
			// Level only moves toward worse values from TL_PASS, so it ends as the worst level
			// seen. For example, if the second and fourth actions each worsen it, the level is the
			// fourth's and the root cause is the second action.
			if(diagResult.getLevel().isWorseThan(level)) {
				level = diagResult.getLevel();
				//first result worse than pass is root cause
				if(rootCause == null) {
					diagResult.setRootCause();
					rootCause = diagResult;
				}
			}
		}

		this.results = results;
		this.memo = memo;
		this.source = source;
		this.startTime = TimeUtils
				.timeMillsToUtcString(startTime.getTimeMillis());
		// Subtracting the start's millis since boot from the current value measures time up to the
		// moment this summary is built, not wall-clock time.
		this.duration = (new LocalityTime()).getMillisSinceBoot() - startTime.getMillisSinceBoot();
		this.level = level;
		this.rootCause = rootCause;
	}

	public List<AbstractClDiagAction> getPolicyResults() {
		return results;
	}

	public String getStartTime() {
		return startTime;
	}

	public long getDuration() {
		return duration;
	}

	public ClDiagLevels getLevel() {
		return level;
	}

	public String getMemo() {
		return memo;
	}
	
	public AbstractClDiagAction getRootCause() {
		return rootCause;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

}
