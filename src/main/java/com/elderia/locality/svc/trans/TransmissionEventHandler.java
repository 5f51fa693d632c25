/*
 * Runs one upload cycle whenever a RunEvent arrives on the EventBus: pending samples are rendered
 * into events files, each file is uploaded in order, old files and journal entries are pruned, and
 * the next run is scheduled if a transmission control exists. An upload first sends the content
 * without its baseline and resends the full content only when the server asks for it. A handled
 * file is deleted; a missing response stops the cycle and keeps the file, and a transport error is
 * recorded with CollectionServices. Each body sent is also saved to the event journal.
 */
package com.elderia.locality.svc.trans;

import com.elderia.locality.render.FastPathEventRenderer;
import com.elderia.locality.render.FastPathRenderer;
import com.elderia.locality.serviceapi.TransmissionEventControl;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.transport.BaseTransportException;
import com.elderia.locality.transport.ConnectionException;
import com.elderia.locality.transport.HttpErrorException;
import com.elderia.locality.transport.ResponseData;
import com.elderia.locality.transport.Transport;
import com.elderia.locality.transport.TransportException;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.EventJournaler;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.BaseEventBusHandler;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Renders the collected samples, uploads the resulting events files and prunes old files
 * when a {@link RunEvent} is received.
 */
public class TransmissionEventHandler extends BaseEventBusHandler
{
	/**
	 * Handles an occurrence of a {@link RunEvent} on the {@link org.greenrobot.eventbus.EventBus}.
	 *
	 * @param event a {@link RunEvent} event to handle.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void handleRun(RunEvent event)
	{
		// ASYNC mode runs this on an EventBus background thread, so the network work blocks
		// neither the poster nor the main thread.
		handleInvocation();
	}

	/**
	 * Gets an action to dispatch to the {@link TransmissionEventHandler} through the
	 * {@link org.greenrobot.eventbus.EventBus}.
	 *
	 * @return an action to dispatch.
	 */
	public static Object getAction()
	{
		// Posting the returned object to the EventBus triggers handleRun.
		return new RunEvent();
	}

	private void handleInvocation()
	{
		// Rendering first means freshly collected samples are included in the file list taken
		// next.
		new FastPathRenderer().renderSampleFiles();

		List<File> sampleFiles = SampleFileStorage.listFiles();
		transmitFiles(sampleFiles);

		// Pruning, journal cleanup and rescheduling run even when the upload loop stopped early or
		// recorded an error.
		SampleFileStorage.pruneOldFiles();
		EventJournaler.cleanupEntries();

		TransmissionEventControl transmissionEventControl =
				CollectionServices.getTransmissionEventControl();

		if (transmissionEventControl != null) {
			transmissionEventControl.schedule();
		}
	}

	private void transmitFiles(List<File> sampleFiles)
	{
		// An ongoing test is only logged; the upload still proceeds.
		if (TestEventHandler.isRunningTest()) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_ALREADY_INPROG);
		}

		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
				Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_DATA);

		try {
			// Files are sent in list order. For example, with files A, B and C, if A succeeds and
			// B gets no response, the last update time is set once, B is kept and C waits for the
			// next run.
			for (File sampleFile : sampleFiles) {
				if (transmitEventsFile(sampleFile)) {
					CollectionServices.setLastUpdateTime();
				} else {
					Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
							Messages.EV_DIAGNOSTIC_TRANSMISSION_INTERRUPTED);
					break;
				}
			}
		} catch (BaseTransportException e) {
			// A transport error also ends the loop; the failing file is not deleted, so it is
			// tried again in a later cycle.
			CollectionServices.setErrorException(e);
		}
	}

	private boolean transmitEventsFile(File eventsFile)
			throws ConnectionException, TransportException, HttpErrorException
	{
		// A fresh Transport is created for each file.
		final Transport transport = new Transport();

		final String content = SampleFileStorage.readFile(eventsFile);
		String eventsContent;

		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
				Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE, eventsFile.getName());

		final String baseLine = FastPathEventRenderer.removeBaseline(content);

		// When removeBaseline yields null the file is not uploaded: its content is journaled, the
		// file deleted and true returned so the loop continues.
		if (baseLine == null) {
			EventJournaler.saveEntry(content);
			SampleFileStorage.deleteFile(eventsFile);
			return true;
		} else {
			eventsContent = baseLine;
		}

		ResponseData response = transport.sendEventsFile(eventsContent);

		// With no response, the attempted body is journaled but the file is kept, and returning
		// false stops the remaining files.
		if (response == null) {
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED);

			EventJournaler.saveEntry(eventsContent);
			return false;
		}

		Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
				Messages.EV_DIAGNOSTIC_EVENTS_FILE_SUBMITTED, response);

		boolean reupload = response.isNeedToResendWithBaseline();

		// The server asked for the baseline, so the complete original content is sent in a second
		// request.
		if (reupload) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE_WITH_BASELINE,
					eventsFile.getName());

			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADING_FILE_WITH_CONTENT,
					content);

			eventsContent = content;

			response = transport.sendEventsFile(eventsContent);

			if (response == null) {
				Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
						Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED);

				EventJournaler.saveEntry(eventsContent);
				return false;
			}

			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_UPLOADED_COMPLETE,
					response.getStatus());
		}

		// Journals the body sent last: the full content after a resend, otherwise the
		// baseline-stripped body.
		EventJournaler.saveEntry(reupload ? content : eventsContent);

		int status = response.getStatus();

		// Any non-success status other than 400 throws and leaves the file for a later cycle; a
		// 400 is logged and then treated like success, so the file is deleted and not retried.
		if (!response.isSuccess() && status != HttpURLConnection.HTTP_BAD_REQUEST) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_UNEXPECTED_SERVER_RESPONSE,
					status);
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_UNEXPECTED_SERVER_RESPONSE_BODY,
					response.getData());
			throw new HttpErrorException(status, "Upload failed, HTTP %d", status);
		} else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
			Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_TRANSMISSION_FAILED_BAD_REQUEST,
					response.getData());
		}

		SampleFileStorage.deleteFile(eventsFile);
		return true;
	}

	/**
	 * Marker posted on the bus to start a cycle; it carries no data.
	 */
	public static class RunEvent
	{
	}
}
