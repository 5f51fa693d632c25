/*
 * Holds eleven transfer counters (byte, packet and frame counts for both directions plus
 * compression figures), each set through a setter that returns this instance so calls can chain;
 * toString renders all eleven on one line in declaration order.
 */
package com.elderia.locality.svc.imp;

import java.io.Serializable;
import java.text.MessageFormat;

import lombok.Getter;

/**
 * No setter checks its input, so negative values are stored as given, and any counter never set
 * reads as 0.
 */
public class ImpData implements Serializable {
    @Getter private long txBytes;
    @Getter private long rxBytes;
    @Getter private long rxDuplicateFrames;
    @Getter private long rxBytesDecompressed;
    @Getter private long rxBytesDecompressible;
    @Getter private long txBytesCompressed;
    @Getter private long txBytesCompressible;
    @Getter private long rxOutOfOrderFrames;
    @Getter private long txRetransmitFrames;
    @Getter private long txPackets;
    @Getter private long rxPackets;

    public ImpData setTxBytes(final long txBytes) {
        this.txBytes = txBytes;
        return this;
    }

    public ImpData setRxBytes(final long rxBytes) {
        this.rxBytes = rxBytes;
        return this;
    }

    public ImpData setRxDuplicateFrames(final long rxDuplicateFrames) {
        this.rxDuplicateFrames = rxDuplicateFrames;
        return this;
    }

    public ImpData setRxBytesDecompressed(final long rxBytesDecompressed) {
        this.rxBytesDecompressed = rxBytesDecompressed;
        return this;
    }

    public ImpData setRxBytesDecompressible(final long rxBytesDecompressible) {
        this.rxBytesDecompressible = rxBytesDecompressible;
        return this;
    }

    public ImpData setTxBytesCompressed(final long txBytesCompressed) {
        this.txBytesCompressed = txBytesCompressed;
        return this;
    }

    public ImpData setTxBytesCompressible(final long txBytesCompressible) {
        this.txBytesCompressible = txBytesCompressible;
        return this;
    }

    public ImpData setRxOutOfOrderFrames(final long rxOutOfOrderFrames) {
        this.rxOutOfOrderFrames = rxOutOfOrderFrames;
        return this;
    }

    public ImpData setTxRetransmitFrames(final long txRetransmitFrames) {
        this.txRetransmitFrames = txRetransmitFrames;
        return this;
    }

    public ImpData setTxPackets(final long txPackets) {
        this.txPackets = txPackets;
        return this;
    }

    public ImpData setRxPackets(final long rxPackets) {
        this.rxPackets = rxPackets;
        return this;
    }

    @Override
    public String toString() {
        // Each placeholder index must line up with the argument in the same position, so adding a
        // counter needs both a new {11} slot and its getter call; values pass through the locale's
        // number format, so txBytes 2500000 prints as "2,500,000" in an English locale.
        return MessageFormat.format("TX bytes {0}, RX bytes {1}, RX dup frames {2}, RX bytes decompressed {3}, RX bytes decompressible {4}, TX bytes compressed {5}, TX bytes compressible {6}, RX out of order frames {7}, TX retransmit frames {8}, TX packets {9}, RX packets {10}", getTxBytes(), getRxBytes(), getRxDuplicateFrames(), getRxBytesDecompressed(), getRxBytesDecompressible(), getTxBytesCompressed(), getTxBytesCompressible(), getRxOutOfOrderFrames(), getTxRetransmitFrames(), getTxPackets(), getRxPackets());
    }
}
