package com.elderia.locality.evt;

import com.elderia.locality.coredata.datatypes.LocalityTime;

/**
 *  Some utility methods to essentially translate all times from one event block
 *  into the basis time stream of another.
 */
public final class TimeCorrection {
    private static final String EXCEPTION_NULL_INPUT =
        "input parameter cannot be null.";

    private TimeCorrection() {
        // do not instantiate.
    }

    /**
     * Only the basis is replaced; millisSinceBoot is kept as it is. This differs from the
     * quantizer's equalizeBasis, which shifts the millis as well.
     */
    public static EventBlock correct(EventBlock block) {
        if (block == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }
        // get the last event's new basis
        long basis = block.getLastEvent().getTime().getBasis();

        return changeToConsistentBasis(block, basis);
    }

    public static EventBlock correct(EventBlock block, LocalityTime referenceTime) {
        if (block == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }

        return changeToConsistentBasis(block, referenceTime.getBasis());
    }

    /**
     * This mirrors correct(). In a descending block, the first event takes the place of the last.
     */
    public static EventBlock correctDescendingEventBlock(EventBlock block) {
        if (block == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }
        long basis = block.getFirstEvent().getTime().getBasis();
        
        return changeToConsistentBasis(block, basis);
    }

    private static EventBlock changeToConsistentBasis(EventBlock block,
                                                      long basis) {
        InMemoryEventBlock imeb = new InMemoryEventBlock();

        for (Event e : block.getEvents()) {
            // For example, millis 100 on basis 5000 becomes millis 100 on the target basis, such
            // as 3000.
            LocalityTime lt = new LocalityTime(e.getTime().getMillisSinceBoot(), basis);
            Event cev = new Event(lt, e.getFields());
            imeb.addEvent(cev);
        }
        return imeb;
    }

    /**
     * @param baseline  The first baseline
     * @param currentBaseline the second baseline
     */
    public static EventBlock correctBaseline(EventBlock baseline, EventBlock currentBaseline)
    {
        if (baseline == null || currentBaseline == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }
        // set all of the baseline events to a consistent basis aligned with the last event's basis 
        // of currentBaseline.
        long basis = currentBaseline.getLastEvent().getTime().getBasis();
        return changeToConsistentBasis(baseline, basis);
    }
}
