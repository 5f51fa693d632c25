/*
 * Unchecked exception for a rejected profile that carries an integer status code alongside the
 * message, read back through getStatusCode.
 */
package com.elderia.mobility.client.profile;

public class InvalidProfileException extends RuntimeException {

    private static final long serialVersionUID = 9135787010513592670L;
    private int mStatusCode;

    public InvalidProfileException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

}
