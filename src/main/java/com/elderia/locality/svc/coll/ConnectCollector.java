/*
 * Copies connect-related events from the default EventBus into the Cdm. While started, the
 * collector is registered as a subscriber. Each of the four event types is turned into a fresh
 * data-fields object holding one value, which is passed to writeToCdm.
 */
package com.elderia.locality.svc.coll;

import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsAuth;
import com.elderia.locality.coredata.datatypes.DataFieldsConnect;
import com.elderia.locality.coredata.datatypes.DataFieldsRuleset;
import com.elderia.mobility.client.connect.ConnectDataPublisher;

import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectCollector extends AbstractCollector {

    private static final String CONNECT_COLLECTOR_NAME = "ConnectCollector";

    /**
     * The Looper is accepted only to match the constructor CollectionServices calls by reflection;
     * it is not stored.
     */
    public ConnectCollector(CdmWriter dw, Looper pLooper, ExecutorService pExecutorService) {
        super(dw, pExecutorService);
    }

    @Override
    public void onStart() {
        // register with EventBus to receive connect data events
        EventBus.getDefault().register(this);
    }

    /**
     * After unregistering, no more events reach the record methods.
     */
    @Override
    public void onStop() {
        // unregister from EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void recordDataForRoam(ConnectDataPublisher.RecordRoamEvent event) {
        // Only the interface value from the roam event is set on this object.
        DataFieldsConnect dataWriter = new DataFieldsConnect();
        dataWriter.setIfacePop(event.getIfacePop());
        writeToCdm(dataWriter);
    }

    @Subscribe
    public void recordDataForConnect(ConnectDataPublisher.RecordConnectEvent event) {
        DataFieldsConnect dataWriter = new DataFieldsConnect();
        dataWriter.setVip(event.getVip());
        writeToCdm(dataWriter);
    }

    @Subscribe
    public void recordDataForRuleset(ConnectDataPublisher.RecordRulesetEvent event) {
        // Ruleset events use their own data-fields type rather than DataFieldsConnect.
        DataFieldsRuleset dataWriter = new DataFieldsRuleset();
        dataWriter.setRuleset(event.getRuleset());
        writeToCdm(dataWriter);
    }

    @Subscribe
    public void recordDataForAuth(ConnectDataPublisher.RecordAuthEvent event) {
        DataFieldsAuth dataWriter = new DataFieldsAuth();
        dataWriter.setAuthId(event.getAuthId());
        writeToCdm(dataWriter);
    }

    @Override
    protected String getCollectorName() {
        return CONNECT_COLLECTOR_NAME;
    }
}
