/*
 * Pairs an event block with the baseline block it is compared against, and traces both to the log
 * when locality trace events are enabled.
 */
package com.elderia.locality.evt;

import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class BEventBlock {
    private final EventBlock eventBlock;
    private final EventBlock baseline;

    public BEventBlock(final EventBlock eventBlock,final  EventBlock baseline) {
        this.eventBlock = eventBlock;
        this.baseline = baseline;
    }

    public EventBlock getBaseline() {
        return baseline;
    }

    public EventBlock getEventBlock() {
        return eventBlock;
    }

    public void dumpToLog(final String prefix) {
        if (!ConfigSettings.getEnableTraceEvents() ||
                !ConfigSettings.getEventSourceEnabled(EventCategories.EV_SRC_NOMAD_LOCALITY)) {
            return;
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BASELINE_EVENT_BLOCK, prefix);
        // The baseline is dumped before the block, each under a fixed prefix, so both fields must
        // be non-null once tracing is on.
        baseline.dumpToLog("  Baseline");
        eventBlock.dumpToLog("  EventBlock");
    }
}
