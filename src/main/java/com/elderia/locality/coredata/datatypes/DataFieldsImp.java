/*
 * Holds counter values in the BaseDataFields store under "imp" keys, and each counter has a total
 * key and a delta key ending in ".c". Setters write through the private put and return this for
 * chaining, and getters read back through getLongValue. The static deltaFields map pairs each
 * total key with its delta key, and getDeltaFieldKey exposes that pairing, so code holding a total
 * key can find the matching delta key. An object can start empty or from an existing value map
 * handed to the base constructor.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.HashMap;
import java.util.Map;

public class DataFieldsImp extends BaseDataFields {

    public static final String TX_BYTES = "impTxBytes"; // total raw bytes for tx
    public static final String TX_BYTES_DELTA = "impTxBytes.c"; // delta raw bytes for tx
    public static final String RX_BYTES = "impRxBytes"; // total raw bytes for rx
    public static final String RX_BYTES_DELTA = "impRxBytes.c"; // delta raw bytes for rx
    public static final String RX_DUPLICATE_FRAMES = "impRxDuplicateFrames"; // total duplicate frames
                                                                             // for rx
    public static final String RX_DUPLICATE_FRAMES_DELTA = "impRxDuplicateFrames.c"; // delta duplicate
                                                                                     // frames for
                                                                                     // rx
    public static final String RX_BYTES_DECOMPRESSED = "impRxBytesDecompressed"; // total
                                                                                 // decompression
                                                                                 // bytes for rx
    public static final String RX_BYTES_DECOMPRESSED_DELTA = "impRxBytesDecompressed.c"; // delta
                                                                                         // decompression
                                                                                         // bytes
                                                                                         // for rx
    public static final String RX_BYTES_DECOMPRESSIBLE = "impRxBytesDecompressible"; // total
                                                                                     // decompressible
                                                                                     // bytes for rx
    public static final String RX_BYTES_DECOMPRESSIBLE_DELTA = "impRxBytesDecompressible.c"; // delta
                                                                                             // decompressible
                                                                                             // bytes
                                                                                             // for
                                                                                             // rx
    public static final String TX_BYTES_COMPRESSED = "impTxBytesCompressed"; // total compression
                                                                             // bytes for tx
    public static final String TX_BYTES_COMPRESSED_DELTA = "impRxBytesCompressed.c"; // delta
                                                                                     // compression
                                                                                     // bytes for tx
    public static final String TX_BYTES_COMPRESSIBLE = "impTxBytesCompressible"; // total
                                                                                 // compressible
                                                                                 // bytes for tx
    public static final String TX_BYTES_COMPRESSIBLE_DELTA = "impRxBytesCompressible.c"; // delta
                                                                                         // compressible
                                                                                         // bytes for
                                                                                         // tx
    public static final String RX_OUT_OF_ORDER_FRAMES = "impRxOutOfOrderFrames"; // total
                                                                                 // out-of-order
                                                                                 // frames for rx
    public static final String RX_OUT_OF_ORDER_FRAMES_DELTA = "impRxOutOfOrderFrames.c"; // delta
                                                                                         // out-of-order
                                                                                         // frames
                                                                                         // for rx
    public static final String TX_RETRANSMIT_FRAMES = "impTxRetransmitFrames"; // total
                                                                               // retransmitted
                                                                               // frames for tx
    public static final String TX_RETRANSMIT_FRAMES_DELTA = "impTxRetransmitFrames.c"; // delta
                                                                                       // retransmitted
                                                                                       // frames for
                                                                                       // tx
    public static final String TX_PACKETS = "impTxPackets";
    /**
     * The packet counters follow the same total/delta pairing, with each delta key ending in ".c".
     */
    public static final String TX_PACKETS_DELTA = "impTxPackets.c";
    public static final String RX_PACKETS = "impRxPackets";
    public static final String RX_PACKETS_DELTA = "impRxPackets.c";

    /**
     * Filled once in the static initializer and only read afterwards through getDeltaFieldKey;
     * delta keys appear only as values, so looking up a delta key returns null.
     */
    private final static Map<String, String> deltaFields = new HashMap<String, String>();
    static {
        // There is one entry for each of the eleven total counters; a new total key needs a line
        // here, otherwise getDeltaFieldKey returns null for it.
        deltaFields.put(TX_BYTES, TX_BYTES_DELTA);
        deltaFields.put(RX_BYTES, RX_BYTES_DELTA);
        deltaFields.put(RX_DUPLICATE_FRAMES, RX_DUPLICATE_FRAMES_DELTA);
        deltaFields.put(RX_BYTES_DECOMPRESSED, RX_BYTES_DECOMPRESSED_DELTA);
        deltaFields.put(RX_BYTES_DECOMPRESSIBLE, RX_BYTES_DECOMPRESSIBLE_DELTA);
        deltaFields.put(TX_BYTES_COMPRESSED, TX_BYTES_COMPRESSED_DELTA);
        deltaFields.put(TX_BYTES_COMPRESSIBLE, TX_BYTES_COMPRESSIBLE_DELTA);
        deltaFields.put(RX_OUT_OF_ORDER_FRAMES, RX_OUT_OF_ORDER_FRAMES_DELTA);
        deltaFields.put(TX_RETRANSMIT_FRAMES, TX_RETRANSMIT_FRAMES_DELTA);
        deltaFields.put(TX_PACKETS, TX_PACKETS_DELTA);
        deltaFields.put(RX_PACKETS, RX_PACKETS_DELTA);
    }

    /**
     * Single write path for all setters; it casts putImpl's result back to this type so chained
     * calls keep the counter setters available.
     */
    private DataFieldsImp put(String key, Object val) {
        return (DataFieldsImp) super.putImpl(key, val);
    }

    /**
     * Starts with no values, so every getter reads a key that has not been set until the setters
     * run.
     */
    public DataFieldsImp() {
    }

    /**
     * Starts from the given map through the base constructor, so its entries are read by these
     * getters when they use the same key strings.
     */
    public DataFieldsImp(Map<String, Object> values) {
        super(values);
    }

    public Long getTxBytes() {
        return getLongValue(TX_BYTES);
    }

    public DataFieldsImp setTxBytes(Long byteCount) {
        return put(TX_BYTES, byteCount);
    }

    public Long getRxBytes() {
        return getLongValue(RX_BYTES);
    }

    public DataFieldsImp setRxBytes(Long byteCount) {
        return put(RX_BYTES, byteCount);
    }

    public Long getRxDuplicateFrames() {
        return getLongValue(RX_DUPLICATE_FRAMES);
    }

    public DataFieldsImp setRxDuplicateFrames(Long val) {
        return put(RX_DUPLICATE_FRAMES, val);
    }

    public Long getRxBytesDecompressed() {
        return getLongValue(RX_BYTES_DECOMPRESSED);
    }

    public DataFieldsImp setRxBytesDecompressed(Long val) {
        return put(RX_BYTES_DECOMPRESSED, val);
    }

    public Long getRxBytesDecompressible() {
        return getLongValue(RX_BYTES_DECOMPRESSIBLE);
    }

    public DataFieldsImp setRxBytesDecompressible(Long val) {
        return put(RX_BYTES_DECOMPRESSIBLE, val);
    }

    public Long getTxBytesCompressed() {
        return getLongValue(TX_BYTES_COMPRESSED);
    }

    public DataFieldsImp setTxBytesCompressed(Long val) {
        return put(TX_BYTES_COMPRESSED, val);
    }

    public Long getTxBytesCompressible() {
        return getLongValue(TX_BYTES_COMPRESSIBLE);
    }

    public DataFieldsImp setTxBytesCompressible(Long val) {
        return put(TX_BYTES_COMPRESSIBLE, val);
    }

    public Long getRxOutOfOrderFrames() {
        return getLongValue(RX_OUT_OF_ORDER_FRAMES);
    }

    public DataFieldsImp setRxOutOfOrderFrames(Long val) {
        return put(RX_OUT_OF_ORDER_FRAMES, val);
    }

    public Long getTxRetransmitFrames() {
        return getLongValue(TX_RETRANSMIT_FRAMES);
    }

    public DataFieldsImp setTxRetransmitFrames(Long val) {
        return put(TX_RETRANSMIT_FRAMES, val);
    }

    public Long getTxPackets() {
        return getLongValue(TX_PACKETS);
    }

    public DataFieldsImp setTxPackets(Long val) {
        return put(TX_PACKETS, val);
    }

    public Long getRxPackets() {
        return getLongValue(RX_PACKETS);
    }

    public DataFieldsImp setRxPackets(Long val) {
        return put(RX_PACKETS, val);
    }

    /**
     * The delta getters read the ".c" keys directly, and nothing here computes a delta from two
     * totals, so each delta must be set explicitly.
     */
    public Long getTxByteDeltas() {
        return getLongValue(TX_BYTES_DELTA);
    }

    public DataFieldsImp setTxByteDeltas(Long val) {
        return put(TX_BYTES_DELTA, val);
    }

    public Long getRxByteDeltas() {
        return getLongValue(RX_BYTES_DELTA);
    }

    public DataFieldsImp setRxByteDeltas(String val) {
        return put(RX_BYTES_DELTA, val);
    }

    public Long getRxDuplicateFrameDeltas() {
        return getLongValue(RX_DUPLICATE_FRAMES_DELTA);
    }

    public DataFieldsImp setRxDuplicateFrameDeltas(String val) {
        return put(RX_DUPLICATE_FRAMES_DELTA, val);
    }

    public Long getRxBytesDecompressedDeltas() {
        return getLongValue(RX_BYTES_DECOMPRESSED_DELTA);
    }

    public DataFieldsImp setRxBytesDecompressedDeltas(String val) {
        return put(RX_BYTES_DECOMPRESSED_DELTA, val);
    }

    public Long getRxBytesDecompressibleDeltas() {
        return getLongValue(RX_BYTES_DECOMPRESSIBLE_DELTA);
    }

    public DataFieldsImp setRxBytesDecompressibleDeltas(String val) {
        return put(RX_BYTES_DECOMPRESSIBLE_DELTA, val);
    }

    public Long getRxBytesCompressedDeltas() {
        return getLongValue(TX_BYTES_COMPRESSED_DELTA);
    }

    public DataFieldsImp setRxBytesCompressedDeltas(String val) {
        return put(TX_BYTES_COMPRESSED_DELTA, val);
    }

    public Long getRxBytesCompressibleDeltas() {
        return getLongValue(TX_BYTES_COMPRESSIBLE_DELTA);
    }

    public DataFieldsImp setRxBytesCompressibleDeltas(String val) {
        return put(TX_BYTES_COMPRESSIBLE_DELTA, val);
    }

    public Long getRxOutOfOrderFrameDeltas() {
        return getLongValue(RX_OUT_OF_ORDER_FRAMES_DELTA);
    }

    public DataFieldsImp setRxOutOfOrderFrameDeltas(String val) {
        return put(RX_OUT_OF_ORDER_FRAMES_DELTA, val);
    }

    public Long getTxRetransmitFrameDeltas() {
        return getLongValue(TX_RETRANSMIT_FRAMES_DELTA);
    }

    public DataFieldsImp setTxRetransmitFrameDeltas(Long val) {
        return put(TX_RETRANSMIT_FRAMES_DELTA, val);
    }

    public Long getTxPacketDeltas() {
        return getLongValue(TX_PACKETS_DELTA);
    }

    public DataFieldsImp setTxPacketDeltas(Long val) {
        return put(TX_PACKETS_DELTA, val);
    }

    public Long getRxPacketDeltas() {
        return getLongValue(RX_PACKETS_DELTA);
    }

    public DataFieldsImp setRxPacketDeltas(String val) {
        return put(RX_PACKETS_DELTA, val);
    }

    /**
     * Returns the delta key paired with a total key; for example, TX_BYTES gives "impTxBytes.c".
     * Any key outside the eleven totals, including a delta key or null, gives null because
     * HashMap.get finds no entry.
     */
    public static String getDeltaFieldKey(String key) {
        return deltaFields.get(key);
    }
}
