/*
 * Exception for an unexpected HTTP answer. It is always tagged HTTP_RESPONSE and keeps the numeric
 * status for getStatus; both constructors format the message with args, and the cause-less one
 * passes a null cause.
 */
package com.elderia.locality.transport;

public final class HttpErrorException extends BaseTransportException {

    public HttpErrorException(Throwable cause,int httpStatus, String message, Object... args )
    {
        super( String.format( message, args ), cause, FailureType.HTTP_RESPONSE );

        mHttpStatus = httpStatus;
    }

    public HttpErrorException( int httpStatus, String message, Object... args )
    {
        super( String.format( message, args ), null, FailureType.HTTP_RESPONSE );

        mHttpStatus = httpStatus;
    }

    int mHttpStatus;

    public int getStatus()
    {
        return mHttpStatus;
    }
}
