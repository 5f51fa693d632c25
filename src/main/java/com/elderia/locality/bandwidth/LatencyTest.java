package com.elderia.locality.bandwidth;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.locality.BandwidthConfig;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Locality report test class for computing latency to a provided server.
 *
 */
public class LatencyTest implements TestEventHandler.Test {
    /**
     * Also used as the name of the thread created in start().
     */
    private static final String NAME = "Latency Test";

    private Callback mCallback;
    private BandwidthConfig mConfig;
    private ScheduledExecutorService mExecutorService;
    private Thread mThread;
    private boolean mCancelled;
    private boolean mTestStopped;

    LatencyTest(ScheduledExecutorService executor, BandwidthConfig config,
            Callback callback) {
        mCallback = callback;
        mConfig = config;
        mExecutorService = executor;
    }
    /**
     * Tells whether the latency test should be executed or not.
     */
    @Override
        public boolean isEnabled() {
        return mConfig.isLatencyEnabled();
    }

    /**
     * Starts the latency test. Handles errors that might occur by firing events.
     */
    @Override
    public void start() {
        // Each start() creates a new thread that runs the iteration loop. Each measurement itself
        // is submitted to the executor.
        mThread = new Thread(this::runLatencyTest, NAME);
        mThread.start();
    }

    /**
     * Cancels the latency test. Handles errors that might occur by firing events.
     */
    @Override
    public void cancel() {
        // The flag is set before the interrupt so the loop condition and the check after connect()
        // both see the cancellation. The interrupt wakes a get() that is still waiting.
        mCancelled = true;
        mThread.interrupt();
    }

    /**
     * Blocks until the test has completed.
     */
    @Override
    public void join() {
        try {
            // An interrupt while waiting is swallowed, so join() can return before the test thread
            // ends.
            mThread.join();
        } catch (InterruptedException ix) {
            // nothing to do, continue
        }
    }

    /**
     * Executes the test.
     */
    private void runLatencyTest() {
        // With samples 1200, 800 and 1000: sum 3000, count 3, average 1000, minimum 800.
        long sum = 0;
        long min = Long.MAX_VALUE;
        // avg stays 0 and is reported only when no sample was counted.
        long avg = 0;
        int count = 0;
        // The loop stops at the first failure or on cancel, so fewer than getLatencyIterations()
        // samples may be taken.
        for (int iter = 0; !mCancelled && iter < mConfig.getLatencyIterations(); iter++) {
            try {
                // A new connection is built for each iteration. Waiting is bounded by the connect
                // timeout in milliseconds. The value is a System.nanoTime difference from
                // getLatency().
                long nanos = mExecutorService.submit(new LatencyTask(mConfig))
                                      .get(mConfig.getMaxConnectTimeout(), TimeUnit.MILLISECONDS);
                // Results of zero or less are dropped and do not count towards the average.
                if (nanos > 0) {
                    min = Math.min(min, nanos);
                    sum += nanos;
                    count++;
                    mCallback.onLatencyUpdate(nanos);
                }
            } catch (ExecutionException e) {
                // Exceptions thrown inside the task arrive wrapped. A LatencyException cause
                // already carries a resolved message.
                Throwable cause = e.getCause();
                if (cause instanceof LatencyException) {
                    LatencyException lte = (LatencyException)cause;
                    abort(lte, lte.getMessage());
                    break;
                }
                abort(e, R.string.diagnostic_report_internal_error);
                break;
            } catch (InterruptedException ix) {
                // Reached when cancel() interrupts this thread while it waits on get().
                abort(null, R.string.diagnostic_report_cancelled);
                break;
            } catch (TimeoutException tx) {
                // One slow measurement ends the whole run. No further iterations are tried.
                abort(null, R.string.diagnostic_report_timeout);
                break;
            } catch (LatencyException lte) {
                abort(lte, lte.getMessage());
                break;
            } catch (Exception e) {
                abort(e, R.string.diagnostic_report_internal_error);
                break;
            }
        }
        // After an abort no completion is sent, so the caller gets either an error or a
        // completion. A cancel with no error still completes with the partial results.
        if (!mTestStopped) {
            // With count 0 the average is 0 and the minimum is Long.MAX_VALUE.
            mCallback.onLatencyComplete(count > 0 ? sum / count : avg, min);
        }
    }

    /**
     * General interface for callbacks from the latency test.
     *
     */
    public interface Callback {
        /**
         * Called for each latency measurement received.
         *
         * @param nanos     The latency value received.
         */
        void onLatencyUpdate(long nanos);

        /**
         * Called when an error occurs during the latency test.
         *
         * @param message   The error message string.
         */
        void onLatencyError(String message);

        /**
         * Called when the latency test has completed successfully.
         *
         * @param average   The average latency, in nanoseconds.
         * @param minimum   The minimum latency, in nanoseconds.
         */
        void onLatencyComplete(long average, long minimum);
    }

    /**
     * Raw task for performing a single latency test.
     *
     */
    private final class LatencyTask implements Callable<Long>, AutoCloseable {
        private static final String NAME = "Latency Helper";
        private HttpsURLConnection mConnection;

        /**
         * The connection is created when the task is constructed, on the thread that submits it,
         * not on the executor.
         */
        LatencyTask(BandwidthConfig config) throws Exception {
            mConnection = ConnectionFactory.getLatencyConnection(config.getServerUrl(),
                    config.getMaxReadTimeout(),
                    config.getMaxConnectTimeout(),
                    config.isRequireTrustedCert());
        }

        @Override
        public Long call() throws Exception {
            // The new name stays on the executor thread after this task ends.
            Thread.currentThread().setName(NAME);
            return getLatency(mConnection);
        }

        /**
         * Disconnects the connection.
         *
         */
        @Override
        public void close() {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
    }

    /**
     * Latency test exceptions thrown by the internal logic of the latency test.
     *
     */
    private static final class LatencyException extends Exception {
        /**
         * The message is resolved here, so getMessage() returns the text that abort() passes on
         * unchanged.
         */
        LatencyException(int resourceId, Object... args) {
            super(StringUtil.getResourceString(resourceId, args));
        }

        LatencyException(Throwable cause, int resourceId, Object... args) {
            super(StringUtil.getResourceString(resourceId, args), cause);
        }
    }

    /**
     * Performs the actual latency test, using an established connection to the test server.
     *
     * @return                  The measured latency in nanoseconds.
     * @throws LatencyException
     */
    private long getLatency(HttpsURLConnection connection) throws LatencyException {
        try {
            // Timing starts only after connect() returns, so connection setup is outside the
            // measured interval.
            connection.connect();
            // connect() may block for a long time, so cancellation is checked again before
            // measuring.
            if (mCancelled) {
                throw new LatencyException(R.string.diagnostic_report_cancelled);
            }
            long start = System.nanoTime();
            int responseCode = CommError.getHttpErrorCode(connection);
            // Any status of 300 or above fails the measurement, redirects included.
            if (responseCode >= HttpsURLConnection.HTTP_MULT_CHOICE) {
                throw new LatencyException(R.string.diagnostic_report_http_error_reason,
                        responseCode,
                        CommError.getHttpErrorReason(responseCode));
            }
            return System.nanoTime() - start;
        } catch (ConnectException ce) {
            throw new LatencyException(ce, R.string.diagnostic_report_connection_refused);
        } catch (UnknownHostException uhe) {
            throw new LatencyException(uhe, R.string.diagnostic_report_name_resolution);
        } catch (FileNotFoundException e) {
            // A code of 0 falls back to the invalid-URL message.
            int responseCode = CommError.getHttpErrorCode(connection);
            if (responseCode != 0) {
                throw new LatencyException(e,
                        R.string.diagnostic_report_http_error_reason,
                        responseCode,
                        CommError.getHttpErrorReason(responseCode));
            }
            throw new LatencyException(e, R.string.diagnostic_report_invalid_url);
        } catch (SocketException | SocketTimeoutException e) {
            // ConnectException is a SocketException and SocketTimeoutException an
            // InterruptedIOException. Their earlier handlers win, so keep this order.
            throw new LatencyException(e, R.string.diagnostic_report_socket_error);
        } catch (MalformedURLException me) {
            throw new LatencyException(me, R.string.diagnostic_report_invalid_url);
        } catch (SSLPeerUnverifiedException pue) {
            // Both SSL subclasses must stay ahead of the SSLException handler.
            throw new LatencyException(pue, R.string.diagnostic_report_ssl_untrusted_cert_mismatch);
        } catch (SSLHandshakeException she) {
            Throwable cause = she.getCause();
            // A CertPathValidatorException under a CertificateException means an untrusted anchor.
            // Other certificate causes get the generic certificate message, and anything else the
            // handshake one.
            if (cause instanceof CertificateException) {
                if (cause.getCause() instanceof CertPathValidatorException) {
                    throw new LatencyException(she,
                            R.string.diagnostic_report_ssl_untrusted_cert_anchor);
                } else {
                    throw new LatencyException(she,
                            R.string.diagnostic_report_ssl_certificate_error);
                }
            } else {
                throw new LatencyException(she, R.string.diagnostic_report_ssl_handshake);
            }
        } catch (SSLException se) {
            throw new LatencyException(se, R.string.diagnostic_report_ssl_error);
        } catch (EOFException eofe) {
            throw new LatencyException(eofe, R.string.diagnostic_report_eof);
        } catch (ProtocolException pe) {
            throw new LatencyException(pe, R.string.diagnostic_report_protocol_error);
        } catch (InterruptedIOException iio) {
            throw new LatencyException(iio, R.string.diagnostic_report_cancelled);
        } catch (IOException ioe) {
            // The catch-all for I/O must stay after every IOException subclass above.
            throw new LatencyException(ioe, R.string.diagnostic_report_incomplete);
        } catch (LatencyException lte) {
            // Rethrown unchanged so the final handler does not rewrap cancellation or HTTP errors.
            throw lte;
        } catch (Exception e) {
            throw new LatencyException(e, R.string.diagnostic_report_internal_error);
        }
    }

    /**
     * Aborts the test run due to an error and sends the appropriate callback.
     *
     * @param e         The exception that caused the error.
     * @param message   The error message to send.
     */
    private synchronized void abort(Exception e, String message) {
        // Synchronized with the flag, so only the first error is logged and reported. Later calls
        // do nothing.
        if (!mTestStopped) {
            if (e != null) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                             Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_FAILED,
                             e,
                             message);
            } else {
                // Errors without an exception, such as cancel or timeout, are logged at debug
                // level.
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                             Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_FAILED,
                             message);
            }
            // Wraps the message in the common error format before it is handed to the callback.
            message = StringUtil.getResourceString(R.string.diagnostic_report_error_format, message);
            mCallback.onLatencyError(message);
            mTestStopped = true;
        }
    }

    /**
     * Aborts the test run due to an error caused by an exception and sends the appropriate callback.
     *
     * @param e             The exception that caused the error.
     * @param resourceId    The resource ID of the error message to send.
     */
    private synchronized void abort(Exception e, int resourceId) {
        abort(e, StringUtil.getResourceString(resourceId));
    }
}
