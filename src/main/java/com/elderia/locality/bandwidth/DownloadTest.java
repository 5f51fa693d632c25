/*
 * Runs the download leg of a bandwidth test. start builds a task, submits it to the shared
 * scheduled executor and blocks until it runs. The task opens the download connection and reads up
 * to the configured byte limit into one reused buffer, while a ByteCountReporter samples the
 * interface's received-byte counter for progress and the final figure. cancel stops the read by
 * closing the live socket, and join waits a bounded time for the task. Error and completion
 * callbacks run under the lock on this object, and mTestStopped lets only the first of them reach
 * the Callback.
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

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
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
import javax.net.ssl.SSLSocketFactory;

public class DownloadTest implements TestEventHandler.Test {

    private static final String NAME = "Download Test";
    /**
     * Milliseconds join waits for the task; a longer download is reported as a timeout, but join
     * does not cancel it.
     */
    private static final int GENERAL_TIMEOUT = 3000;
    private static final String CORRELATION_ID_HEADER = "X-Correlation-ID";

    private ScheduledExecutorService mExecutorService;
    private Callback mCallback;
    private BandwidthConfig mConfig;
    private ByteCountReporter mReporter;
    private RoamIface mActivePopInterface;
    private Future<?> mFuture;
    /**
     * Set by the first terminal outcome sent to mCallback, always under the lock on this object;
     * the read loop in receive also polls it to stop early.
     */
    private boolean mTestStopped;
    /**
     * Set by cancel; it ends the read loop and makes abort report nothing.
     */
    private boolean mCancelled;
    /**
     * Becomes true once receive has read the whole configured byte count, and is passed on with
     * onDownloadComplete.
     */
    private boolean mDownloadAll;
    private ReceiveTask mReceiveTask;
    /**
     * Single read buffer sized to the receive chunk; its contents are thrown away, because only
     * the byte count matters.
     */
    private byte[] mData;

    public interface Callback {

        void onDownloadUpdate(final long bytes);

        void onDownloadError(final String error);

        void onDownloadComplete(final long bytes, final boolean accurate, final boolean downloadAll);
    }

    /**
     * Create the download test.
     *
     * @param executorService executor
     * @param activeRoamIface interface on which tests are running
     * @param config config
     * @param callback callback to respond to
     */
    DownloadTest(final ScheduledExecutorService executorService, RoamIface activeRoamIface,
            BandwidthConfig config, Callback callback) {
        this.mCallback = callback;
        this.mConfig = config;
        this.mActivePopInterface = activeRoamIface;
        this.mData = new byte[mConfig.getReceiveChunkSize()];
        this.mExecutorService = executorService;
    }

    @Override
    public boolean isEnabled() {
        return mConfig.isDownloadEnabled();
    }

    @Override
    public void start() {
        // The latch lets start return only after the task has begun on the executor, so a later
        // cancel or join sees mReceiveTask and mFuture set. await has no timeout, so start blocks
        // until a worker actually picks the task up. If building ReceiveTask fails (bad URL, TLS
        // setup or reporter creation), the error is reported once as internal and mFuture stays
        // null.
        CountDownLatch runningLatch = new CountDownLatch(1);
        try {
            mReceiveTask = new ReceiveTask(runningLatch, mActivePopInterface);
            mFuture = mExecutorService.submit(mReceiveTask);
            runningLatch.await();
        } catch (Exception e) {
            setError(e, R.string.diagnostic_report_internal_error);
        }
    }

    @Override
    public void cancel() {
        // The flag is set before the socket is closed, so the read loop and abort already see the
        // cancel and the resulting I/O exception is not reported as a failure.
        mCancelled = true;

        // if something is out there for this Test in particular, close it forcibly
        if (mReceiveTask != null) {
            mReceiveTask.close();
        }

        if (mFuture != null) {
            // cancel(true) also interrupts the worker thread, which reaches waits that closing the
            // socket does not.
            mFuture.cancel(true);
        }
    }

    @Override
    public void join() {
        try {
            if (mFuture != null) {
                // Each failure kind maps to its own message, but setError sends one only if no
                // outcome was delivered yet. After cancel, get throws CancellationException at
                // once, so a cancelled test ends with the cancelled message unless completion came
                // first.
                mFuture.get(GENERAL_TIMEOUT, TimeUnit.MILLISECONDS);
            }
        } catch (final CancellationException e) {
            setError(e, R.string.diagnostic_report_cancelled);
        } catch (final ExecutionException e) {
            setError(e, R.string.diagnostic_report_internal_error );
        } catch (final InterruptedException e) {
            setError(e, R.string.diagnostic_report_interrupted);
        } catch (final TimeoutException e) {
            setError(e, R.string.diagnostic_report_timeout);
        }
    }

    /**
     * Logs every exception but sends onDownloadError only for the first terminal event, then marks
     * the test stopped so later reporter callbacks are ignored.
     */
    private void setError(Exception e, int resId) {
        // exception occurred
        synchronized (this) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_BANDWIDTH_EXCEPTION_WHILE_RUNNING_TEST, e,
                    new Object[]{"Download"});
            if (!mTestStopped) {
                mCallback.onDownloadError(StringUtil.getResourceString(resId));
                mTestStopped = true;
            }
        }
    }

    /**
     * Used for failures inside the transfer: instead of calling mCallback, it hands the formatted
     * message to mReporter.discardTest. Nothing is logged or passed on after cancel or once the
     * test has stopped. formatArgs fill the reason text, e.g. the status 404 and its reason phrase
     * for an HTTP error.
     */
    private void abort(Exception e, int resId, Object... formatArgs) {
        // exception occurred
        synchronized (this) {
            if (!mTestStopped && !mCancelled) {
                String msg = StringUtil.getResourceString(R.string.diagnostic_report_error_format,
                        StringUtil.getResourceString(resId, formatArgs));
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_TERMINATED, e,
                        new Object[]{"Download", msg});
                mReporter.discardTest(msg);
            }
        }
    }

    /**
     * Reports received bytes over at most the configured download time. Its callbacks take the
     * DownloadTest lock, so they cannot interleave with setError or abort. Error and completion
     * both close the socket so that a blocked read in receive returns.
     */
    private final class DownloadCountReporter extends ByteCountReporter {

        private static final String TYPE = "RX";

        DownloadCountReporter(BandwidthConfig config, RoamIface iface, final DownloadTest.Callback cb)
                throws Exception {
            super(TYPE, config.getMaxDownloadTime(), iface.getSilIface(),
                    new ByteCountReporter.Callback() {
                        @Override
                        public void onCountUpdate(long count) {
                            synchronized (DownloadTest.this) {
                                if (!mTestStopped) {
                                    cb.onDownloadUpdate(count);
                                }
                            }
                        }

                        @Override
                        public void onCountError(String error) {
                            synchronized (DownloadTest.this) {
                                if (!mTestStopped) {
                                    mTestStopped = true;
                                    cb.onDownloadError(error);
                                    // Closing the socket makes a pending readFully throw; the loop
                                    // then ends, and abort stays silent because the test is
                                    // already stopped.
                                    mReceiveTask.close();
                                }
                            }
                        }

                        @Override
                        public void onCountComplete(long count, boolean accurate) {
                            synchronized (DownloadTest.this) {
                                if (!mTestStopped) {
                                    mTestStopped = true;
                                    // mDownloadAll is false when the reporter completes before
                                    // receive has read the whole byte limit.
                                    cb.onDownloadComplete(count, accurate, mDownloadAll);
                                    mReceiveTask.close();
                                }
                            }
                        }
                    });
        }

        @Override
        public long getCount(SilIface iface) throws Exception {
            // The count comes from the interface's RX counter rather than from the stream, so it
            // includes everything received on that interface while the test runs.
            return ByteCounts.getCounts(new SilIface[]{iface}).getRx();
        }
    }

    /**
     * Runs on the worker thread. It connects first and starts the reporter only after the
     * connection is up, so the connection and TLS setup happen before counting starts. It then
     * reads until the limit is reached or the test is cancelled or stopped. The finally block
     * stops the reporter on every path and tells it whether cancel caused the stop.
     */
    private void receive(HttpsURLConnection connection) {
        try {
            connection.connect();
            mReporter.start();
            try (DataInputStream istream = new DataInputStream(connection.getInputStream())) {
                long count = mConfig.getMaxReceiveSize();
                while (count > 0 && !mCancelled && !mTestStopped) {
                    try {
                        // Reads a full buffer or the remaining bytes, whichever is smaller; the
                        // int cast cannot truncate, since count is then below the buffer length.
                        // Example: a 1,000,000 byte limit with a 65,536 byte buffer takes 15 full
                        // reads and a final read of 16,960 bytes. A stream that ends early makes
                        // readFully throw EOFException.
                        int size = mData.length < count ? mData.length : (int) count;
                        istream.readFully(mData, 0, size);
                        count -= size;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_UNEXPECTED_ERROR,
                                "buffer overrun", count,
                                "download", e.getMessage());
                    }
                }
                // Reached only when the full limit was read without cancel. The response status
                // then decides between an HTTP error abort and a completed log entry that carries
                // the server's correlation id.
                if (!mCancelled && count == 0) {
                    int httpErrorCode = CommError.getHttpErrorCode(connection);
                    if (httpErrorCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                        // Error response code - abort
                        String responseDetail = "HTTP " + connection.getResponseCode();
                        abort(new Exception(responseDetail), R.string.diagnostic_report_http_error_reason,
                                httpErrorCode, CommError.getHttpErrorReason(httpErrorCode));
                    }
                    mDownloadAll = true;
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                            Messages.EV_DIAGNOSTIC_BANDWIDTH_TEST_COMPLETE, "Download",
                            connection.getResponseCode() >= HttpsURLConnection.HTTP_MULT_CHOICE ?
                                    "Failed" : "Completed", connection.getResponseCode(),
                            connection.getHeaderField(CORRELATION_ID_HEADER));
                }
            }
        } catch (ConnectException e) {
            abort(e, R.string.diagnostic_report_connection_refused);
        } catch (UnknownHostException e) {
            abort(e, R.string.diagnostic_report_name_resolution);
        } catch (FileNotFoundException e) {
            // HttpURLConnection throws FileNotFoundException when reading the body of error
            // statuses such as 404. When a status is available, it picks the HTTP error text;
            // otherwise the URL is reported as invalid.
            int httpErrorCode = CommError.getHttpErrorCode(connection);
            if (httpErrorCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                abort(e, R.string.diagnostic_report_http_error_reason, httpErrorCode,
                        CommError.getHttpErrorReason(httpErrorCode));
            } else {
                abort(e, R.string.diagnostic_report_invalid_url);
            }
        } catch (SocketException | SocketTimeoutException e) {
            abort(e, R.string.diagnostic_report_socket_error);
        } catch (MalformedURLException e) {
            abort(e, R.string.diagnostic_report_invalid_url);
        } catch (SSLPeerUnverifiedException e) {
            abort(e, R.string.diagnostic_report_ssl_untrusted_cert_mismatch);
        } catch (SSLHandshakeException e) {
            // Handshake failures are sorted by cause. A certificate rejection caused by a path
            // validation failure means no trusted anchor was found. Other certificate errors get
            // the generic certificate text, and anything else counts as a handshake failure. These
            // handlers must stay above SSLException and IOException, their supertypes.
            Throwable innerThrowable = e.getCause();
            if (innerThrowable instanceof CertificateException) {
                if (innerThrowable.getCause() instanceof CertPathValidatorException) {
                    abort(e, R.string.diagnostic_report_ssl_untrusted_cert_anchor);
                } else {
                    abort(e, R.string.diagnostic_report_ssl_certificate_error);
                }
            } else {
                abort(e, R.string.diagnostic_report_ssl_handshake);
            }
        } catch (SSLException e) {
            abort(e, R.string.diagnostic_report_ssl_error);
        } catch (EOFException e) {
            abort(e, R.string.diagnostic_report_eof);
        } catch (ProtocolException e) {
            abort(e, R.string.diagnostic_report_protocol_error);
        } catch (InterruptedIOException e) {
            // SocketTimeoutException is a subtype too but was already caught as a socket error
            // above, so this handles only other interrupted I/O.
            abort(e, R.string.diagnostic_report_cancelled);
        } catch (IOException e) {
            abort(e, R.string.diagnostic_report_incomplete);
        } catch (Exception e) {
            abort(e, R.string.diagnostic_report_internal_error);
        } finally {
            // Runs on success, failure and cancellation alike, so the reporter is always stopped
            // once the transfer ends.
            mReporter.stopRunning(mCancelled);
        }
    }

    /**
     * Owns the connection for one download run. start builds it on the caller's thread, the
     * executor runs it, and any thread may close it to break off the transfer.
     */
    public final class ReceiveTask implements Runnable, AutoCloseable {

        private HttpsURLConnection mConnection;
        private CountDownLatch mLatch;

        /**
         * Create the receive task.
         *
         * @param latch latch to count down once the task is running
         * @param iface roam interface to monitor for changes
         * @throws Exception any exception
         */
        ReceiveTask(CountDownLatch latch, RoamIface iface) throws Exception {
            // Building the task also creates mReporter, so receive and abort rely on ReceiveTask
            // having been constructed; the connection is configured here but not opened.
            mConnection = ConnectionFactory
                    .getReceiveConnection(mConfig.getServerUrl(), mConfig.getToken(),
                            mConfig.getMaxReceiveSize(), mConfig.getMaxReadTimeout(),
                            mConfig.getMaxConnectTimeout(), mConfig.isRequireTrustedCert());
            mReporter = new DownloadCountReporter(mConfig, iface, mCallback);
            mLatch = latch;
        }

        @Override
        public void run() {
            ByteCountReporter.currentThread().setName(NAME);
            // The latch is released before connecting, so start returns while the connection is
            // still being set up.
            mLatch.countDown();
            receive(mConnection);
            // receive catches every Exception, so disconnect is reached after any failure except
            // an Error.
            mConnection.disconnect();
        }

        @Override
        public void close() {
            try {
                // The cast relies on ConnectionFactory always installing a
                // BandwidthTestSocketFactory on this connection. Only the last socket that factory
                // created is closed, and only if it is connected; before that socket exists, close
                // does nothing.
                SSLSocketFactory socketFactory = mConnection.getSSLSocketFactory();
                if (socketFactory != null) {
                    ConnectionFactory.BandwidthTestSocketFactory testSocketFactory =
                            (ConnectionFactory.BandwidthTestSocketFactory) socketFactory;
                    Socket socket = testSocketFactory.getLastSocket();
                    if (socket != null && socket.isConnected()) {
                        socket.close();
                    }
                }
            } catch (IOException e) {
                /*
                 * Ignore the error, we cannot recover from it at this point anyway.
                 */
            }
        }
    }
}
