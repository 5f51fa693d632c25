package com.elderia.mobility.client.vnic;

/**
 * Management callbacks for interacting with the vNIC.
 * 
 */
public interface IVnicNotifications
{
	/**
	 * vNIC was stopped from outside of the client.
	 * (ex: GSM, another VPN)
	 */
	public void onVnicStopped();
}
