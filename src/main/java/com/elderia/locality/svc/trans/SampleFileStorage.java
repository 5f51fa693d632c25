/*
 * Stores diagnostic events as JSON files in an app-private directory. getWriter creates a new
 * UTF-8 file named from the current time, and the static helpers list, prune or purge the files of
 * that same directory through AbstractStorage. The transmission handler reads the listed files and
 * deletes each one once it has been handled.
 */
package com.elderia.locality.svc.trans;

import android.content.Context;

import com.elderia.locality.common.AbstractStorage;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

public final class SampleFileStorage
		extends AbstractStorage
		implements SampleStorage
{
	private static final String EVENTS_DIR = "Events";
	/**
	 * The prefix is fixed once by String.format. MessageFormat later fills {0} with the timestamp
	 * as plain digits (the # pattern, no grouping), so a time of 1234567 gives a name ending in
	 * _1234567_{1}.json; {1} stays literal because no second argument is passed.
	 */
	private static final String EVENTS_FILE_NAME_FORMATSTR = String.format(Locale.US,
			"%s%s_{0,number,#}_{1}.json", "NetMotion", "Diagnostics");

	/**
	 * Opens a writer to a new events file named after the current time.
	 */
	@Override
	public Writer getWriter() throws IOException
	{
		String fileName = MessageFormat.format(EVENTS_FILE_NAME_FORMATSTR,
				new Object[]{System.currentTimeMillis()});

		File file = new File(getEventsDir(), fileName);
		// append is false, so an existing file with the same name is truncated rather than
		// extended.
		FileOutputStream fos = new FileOutputStream(file, false);
		OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
		return new BufferedWriter(osw);
	}

	public static List<File> listFiles()
	{
		List<File> files = AbstractStorage.listFiles(getEventsDir());

		// The listing is logged only when the category is loggable at the checked level; the files
		// are returned either way.
		if (Log.isLoggable(EventCategories.EV_SRC_NOMAD_LOCALITY, 16)) {
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_SAMPLE_LISTING_FILES);

			if (files.isEmpty()) {
				Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
						Messages.EV_DIAGNOSTIC_SAMPLE_NO_FILES_FOUND);
			} else {
				for (File file : files) {
					Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
							Messages.EV_DIAGNOSTIC_SAMPLE_LISTING_FILE,
							file.getName());
				}
			}
		}

		return files;
	}

	public static void pruneOldFiles()
	{
		AbstractStorage.pruneOldFiles(getEventsDir());
	}

	public static void purgeFiles()
	{
		AbstractStorage.purgeFiles(getEventsDir());
	}

	private static File getEventsDir()
	{
		Context ctx = SharedApplication.getSharedApplicationContext();
		// getDir creates the directory if it is missing, and MODE_PRIVATE limits access to this
		// app.
		return ctx.getDir(EVENTS_DIR, Context.MODE_PRIVATE);
	}
}
