/*
 * Groups events into one-second buckets and emits, per bucket, the fields that
 * MAP_UTIL.valueAwareComp returns against a running baseline. quantize seeds that baseline from an
 * optional initial block, or otherwise first rebases all times through equalizeBasis. It walks
 * events in order, accumulating plain fields and per-hierarchy flow lists, and calls finishEvent
 * at each bucket change and after the last event. Between buckets the accumulated fields are
 * folded into the baseline, while flow lists restart.
 */
package com.elderia.locality.evt;

import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.coredata.datatypes.DataFieldsFlow;
import com.elderia.locality.coredata.datatypes.DataFieldsFlowList;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 *  Utility methods to quantize timestamps and calculate baseline fields.
 */
public final class FastPathEventQuantizer
{
    private static final String EXCEPTION_NULL_INPUT =
        "input parameter cannot be null.";

    private static final int SAMPLE_RATE_SECONDS = 1;

    /**
     * Converts the one-second period to 1000 ms, the value quantizeTime passes to
     * LocalityTime.quantize.
     */
    private static final long SAMPLE_RATE_MILLIS = TimeUnit.MILLISECONDS.convert(SAMPLE_RATE_SECONDS, TimeUnit.SECONDS);

    /**
     * One shared instance, used only by finishEvent for the baseline comparison.
     */
    private static final MapUtil<String, Object> MAP_UTIL = new MapUtil<>();

    private FastPathEventQuantizer()
    {
    }

    /** Quantize the time. Stateless.
     *
     * @param input     The input LocalityTime.
     *
     * @return The quantized LocalityTime.
     */
    public static LocalityTime quantizeTime(LocalityTime input)
    {
        return input.quantize(SAMPLE_RATE_MILLIS);
    }

    public static long getSampleRateMillis()
    {
        return SAMPLE_RATE_MILLIS;
    }

    public static long getSampleRate()
    {
        return SAMPLE_RATE_SECONDS;
    }

    /**
     * Rebases each event after the first onto the first event's basis, shifting millisSinceBoot so
     * that millis plus basis is unchanged. The first event is reused as is, and an empty block
     * yields an empty block.
     */
    static EventBlock equalizeBasis(EventBlock block)
    {
        if (block == null)
        {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }

        InMemoryEventBlock resultBlock = new InMemoryEventBlock();

        List<Event> events = block.getEvents();
        if (events.size() > 0)
        {
            long targetBasis = events.get(0).getTime().getBasis();
            resultBlock.addEvent(events.get(0));

            for (int ix = 1; ix < events.size(); ix++)
            {
                Event currEvent = events.get(ix);
                LocalityTime currTime = currEvent.getTime();
                // With a target basis of 1000 and an event at basis 1500, millis 200, the
                // adjustment is 500 and the new time is millis 700 at basis 1000.
                long adjustment = currTime.getBasis() - targetBasis;
                long newMillis = currTime.getMillisSinceBoot() + adjustment;

                LocalityTime newTime =
                    new LocalityTime(newMillis, targetBasis);
                Event newEvent = new Event(newTime, currEvent.getFields());

                resultBlock.addEvent(newEvent);
            }
        }

        return resultBlock;
    }

    /**
     * Quantizes the events of a block to the sample rate, emitting only fields that
     * differ from the running baseline.
     *
     * @param block         the event block to quantize
     * @param initialState  the initial baseline, or null
     * @return the quantized event block
     */
    public static EventBlock quantize(EventBlock block, EventBlock initialState)
    {
        if (block == null)
        {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }
        InMemoryEventBlock resultBlock = new InMemoryEventBlock();
        Map<String, Object> baseline = new HashMap<>();
        // Later initial-state events overwrite earlier ones key by key, so the baseline holds each
        // key's last value. With no initial state the baseline starts empty and the times are
        // rebased instead.
        if (initialState != null) {
            List<Event> events = initialState.getEvents();
            for (int i = 0; i < events.size(); ++i) {
                Event event = events.get(i);
                baseline.putAll(event.getFields());
            }
        } else {
            block = equalizeBasis(block);
        }
        LocalityTime lastQuantTime = null;
        Map<String, Object> accumulatedFields = new HashMap<>();
        Map<String, DataFieldsFlowList> accumulatedFlows = new HashMap<>();

        List<Event> events = block.getEvents();
        for (int i = 0; i < events.size(); ++i) {
            Event event = events.get(i);
            LocalityTime quantTime = quantizeTime(event.getTime());
            if (lastQuantTime == null) {
                lastQuantTime = quantTime;
            }

            if (!quantTime.equals(lastQuantTime))
            {
                // this field's time is past a quant.
                finishEvent(lastQuantTime, baseline, accumulatedFields, accumulatedFlows, resultBlock);
                // Flows are per bucket, but accumulatedFields is never cleared, so each later
                // bucket still carries every field seen so far.
                accumulatedFlows = new HashMap<>();

                // It's possible to drop fields from an event.. so pull forward any
                // previously accumulated fields.
                baseline.putAll(accumulatedFields);
                lastQuantTime = quantTime;
            }

            // Now process the actual fields.
            Set<String> keys = event.getFields().keySet();
            for (String key : keys) {
                if (BaseDataFields.isHierarchicalKey(key)) {
                    String hierarchyName = BaseDataFields.getHierarchyFromKey(key);
                    String field = BaseDataFields.getFieldFromKey(key);
                    // Flows are gathered per hierarchy rather than overwritten. A null flow still
                    // creates an empty list, which finishEvent writes out.
                    if ("of_flow".equals(field)) {
                        if (!accumulatedFlows.containsKey(hierarchyName)) {
                            accumulatedFlows.put(hierarchyName, new DataFieldsFlowList());
                        }
                        DataFieldsFlow flow = (DataFieldsFlow) event.getFields().get(key);
                        if (flow != null) {
                            accumulatedFlows.get(hierarchyName).add(flow);
                        }
                    }
                }
            }

            Set<Entry<String, Object>> fields = event.getFields().entrySet();
            for (Entry<String, Object> entry : fields) {
                // of_flow entries are left out here because they reach accumulatedFields only as
                // whole lists in finishEvent.
                if (!BaseDataFields.getFieldFromKey(entry.getKey()).equals("of_flow")) {
                    accumulatedFields.put(entry.getKey(), entry.getValue());
                }
            }
            // if it was the last event of the block, create the last event of the result

            if (i == events.size() - 1) {
                finishEvent(lastQuantTime, baseline, accumulatedFields, accumulatedFlows, resultBlock);
            }
        }
        return resultBlock;
    }

    /**
     * Stores each hierarchy's flow list in the caller's accumulatedFields under its formatted key,
     * so those lists also enter the baseline at the next bucket change in quantize.
     */
    private static void finishEvent(LocalityTime quantTime,
                                    Map<String, Object> baseline,
                                    Map<String, Object> accumulatedFields,
                                    Map<String, DataFieldsFlowList> accumulatedFlows,
                                    InMemoryEventBlock resultBlock) {
        Set<Entry<String, DataFieldsFlowList>> flowLists = accumulatedFlows.entrySet();
        for (Entry<String, DataFieldsFlowList> entry : flowLists) {
            accumulatedFields.put(BaseDataFields.formatHierarchyKey(entry.getKey(), DataFieldsFlowList.getFieldName()), entry.getValue());
        }

        Map<String, Object> eventFields =
            MAP_UTIL.valueAwareComp(baseline, accumulatedFields);
        // A bucket whose comparison result is empty adds no event, so the output can hold fewer
        // events than buckets.
        if (!eventFields.isEmpty())
        {
            resultBlock.addEvent(new Event(quantTime, eventFields));
        }
    }

}
