/*
 * Subscribes to the default EventBus while started and turns each posted ImpEvent into a
 * DataFieldsImp record of transmit and receive counters (bytes, packets, duplicate, out-of-order
 * and retransmitted frames, compression figures), which it hands to writeToCdm. Events are
 * recorded only between onStart, which registers, and onStop, which unregisters.
 */
package com.elderia.locality.svc.coll;

import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsImp;
import com.elderia.locality.svc.imp.ImpEvent;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImpCollector extends AbstractCollector {

    private static final String IMP_COLLECTOR_NAME = "ImpCollector";

    public ImpCollector(CdmWriter writer, Looper looper,
            ExecutorService executor) {
        super(writer, false, executor);
    }

    @Override
    public void onStart() {
        // EventBus rejects registering the same subscriber twice, so onStart must not run again
        // without an onStop in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted ImpEvent, and in its default thread mode the call runs
     * on the thread that posted the event.
     */
    @Subscribe
    public void recordImpData(ImpEvent event) {
        writeToCdm(new DataFieldsImp()
            .setTxBytes(event.getTxBytes())
            .setRxBytes(event.getRxBytes())
            .setRxDuplicateFrames(event.getRxDuplicateFrames())
            .setRxBytesDecompressed(event.getRxBytesDecompressed())
            .setRxBytesDecompressible(event.getRxBytesDecompressible())
            .setTxBytesCompressed(event.getTxBytesCompressed())
            .setTxBytesCompressible(event.getTxBytesCompressible())
            .setRxOutOfOrderFrames(event.getRxOutOfOrderFrames())
            .setTxRetransmitFrames(event.getTxRetransmitFrames())
            .setRxPackets(event.getRxPackets())
            .setTxPackets(event.getTxPackets())
            );
    }

    @Override
    protected String getCollectorName() {
        return IMP_COLLECTOR_NAME;
    }

}
