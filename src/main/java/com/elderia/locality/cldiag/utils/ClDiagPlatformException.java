/*
 * Checked exception for a missing platform feature, built from either a message or a wrapped cause
 * exception.
 */
package com.elderia.locality.cldiag.utils;

/**
 * Specialized exception for missing platform features. 
 */
public class ClDiagPlatformException extends Exception {

	private static final long serialVersionUID = -3627366314774106577L;

	public ClDiagPlatformException(String msg) {
		super(msg);
	}
	
	public ClDiagPlatformException(Exception e) {
		super(e);
	}
}
