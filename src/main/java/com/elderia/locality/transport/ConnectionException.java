/*
 * Connection failure that can carry any FailureType; its message is String.format applied to args,
 * and mayBeTemporary defers to FailureType.isTemporal.
 */
package com.elderia.locality.transport;

public class ConnectionException extends BaseTransportException
{
    public ConnectionException( Throwable cause, FailureType failureType, String message, Object... args )
    {
        super( String.format( message, args ), cause, failureType );
    }

    public boolean mayBeTemporary()
    {
        return getFailureType().isTemporal();
    }
}
