/*
 * Sends transmission events at a pushed interval in minutes, with no schedule window or random
 * offset. The constructor loads the interval, starts the event handler, then schedules one
 * invocation one period ahead. stop shuts the handler down before the base cleanup.
 */
package com.elderia.locality.serviceapi;

import com.elderia.locality.svc.trans.TransmissionEventHandler;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.Regtypes;

public final class TransmissionEventControl extends BasePeriodicControl {

    public static final String NAME = "TransmissionEventControl";

    /**
     * Default given to PushedSetting.getInteger for the interval, 2 minutes or 120000 ms.
     */
    private static final int FALLBACK_PERIOD_IN_MINUTES = 2;
    private final TransmissionEventHandler transmissionEventHandler = new TransmissionEventHandler();

    /**
     * Starts the transmission event handler and schedules periodic transmission events
     */
    public TransmissionEventControl() {
        super(Regtypes.A_DIAG_ReportingInterval);
        updateConfig();
        // The handler is started before the first invocation is scheduled.
        transmissionEventHandler.start();
        schedule();
    }

    @Override
    public Object getRunEvent() {
        return TransmissionEventHandler.getAction();
    }

    @Override
    public void schedule() {
        // Delay is exactly one period, for example 2 minutes giving 120000 ms.
        scheduleInvocation(getPeriodInMillis(), 0);
    }

    @Override
    protected void updateConfig() {
        setReportInterval(PushedSetting.getInteger(Regtypes.A_DIAG_ReportingInterval, FALLBACK_PERIOD_IN_MINUTES));
    }

    @Override
    public void stop() {
        // The handler is stopped before the base cancels invocations and unregisters the listener.
        transmissionEventHandler.stop();
        super.stop();
    }

    @Override
    public String getName() {
        return NAME;
    }

}
