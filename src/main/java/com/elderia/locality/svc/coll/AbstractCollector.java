/*
 * Publishes data fields from a subclass into a shared CdmWriter, accepting writes only between
 * start and stop and remembering every key it has written. start turns writes on before calling
 * the subclass's onStart. stop calls onStop, turns writes off and then, unless disabled at
 * construction, removes all remembered keys from the CDM. The write flag and the key set are only
 * touched under one lock, so writes from executor or callback threads are ordered against the
 * toggling and removal done by start and stop.
 */
package com.elderia.locality.svc.coll;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * A superclass for all our data collectors.
 *
 */
public abstract class AbstractCollector {

    protected AbstractCollector(final CdmWriter cdmWriter, ExecutorService executor) {
        this.cdmWriter = cdmWriter;
        this.executor = executor;
        this.removeFieldsOnStop = true;  // default removes fields on stop, can be changed by constructor
    }


    protected AbstractCollector(final CdmWriter cdmWriter, boolean removeFieldsOnStop, ExecutorService executor) {
        this.cdmWriter = cdmWriter;
        this.executor = executor;
        this.removeFieldsOnStop = removeFieldsOnStop;
    }

    /**
     * Starts this collector. Handles overall state and bookkeeping while the
     * subclass {@link #onStart()} will do the actual work.
     */
    public final void start() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STARTING, getCollectorName());
        // Writes are enabled before onStart so that data written synchronously from inside onStart
        // is accepted rather than dropped.
        allowCdmAccess();
        onStart();
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STARTED, getCollectorName());
    }

    public void stop() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STOPPING, getCollectorName());
        onStop();
        // Writes are shut off before the remembered keys are removed, so a late write cannot
        // reinsert fields after the removal has run.
        disallowCdmAccess();
        if (removeFieldsOnStop) {
            removeOurFieldsFromCdm();
        }
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STOPPED, getCollectorName());
    }

    /**
     * Outside start/stop the data is discarded with only a debug log; otherwise every key written
     * is recorded, and repeated keys collapse into one entry of the set.
     */
    protected void writeToCdm(final BaseDataFields data) {
        synchronized (lock) {
            if (writeToCdmAllowed) {
                Map<String, Object> dataMap = data.getData();
                cdmWriter.putAll(dataMap);
                fieldNames.addAll(dataMap.keySet());
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_WRITE_DISALLOWED, getCollectorName());
            }
        }
    }

    protected abstract String getCollectorName();

    protected abstract void onStart();

    protected abstract void onStop();

    private void allowCdmAccess() {
        synchronized (lock) {
            writeToCdmAllowed = true;
        }
    }

    /**
     * Protected so a subclass can block further writes itself; the next start re-enables them.
     */
    protected void disallowCdmAccess() {
        synchronized (lock) {
            writeToCdmAllowed = false;
        }
    }

    private void removeOurFieldsFromCdm() {
        synchronized (lock) {
            // Clearing after removal keeps the set limited to keys written since the last stop.
            cdmWriter.removeAll(fieldNames);
            fieldNames.clear();
        }
    }

    private final CdmWriter cdmWriter;
    protected final ExecutorService executor;

    @SuppressWarnings("FieldCanBeLocal")
    private boolean removeFieldsOnStop;

    private final Object lock = new Object();
    private boolean writeToCdmAllowed = false;
    /**
     * Only read by removeOurFieldsFromCdm; guarded by lock like writeToCdmAllowed.
     */
    private final Set<String> fieldNames = new HashSet<>();
}
