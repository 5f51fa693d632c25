package com.elderia.locality.render.pipe;

import com.elderia.locality.evt.EventBlock;

/* This class runs event blocks through analysis steps that derive field
 * values, using the baseline where needed. For ex: byte diffs. */

public final class FieldAnalysis {

    /** Pipe Steps */

    private static final AnalysisStep[] STEPS = new AnalysisStep[] {
            new NTTAndBandDerivationStep(),
            new RttDerivationStep(),
            new SQDerivationStep(),
            new ByteCountsStep(),
            new LocationStep(),
            new ImpCountsStep() };

    /* Worker methods */

    private FieldAnalysis() {
    }

    /**
     * Steps run in array order, each taking the previous step's output, with the same baseline for
     * all. A null from one step is handed to the next.
     */
    static EventBlock analyze(EventBlock eventBlock, EventBlock baseline) {
        EventBlock result = eventBlock;
        for (AnalysisStep step : STEPS) {
            result = step.analyze(result, baseline);
        }
        return result;
    }

    /**
     * A null baseline is returned at once without running any step.
     */
    public static EventBlock analyzeBaseline(EventBlock baseline) {
        EventBlock result = baseline;
        if (result == null) {
            return result;
        }
        for (AnalysisStep step : STEPS) {
           result = step.analyzeBaseline(result);
        }
        return result;
    }

    /** AnalysisStep interface */

    public interface AnalysisStep {
        /**
         * May return the same instance when there is nothing to derive.
         */
        public EventBlock analyze(EventBlock eventBlock, EventBlock baseline);
        public EventBlock analyzeBaseline(EventBlock baseline);
    }
}
