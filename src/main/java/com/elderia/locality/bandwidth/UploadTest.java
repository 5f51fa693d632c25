/*
 * Measures upload bandwidth by streaming one random chunk, over and over, to a test server through
 * an HTTPS connection on an executor thread, while a ByteCountReporter samples the interface's
 * transmit byte count and reports progress to the Callback. start builds a TransmitTask, which
 * opens the connection and creates the reporter, then submits it and waits on a latch until the
 * task is running. transmit writes up to the configured maximum send size, then checks the HTTP
 * response. Failures go through abort to the reporter, and the reporter's callbacks end the test.
 * mTestStopped, mCancelled and mUploadAll are shared between the caller, the transmit thread and
 * the reporter's callbacks, which lock on this UploadTest.
 */
package com.elderia.locality.bandwidth;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.locality.BandwidthConfig;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.util.StringUtil;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Tool to measure upload bandwidth.
 *
 */
public class UploadTest implements TestEventHandler.Test {
    private static final String NAME = "Upload Test";
    private static final String CORRELATION_ID_HEADER = "X-Correlation-ID";
    /**
     * join waits at most this long for the transmit task; going past it is reported through
     * setError as a timeout.
     */
    private static final int GENERAL_TIMEOUT = 3000; // Milliseconds to wait for the test to finish

    private Callback mCallback;
    /**
     * Set only when transmit has written the full maximum send size; it is passed to
     * onUploadComplete.
     */
    private boolean mUploadAll;
    /**
     * Set by cancel. transmit's loop checks it, and once it is set abort drops any further errors.
     */
    private boolean mCancelled;
    private BandwidthConfig mConfig;
    private TransmitTask mTransmitTask;
    private ScheduledExecutorService mExecutorService;
    /**
     * Future of the submitted TransmitTask; cancel and join use it, and it stays null if start
     * failed before submitting.
     */
    private Future<?> mFuture;
    /**
     * Marks that a final callback (error or completion) has been delivered, so no other callback
     * follows; it is changed only while holding the lock on this object.
     */
    private boolean mTestStopped;
    /**
     * Created in the TransmitTask constructor; started and stopped by transmit, and abort hands
     * errors to it.
     */
    private ByteCountReporter mReporter;
    private RoamIface mIface;
    /**
     * Chunk of data to upload
     */
    private byte[] mData;

    /**
     * Constructor
     *
     * @param executor
     * @param iface
     * @param config
     * @param callback
     */
    UploadTest(ScheduledExecutorService executor,
            RoamIface iface,
            BandwidthConfig config,
            Callback callback) {
        mCallback = callback;
        mConfig = config;
        mIface = iface;
        // The chunk is generated once and reused for every write. RandomString only yields 0-9 and
        // a-z, so its UTF-8 byte length equals getSendChunkSize().
        mData = new RandomString(mConfig.getSendChunkSize()).nextString().getBytes(StandardCharsets.UTF_8);
        mExecutorService = executor;
    }

    /**
     * Tells whether the upload test should be executed or not.
     */
    @Override
    public boolean isEnabled() {
        return mConfig.isUploadEnabled();
    }

    /**
     * Starts the upload test. Handles errors that might occur by firing events.
     */
    @Override
    public void start() {
        // One count, released by the task as soon as it starts running on the executor.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            mTransmitTask = new TransmitTask(latch, mIface);
            mFuture = mExecutorService.submit(mTransmitTask);
            // start blocks here until TransmitTask.run begins, so mTransmitTask, mFuture and
            // mReporter are all set before start returns.
            latch.await();
        } catch (Exception e) {
            // Catches failures such as the TransmitTask constructor failing to open the
            // connection; setError then reports one internal error.
            setError(e, R.string.diagnostic_report_internal_error);
        }
    }

    /**
     * Cancels the upload test. Handles errors that might occur by firing events.
     */
    @Override
    public void cancel() {
        // Set before closing the socket so that the IOException a blocked write then throws is
        // ignored by abort instead of being reported.
        mCancelled = true;
        if (mTransmitTask != null) {
            // Closing the socket unblocks a write in progress; cancel(true) below also interrupts
            // the executor thread.
            mTransmitTask.close();
        }
        if (mFuture != null) {
            mFuture.cancel(true);
        }
    }

    /**
     * Blocks until the test has completed.
     */
    @Override
    public void join() {
        try {
            // Without a future (start failed early) there is nothing to wait for, and join returns
            // at once.
            if (mFuture != null) mFuture.get(GENERAL_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (CancellationException e) {
            // Each failure while waiting is mapped to its own message; setError reports only the
            // first one.
            setError(e, R.string.diagnostic_report_cancelled);
        } catch (ExecutionException e) {
            setError(e, R.string.diagnostic_report_internal_error);
        } catch (InterruptedException e) {
            setError(e, R.string.diagnostic_report_interrupted);
        } catch (TimeoutException e) {
            setError(e, R.string.diagnostic_report_timeout);
        }
    }

    /**
     * General interface for callbacks from the upload test.
     *
     */
    public interface Callback {
        /**
         * Called when an error occurs during the probe process.
         *
         * @param message   The error message string.
         */
        void onUploadError(String message);

        /**
         * Aggregates the number of bytes uploaded.
         *
         * @param bytes The number of bytes uploaded during one sampling period.
         */
        void onUploadUpdate(long bytes);

        /**
         * Indicates that the test has completed successfully.
         *
         * @param bytes             Total number of bytes uploaded by the test.
         * @param accurate          True if the test collected enough samples over a long enough
         *                          time for its result to be trusted.
         * @param uploadAll         True if the test uploaded the entire data set.
         */
        void onUploadComplete(long bytes, boolean accurate, boolean uploadAll);
    }

    private final class UploadCountReporter extends ByteCountReporter {
        private static final String TYPE = "TX";

        UploadCountReporter(BandwidthConfig config, RoamIface iface, UploadTest.Callback cb) throws Exception {
            super(TYPE,
                    config.getMaxUploadTime(),
                    iface.getSilIface(),
                    new ByteCountReporter.Callback() {
                        @Override
                        public void onCountUpdate(long bytes) {
                            // Locking on UploadTest.this makes these callbacks mutually exclusive
                            // with abort and setError, which are synchronized on the same object.
                            synchronized (UploadTest.this) {
                                if (!UploadTest.this.mTestStopped) {
                                    cb.onUploadUpdate(bytes);
                                }
                            }
                        }

                        @Override
                        public void onCountError(String message) {
                            synchronized (UploadTest.this) {
                                if (!UploadTest.this.mTestStopped) {
                                    // Marking the test stopped first makes transmit's loop end and
                                    // keeps any later update or error from reaching the callback.
                                    UploadTest.this.mTestStopped = true;
                                    cb.onUploadError(message);
                                    // Closing the socket breaks off a write still blocked in
                                    // transmit, so the transmit thread can finish.
                                    UploadTest.this.mTransmitTask.close();
                                }
                            }
                        }

                        @Override
                        public void onCountComplete(long totalBytes, boolean accurate) {
                            synchronized (UploadTest.this) {
                                if (!UploadTest.this.mTestStopped) {
                                    UploadTest.this.mTestStopped = true;
                                    cb.onUploadComplete(totalBytes, accurate, UploadTest.this.mUploadAll);
                                    UploadTest.this.mTransmitTask.close();
                                }
                            }
                        }
                    });
        }

        @Override
        public long getCount(SilIface sil) throws Exception {
            // Samples only the transmit counter of this one interface.
            return ByteCounts.getCounts(new SilIface[]{sil}).getTx();
        }
    }

    /**
     * Perform the actual transmission of data and measure bandwidth
     *
     * @param conn
     */
    private void transmit(HttpsURLConnection conn) {
        try {
            conn.connect();

            // The reporter starts after the connection is made, so connection setup time is not
            // part of the sampling window.
            mReporter.start();

            try (OutputStream os = conn.getOutputStream()) {
                long remaining = mConfig.getMaxSendSize();

                while ((remaining > 0) && !mCancelled && !mTestStopped) {
                    // Example: with a 1000-byte chunk and a maximum send size of 2500, the writes
                    // are 1000, 1000 and then 500, leaving remaining at 0.
                    int chunkSize = (mData.length < remaining) ? mData.length : (int) remaining;
                    os.write(mData, 0, chunkSize);
                    remaining -= chunkSize;
                }

                // Reaching zero means the whole size was written. If the loop ended early because
                // mTestStopped was set, the else branch's abort does nothing, because abort checks
                // mTestStopped.
                if (!mCancelled && (remaining == 0)) {
                    int responseCode = CommError.getHttpErrorCode(conn);
                    if (responseCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                        // A response of 300 or more becomes an HTTP error with its code and
                        // reason; mUploadAll is still set on the next line.
                        abort(new Exception("HTTP " + conn.getResponseCode()),
                              R.string.diagnostic_report_http_error_reason,
                              responseCode,
                              CommError.getHttpErrorReason(responseCode));
                    }
                    mUploadAll = true;

                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                 Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_COMPLETE,
                                 "Upload",
                                 (conn.getResponseCode() >= HttpsURLConnection.HTTP_MULT_CHOICE) ? "Failed" : "Completed",
                                 conn.getResponseCode(),
                                 conn.getHeaderField(CORRELATION_ID_HEADER));
                } else {
                    // Covers both cancellation and an early stop. After a cancel, abort ignores it
                    // because mCancelled is set.
                    abort(new Exception("Test was cancelled"), R.string.diagnostic_report_cancelled);
                }
            }
        } catch (ConnectException ce) {
            abort(ce, R.string.diagnostic_report_connection_refused);
        } catch (UnknownHostException uhe) {
            abort(uhe, R.string.diagnostic_report_name_resolution);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException with a response code of 300 or more is reported as that HTTP
            // error; otherwise it is treated as an invalid URL.
            int responseCode = CommError.getHttpErrorCode(conn);
            if (responseCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                abort(e,
                      R.string.diagnostic_report_http_error_reason,
                      responseCode,
                      CommError.getHttpErrorReason(responseCode));
            } else {
                abort(e, R.string.diagnostic_report_invalid_url);
            }
        } catch (SocketException | SocketTimeoutException e) {
            abort(e, R.string.diagnostic_report_socket_error);
        } catch (MalformedURLException me) {
            abort(me, R.string.diagnostic_report_invalid_url);
        } catch (SSLPeerUnverifiedException pue) {
            abort(pue, R.string.diagnostic_report_ssl_untrusted_cert_mismatch);
        } catch (SSLHandshakeException she) {
            // A certificate failure whose own cause is a path-validation error means an untrusted
            // anchor; any other certificate error is reported more generally, and a handshake
            // without a certificate cause is reported as a handshake failure.
            Throwable cause = she.getCause();
            if (cause instanceof CertificateException) {
                if (cause.getCause() instanceof CertPathValidatorException) {
                    abort(she, R.string.diagnostic_report_ssl_untrusted_cert_anchor);
                } else {
                    abort(she, R.string.diagnostic_report_ssl_certificate_error);
                }
            } else {
                abort(she, R.string.diagnostic_report_ssl_handshake);
            }
        } catch (SSLException se) {
            abort(se, R.string.diagnostic_report_ssl_error);
        } catch (EOFException eofe) {
            abort(eofe, R.string.diagnostic_report_eof);
        } catch (InterruptedIOException iio) {
            abort(iio, R.string.diagnostic_report_cancelled);
        } catch (IOException ioe) {
            abort(ioe, R.string.diagnostic_report_incomplete);
        } catch (Exception e) {
            abort(e, R.string.diagnostic_report_internal_error);
        } finally {
            // The reporter is stopped on every path, whether the run succeeded, failed or was
            // cancelled, and it is told whether a cancel happened.
            mReporter.stopRunning(mCancelled);
        }
    }

    /**
     * Runs the upload on the executor and closes its socket on request.
     *
     */
    public final class TransmitTask implements Runnable, AutoCloseable {
        private HttpsURLConnection mConnection;
        private CountDownLatch mLatch;

        /**
         * Opening the connection and building the reporter here means a failure in either surfaces
         * in start before anything is submitted.
         */
        TransmitTask(CountDownLatch latch, RoamIface iface) throws Exception {
            mConnection = ConnectionFactory.getTransmitConnection(mConfig.getServerUrl(),
                    mConfig.getToken(),
                    mConfig.getSendChunkSize(),
                    mConfig.getMaxReadTimeout(),
                    mConfig.getMaxConnectTimeout(),
                    mConfig.isRequireTrustedCert());
            mReporter = new UploadCountReporter(mConfig, iface, mCallback);
            mLatch = latch;
        }

        /**
         * Executes the test.
         */
        @Override
        public void run() {
            // Renames the pooled thread that runs this task to the test name.
            ByteCountReporter.currentThread().setName(UploadTest.NAME);
            // Released before transmitting so that start returns while the upload runs in the
            // background.
            mLatch.countDown();
            transmit(mConnection);
            // transmit catches every exception, so the connection is disconnected on every path.
            mConnection.disconnect();
        }

        /**
         * Clean up the SSL socket on the connection.
         *
         */
        @Override
        public void close() {
            try {
                if (mConnection != null) {
                    // The cast expects the connection's socket factory to be the factory
                    // ConnectionFactory installed, which keeps track of the last socket it
                    // created.
                    ConnectionFactory.BandwidthTestSocketFactory factory =
                            (ConnectionFactory.BandwidthTestSocketFactory)
                                    mConnection.getSSLSocketFactory();
                    if (factory != null) {
                        Socket socket = factory.getLastSocket();
                        // Only a connected socket is closed; an IOException from close is ignored,
                        // because the aim is only to break off the transfer.
                        if (socket != null && socket.isConnected()) {
                            socket.close();
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Aborts the test run due to an error and sends the appropriate callback.
     *
     * @param e         The exception that caused the error.
     * @param resourceId    The error message resource ID to send.
     * @param args          The error message format arguments.
     */
    private synchronized void abort(Exception e, int resourceId, Object... args) {
        // Errors that arrive after the test has stopped or been cancelled are dropped. This method
        // does not set mTestStopped itself; it hands the formatted message to the reporter.
        if (!mTestStopped && !mCancelled) {
            String message =
                    StringUtil.getResourceString(R.string.diagnostic_report_error_format,
                            StringUtil.getResourceString(resourceId, args));
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_TERMINATED,
                         e,
                         "Upload",
                         message);
            // The message is wrapped in the common error format before it is logged and passed on.
            mReporter.discardTest(message);
        }
    }

    /**
     * Sets the error state of the test.
     *
     * @param e             The exception that caused the error.
     * @param resourceId    The resource ID of the error message to send.
     */
    private synchronized void setError(Exception e, int resourceId) {
        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_BANDWIDTH_EXCEPTION_WHILE_RUNNING_TEST,
                     e,
                     "Upload");
        // Every call is logged, but the error callback fires at most once per test.
        if (!mTestStopped) {
            mCallback.onUploadError(StringUtil.getResourceString(resourceId));
            mTestStopped = true;
        }
    }
}
