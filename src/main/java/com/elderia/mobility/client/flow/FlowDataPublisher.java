/*
 * Builds network-flow and app-launch events from raw values and posts them on the process-wide
 * default EventBus, so any subscriber registered there receives them. Both static methods keep no
 * state; each call creates one new event object, fills it through chained setters that each return
 * the event, and posts it exactly once.
 */
package com.elderia.mobility.client.flow;

import com.elderia.locality.svc.flow.AppOpenEvent;
import com.elderia.locality.svc.flow.FlowEvent;
import com.elderia.mobility.client.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class FlowDataPublisher {

    public static void publishFlowEvent(int protocol, final String event,
                                        final String ip, final int port,
                                        final String localIp, final int localPort,
                                        final String name,    final long processId,
                                        final String imageId,
                                        final long deltaTx, final long deltaRx, final long deltaDuration,
                                        final long totalTx, final long totalRx, final long totalDuration,
                                        final long flowId, final boolean isPassThrough, final long reputationValue, final long[] reputationCategories,
                                        final boolean isPassive, final boolean isInternal, final int icmpType, final int icmpCode,
                                        final String interfaceName, final int flags, final String ruleName, final String swgProfile) {
        // Seven strings (event, ip, localIp, name, interfaceName, ruleName, swgProfile) become
        // null when StringUtil.isEmpty flags them, so subscribers get null rather than that value.
        // imageId and every numeric, boolean and array argument pass through unchanged.
        final FlowEvent flowEvent = new FlowEvent()
                .setEvent(StringUtil.isEmpty(event) ?  null : event)
                .setIp(StringUtil.isEmpty(ip) ?  null : ip)
                .setPort(port)
                .setLocalIp(StringUtil.isEmpty(localIp) ?  null : localIp)
                .setLocalPort(localPort)
                .setProtocol(protocol)
                .setName(StringUtil.isEmpty(name) ?  null : name)
                .setProcessId(processId)
                .setImageId(imageId)
                .setDeltaTx(deltaTx)
                .setDeltaRx(deltaRx)
                .setDeltaDuration(deltaDuration)
                .setTotalTx(totalTx)
                .setTotalRx(totalRx)
                .setTotalDuration(totalDuration)
                .setFlowId(flowId)
                .setIsPassThrough(isPassThrough)
                .setIsPassive(isPassive)
                .setIsInternal(isInternal)
                .setIcmpType(icmpType)
                .setIcmpCode(icmpCode)
                .setReputationValue(reputationValue)
                .setReputationCategories(reputationCategories)
                .setInterfaceName(StringUtil.isEmpty(interfaceName) ?  null : interfaceName)
                .setFlags(flags)
                .setRuleName(StringUtil.isEmpty(ruleName) ? null : ruleName)
                .setSwgProfile(StringUtil.isEmpty(swgProfile) ? null : swgProfile);
        // Posting comes after every setter has run, so subscribers never receive a partly filled
        // event. Which thread they handle it on depends on each subscriber's EventBus thread mode.
        EventBus.getDefault().post(flowEvent);
    }

    /**
     * Unlike publishFlowEvent, no string is checked with StringUtil.isEmpty, so processName,
     * imageId and version reach subscribers exactly as passed.
     */
    public static void publishAppOpenEvent(final String processName, final long processId, final String imageId, final String version) {
        final AppOpenEvent appOpenEvent = new AppOpenEvent()
                .setProcessName(processName)
                .setProcessId(processId)
                .setImageId(imageId)
                .setVersion(version);
        EventBus.getDefault().post(appOpenEvent);
    }
}
