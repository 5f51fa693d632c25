/*
 * Carries one network-flow record as a mutable bean: remote and local endpoint, protocol, owning
 * process, per-interval and running byte and duration counters, reputation data, interface, flags
 * and ICMP type and code. Every setter returns this, so a record can be built in one chained
 * expression. The event text is stored as given and turned into an EventId only when getEventId is
 * called. toString builds a one-line summary for logging.
 */
package com.elderia.locality.svc.flow;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FlowEvent {

  /**
   * Stored as raw text with no validation, so any string can be held here until getEventId tries
   * to match it.
   */
  private String event;
  private String ip;
  private int port;
  private String localIp;
  private int localPort;
  private int protocol;
  private String name;
  private long processId;
  private String imageId;
  private long deltaTx;
  private long deltaRx;
  private long deltaDuration;
  private long totalTx;
  private long totalRx;
  private long totalDuration;
  private long flowId;
  private boolean isPassThrough;
  private long reputationValue;
  /**
   * Holds only the nonzero entries of the last array passed to setReputationCategories; it stays
   * null until that setter runs, and toString then prints "null".
   */
  private ArrayList<Long> reputationCategories;
  private boolean isPassive;
  private boolean isInternal;
  private String interfaceName;
  /**
   * toString prints this bit set in hexadecimal, so a value of 17 appears as "11".
   */
  private int flags;
  private String ruleName;
  private int icmp_type;
  private int icmp_code;
  private String swgProfile;

  /**
   * getEventId resolves only exact constant names, so the capitalisation here defines which event
   * strings are accepted.
   */
  public enum EventId {
    Open,
    Status,
    Close,
  }

  public String getEvent() {
    return this.event;
  }

  public FlowEvent setEvent(String event) {
    this.event = event;
    return this;
  }

  public EventId getEventId() {
    try {
      // Enum.valueOf is exact and case-sensitive: "Close" yields EventId.Close, while "close" or
      // "Closed" throws, so callers must expect a null result for any other spelling.
      return EventId.valueOf(event);
    } catch (IllegalArgumentException e) {
      // if the message has an invalid event id, just log and return null
      Log.e(
        EventCategories.EV_SRC_NOMAD_LOCALITY,
        Messages.EV_DIAGNOSTIC_FLOW_INVALID,
        e);
      return null;
    }
  }

  public String getIp() {
    return this.ip;
  }

  public FlowEvent setIp(String ip) {
    this.ip = ip;
    return this;
  }

  public int getPort() {
    return this.port;
  }

  public FlowEvent setPort(int port) {
    this.port = port;
    return this;
  }

  public String getLocalIp() {
    return this.localIp;
  }

  public FlowEvent setLocalIp(String localIp) {
    this.localIp = localIp;
    return this;
  }

  public int getLocalPort() {
    return this.localPort;
  }

  public FlowEvent setLocalPort(int localPort) {
    this.localPort = localPort;
    return this;
  }

  public int getProtocol() {
    return this.protocol;
  }

  public FlowEvent setProtocol(int protocol) {
    this.protocol = protocol;
    return this;
  }

  public String getName() {
    return this.name;
  }

  public FlowEvent setName(String name) {
    this.name = name;
    return this;
  }

  public long getProcessId() {
    return this.processId;
  }

  public FlowEvent setProcessId(long processId) {
    this.processId = processId;
    return this;
  }

  public String getImageId() {
    return this.imageId;
  }

  public FlowEvent setImageId(String imageId) {
    this.imageId = imageId;
    return this;
  }

  public long getDeltaTx() {
    return this.deltaTx;
  }

  public FlowEvent setDeltaTx(long deltaTx) {
    this.deltaTx = deltaTx;
    return this;
  }

  public long getDeltaRx() {
    return this.deltaRx;
  }

  public FlowEvent setDeltaRx(long deltaRx) {
    this.deltaRx = deltaRx;
    return this;
  }

  public long getDeltaDuration() {
    return this.deltaDuration;
  }

  public FlowEvent setDeltaDuration(long deltaDuration) {
    this.deltaDuration = deltaDuration;
    return this;
  }

  public long getTotalTx() {
    return this.totalTx;
  }

  public FlowEvent setTotalTx(long totalTx) {
    this.totalTx = totalTx;
    return this;
  }

  public long getTotalRx() {
    return this.totalRx;
  }

  public FlowEvent setTotalRx(long totalRx) {
    this.totalRx = totalRx;
    return this;
  }

  public long getTotalDuration() {
    return this.totalDuration;
  }

  public FlowEvent setTotalDuration(long totalDuration) {
    this.totalDuration = totalDuration;
    return this;
  }

  public long getFlowId() {
    return this.flowId;
  }

  public FlowEvent setFlowId(long flowId) {
    this.flowId = flowId;
    return this;
  }

  public boolean getIsPassThrough() {
    return this.isPassThrough;
  }

  public FlowEvent setIsPassThrough(boolean isPassThrough) {
    this.isPassThrough = isPassThrough;
    return this;
  }

  public long getReputationValue() {
    return this.reputationValue;
  }

  public FlowEvent setReputationValue(long reputationValue) {
    this.reputationValue = reputationValue;
    return this;
  }

  /**
   * Returns the stored list itself rather than a copy, so any change a caller makes to it shows up
   * in this event.
   */
  public ArrayList<Long> getReputationCategories() {
    return this.reputationCategories;
  }

  /**
   * Replaces any earlier list with a new one and skips zero entries. For example, {5, 0, 12} gives
   * [5, 12], and an empty or all-zero array gives an empty list. A null array makes the for-each
   * loop throw NullPointerException.
   */
  public FlowEvent setReputationCategories(long[] category) {
    this.reputationCategories = new ArrayList<>();
    for (long c : category) {
      if (c != 0) {
        this.reputationCategories.add(c);
      }
    }
    return this;
  }

  public boolean getIsPassive() {
    return this.isPassive;
  }

  public FlowEvent setIsPassive(boolean isPassive) {
    this.isPassive = isPassive;
    return this;
  }

  public boolean getIsInternal() {
    return this.isInternal;
  }

  public FlowEvent setIsInternal(boolean isInternal) {
    this.isInternal = isInternal;
    return this;
  }

  public String getInterfaceName() {
    return this.interfaceName;
  }

  public FlowEvent setInterfaceName(String intf) {
    this.interfaceName = intf;
    return this;
  }

  public int getFlags() {
    return this.flags;
  }

  public FlowEvent setFlags(int flags) {
    this.flags = flags;
    return this;
  }

  public String getRuleName() {
    return this.ruleName;
  }

  public FlowEvent setRuleName(String ruleName) {
    this.ruleName = ruleName;
    return this;
  }

  public int getIcmpType() {
    return this.icmp_type;
  }

  public FlowEvent setIcmpType(int icmp_type) {
    this.icmp_type = icmp_type;
    return this;
  }

  public int getIcmpCode() {
    return this.icmp_code;
  }

  public FlowEvent setIcmpCode(int icmp_code) {
    this.icmp_code = icmp_code;
    return this;
  }

  public String getSwgProfile() {
    return this.swgProfile;
  }

  public FlowEvent setSwgProfile(String swgProfile) {
    this.swgProfile = swgProfile;
    return this;
  }

  @Override
  public String toString() {
    // Only 24 of the fields are placed by index; imageId, ruleName and swgProfile are not printed.
    // MessageFormat applies the default locale's number grouping, so a port of 8080 may show as
    // "8,080". Flags go through Integer.toHexString first, so 255 shows as "ff" and -1 shows as
    // "ffffffff".
    return MessageFormat.format(
        "event {0}, ip {1}, port {2}, localIp {3}, localPort {4}, protocol {5}, " +
            "remote name {6}, processId {7}, tx {8}, rx {9}, duration {10}, " +
            "ttx {11}, trx {12}, tduration {13}, flowId {14}, passThrough {15}, " +
            "reputation {16}, reputation categories {17}, isPassive {18}, isInternal {19}, " +
            "interfaceName {20}, flags {21}, icmp_type {22}, icmp_code {23}",
        this.getEvent(),
        this.getIp(),
        this.getPort(),
        this.getLocalIp(),
        this.getLocalPort(),
        this.getProtocol(),
        this.getName(),
        this.getProcessId(),
        this.getDeltaTx(),
        this.getDeltaRx(),
        this.getDeltaDuration(),
        this.getTotalTx(),
        this.getTotalRx(),
        this.getTotalDuration(),
        this.getFlowId(),
        this.getIsPassThrough(),
        this.getReputationValue(),
        this.getReputationCategories(),
        this.isPassive,
        this.isInternal,
        this.getInterfaceName(),
        Integer.toHexString(this.getFlags()),
        this.getIcmpType(),
        this.getIcmpCode()
    );
  }
}
