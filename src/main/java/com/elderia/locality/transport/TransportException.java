package com.elderia.locality.transport;

public final class TransportException extends BaseTransportException {
    /**
     * Internal, non-connection failure, always tagged INTERNAL_ERROR, with the message formatted
     * from args.
     */
    public TransportException(Throwable cause, String message, Object... args )
    {
        super( String.format( message, args ), cause, FailureType.INTERNAL_ERROR );
    }
}
