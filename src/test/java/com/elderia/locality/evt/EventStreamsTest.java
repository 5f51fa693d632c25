/*
 * Checks the event pipeline from stream to rendered JSON, and then the block steps one at a time.
 * The rendering tests insert events into streams from FastPathEventStreams and read back what
 * FastPathRenderer writes. The last test calls TimeCorrection, BlockSplitter, EventDeduplicator
 * and EventBlockFlattener directly on blocks built in memory. The helpers event and block build
 * every input from whole seconds on the shared BASIS clock. Each rendering test inserts events for
 * seconds 11 and 12 after its second-10 data, because the first test shows that only second 10 is
 * rendered while the later ones wait.
 */
package com.elderia.locality.evt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.CellSignalStrengthWcdma;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;
import com.elderia.locality.coredata.datatypes.RadioTechnology;
import com.elderia.locality.render.FastPathRenderer;
import com.elderia.locality.svc.coll.NmwSignalStrengths;
import com.elderia.mobility.client.AppProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventStreamsTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Clock basis passed as the second argument of every LocalityTime built here; the
     * time-correction test gives its later event BASIS plus an hour so that the two events sit on
     * different clocks.
     */
    private static final long BASIS = 1_700_000_000_000L;

    /**
     * Builds an event at seconds * 1000 ms, so event(10, ...) is at 10_000 ms, from alternating
     * key and value arguments; an odd count throws on pairs[i + 1], a non-String key throws on the
     * cast, and a repeated key keeps its last value.
     */
    private static Event event(long seconds, Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // HashMap accepts null values, which the dedup test needs for fields that are cleared.
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return new Event(new LocalityTime(seconds * 1000, BASIS), fields);
    }

    /**
     * Keeps the argument order, which the split, dedup and flatten tests rely on when they index
     * the events.
     */
    private static InMemoryEventBlock block(Event... events) {
        InMemoryEventBlock block = new InMemoryEventBlock();
        for (Event event : events) {
            block.addEvent(event);
        }
        return block;
    }

    /** Renders what the event streams hold, as the transmission does, into JSON samples. */
    private static List<JSONObject> render() throws Exception {
        List<StringWriter> samples = new ArrayList<>();
        // The renderer asks this supplier for a writer per sample; each call appends a new
        // StringWriter and returns it, so the list ends up holding the samples in the order they
        // were written.
        new FastPathRenderer(() -> {
            samples.add(new StringWriter());
            return samples.get(samples.size() - 1);
        }).renderSampleFiles();
        List<JSONObject> json = new ArrayList<>();
        for (StringWriter sample : samples) {
            // Each writer must hold one complete JSON object, or the JSONObject constructor throws
            // and the test fails.
            json.add(new JSONObject(sample.toString()));
        }
        return json;
    }

    @Test
    public void storedEventsAreRenderedAsSamplesOnceTheirSecondIsOver() throws Exception {
        EventStream stream = FastPathEventStreams.getInstance().newStream();
        // Two events in second 10 set battery percent to 50 and then 49; the renderer merges them
        // into one delta, so the later 49 wins.
        stream.insert(event(10, "plat", "Android", "bt_pct", 50, "s_sleep", false));
        stream.insert(event(10, "bt_pct", 49));
        stream.insert(event(11, "bt_pct", 48));
        stream.insert(event(12, "bt_pct", 47));
        List<JSONObject> samples = render();
        assertEquals(1, samples.size());
        JSONObject sample = samples.get(0);
        JSONArray deltas = sample.getJSONArray("deltas");
        assertEquals(1, deltas.length());   // the two events of second 10, flattened
        JSONObject fields = deltas.getJSONObject(0).getJSONObject("fields");
        // The rendered keys differ from the stored ones: bt_pct is read back as battPercent and
        // s_sleep as sleep.
        assertEquals("Android", fields.get("plat"));
        assertEquals(49, fields.get("battPercent"));
        assertEquals(false, fields.get("sleep"));
        assertEquals(1, FastPathEventStreams.getInstance().queryCurrentBounds().size());   // 11 and 12 wait
    }

    @Test
    public void wwanSignalIsRenderedWithItsDerivedTechnologyBandAndQuality() throws Exception {
        Map<String, Object> wwan = new DataFieldsWwan().setRadioStatus(RadioStatus.IN_SERVICE).setRawNTT(NetworkTechnology.LTE)
                .setRawRTTSS(RadioTechnology.LTE).setLteChannel(2300)
                .setRawLteRsrp(-95).setRawLteRsrq(-10).setRawLteRssnr(100).getData();
        EventStream stream = FastPathEventStreams.getInstance().newStream();
        // Built directly because the WWAN data is already a field map; 10_000 ms is the same
        // second 10 that event(10, ...) gives.
        stream.insert(new Event(new LocalityTime(10_000, BASIS), wwan));
        stream.insert(event(11, "bt_pct", 48));
        stream.insert(event(12, "bt_pct", 47));
        JSONObject fields = render().get(0).getJSONArray("deltas").getJSONObject(0).getJSONObject("fields");
        assertEquals("LTE", fields.get("wwan.n0.tech"));   // NTT: in service, so the raw technology
        assertEquals("LTE", fields.get("wwan.n0.radio"));  // RTT from the NTT
        assertEquals(4, fields.get("wwan.n0.band"));       // EARFCN 2300 is in band 4
        assertEquals(-95, fields.get("wwan.n0.rsrp"));
        assertEquals(52, fields.get("wwan.n0.sq"));        // the lowest of the RSRP and SINR scales
    }

    @Test
    public void nrChannelIsRenderedWithTheBandWhoseDownlinkHoldsIt() throws Exception {
        // Only the status, network technology and NR channel are set, so the assertion isolates
        // how the band is chosen from the channel.
        Map<String, Object> wwan = new DataFieldsWwan().setRadioStatus(RadioStatus.IN_SERVICE)
                .setRawNTT(NetworkTechnology.NR_SUB6).setNrChannel(510000).getData();
        EventStream stream = FastPathEventStreams.getInstance().newStream();
        stream.insert(new Event(new LocalityTime(10_000, BASIS), wwan));
        stream.insert(event(11, "bt_pct", 48));
        stream.insert(event(12, "bt_pct", 47));
        JSONObject fields = render().get(0).getJSONArray("deltas").getJSONObject(0).getJSONObject("fields");
        assertEquals(41, fields.get("wwan.n0.band"));      // band 7's uplink holds it as well
    }

    @Test
    public void wcdmaSignalIsRenderedAsUmtsWithItsRssiAndQuality() throws Exception {
        // The WWAN fields come from the signal-strength collector reading an Android WCDMA
        // reading, not from setters, so the radio technology is derived by the collector.
        Map<String, Object> wwan = new NmwSignalStrengths()
                .initFromCellSignalStrength(new CellSignalStrengthWcdma(-85, 99, -90, -10)).getCdmFields()
                .setRadioStatus(RadioStatus.IN_SERVICE).setRawNTT(NetworkTechnology.UMTS).getData();
        // Checks the collector's own result before rendering: the WCDMA reading yields a UMTS
        // radio technology.
        assertEquals(RadioTechnology.UMTS, wwan.get(DataFieldsWwan.RAW_RTT_SS));
        EventStream stream = FastPathEventStreams.getInstance().newStream();
        stream.insert(new Event(new LocalityTime(10_000, BASIS), wwan));
        stream.insert(event(11, "bt_pct", 48));
        stream.insert(event(12, "bt_pct", 47));
        JSONObject fields = render().get(0).getJSONArray("deltas").getJSONObject(0).getJSONObject("fields");
        assertEquals(-90, fields.opt("wwan.n0.rssi"));     // the WCDMA reading
        assertTrue(fields.has("wwan.n0.sq"));              // scored on the UMTS scale
    }

    @Test
    public void timeCorrectionPutsEarlierEventsOnTheClockOfTheLatest() {
        // The first event is at 10 s on BASIS and the second at 11 s on BASIS plus one hour; after
        // correction, both are on the second event's clock.
        long hour = 3_600_000L;
        EventBlock corrected = TimeCorrection.correct(block(event(10, "a", 1),
                new Event(new LocalityTime(11_000, BASIS + hour), Map.of("a", 2))));
        // BASIS + 3_600_000 + 10_000 is 1_700_003_610_000 ms, so the first event keeps its 10 s
        // offset but moves onto the later clock.
        assertEquals(BASIS + hour + 10_000, corrected.getEvents().get(0).getTime().getTimeMillis());
        assertEquals(BASIS + hour + 11_000, corrected.getEvents().get(1).getTime().getTimeMillis());
    }

    @Test
    public void splittingCarriesTheFieldsSoFarIntoEachNewBlock() {
        // Four events, where a and b start at 1 and 2, a becomes 3 at second 2, b becomes 4 at
        // second 3, and c appears at second 4.
        List<EventBlock> blocks = BlockSplitter.split(
                block(event(1, "a", 1, "b", 2), event(2, "a", 3), event(3, "b", 4), event(4, "c", 5)),
                new java.util.TreeSet<>(Arrays.asList(2)));
        // The first block keeps the first three events. The second block holds two events: one
        // carrying the fields so far, then the fourth event.
        assertEquals(2, blocks.size());
        assertEquals(3, blocks.get(0).getEvents().size());
        Map<String, Object> start = blocks.get(1).getEvents().get(0).getFields();
        // The carried event holds the latest a (3, from second 2) and the latest b (4, from second
        // 3), not their first values.
        assertEquals(3, start.get("a"));
        assertEquals(4, start.get("b"));
        assertEquals(2, blocks.get(1).getEvents().size());
    }

    @Test
    public void dedupKeepsOnlyChangesAndFlattenKeepsTheLatestValue() {
        // The second block gives the prior state x=1. Second 2 keeps only z, because x is
        // unchanged. Second 3 repeats x=1 and is dropped whole. Second 4 clears x to null, which
        // counts as a change, so two events remain.
        EventBlock deduped = EventDeduplicator.dedup(
                block(event(2, "x", 1, "z", 2), event(3, "x", 1), event(4, "x", null)), block(event(1, "x", 1)));
        assertEquals(2, deduped.getEvents().size());
        assertEquals(Map.of("z", 2), deduped.getEvents().get(0).getFields());
        assertTrue(deduped.getEvents().get(1).getFields().containsKey("x"));

        // x goes 1 then 2 and y goes 1 then null; flattening must leave each key in just one
        // event, holding its last value.
        EventBlock flat = EventBlockFlattener.removeEarlierDeltas(
                block(event(1, "x", 1, "y", 1), event(2, "x", 2), event(3, "y", null)));
        Map<String, Object> latest = new HashMap<>();
        // Gathers every key across the flattened events, failing if any key shows up in more than
        // one event.
        for (Event event : flat.getEvents()) {
            for (String key : event.getFields().keySet()) {
                assertFalse(latest.containsKey(key));
                latest.put(key, event.getFields().get(key));
            }
        }
        assertEquals(2, latest.get("x"));
        // The null from second 3 survives as y's latest value, so y is still present and the map
        // holds two keys.
        assertEquals(null, latest.get("y"));
        assertEquals(2, latest.size());
    }
}
