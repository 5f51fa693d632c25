/*
 * Connection exception fixed to REJECTED_CLIENT_CERT, which FailureType counts as possibly
 * temporary; the message is formatted with args.
 */
package com.elderia.locality.transport;

/**
 * The server rejected our client certificate
 */
public final class CertificateRejectedException extends ConnectionException {

    public CertificateRejectedException(Throwable cause, String message, Object... args) {
        super(cause, FailureType.REJECTED_CLIENT_CERT, message, args);
    }
}
