/*
 * Subscribes to the default EventBus while started and turns two event types into CDM records.
 * recordDataForFlow copies every field of a FlowEvent into a DataFieldsFlow and wraps it in
 * DataFieldsOpaqueFlow. recordDataForAppOpen builds a DataFieldsFlowApp with the process name and
 * version. Both key their record with getAppId of the event's process id and write through
 * writeToCdm on whichever thread posted the event.
 */
package com.elderia.locality.svc.coll;

import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsFlow;
import com.elderia.locality.coredata.datatypes.DataFieldsFlowApp;
import com.elderia.locality.coredata.datatypes.DataFieldsOpaqueFlow;
import com.elderia.locality.svc.flow.AppOpenEvent;
import com.elderia.locality.svc.flow.FlowEvent;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Writes the flow and app-open events received from EventBus to the CDM. Both are stored under
 * the process id of the app, so a flow and the app that owns it share one hierarchy. Events are
 * only received between onStart and onStop.
 */
public class FlowCollector extends AbstractCollector {

    private static final String FLOW_COLLECTOR_NAME = "FlowCollector";

    /**
     * The looper is accepted but not used; only the writer and the executor reach
     * AbstractCollector.
     */
    public FlowCollector(CdmWriter writer, Looper looper,
            ExecutorService executor) {
        super(writer, false, executor);
    }

    @Override
    public void onStart() {
        // EventBus finds the @Subscribe methods of this class here, and registering an object that
        // is already registered throws.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Must be called in pairs with the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event. An event whose
     * id is not Open, Status or Close is logged by getEventId and dropped.
     */
    @Subscribe
    public void recordDataForFlow(FlowEvent event) {
        // A null id means the event type was not recognised, so nothing is written for it.
        if (event.getEventId() == null) {
            return;
        }

        // Each getter is copied one to one, so a field added to FlowEvent is not recorded until a
        // matching setter call is added here.
        DataFieldsFlow flow = new DataFieldsFlow()
            .setEvent(event.getEvent())
            .setName(event.getName())
            .setIP(event.getIp())
            .setPort(event.getPort())
            .setLocalIP(event.getLocalIp())
            .setLocalPort(event.getLocalPort())
            .setProt(event.getProtocol())
            .setProcessId(event.getProcessId())
            .setDeltaTx(event.getDeltaTx())
            .setDeltaRx(event.getDeltaRx())
            .setDeltaDuration(event.getDeltaDuration())
            .setTotalTx(event.getTotalTx())
            .setTotalRx(event.getTotalRx())
            .setTotalDuration(event.getTotalDuration())
            .setFlowId(event.getFlowId())
            .setIsPassthrough(event.getIsPassThrough())
            .setReputationValue(event.getReputationValue())
            .setReputationCategories(event.getReputationCategories())
            .setIsPassive(event.getIsPassive())
            .setIsInternal(event.getIsInternal())
            .setInterfaceName(event.getInterfaceName())
            .setFlags(event.getFlags())
            .setRuleName(event.getRuleName())
            .setIcmpType(event.getIcmpType())
            .setIcmpCode(event.getIcmpCode())
            .setSwgProfile(event.getSwgProfile());

        // The opaque wrapper pairs the flow with its app id. For process id 4321 the id is "4321",
        // the same key that recordDataForAppOpen uses.
        writeToCdm(new DataFieldsOpaqueFlow(flow, getAppId(event.getProcessId())));
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void recordDataForAppOpen(AppOpenEvent event) {
        // No event id check here: every app-open event is written.
        writeToCdm(new DataFieldsFlowApp(getAppId(event.getProcessId()))
            .setAppName(event.getProcessName())
            .setProcessVersion(event.getVersion()));
    }

    /**
     * Decimal string of the id: 4321 gives "4321" and -1 gives "-1", with no other mapping
     * applied.
     */
    private static String getAppId(long processId) {
        return Long.toString(processId);
    }

    @Override
    protected String getCollectorName() {
        return FLOW_COLLECTOR_NAME;
    }

}
