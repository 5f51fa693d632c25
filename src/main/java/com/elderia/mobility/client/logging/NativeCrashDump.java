/*
 * Chooses the file path for the next native crash dump inside a cache subdirectory, and lets
 * callers list or purge the dumps stored there. initialize numbers the new file one past the
 * digits found in the last listed file, and first trims the directory toward the 1 MiB cap
 * whenever any dump already exists.
 */
package com.elderia.mobility.client.logging;

import com.elderia.locality.common.AbstractStorage;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

import java.io.File;
import java.util.List;

public abstract class NativeCrashDump extends AbstractStorage {
	private static final String NATIVE_CRASH_DUMP_DIRECTORY = "NativeCrashes";
	
	private static final String FILE_FORMAT = "/Native-Crash-%s.txt";
	private static final int DUMP_DIR_MAX_SIZE = 1024 * 1024;

	public synchronized static String initialize() {
		int fileNum = 0;
		List<File> files = listFiles();
		if (files.size() > 0) {
			File lastFile = files.get(files.size()-1);
			String lastFileName = lastFile.getName();
			// For example, Native-Crash-7.txt reduces to 7, so the returned path ends in
			// Native-Crash-8.txt.
			lastFileName = lastFileName.replaceAll("[^0-9]", "");
			fileNum = Integer.parseInt(lastFileName) + 1;
			AbstractStorage.shrinkStorage(getNativeCrashDumpDir(), DUMP_DIR_MAX_SIZE);
		}
		return new File(getNativeCrashDumpDir() + String.format(FILE_FORMAT, fileNum)).toString();
	}
	
	public synchronized static void clearEntries() {
		AbstractStorage.purgeFiles(getNativeCrashDumpDir());
	}
	
	private static File getNativeCrashDumpDir() {
		File file = new File(SharedApplication.getSharedApplicationContext().getCacheDir(),
				NATIVE_CRASH_DUMP_DIRECTORY);
		// A failed mkdir is only logged; the File is returned either way.
		if (!file.exists() && !file.mkdir()) {
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_FAILED_TO_CREATE_NATIVE_CRASH_DIR);
		}
		return file;
	}
	
	public static List<File> listFiles() {
		return AbstractStorage.listFiles(getNativeCrashDumpDir());
	}
}
