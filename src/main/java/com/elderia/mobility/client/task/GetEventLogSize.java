/*
 * Sums the native binary event-log size and the journal size on a background task and hands the
 * total to a caller-supplied post callback.
 */
package com.elderia.mobility.client.task;

import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.EventJournaler;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.util.TaskRunner;

/**
 * Checks the size of the event log and sends it to a {@link TaskRunner.PostInterface}.
 */
public class GetEventLogSize
{
  public static void exec(TaskRunner.PostInterface<Long> postRunnable)
  {
    TaskRunner<Long> taskRunner = new TaskRunner<>(() ->
    {
      JniObject entries = new JniObject();
      // The native call writes its byte total into entries under the "size" key. If it fails the
      // task yields 0, and the journal size is not reported on its own.
      if (NmStatus.NM_SUCCEEDED(Rpc.getBinaryEventLogFilesSize(DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath(), "size", entries)))
      {
        return entries.getLong("size") + EventJournaler.getJournalSize();
      }
      else
      {
        return 0L;
      }
    });

    // The callback is attached before the async start, so it is in place when the result arrives.
    taskRunner.setPost(postRunnable);
    taskRunner.executeAsync();
  }
}
