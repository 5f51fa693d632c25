package com.elderia.locality.svc.trans;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elderia.locality.render.FastPathEventRenderer;
import com.elderia.locality.render.FastPathRenderer;
import com.elderia.locality.serviceapi.TransmissionServiceControl;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestService;
import com.elderia.locality.transport.BaseTransportException;
import com.elderia.locality.transport.ConnectionException;
import com.elderia.locality.transport.HttpErrorException;
import com.elderia.locality.transport.ResponseData;
import com.elderia.locality.transport.Transport;
import com.elderia.locality.transport.TransportException;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.EventJournaler;
import com.elderia.mobility.client.logging.Log;

import java.io.File;
import java.util.List;

/**
 * A transmission agent for Locality.
 */
public class TransmissionService extends IntentService {


    /** The action to run the transmission service. */
    private static final String ACTION_RUN = "com.elderia.locality.svc.trans.TransmissionService.ACTION_RUN";

    /** The name of the transmission service thread. */
    private static final String TRANSMISSION_SERVICE_THREAD_NAME = "Transmission";

    /**
     * Create a new transmission service instance.
     */
    public TransmissionService() {
        // IntentService runs queued intents one at a time on a single worker thread with this
        // name, so two transmission runs never overlap within this service.
        super(TRANSMISSION_SERVICE_THREAD_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Get the action passed in the intent
        String action = intent.getAction();

        // Only ACTION_RUN is accepted. Any other action, including a null one, throws instead of
        // being ignored.
        if (ACTION_RUN.equals(action)) {
            this.handleInvocation();
        } else {
            throw new IllegalArgumentException(
                    this.getString(R.string.diagnostic_unknown_action, this.getClass().getName(), action));
        }
    }

    /**
     * Handle a new invocation of the transmission service.
     */
    private void handleInvocation() {
        // Render any outstanding sample files to XML
        new FastPathRenderer().renderSampleFiles();

        // Transmit the data to the appliance
        this.transmitFiles(SampleFileStorage.listFiles());
        // Prune the sample file storage if needed
        SampleFileStorage.pruneOldFiles();

        // Runs after transmission so it sees the journal entries saved while sending this run's
        // files.
        EventJournaler.cleanupEntries();

        // Schedule the next run
        TransmissionServiceControl control = CollectionServices.getTransmissionServiceControl();
        // Scheduling is skipped when no control is available. Otherwise it happens even after a
        // failed upload, because transport errors are caught in transmitFiles, so the next run
        // retries what is left.
        if (null != control) {
            control.schedule();
        }
    }

    /**
     * Transmit all of the provided sample files to the appliance.
     *
     * @param filesToSend
     *            the list of sample files to transmit
     */
    private void transmitFiles(final List<File> filesToSend) {
        // Note in the log if a test is currently running
        if (TestService.isRunningTest()) {
            // A running test is only logged here; it does not stop this transmission.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_ALREADY_INPROG);
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_DATA);
        try {
            // For each file, transmit and remove the data
            for (File events : filesToSend) {
                // Files are sent in list order. A false result stops the loop, so that file and
                // all later ones stay in storage for the next run.
                if (this.transmitEventsFile(events)) {
                    // The transmission succeeded so..

                    // set the last update time, which will indicate that
                    // updates are working
                    CollectionServices.setLastUpdateTime();
                } else {
                    // If the transmission failed, we stop trying to send
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                            Messages.EV_DIAGNOSTIC_TRANSMISSION_INTERRUPTED);
                    // Only a null response leads here. Failures that throw skip this log and end
                    // the loop in the catch below.
                    break;
                }
            }

        } catch (BaseTransportException e) { // Fail - set the exception as error
            // Any transport exception ends the whole batch, not just the current file, and the
            // last update time is not set for that file. Catching it here lets handleInvocation
            // still prune, clean up and reschedule.
            CollectionServices.setErrorException(e);
        }
    }

    /**
     * Transmit events file to appliance.
     *
     * @param eventsFile
     *            the events file to transmit
     * @return <code>true</code> if successful, <code>false</code> otherwise.
     * @throws ConnectionException
     *             if the connection could not be established
     * @throws TransportException
     *             if there is an IO error while transmitting or receiving data
     * @throws HttpErrorException
     *             if the server returns an unexpected response
     */
    private boolean transmitEventsFile(final File eventsFile) throws
            ConnectionException, TransportException, HttpErrorException {
        // Create a transport to handle...the transport
        Transport transport = new Transport();

        // Read the file contents.
        String contents = SampleFileStorage.readFile(eventsFile);

        // Send contents to appliance
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE,
                eventsFile.getName());

        // Remove baseline
        String noBaseline = FastPathEventRenderer.removeBaseline(contents);

        // If no baseline content
        if (noBaseline == null) {
            // Nothing remains after the baseline is removed, so this counts as success without any
            // request being sent.
            return true;
        }

        // Send the no baseline events
        ResponseData response = transport.sendEventsFile(noBaseline);

        // A null response means that the request failed and it should be
        // retried in the future
        if ((response == null)) {
            // The file is kept, and the caller stops sending. The journal records the content that
            // was attempted.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED);
            EventJournaler.saveEntry(noBaseline);
            return false;
        }
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_EVENTS_FILE_SUBMITTED, response);

        // need baseline resend
        boolean isSendWithBaseline = response.isNeedToResendWithBaseline();

        // need to send with baseline
        if (isSendWithBaseline) {
            // The server asked for the full content, so the same file is sent again with its
            // baseline, reusing this transport.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE_WITH_BASELINE,
                    eventsFile.getName());

            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE_WITH_CONTENT,
                    contents);

            // Send the baseline events
            response = transport.sendEventsFile(contents);

            // The journal records the full content here, because that is what was attempted on
            // this second send.
            if ((response == null)) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED);
                EventJournaler.saveEntry(contents);
                return false;
            }

            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADED_COMPLETE,
                    response.getStatus());
        }
        // Save entry for the file we are actually sending
        EventJournaler.saveEntry(isSendWithBaseline ? contents : noBaseline);

        // handle response
        int status = response.getStatus();
        // The journal entry above is saved before the status is checked, so a response that ends
        // in an exception below is still journaled.
        boolean isSuccess = response.isSuccess();

        // A status of 400 is treated as final. It is logged, and the file is deleted below so it
        // is never retried. Every other failure throws and keeps the file.
        if (!isSuccess && status != 400) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_UNEXPECTED_SERVER_RESPONSE, status);
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_UNEXPECTED_SERVER_RESPONSE_BODY,
                    response.getData());
            throw new HttpErrorException(status, "Upload failed, HTTP %d", status);
        } else if (status == 400) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED_BAD_REQUEST,
                    response.getData());
        }

        // The file is deleted only after a success or a 400 response.
        SampleFileStorage.deleteFile(eventsFile);
        return true;
    }

    /**
     * Get an {@link Intent} capable of starting the transmission service.
     *
     * @param context
     *            the context
     * @return the transmission service intent
     */
    public static Intent getPeriodicIntent(final Context context) {
        // Create an intent to run the transmission service
        return new Intent(context, TransmissionService.class)
                .setPackage("com.elderia.mobility.client")
                .setAction(TransmissionService.ACTION_RUN);
    }


}
