package com.elderia.mobility.client.vnic;

/**
 * Interface for the vNIC that exposes management capabilities.
 * 
 */
public interface IVnic
{
	
	/**
	 * Start the vNic.
	 * 
	 * @param vnicFd ref array to be populated with the vNIC file descriptor. Fd 
	 * must be -1 if startVnic fails.
	 * @param vnicConfig configuration information to be used to create the vNIC
	 * @param vnicNotifications listener for vNIC notifications.
	 * 
	 * @return 0 on success, error otherwise
	 */
	public int startVnic(
			int[] vnicFd,
			VnicConfigInfo vnicConfig,
			IVnicNotifications vnicNotifications);
	
	/**
	 * Stop the vNIC.
	 * 
	 * @param vnicFd the file descriptor of the current vNIC
	 * 
	 * @param lastTry true if no more tries to start the same vNIC fd 
	 * 
	 * @return 0 on success, error otherwise
	 * 
	 */
	public int stopVnic(int vnicFd, boolean lastTry);
	
	/**
	 * Protect a socket from being tunneled via the vNIC.
	 * 
	 * @param socket the file descriptor of the socket to protect
	 * 
	 * @return 0 on success, error otherwise
	 */
	public int protect(int socket);
}
