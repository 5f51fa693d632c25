/*
 * Carries one flow event: remote and local endpoints, protocol, process, byte counts, reputation
 * data and flags, all set through setters that each return this instance so calls can chain.
 * getEventId maps the event string onto the nested EventId enum, and toString renders every field
 * except imageId on one line.
 */
package com.elderia.locality.svc.flow;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

import lombok.Getter;

public class FlowData implements Serializable {
    @Getter private String event; // "Open", "Status", or "Close"
    @Getter private String ip;
    @Getter private int port;
    @Getter private String localIp;
    @Getter private int localPort;
    @Getter private int protocol;
    @Getter private String name;
    @Getter private long processId;

    @Getter private String imageId;
    @Getter private long tx;
    @Getter private long rx;
    @Getter private long flowId;
    /**
     * The three boolean flags have no Lombok getter; they are read through the hand-written getIs
     * methods and stay false until set.
     */
    private boolean isPassThrough;
    @Getter private long reputationValue;
    @Getter private ArrayList<Long> reputationCategories;
    private boolean isPassive;
    private boolean isInternal;

    /**
     * Unlike the other fields this one is package-private, so classes in the same package can read
     * or write it directly without the setter.
     */
    @Getter String interfaceName;

    public FlowData setEvent(final String event) {
        this.event = event;
        return this;
    }

    /**
     * Enum.valueOf matches the string exactly, so "Close" gives EventId.Close while "close" or
     * "Closed" is logged and returns null; a null event throws NullPointerException, which this
     * catch does not handle, so setEvent must run first.
     */
    public EventId getEventId() {
        try {
            return EventId.valueOf(event);
        } catch (IllegalArgumentException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FLOW_INVALID, e);
            return null;
        }
    }

    public FlowData setIp(final String ip) {
        this.ip = ip;
        return this;
    }

    public FlowData setPort(final int port) {
        this.port = port;
        return this;
    }

    public FlowData setLocalIp(final String localIp) {
        this.localIp = localIp;
        return this;
    }

    public FlowData setLocalPort(final int localPort) {
        this.localPort = localPort;
        return this;
    }

    public FlowData setProtocol(final int protocol) {
        this.protocol = protocol;
        return this;
    }

    public FlowData setName(final String name) {
        this.name = name;
        return this;
    }

    public FlowData setProcessId(final long processId) {
        this.processId = processId;
        return this;
    }

    public FlowData setImageId(final String imageId) {
        this.imageId = imageId;
        return this;
    }

    public FlowData setTx(final long tx) {
        this.tx = tx;
        return this;
    }

    public FlowData setRx(final long rx) {
        this.rx = rx;
        return this;
    }

    public FlowData setFlowId(final long flowId) {
        this.flowId = flowId;
        return this;
    }

    public boolean getIsPassThrough() {
        return isPassThrough;
    }

    public FlowData setIsPassThrough(final boolean isPassThrough) {
        this.isPassThrough = isPassThrough;
        return this;
    }

    public FlowData setReputationValue(final long reputationValue) {
        this.reputationValue = reputationValue;
        return this;
    }

    /**
     * Builds a new list on each call and drops zero entries, so {3, 0, 7, 0} stores [3, 7]; the
     * array must not be null, and until this runs the list is null.
     */
    public FlowData setReputationCategories(final long[] reputationCategories) {
        this.reputationCategories = new ArrayList<>();
        for (long category : reputationCategories) {
            if (category != 0L) {
                this.reputationCategories.add(category);
            }
        }
        return this;
    }

    public boolean getIsPassive() {
        return isPassive;
    }

    public FlowData setIsPassive(final boolean isPassive) {
        this.isPassive = isPassive;
        return this;
    }

    public boolean getIsInternal() {
        return isInternal;
    }

    public FlowData setIsInternal(final boolean isInternal) {
        this.isInternal = isInternal;
        return this;
    }

    public FlowData setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
        return this;
    }

    @Override
    public String toString() {
        // Numeric arguments go through the locale's number format, so port 8080 prints as "8,080"
        // and tx 1048576 as "1,048,576" in an English locale; the category list prints as e.g. [3,
        // 7], or null if never set.
        return MessageFormat.format("event {0}, ip {1}, port {2}, localIp {3}, localPort {4}, protocol {5}, remote name {6}, processId {7}, tx {8}, rx {9}, flowId {10}, passThrough {11}, reputation {12}, reputation categories {13}, isPassive {14}, isInternal {15}, interfaceName {16}",
                getEvent(), getIp(), getPort(), getLocalIp(), getLocalPort(), getProtocol(), getName(),
                getProcessId(), getTx(), getRx(), getFlowId(), getIsPassThrough(), getReputationValue(),
                getReputationCategories(), isPassive, isInternal, getInterfaceName()
        );
    }

    /**
     * Constant names must match the event strings exactly, because getEventId resolves them with
     * valueOf.
     */
    public enum EventId {
        Open,
        Status,
        Close,
    }
}
