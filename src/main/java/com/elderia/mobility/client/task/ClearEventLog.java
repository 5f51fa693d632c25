/*
 * Builds a background task that wipes local diagnostic records and native binary event logs, then
 * yields a localized outcome message.
 */
package com.elderia.mobility.client.task;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.DPDump;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.EventJournaler;
import com.elderia.mobility.client.logging.NativeCrashDump;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TaskRunner;

/**
 * Clears the event journal, dumps, native crash files and binary event logs.
 */
public class ClearEventLog extends TaskRunner<String>
{
  public ClearEventLog()
  {
    super(ClearEventLog::clearLog);
  }

  /**
   * The journal, dump and crash-file clears run unconditionally and report nothing back.
   */
  private static String clearLog()
  {
    EventJournaler.clearEntries();
    DPDump.clearEntries();
    NativeCrashDump.clearEntries(); // Clear all native crash files

    // Only the native purge status picks the message, so the task reports success or error for the
    // binary event logs alone.
    if (NmStatus.NM_SUCCEEDED(Rpc.purgeBinaryEventLogFiles(DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath())))
    {
      return StringUtil.getResourceString(R.string.ui_diagnostics_clear_event_log_success);
    }
    else
    {
      return StringUtil.getResourceString(R.string.ui_diagnostics_clear_event_log_error);
    }
  }
}
