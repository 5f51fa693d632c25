package com.elderia.locality.svc.coll;

import android.os.Handler;
import android.os.Looper;

import com.elderia.locality.bandwidth.ByteCounts;
import com.elderia.locality.bandwidth.ByteCountsTuple;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.coredata.datatypes.DataFieldsActiveAdapter;
import com.elderia.locality.coredata.datatypes.DataFieldsEthernet;
import com.elderia.locality.coredata.datatypes.DataFieldsWifi;
import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.evt.FastPathEventQuantizer;
import com.elderia.locality.util.Mem;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Retrieves {@link ByteCounts} for the active POP interface and writes them, together with the
 * active adapter, to the CDM. Collection happens at a fixed interval and whenever the active POP
 * interface changes.
 */
public class ByteCountCollector extends AbstractCollector {

    /* Interval in seconds at which interface byte counts are collected. */
    private static final long BYTE_COUNT_COLLECTOR_INTERVAL = 60;

    private static final String NAME = "ByteCountCollector";

    private Roam.InterfaceChangeDetector mInterfaceChangeDetector;
    private FixedIntervalCallback mByteCountCollectorCallback;
    private ScheduledExecutorService mByteCountsExecutor;
    private final Handler mHandler;

    /* Last seen POP interface name per network type. When the name for a network type changes,
     * the byte counts for that sample are reported as zero.
     */
    private Map<NetworkType, String> currentPopInterfaceNames;

    /**
     * Create a byte count collector instance
     * @param writer the CDM writer
     * @param looper the looper to use for the handler
     * @param executor the executor to use
     */
    public ByteCountCollector(CdmWriter writer, Looper looper, ExecutorService executor) {
        super(writer, executor);
        // Every FixedIntervalCallback run executes on the supplied looper's thread.
        mHandler = new Handler(looper);
    }

    @Override
    protected void onStart() {
        // Recreated on every start, so the first sample per network type after a start reports
        // zero counts.
        currentPopInterfaceNames = new HashMap<NetworkType, String>();
        /* Initial byte count update, then track POP interface changes. */
        updateByteCountersAndActiveAdapter();
        // Adapter changes trigger an extra collection outside the fixed interval.
        mInterfaceChangeDetector =
                new Roam.InterfaceChangeDetector(SharedApplication.getSharedApplicationContext()) {
                    @Override
                    public void onAdapterChange(final RoamIface onDeck, final RoamIface inPlace) {
                        /* Collects interface byte counts when active POP interface changes. */
                        updateByteCountersAndActiveAdapter();
                    }
                };
        /* Publish POP interface byte counts at fixed interval. */
        mByteCountCollectorCallback = new FixedIntervalCallback();
        initByteCountsExecutor();
    }

    /* Re-establishes the executor used to post byte counts. */
    private void initByteCountsExecutor() {
        // Single-threaded, so CDM writes from this collector run one at a time in submission
        // order.
        mByteCountsExecutor = Executors.newSingleThreadScheduledExecutor();
    }

    /* Shuts down the current executor, dropping any pending writes, waits for it to terminate
     * and creates a new one.
     */
    private void restartByteCountExecutor() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_BYTE_COUNTS_EXECUTOR_RESTART);
        if (mByteCountsExecutor != null) {
          mByteCountsExecutor.shutdownNow();
          try {
            // The wait is bounded by the same sample rate. A timeout is only logged, and a new
            // executor is created regardless.
            if (!mByteCountsExecutor.awaitTermination(FastPathEventQuantizer.getSampleRate(),
                                                      TimeUnit.SECONDS)) {
              Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTICS_BYTE_COUNTS_EXECUTOR_RESTART_FAILED);
            }
          } catch (InterruptedException e) {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                  Messages.EV_DIAGNOSTICS_BYTE_COUNTS_EXECUTOR_SHUTDOWN_INTERRUPT);
          }
        }
        initByteCountsExecutor();
    }

    @Override
    protected void onStop() {
        if (mByteCountCollectorCallback != null) {
            mByteCountCollectorCallback.stop();
            mByteCountCollectorCallback = null;
        }
        if (mInterfaceChangeDetector != null) {
            mInterfaceChangeDetector.stop();
            mInterfaceChangeDetector = null;
        }
        // Plain shutdown, unlike the restart path. By default a ScheduledThreadPoolExecutor still
        // runs already-delayed tasks after shutdown, so pending non-zero writes may still reach
        // the CDM.
        if (mByteCountsExecutor != null) {
            mByteCountsExecutor.shutdown();
            mByteCountsExecutor = null;
        }
    }

    /* Retrieves byte counts for the POP interface. If the interface name for its network type
     * differs from the last one seen, zero counts are returned and the new name is remembered.
     *
     * @param popInterface POP interface to retrieve byte counts for.
     * @return Byte counts for specified POP interface.
     */
    private ByteCountsTuple getPopByteCounts(RoamIface popInterface) throws Exception {
        Mem.logMemory();
        // Returned unchanged whenever the name differs from the last one stored for this type,
        // including the first sample for a type.
        ByteCountsTuple bytesIo = new ByteCountsTuple(0, 0);
        final String name = popInterface.getSilIface().getName();
        final NetworkType type = popInterface.getNetworkType();
        final String currentPopInterfaceName = currentPopInterfaceNames.get(type);
        if (StringUtil.stringsEqual(currentPopInterfaceName, name)) {
            bytesIo = ByteCounts.getCounts(new SilIface[]{popInterface.getSilIface()});
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SDBROW,
                  currentPopInterfaceName, type,  bytesIo.getTx(), bytesIo.getRx());
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_BYTE_COUNT_RESET,
                  currentPopInterfaceName, name, type);
        }
        // The name is stored in both branches. The sample after a name change therefore reads real
        // counts if the name stays the same.
        currentPopInterfaceNames.put(type, name);
        Mem.logMemory();
        return bytesIo;
    }

    /* Report byte count details for the current active POP interface. The CDM writes are done on
     * the byte counts executor: immediately for zero counts, otherwise after the sample rate delay.
     */
    private void updateByteCountersAndActiveAdapter() {
        try {
            RoamIface activePopInterface = Roam.getActivePopInterface();
            if (activePopInterface != null) {
                NetworkType type = activePopInterface.getNetworkType();
                // The name map is updated here, before the type check. An unsupported type still
                // records its name even though nothing is written.
                final ByteCountsTuple byteCounts = getPopByteCounts(activePopInterface);
                BaseDataFields datapoint;

                DataFieldsActiveAdapter activeAdapterDp = new DataFieldsActiveAdapter();
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_ACTIVE_POP_NETWORK, type);
                if (type == NetworkType.CELLULAR) {
                    datapoint = new DataFieldsWwan().setBytesTransmitted(byteCounts);
                    activeAdapterDp.setActiveAdapter("wwan.n0");
                } else if (type == NetworkType.WIFI) {
                    datapoint = new DataFieldsWifi().setBytesTransmitted(byteCounts);
                    activeAdapterDp.setActiveAdapter("wifi.n0");
                } else if (type == NetworkType.ETHERNET) {
                    datapoint = new DataFieldsEthernet().setBytesTransmitted(byteCounts);
                    activeAdapterDp.setActiveAdapter("nic.n0");
                } else {
                    // Caught below and only logged, so no datapoint or active adapter is written
                    // for this sample.
                    throw new Exception("Unexpected byte count network type " + type);
                }
                if (byteCounts.isZero()) {
                    // A zero sample marks a new interface name, so the executor is replaced first.
                    // shutdownNow discards non-zero writes still waiting out their delay, and
                    // older counts then cannot land in the CDM after the reset. The zero write
                    // goes to the fresh executor.
                    restartByteCountExecutor();
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_0_BYTE_COUNTS_REPORTED);
                    mByteCountsExecutor.execute(
                        () -> {
                          writeToCdm(datapoint);
                          writeToCdm(activeAdapterDp);
                          Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_0_BYTE_COUNTS_WRITTEN);
                        });
                } else {
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_NON_0_BYTE_COUNTS_REPORTED);
                    // Non-zero writes wait FastPathEventQuantizer.getSampleRate() seconds. A zero
                    // sample arriving within that window cancels this write through
                    // restartByteCountExecutor.
                    mByteCountsExecutor.schedule(
                        () -> {
                          writeToCdm(datapoint);
                          writeToCdm(activeAdapterDp);
                          Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTICS_NON_0_BYTE_COUNTS_WRITTEN);
                        },
                        FastPathEventQuantizer.getSampleRate(),
                        TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BYTE_COUNT_COLLECTION_FAILED, e,
                  new Object[]{e.getMessage()});
        }
    }

    @Override
    protected String getCollectorName() {
        return NAME;
    }

    /**
     * Used to collect interface byte count metrics every {@code BYTE_COUNT_COLLECTOR_INTERVAL}
     * secs.
     */
    private final class FixedIntervalCallback implements Runnable {

        /**
         * Posting from the constructor makes the first run follow soon after the direct update in
         * onStart. That run usually reads real counts because the name was just stored.
         */
        FixedIntervalCallback() {
            mHandler.post(this);
        }

        void stop() {
            // Removal is keyed on the outer field, not on this. onStop must call stop() before
            // clearing that field.
            mHandler.removeCallbacks(mByteCountCollectorCallback);
        }

        @Override
        public void run() {
            updateByteCountersAndActiveAdapter();
            // Rescheduled after the update finishes, so the 60 second interval runs from the end
            // of each run. The interval does not run from its start.
            mHandler.postDelayed(mByteCountCollectorCallback,
                                 TimeUnit.SECONDS.toMillis(BYTE_COUNT_COLLECTOR_INTERVAL));
        }
    }
}
