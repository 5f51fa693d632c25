/*
 * Runs the periodic bandwidth test inside the pushed schedule window. The test is posted only when
 * the bandwidth setting is enabled and no other test is running.
 */
package com.elderia.locality.serviceapi;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.Regtypes;

/**
 * Schedules the Bandwidth Test
 */
public final class BandwidthServiceControl extends BasePeriodicControlWithSchedule {

    public static final String NAME = "BandwidthServiceControl";

    public BandwidthServiceControl() {
        // The first regtype supplies the schedule string, and a change to either regtype triggers
        // a reconfigure and reschedule.
        super(Regtypes.A_DIAG_BandwidthTestSchedule, Regtypes.A_DIAG_BandwidthTest);
        // Config must load first, because schedule relies on the enabled flag and the period set
        // there.
        updateConfig();
        schedule(true);
    }

    @Override
    public Object getRunEvent() {
        // Don't run a test if one is already running.
        if (!TestEventHandler.isRunningTest()) {
            // When a test is already in progress, null is returned in place of an event.
            return TestEventHandler.getPeriodicBandwidthEvent();
        }
        return null;
    }

    @Override
    protected boolean getEnabled() {
        // ANDed in updateConfig with the schedule's own enabled flag.
        return PushedSetting.getBandwidthTestEnabled();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
