package com.elderia.locality.transport;

public enum FailureType
{
    CONNECTION_FAILURE,                    // some problem occurred attempting to make a connection
    CONNECTION_FAILURE_MAYBE_TEMPORARY,    // tried to make a connection but could not.. may be temporary
    HTTP_RESPONSE,                         // an unexpected response was supplied
    UNKNOWN_HOST,                          // the server host name is not resolvable
    UNTRUSTED_CERT,                        // the server's certificate could not be fully verified by the system
    EXPIRED_CERT,                          // the server's certificate is expired
    REJECTED_CLIENT_CERT,                  // the server rejected our client certificate
    INTERNAL_ERROR;                        // a non-connection related problem has occurred

    /**
     * REJECTED_CLIENT_CERT counts as both temporal and certificate based, so a handshake failure
     * is logged at debug level rather than as a warning.
     */
    public boolean isTemporal()
    {
        return CONNECTION_FAILURE_MAYBE_TEMPORARY.equals( this ) ||
           UNKNOWN_HOST.equals( this ) ||
           REJECTED_CLIENT_CERT.equals( this );
    }

    public boolean isCertificateBased() {
        return UNTRUSTED_CERT.equals( this ) || EXPIRED_CERT.equals( this ) ||
                REJECTED_CLIENT_CERT.equals( this );
    }

    /**
     * CONNECTION_FAILURE_MAYBE_TEMPORARY is deliberately left out, and so are UNKNOWN_HOST and the
     * certificate types.
     */
    public boolean isConnectionFailure()
    {
        return CONNECTION_FAILURE.equals( this ) || HTTP_RESPONSE.equals( this );
    }
}
