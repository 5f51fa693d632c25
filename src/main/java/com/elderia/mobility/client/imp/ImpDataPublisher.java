/*
 * Packages one set of session traffic counters into an ImpEvent and posts it on the default
 * EventBus, so any subscriber registered there receives it; nothing is kept between calls.
 */
package com.elderia.mobility.client.imp;

import com.elderia.locality.svc.imp.ImpEvent;

import org.greenrobot.eventbus.EventBus;

public class ImpDataPublisher {


    public static void publishSessionStatsEvent(
            long dataSent, long dataReceived, long duplicatePackets,
            long decompressedData, long compressibleData, long txCompressedData, long txCompressibleData,
            long outOfOrderPackets, long dataLoss,
            long sentPackets, long receivedPackets) {
        // Several counters change name on the way in: dataLoss becomes the retransmit-frame count
        // and compressibleData the received decompressible bytes. sentPackets and receivedPackets
        // come in that order but are set last.
        ImpEvent impEvent = new ImpEvent()
                .setTxBytes(dataSent)
                .setRxBytes(dataReceived)
                .setRxDuplicateFrames(duplicatePackets)
                .setRxBytesDecompressed(decompressedData)
                .setRxBytesDecompressible(compressibleData)
                .setTxBytesCompressed(txCompressedData)
                .setTxBytesCompressible(txCompressibleData)
                .setRxOutOfOrderFrames(outOfOrderPackets)
                .setTxRetransmitFrames(dataLoss)
                .setRxPackets(receivedPackets)
                .setTxPackets(sentPackets);
        EventBus.getDefault().post(impEvent);

    }


}
