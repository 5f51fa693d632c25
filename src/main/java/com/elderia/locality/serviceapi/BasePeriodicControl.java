package com.elderia.locality.serviceapi;

import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.TimeHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class for all periodic services
 */
public abstract class BasePeriodicControl {
    private int period;
    /**
     * Single thread, so invocations never run in parallel.
     */
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> scheduledFuture = null;
    private PushedSetting.ChangeListener changeListener;

    protected BasePeriodicControl(Regtypes... regtypes) {
        // Fires when any of the given settings change; a null regtype means all settings changed.
        changeListener = new PushedSetting.ChangeListener(regtypes) {
            @Override
            public void notify(Regtypes regtype) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_CONTROL_SETTINGS_UPDATED,
                        BasePeriodicControl.this.getName(), ((regtype == null) ? "all" : regtype));
                // Config must be reloaded before rescheduling so the new interval and schedule
                // apply.
                BasePeriodicControl.this.updateConfig();
                BasePeriodicControl.this.schedule();
            }
        }.register();
    }

    /**
     * Schedules the invocation of the check given an offset
     *
     * @param millisecondsFromNow offset
     * @param additionalOffset    additional offset added to the {@code millisecondsFromNow}
     */
    protected void scheduleInvocation(long millisecondsFromNow, long additionalOffset) {
        scheduleInvocation(millisecondsFromNow + additionalOffset);
    }

    /**
     * Schedules the invocation of the check given an offset
     *
     * @param millisecondsFromNow offset
     */
    void scheduleInvocation(long millisecondsFromNow) {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_SCHEDULE_NEXT_INVOCATION,
                getName(), TimeHelper.getTimeOfDayFromNow(millisecondsFromNow));
        // Cancels any pending run, so at most one invocation is ever queued.
        stopInvocations();
        // After stop() the executor is null, so later schedule calls do nothing.
        if (executorService != null && !executorService.isShutdown()) {
            // One-shot task; nothing here schedules the next run.
            scheduledFuture = executorService.schedule(() -> {
                EventBus.getDefault().post(getRunEvent());
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PERIODIC_SERVICE_INVOCATION_RUNNING, getName());
            }, millisecondsFromNow, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stop the scheduled invocations
     */
    protected void stopInvocations() {
        if (scheduledFuture != null) {
            // false lets a run already in progress finish.
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }

    private void stopExecutorService() {
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    private void stopChangeNotifications() {
        if (changeListener != null) {
            changeListener.unregister();
            changeListener = null;
        }
    }

    /**
     * Stops scheduled invocation, executor services, and unregisters the change notification
     */
    public void stop() {
        // Pending work is cancelled before the executor is shut down; the listener is removed
        // last.
        stopInvocations();
        stopExecutorService();
        stopChangeNotifications();
    }

    protected void setReportInterval(int reportInterval) {
        this.period = reportInterval;
    }

    protected abstract void updateConfig();

    /**
     * Returns the report period
     *
     * @return minutes - which may be 0
     */
    long getPeriod() {
        return period;
    }

    /**
     * Return the Report period in milliseconds
     *
     * @return milliseconds - which may be 0
     */
    long getPeriodInMillis() {
        // Minutes to milliseconds, e.g. 2 becomes 120000.
        return TimeHelper.minToMs(period);
    }

    protected abstract String getName();

    /**
     * Get event dispatched when report time is up
     *
     * @return object to post as an event
     */
    public abstract Object getRunEvent();

    /**
     * Schedules an invocation, if necessary
     */
    public abstract void schedule();
}
