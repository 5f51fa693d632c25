/*
 * Collects per-interval link counters in a mutable bean with chained setters: bytes and packets in
 * each direction, duplicate and out-of-order received frames, retransmitted frames, and
 * compression-related byte counts. Nothing is derived or checked, so each value is stored exactly
 * as set. toString renders all eleven counters for logging.
 */
package com.elderia.locality.svc.imp;

import java.text.MessageFormat;

public class ImpEvent {

  /**
   * Every counter is a long that starts at 0. An event whose setter was never called therefore
   * reports 0 rather than an absent value, and negative inputs are kept unchanged.
   */
  private long txBytes;
  private long rxBytes;
  private long rxDuplicateFrames;
  private long rxBytesDecompressed;
  private long rxBytesDecompressible;
  private long txBytesCompressed;
  private long txBytesCompressible;
  private long rxOutOfOrderFrames;
  private long txRetransmitFrames;
  private long txPackets;
  private long rxPackets;

  public long getTxBytes() {
    return this.txBytes;
  }

  public ImpEvent setTxBytes(long txBytes) {
    this.txBytes = txBytes;
    return this;
  }

  public long getRxBytes() {
    return this.rxBytes;
  }

  public ImpEvent setRxBytes(long rxBytes) {
    this.rxBytes = rxBytes;
    return this;
  }
  
  public long getRxDuplicateFrames() {
    return this.rxDuplicateFrames;
  }

  public ImpEvent setRxDuplicateFrames(long rxDuplicateFrames) {
    this.rxDuplicateFrames = rxDuplicateFrames;
    return this;
  }

  public long getRxBytesDecompressed() {
    return this.rxBytesDecompressed;
  }

  public ImpEvent setRxBytesDecompressed(long rxBytesDecompressed) {
    this.rxBytesDecompressed = rxBytesDecompressed;
    return this;
  }

  public long getRxBytesDecompressible() {
    return this.rxBytesDecompressible;
  }

  public ImpEvent setRxBytesDecompressible(long rxBytesDecompressible) {
    this.rxBytesDecompressible = rxBytesDecompressible;
    return this;
  }

  public long getTxBytesCompressed() {
    return this.txBytesCompressed;
  }
  
  public ImpEvent setTxBytesCompressed(long txBytesCompressed) {
    this.txBytesCompressed = txBytesCompressed;
    return this;
  }
  
  public long getTxBytesCompressible() {
    return this.txBytesCompressible;
  }

  public ImpEvent setTxBytesCompressible(long txBytesCompressible) {
    this.txBytesCompressible = txBytesCompressible;
    return this;
  }
  
  public long getRxOutOfOrderFrames() {
    return this.rxOutOfOrderFrames;
  }

  public ImpEvent setRxOutOfOrderFrames(long rxOutOfOrderFrames) {
    this.rxOutOfOrderFrames = rxOutOfOrderFrames;
    return this;
  }
  
  public long getTxRetransmitFrames() {
    return this.txRetransmitFrames;
  }

  public ImpEvent setTxRetransmitFrames(long txRetransmitFrames) {
    this.txRetransmitFrames = txRetransmitFrames;
    return this;
  }

  public long getTxPackets() {
    return this.txPackets;
  }

  public ImpEvent setTxPackets(long txPackets) {
    this.txPackets = txPackets;
    return this;
  }

  public long getRxPackets() {
    return this.rxPackets;
  }

  public ImpEvent setRxPackets(long rxPackets) {
    this.rxPackets = rxPackets;
    return this;
  }

  @Override
  public String toString() {
    // The arguments follow the placeholders in field order, from {0} txBytes through {10}
    // rxPackets, so reordering them without renumbering the pattern would mislabel the values.
    // MessageFormat uses the default locale's number format, so 1500000 bytes may print as
    // "1,500,000".
    return MessageFormat.format(
        "TX bytes {0}, RX bytes {1}, RX dup frames {2}, RX bytes decompressed {3}, " +
            "RX bytes decompressible {4}, TX bytes compressed {5}, TX bytes compressible {6}, " +
            "RX out of order frames {7}, TX retransmit frames {8}, TX packets {9}, RX packets {10}",
            this.getTxBytes(),
            this.getRxBytes(),
            this.getRxDuplicateFrames(),
            this.getRxBytesDecompressed(),
            this.getRxBytesDecompressible(),
            this.getTxBytesCompressed(),
            this.getTxBytesCompressible(),
            this.getRxOutOfOrderFrames(),
            this.getTxRetransmitFrames(),
            this.getTxPackets(),
            this.getRxPackets()
    );
  }
}
