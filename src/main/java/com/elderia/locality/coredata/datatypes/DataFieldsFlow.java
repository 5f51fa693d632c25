/*
 * Represents one network flow as "f_" keyed values in the BaseDataFields store, covering remote
 * and local endpoints, protocol, delta and total byte counts and durations, reputation data, ICMP
 * details and several boolean markers. Each setter writes through the private put and returns
 * this, so a flow can be built in one chained expression. Each getter reads its key back through
 * the typed base accessors. toString renders every field on one line, and it reads protocol and
 * flags straight from the store so that absent values print as null.
 */
package com.elderia.locality.coredata.datatypes;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

public class DataFieldsFlow extends BaseDataFields implements Serializable {

    /**
     * Key strings shared by the getters and setters, also usable by code that reads the raw map
     * through getData; each starts with "f_".
     */
    public static final String EVENT = "f_event";
    public static final String NAME = "f_name";
    public static final String IP = "f_ip";
    public static final String PORT = "f_port";
    public static final String LOCAL_IP = "f_local_ip";
    public static final String LOCAL_PORT = "f_local_port";
    public static final String PROT = "f_prot";
    /**
     * Rx, tx and duration each exist in a delta form and a total form under separate keys; neither
     * form is derived from the other here, so both must be set explicitly.
     */
    public static final String DELTA_RX = "f_rx";
    public static final String DELTA_TX = "f_tx";
    public static final String TOTAL_RX = "f_trx";
    public static final String TOTAL_TX = "f_ttx";
    public static final String PROCESS_ID = "f_process_id";
    public static final String DELTA_DURATION = "f_duration";
    public static final String TOTAL_DURATION = "f_tduration";
    public static final String FLOW_ID = "f_flow_id";
    public static final String IS_PASSTHROUGH = "f_passthrough";
    public static final String REPUTATION_VALUE = "f_rep";
    public static final String REPUTATION_CATEGORIES = "f_cat";
    public static final String IS_PASSIVE = "f_passive";
    public static final String IS_INTERNAL = "f_internal";
    public static final String INTERFACE_NAME = "f_iname";
    public static final String RULE_NAME = "f_rule_name";
    public static final String SWG_PROFILE = "f_swg_profile";
    public static final String FLAGS = "f_flags";
    public static final String ICMP_TYPE = "f_icmp_type";
    public static final String ICMP_CODE = "f_icmp_code";

    /**
     * Single write path for all setters; it casts putImpl's result back to this type so chained
     * calls keep the flow setters available.
     */
    private DataFieldsFlow put(String key, Object val) {
        return (DataFieldsFlow) super.putImpl(key, val);
    }

    public String getEvent() {
        return getStringValue(DataFieldsFlow.EVENT);
    }

    public DataFieldsFlow setEvent(String event) {
        return put(DataFieldsFlow.EVENT, event);
    }

    public String getName() {
        return getStringValue(DataFieldsFlow.NAME);
    }

    public DataFieldsFlow setName(String name) {
        return put(DataFieldsFlow.NAME, name);
    }

    public String getIp() {
        return getStringValue(DataFieldsFlow.IP);
    }

    public DataFieldsFlow setIP(String ip) {
        return put(DataFieldsFlow.IP, ip);
    }

    public Integer getPort() {
        return getIntegerValue(DataFieldsFlow.PORT);
    }

    public DataFieldsFlow setPort(Integer port) {
        return put(DataFieldsFlow.PORT, port);
    }

    public String getLocalIp() {
        return getStringValue(DataFieldsFlow.LOCAL_IP);
    }

    public DataFieldsFlow setLocalIP(String ip) {
        return put(DataFieldsFlow.LOCAL_IP, ip);
    }

    public Integer getLocalPort() {
        return getIntegerValue(DataFieldsFlow.LOCAL_PORT);
    }

    public DataFieldsFlow setLocalPort(Integer port) {
        return put(DataFieldsFlow.LOCAL_PORT, port);
    }

    /**
     * Unboxes the Integer from getIntegerValue into an int, so if that call yields null the method
     * throws NullPointerException; toString avoids this by reading the Integer directly.
     */
    public int getProt() {
        return getIntegerValue(DataFieldsFlow.PROT);
    }

    public DataFieldsFlow setProt(int prot) {
        return put(DataFieldsFlow.PROT, prot);
    }

    public Long getDeltaRx() {
        return getLongValue(DataFieldsFlow.DELTA_RX);
    }

    public DataFieldsFlow setDeltaRx(Long rx) {
        return put(DataFieldsFlow.DELTA_RX, rx);
    }

    public Long getDeltaTx() {
        return getLongValue(DataFieldsFlow.DELTA_TX);
    }

    public DataFieldsFlow setDeltaTx(Long tx) {
        return put(DataFieldsFlow.DELTA_TX, tx);
    }

    public Long getTotalRx() {
        return getLongValue(DataFieldsFlow.TOTAL_RX);
    }

    public DataFieldsFlow setTotalRx(Long rx) {
        return put(DataFieldsFlow.TOTAL_RX, rx);
    }

    public Long getTotalTx() {
        return getLongValue(DataFieldsFlow.TOTAL_TX);
    }

    public DataFieldsFlow setTotalTx(Long tx) {
        return put(DataFieldsFlow.TOTAL_TX, tx);
    }

    public Long getProcessId() {
        return getLongValue(DataFieldsFlow.PROCESS_ID);
    }

    public DataFieldsFlow setProcessId(Long id) {
        return put(DataFieldsFlow.PROCESS_ID, id);
    }

    public Long getDeltaDuration() {
        return getLongValue(DataFieldsFlow.DELTA_DURATION);
    }

    public DataFieldsFlow setDeltaDuration(Long duration) {
        return put(DataFieldsFlow.DELTA_DURATION, duration);
    }

    public Long getTotalDuration() {
        return getLongValue(DataFieldsFlow.TOTAL_DURATION);
    }

    public DataFieldsFlow setTotalDuration(Long duration) {
        return put(DataFieldsFlow.TOTAL_DURATION, duration);
    }

    public Long getFlowId() {
        return getLongValue(DataFieldsFlow.FLOW_ID);
    }

    public DataFieldsFlow setFlowId(Long id) {
        return put(DataFieldsFlow.FLOW_ID, id);
    }

    public Boolean getIsPassthrough() {
        return getBooleanValue(DataFieldsFlow.IS_PASSTHROUGH);
    }

    public DataFieldsFlow setIsPassthrough(Boolean b) {
        return put(DataFieldsFlow.IS_PASSTHROUGH, b);
    }

    public Long getReputationValue() {
        return getLongValue(DataFieldsFlow.REPUTATION_VALUE);
    }

    /**
     * The comparison unboxes the argument, so passing null throws NullPointerException instead of
     * clearing the field.
     */
    public DataFieldsFlow setReputationValue(Long reputation) {
        // a reputation of 0 is stored as no value
        return put(DataFieldsFlow.REPUTATION_VALUE, reputation == 0 ? null : reputation);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Long> getReputationCategories() {
        // The cast is unchecked: a stored value that is not an ArrayList fails here with
        // ClassCastException, while a list holding non-Long elements fails only when an element is
        // later read as Long.
        return (ArrayList<Long>) getObjectValue(DataFieldsFlow.REPUTATION_CATEGORIES);
    }

    public DataFieldsFlow setReputationCategories(ArrayList<Long> categories) {
        return put(DataFieldsFlow.REPUTATION_CATEGORIES, categories);
    }

    public Boolean getIsPassive() {
        return getBooleanValue(DataFieldsFlow.IS_PASSIVE);
    }

    public DataFieldsFlow setIsPassive(Boolean b) {
        return put(DataFieldsFlow.IS_PASSIVE, b);
    }

    public Boolean getIsInternal() {
        return getBooleanValue(DataFieldsFlow.IS_INTERNAL);
    }

    public DataFieldsFlow setIsInternal(Boolean b) {
        return put(DataFieldsFlow.IS_INTERNAL, b);
    }

    public String getInterfaceName() {
        return getStringValue(DataFieldsFlow.INTERFACE_NAME);
    }

    public DataFieldsFlow setInterfaceName(String s) {
        return put(DataFieldsFlow.INTERFACE_NAME, s);
    }

    public String getRuleName() {
        return getStringValue(DataFieldsFlow.RULE_NAME);
    }

    public DataFieldsFlow setRuleName(String s) {
        return put(DataFieldsFlow.RULE_NAME, s);
    }

    public String getSwgProfile() {
        return getStringValue(DataFieldsFlow.SWG_PROFILE);
    }

    public DataFieldsFlow setSwgProfile(String s) {
        return put(DataFieldsFlow.SWG_PROFILE, s);
    }

    /**
     * Same int unboxing as getProt, so a missing flags value fails here, while toString reads it
     * as an Integer and prints null.
     */
    public int getFlags() {
        return getIntegerValue(DataFieldsFlow.FLAGS);
    }

    public DataFieldsFlow setFlags(int i) {
        return put(DataFieldsFlow.FLAGS, i);
    }

    public Integer getIcmpType() {
        return getIntegerValue(DataFieldsFlow.ICMP_TYPE);
    }

    public DataFieldsFlow setIcmpType(Integer i) {
        return put(DataFieldsFlow.ICMP_TYPE, i);
    }

    public Integer getIcmpCode() {
        return getIntegerValue(DataFieldsFlow.ICMP_CODE);
    }

    public DataFieldsFlow setIcmpCode(Integer i) {
        return put(DataFieldsFlow.ICMP_CODE, i);
    }

    @Override
    public String toString() {
        // Fills placeholders {0} to {23} in argument order. Numbers go through MessageFormat's
        // default number format, so in an English locale a port of 8080 prints as 8,080. Flags are
        // converted to a hex string first, so 18 prints as 12 with no grouping, and an unset value
        // prints as null.
        return MessageFormat
                .format("name {0}, protocol {1}, event {2}, remoteIp {3}, remotePort {4}, localIp {5},"
                        + "localPort {6}, tx {7}, rx {8}, ttx {9}, trx {10}, processId {11}, flowId {12}, passthrough {13},"
                        + "reputation {14}, reputation cats {15}, passive {16}, interfaceName {17},"
                        + "ruleName {18}, flags {19}, internal {20}, icmp_type {21}, icmp_code {22},"
                        + "swgProfile {23}", this.getName(), getIntegerValue(DataFieldsFlow.PROT), this.getEvent(),
                        this.getIp(), this.getPort(), this.getLocalIp(), this.getLocalPort(),
                        this.getDeltaTx(), this.getDeltaRx(), this.getTotalTx(), this.getTotalRx(),
                        this.getProcessId(), this.getFlowId(), this.getIsPassthrough(),
                        this.getReputationValue(), this.getReputationCategories(),
                        this.getIsPassive(), this.getInterfaceName(), this.getRuleName(),
                        getIntegerValue(DataFieldsFlow.FLAGS) == null ? null
                                : Integer.toHexString(getIntegerValue(DataFieldsFlow.FLAGS)), this.getIsInternal(),
                        this.getIcmpType(), this.getIcmpCode(), this.getSwgProfile());
    }
}
