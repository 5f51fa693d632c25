/*
 * Common checked exception for the transport layer. It carries a FailureType, set by subclasses
 * through the package-private constructor, for callers to inspect.
 */
package com.elderia.locality.transport;

public class BaseTransportException extends Exception
{
    private final FailureType mFailureType;

    BaseTransportException( String message, Throwable cause, FailureType failureType )
    {
        super( message, cause );

        mFailureType = failureType;
    }

    public FailureType getFailureType()
    {
        return mFailureType;
    }
}
