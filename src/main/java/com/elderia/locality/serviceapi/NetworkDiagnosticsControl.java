/*
 * Runs the periodic network diagnostics test inside the pushed client-report schedule. The event
 * is suppressed while another test is running.
 */
package com.elderia.locality.serviceapi;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.gen.Regtypes;

/**
 * Schedules the Network Diagnostics Test
 */
public final class NetworkDiagnosticsControl extends BasePeriodicControlWithSchedule {

    public static final String NAME = "NetworkDiagnosticsControl";

    public NetworkDiagnosticsControl() {
        // A single regtype acts both as the schedule source and as the change trigger.
        super(Regtypes.A_DIAG_ClientReportSchedule);
        updateConfig();
        schedule(true);
    }

    @Override
    public Object getRunEvent() {
        // Don't run a test if one is already running.
        if (!TestEventHandler.isRunningTest()) {
            // Returns null instead when a test is already running.
            return TestEventHandler.getPeriodicDiagnosticTestEvent();
        }
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
