/*
 * Checked exception thrown by the SDK's service calls. It carries a MobilityStatus, which
 * getStatusCode returns.
 */
package com.elderia.mobility.client.sdk.service;

public class MobilityServiceException extends Exception {
    private static final long serialVersionUID = 6244418246372678750L;

    /**
     * The status stays ERROR for the message-only and cause-wrapping constructors, which set no
     * status.
     */
    private MobilityStatus status = MobilityStatus.ERROR;

    public MobilityServiceException(MobilityStatus status, String message) {
        super(message);
        this.status = status;
    }

    public MobilityServiceException(String message) {
        super(message);
    }

    public MobilityServiceException(Throwable cause, String message) {
        super(message, cause);
    }

    public MobilityStatus getStatusCode() {
        return status;
    }
}
