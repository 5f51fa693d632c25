package com.elderia.locality.cldiag.utils;

/** Status of the ping request */
public enum ClDiagPingStatus {
	/**
	 * Only FAIL makes ClDiagPingResult skip its per-packet output.
	 */
	SUCCESS,
	EARLY_TIMEOUT,
	FAIL
}
