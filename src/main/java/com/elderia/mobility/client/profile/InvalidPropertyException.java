/*
 * Unchecked exception wrapping a message and its underlying cause, built only from within this
 * package.
 */
package com.elderia.mobility.client.profile;

public class InvalidPropertyException extends RuntimeException {

    InvalidPropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
