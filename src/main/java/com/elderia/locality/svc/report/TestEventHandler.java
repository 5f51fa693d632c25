package com.elderia.locality.svc.report;

import com.elderia.locality.bandwidth.BandwidthTest;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.serviceapi.BasePeriodicControlWithSchedule;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.trans.TransmissionEventHandler;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.BaseEventBusHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class implements the handling of diagnostics and bandwidth tests and events to run,
 * cancel and query the current test state.
 *
 * After a test finishes, it reschedules the Diagnostics or Bandwidth service through
 * CollectionServices.
 *
 * Most of the work in this class is handling access to the same state from multiple threads through
 * synchronized blocks.  In general this is done by changing state variables one at a time.  It is
 * possible that the observed state may no longer be the actual state by the time the caller acts on
 * it.
 */
public class TestEventHandler extends BaseEventBusHandler {
  /**
   * Guards the static state below, which every instance shares because the fields are static.
   */
  private static final Object mLock = new Object();
  private static final int COMMENT_MAX_LENGTH = 100;

  // These fields must be read and written atomically in synchronized(mLock) blocks
  private static boolean mIsServiceRunning;  // true immediately before test runs, false at end
  private static EventSource mEventSource;  // Event source of current test
  private static int mRequestID;
  private static TestType mTestType = TestType.UNSPEC;

  private Test mTest;  // The current test


  /** This is the main event handler for running tests. When the test ends, the
   * matching service control is scheduled again.
   *
   * @param event RunEvent with information about what to run.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void handleInvocation(RunEvent event) {
    // The flag and source are set here, but the type is set later inside the runner. A reader in
    // between can see the new source alongside the previous type.
    setTestRunning(true);
    setTestSource(event.getSource());

    try {
      if (event.getTestType() == TestType.NETWORK) {
        runDiagnosticsTest(event);
      }
      if (event.getTestType() == TestType.BANDWIDTH) {
        runBandwidthTest(event);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Rescheduling and clearing the running flag happen here even when a test throws. The
      // control follows the stored test type: bandwidth for BANDWIDTH, the report control
      // otherwise.
      final BasePeriodicControlWithSchedule control = isBandwidthTest()
          ? CollectionServices.getBandwidthServiceControl()
          : CollectionServices.getReportServiceControl();

      if (control != null) {
        control.schedule(false);
      }
      setTestRunning(false);
    }
  }

  private void runDiagnosticsTest(RunEvent event) {
    setTestType(TestType.NETWORK);
    Test test = ClientDiagnostics.createTest(getEventSource(), getComment(event), event.getRequestId());
    // Kept in a field so that cancelReport, running on another thread, can reach the running test.
    mTest = test;
    if (test != null) {
      test.start();
      // Blocks this async handler thread until the test ends, so the result request below is
      // posted only after completion.
      mTest.join();
      // Request that transmission services send the test result
      EventBus.getDefault().post(TransmissionEventHandler.getAction());
    }
  }

  private void runBandwidthTest(RunEvent event) {
    setTestType(TestType.BANDWIDTH);

    Test test = BandwidthTest.createTest(getEventSource(), getComment(event), event.getRequestId());
    mTest = test;
    if (test != null) {
      test.start();
      mTest.join();
    }
  }

  /**
   * A null comment becomes "", and text is cut to COMMENT_MAX_LENGTH - 1 characters, so a
   * 150-character comment keeps its first 99.
   */
  private static String getComment(RunEvent event) {
    String comment = event.getComment();
    comment = comment != null ? comment : "";
    return comment.substring(0, Math.min(COMMENT_MAX_LENGTH - 1, comment.length()));
  }

  /**
   * Marks whether a test is currently running.
   */
  private static void setTestRunning(boolean running) {
    synchronized (mLock) {
      mIsServiceRunning = running;
    }
  }

  private void setTestSource(EventSource source) {
    synchronized (mLock) {
      mEventSource = source;
    }
  }

  private EventSource getEventSource() {
    synchronized (mLock) {
      return mEventSource;
    }
  }

  public static boolean isRunningTest() {
    synchronized (mLock) {
      return mIsServiceRunning;
    }
  }

  public static boolean isRunningTestInteractive() {
    synchronized (mLock) {
      return mIsServiceRunning && mEventSource == EventSource.BUTTON;
    }
  }

  public static boolean isScheduledTest() {
    synchronized (mLock) {
      return mEventSource == EventSource.SCHEDULED;
    }
  }

  private static boolean isBandwidthTest() {
    synchronized (mLock) {
      return mTestType == TestType.BANDWIDTH;
    }

  }

  private static boolean isDiagnosticsTest() {
    synchronized (mLock) {
      return mTestType == TestType.NETWORK;
    }
  }

  public static TestType getRunningTestType() {
    synchronized (mLock) {
      // The lock is reentrant, so calling isRunningTest here does not block. Outside a run this
      // reports UNSPEC, even though mTestType keeps its last value.
      return isRunningTest() ? mTestType : TestType.UNSPEC;
    }
  }

  private static void setTestType(TestType type) {
    synchronized (mLock) {
      mTestType = type;
    }
  }

  public static TestType getTestType() {
    synchronized (mLock) {
      return mTestType;
    }
  }

  public static CancelEvent getCancelEvent() {
    return new CancelEvent();
  }

  public static RunEvent getPeriodicBandwidthEvent() {
    return new RunEvent(TestType.BANDWIDTH, EventSource.SCHEDULED, nextRequestID(), null);
  }

  public static RunEvent getPeriodicDiagnosticTestEvent() {
    return new RunEvent(TestType.NETWORK, EventSource.SCHEDULED, nextRequestID(), null);
  }

  /**
   * The first ID is 1. Pre-incrementing under the lock gives each caller a distinct value until
   * int overflow wraps to Integer.MIN_VALUE.
   */
  private static int nextRequestID() {
    synchronized (mLock) {
      return ++mRequestID;
    }
  }

  /*
   * @param comment User provided description about the reason for running the test.
   *
   * @return 0 if the run request was posted, Integer.MIN_VALUE otherwise
   */
  public int runTest(TestType type, String comment, EventSource source) {
    // Any type other than NETWORK, UNSPEC included, is logged as "Bandwidth".
    Log.t(
        EventCategories.EV_SRC_NOMAD_LOCALITY,
        Messages.EV_DIAGNOSTIC_REPORT_SERVICE_RUN_BUTTON,
        (type == TestType.NETWORK) ? "Network Diagnostics" : "Bandwidth");

    try {
      // The request ID is taken before posting, so a post that throws still uses up one ID.
      RunEvent message = new RunEvent(type, source, nextRequestID(), comment);
      EventBus.getDefault().post(message);
    } catch (Exception e) {
      return Integer.MIN_VALUE;
    }

    return 0;
  }

  /** User requests that an in-progress test be cancelled.
   *
   * @param event Event indicating user requested cancellation
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void cancelReport(CancelEvent event) {
    // Read once into a local so the null check and cancel act on the same reference. Before any
    // test has started, cancellation does nothing.
    Test test = mTest;
    if (test != null) {
      test.cancel();
    }
  }

  /**
   * These messages are queued to the EventBus to request
   * that the service start a new test with the comment.
   */
  public static class RunEvent {
    private final TestType mTestType;
    private final EventSource mSource;
    private final int mRequestId;
    private final String mComment;

    public RunEvent(TestType testType, EventSource source, int requestId, String comment) {
      mTestType = testType;
      mSource = source;
      mRequestId = requestId;
      mComment = comment;
    }

    TestType getTestType() {
      return mTestType;
    }

    EventSource getSource() {
      return mSource;
    }

    int getRequestId() {
      return mRequestId;
    }

    String getComment() {
      return mComment;
    }
  }

  /** This message asks the handler
   * to cancel the running test.
   */
  public static class CancelEvent {
  }

  public enum TestType {
    UNSPEC, BANDWIDTH, NETWORK;

    /**
     * Prints the lower-case constant name, so BANDWIDTH prints "bandwidth".
     */
    @Override
    public String toString() {
      return name().toLowerCase();
    }
  }

  /**
   *  Interface for tests that can be run from the event bus.
   */
  public interface Test {
    /** @return whether the test is available */
    boolean isEnabled();

    /** Starts the test. */
    void start();

    /** Cancels the running test. */
    void cancel();

    /** Waits for the test to complete. */
    void join();
  }
}
