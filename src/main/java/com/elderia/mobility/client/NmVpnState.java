package com.elderia.mobility.client;

/**
 * The list of VPN client states.
 */
public enum NmVpnState {

	/** VPN tunnel is stopped.  A final state. */
	STOPPED,

	/** 
	 * VPN tunnel has just been or is being stopped.
	 * A transient state.
	 */
	REPORTING_STOPPED,

	/** VPN is in the process of starting. */
	STARTING,

	/** VPN tunnel is active.  A final state. */
	STARTED,

	/**
	 * VPN tunnel has just been or is being started.
	 * A transient state.
	 */
	REPORTING_STARTED,

	/** VPN is in the process of stopping. */
	STOPPING
}
