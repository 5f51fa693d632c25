/*
 * Entry point to the native traceroute. traceroute wraps the native tracerouteImpl, logs any
 * exception and returns null in that case; cancel and resetCancel are native controls.
 */
package com.elderia.locality.cldiag.utils;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class ClDiagTracerouteExec {
	
	private ClDiagTracerouteExec() {} // disable externally instantiation	
	
	//low level implementation
	public native static ClDiagTracerouteResult tracerouteImpl(String host);

	public native static void cancel();
	public native static void resetCancel();

	/**
	 * Callers must handle a null result, which is returned when the native call throws.
	 */
	public static ClDiagTracerouteResult traceroute(String host) {
		ClDiagTracerouteResult result = null;
		try {
			result = tracerouteImpl(host);
		} catch (Exception e) {
			Log.e(
					EventCategories.EV_SRC_NOMAD_LOCALITY,
					Messages.EV_DIAGNOSTIC_EXEC_EXCEPTION,
					e,
					"traceroute");
		}
		return result;
	}
}
