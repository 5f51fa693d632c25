package com.elderia.locality.serviceapi;

import android.content.Intent;

import com.elderia.locality.svc.trans.TransmissionService;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.Regtypes;

/**
 * Schedules invocation of the transmission service.
 */
public final class TransmissionServiceControl extends BasePeriodicControl {

    /**
     * Name of control.
     */
    public static final String NAME = "TransmissionServiceControl";

    /**
     * Fallback reporting interval, in minutes.
     */
    private static final int FALLBACK_PERIOD_IN_MINUTES = 2;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Constructor.
     */
    public TransmissionServiceControl() {
        // The registry key is handed to the base class. updateConfig runs before schedule so the
        // first schedule already uses the pushed interval.
        super(Regtypes.A_DIAG_ReportingInterval);
        // make sure the reporting interval updates based on the latest registry configuration
        updateConfig();
        schedule();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getAction() {
        return TransmissionService.getPeriodicIntent(SharedApplication.getSharedApplicationContext());
    }

    @Override
    public void schedule() {
        // The period comes from the interval set in updateConfig.
        scheduleInvocation(getPeriodInMillis(), 0L);
    }

    @Override
    protected void updateConfig() {
        // The interval is in minutes; when no value has been pushed, it falls back to 2 minutes.
        setReportInterval(PushedSetting.getInteger(Regtypes.A_DIAG_ReportingInterval, FALLBACK_PERIOD_IN_MINUTES));
    }
}
