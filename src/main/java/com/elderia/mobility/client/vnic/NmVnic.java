package com.elderia.mobility.client.vnic;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.knox.KnoxProfile;
import com.elderia.mobility.client.vnic.knox.Framework;
import com.elderia.mobility.client.vnic.knox.NmVpnServiceKnox;
import com.samsung.android.knox.net.vpn.serviceprovider.GenericVpnContext;

/**
 * This class handles starting and stopping the vNIC that is used to intercept 
 * traffic from the apps that wish to use it.  It is implemented on Android as 
 * a VPN.
 */
public class NmVnic implements IVnic
{

	// Marks a missing vNIC file descriptor
	public static final int INVALID_FILE_DESCRIPTOR = -1;

	private static NmVnic sNmVnic = new NmVnic();
	
	private static VnicState sVnicState = VnicState.STOPPED;

	private static IVnicNotifications sVnicNotificationsInterface = null;

	// Keeps the status of the startup status
	private static int sStartupStatus = Integer.MIN_VALUE;

	// Keeps the status of the vNIC FD
	private static int sVnicFd = INVALID_FILE_DESCRIPTOR;
	
	// Keeps track the onVnicStopped has been revoked during the start-up 
	private static boolean sWasRevokedDuringStartup = false;
	
	// Keeps track of whether an onVnicStopped callback is currently in progress
	private static boolean sIsCallbackInProgress = false;

	/**
	 * Returns the interface for this vNIC instance.
	 * 
	 * @return The IVnic interface reference.
	 */
	public static IVnic getVnicInterface()
	{
		return getInstance();
	}

	// Internal methods

	/**
	 * This method allows a unit test class to force this class to use a
	 * specific instance (possibly a derived class).
	 * 
	 * @param instance
	 *            NmVnic instance representing the test class instance of this
	 *            class.
	 */
	public static void setVnicTestInstance(NmVnic instance)
	{
		sNmVnic = instance;
	}

	/**
	 * Start the vNIC.
	 * 
	 * @param vnicFd
	 *            ref array to be populated with the vNIC file descriptor.
	 * @param vnicConfig
	 *            configuration information to be used to create the vNIC
	 * @param vnicNotifications
	 *            listener for vNIC notifications.
	 * 
	 * @return 0 on success, error otherwise
	 */
	@Override
	public int startVnic(
			int[] vnicFd,
			VnicConfigInfo vnicConfig,
			IVnicNotifications vnicNotifications)
	{
		int status = -2147483642;

		if ( (vnicFd == null) || (vnicConfig == null) || (vnicFd.length < 1))
		{
			return status;
		}

		// Set before any other work so every failure path leaves the caller's descriptor at -1, as
		// the interface requires.
		vnicFd[0] = INVALID_FILE_DESCRIPTOR;

		int prep;

		// Only one start may run at a time: this moves STOPPED to STARTING under the lock, and any
		// other state returns an error without changing anything.
		status = shouldStartupContinue();
		if (NmStatus.NM_SUCCEEDED(status))
		{
			// Stored before the start is queued so a revoke that arrives during startup can be
			// recorded rather than ignored.
			sVnicNotificationsInterface = vnicNotifications;

			Context context = SharedApplication.getSharedApplicationContext();
			Intent intent;

			try
			{
				if (Framework.isPerAppModeEnabled())
				{
					KnoxProfile profile = NmVpnServiceKnox.getActiveKnoxProfile();
					Log.d(
							EventCategories.EV_SRC_NOMAD_NMVNIC,
							Messages.EV_KNOX_VNIC_START_SERVICE,
							NmVpnServiceKnox.getActiveKnoxProfile());
					GenericVpnContext genericVpnContext = 
							new GenericVpnContext(context);
					
					genericVpnContext.setGenericVpnParams(
							profile.getName(), true);
					genericVpnContext.enableMetaData(profile
							.getBooleanProperty(
									ProfileSetting.ENABLE_META_DATA));
					Log.d(
							EventCategories.EV_SRC_NOMAD_NMVNIC,
							Messages.EV_KNOX_VNIC_CREATE_CONTEXT,
									genericVpnContext.getVPNProfile(),
									genericVpnContext.getVPNState(),
									genericVpnContext.isMetaEnabled());
					intent = VpnService.prepare(genericVpnContext);
				}
				else
				{
					Log.d(
							EventCategories.EV_SRC_NOMAD_NMVNIC,
							Messages.EV_VNIC_PASS_CONTEXT);
					try
					{
						intent = VpnService.prepare(context);
					}
					catch (Exception e)
					{
						Log.d(
								EventCategories.EV_SRC_NOMAD_NMVNIC,
								Messages.EV_VNIC_ERROR_CONTEXT,
								e,
								e.toString());
						intent = null;
					}

				}

				// VpnService.prepare returns null only when VPN permission is already granted, so
				// only then is the start queued to the running service. A non-null intent means
				// consent is still needed and the start fails at once.
				if (intent == null)
				{
					try
					{
						//this returns null if the service is not running
						NmVpnServiceStandard vpnService = NmVpnServiceStandard
								.getCurrentVpnService();
						if (vpnService != null)
						{
							prep = vpnService.queueVnicStartRequest(vnicConfig);
							if (NmStatus.NM_ERROR(prep))
							{
								throw new Exception(
										"failed to queue start request");
							}
						}
						else
						{
							throw new Exception("service not running");
						}
					}
					catch (Exception error)
					{
						Log.d(
								EventCategories.EV_SRC_NOMAD_NMVNIC,
								Messages.EV_VNIC_ERROR_START_VNIC_FAILED,
								error.toString());
						// Every failure path still calls startVnicComplete, otherwise
						// waitForStartupToComplete below would block forever.
						startVnicComplete(Integer.MIN_VALUE,
								INVALID_FILE_DESCRIPTOR);
					}
				}
				else
				{
					startVnicComplete(Integer.MIN_VALUE,
							INVALID_FILE_DESCRIPTOR);
				}

				// Wait for the startup to complete.
				waitForStartupToComplete();

				// Reset the status to failure so if a write doesn't occur this will be the status.
				status = sStartupStatus;
				sStartupStatus = Integer.MIN_VALUE;

				if (NmStatus.NM_SUCCEEDED(status))
				{
					//If the startup is succeeded
					vnicFd[0] = sVnicFd;
					// The descriptor is handed out once and cleared so a later start cannot return
					// a stale value.
					sVnicFd = INVALID_FILE_DESCRIPTOR;
					// A revoke seen while STARTING or STARTUP_COMPLETE is held back until here and
					// then delivered on this thread, after the state is STARTED.
					if (vnicStartedOnStartup())
					{
						dispatchOnVnicStoppedCallback();
					}	
				}
				else
				{
					//If the startup is failed
					sVnicNotificationsInterface = null;
					// Clears any deferred revoke and returns to STOPPED so the next startVnic is
					// accepted.
					vnicStoppedOnStartup();
				}
			}
			catch (Exception e)
			{
				StringBuilder b = new StringBuilder();
				StackTraceElement[] elements = e.getStackTrace();

				for (StackTraceElement el : elements)
				{
					b.append(el.toString());
					b.append("\n");
				}
				Log.d(
						EventCategories.EV_SRC_NOMAD_NMVNIC,
						Messages.EV_VNIC_ERROR_SERVICE_START_STACK,
						e.toString(),
						b.toString());
				status = Integer.MIN_VALUE;
				sVnicNotificationsInterface = null;
				vnicStoppedOnStartup();
			}
		}
		return status;
	}

	/**
	 * Stop the vNIC.
	 * 
	 * @param vnicFd
	 *            the file descriptor of the current vNIC
	 * @param lastTry
	 *            true if no more tries to start the same vNIC fd 
	 * 
	 * @return 0 on success, error otherwise
	 */
	@Override
	public int stopVnic(int vnicFd, boolean lastTry)
	{
		// Only a STARTED vNIC is stopped. During startup the stop is recorded as a revoke and an
		// error is returned.
		int status = shouldShutdownContinue();
		if (NmStatus.NM_SUCCEEDED(status))
		{
			vnicStopped();
			status = 0;
		}
		return status;
	}

	/**
	 * Protect a socket from being tunneled via the vNIC.
	 * 
	 * @param socket
	 *            the file descriptor of the socket to protect
	 * @return 0 on success, error otherwise
	 */
	@Override
	public int protect(int socket)
	{
		int status;

		NmVpnServiceStandard vpnService = NmVpnServiceStandard
				.getCurrentVpnService();
		
		if (vpnService != null)
		{
			// Without a running service a different error code is returned than when protect
			// itself fails.
			if (vpnService.protect(socket))
			{
				status = 0;
			}
			else
			{
				status = Integer.MIN_VALUE;
			}
		}
		else
		{
			status = -2147483640;
		}

		return status;
	}

	// Non-interface methods

	/**
	 * Returns the vNIC instance.
	 * 
	 * @return NmVnic instance
	 */
	protected static NmVnic getInstance()
	{
		return sNmVnic;
	}

	/**
	 * Notifications that the vNIC startup is complete.
	 * 
	 * @param startStatus
	 *            the status returned for the vNIC's start attempt
	 * @param vnicFd
	 *            the file descriptor of the vNIC
	 */
	public static void startVnicComplete(
			int startStatus, 
			int vnicFd)
	{
		NmVnic vnic = getInstance();
		
		// Status and descriptor are written before the block below and read by the waiting thread
		// only after it wakes.
		sStartupStatus = startStatus;
		
		// On failure sVnicFd keeps -1.
		if (NmStatus.NM_SUCCEEDED(startStatus))
		{
			sVnicFd = vnicFd;
		}

		// The state change and notifyAll must hold the same instance monitor that
		// waitForStartupToComplete waits on.
		synchronized(vnic)
		{
			setVnicState(VnicState.STARTUP_COMPLETE);
			vnic.notifyAll();
		}
	}
	
	/**
	 * Notification that the vNIC was revoked.
	 */
	static void onRevoke()
	{
		NmVnic vnic = getInstance();

		if (vnic.shouldDispatchOnVnicStoppedCallback())
		{
			vnic.dispatchOnVnicStoppedCallback();
		}
	}
	
	//
	// Thread-safe accesses to the VNIC state
	// Only the below functions should touch the VNIC state
	//
	
	private static void setVnicState(VnicState state)
	{
		sVnicState = state;
	}
	
	private static VnicState getVnicState()
	{
		return sVnicState;
	}
	
	//
	// Thread-safe checks to see if the onVnicStopped() callback 
	// should be dispatched
	// Only these functions should touch the onVnicStopped() state
	//
	
	/**
     * Checks if we should start up and updates the internal state
     * 
     * @return 0 if we should start up, otherwise an error status
     */
	private synchronized int shouldStartupContinue()
	{
	    int ret = -2147483640;
	    
	    if (VnicState.STOPPED == getVnicState())
	    {
	        setVnicState(VnicState.STARTING);
	        ret = 0;
	    }
	    
	    return ret;
	}
	
	/**
	 * Checks if the onVnicStopped() callback should be dispatched after the VNIC 
	 * has started up and updates the internal state
	 * 
	 * @return true is the onVnicStopped() callback should be dispatched
	 * 
	 */
	private synchronized boolean vnicStartedOnStartup()
	{
	    boolean ret = shouldDispatchDelayedOnVnicStoppedCallback();
	        
	    setVnicState(VnicState.STARTED);
	    return ret;
	}
	
	/**
	 * Updates the VNIC state to be in the "stopped" state 
	 * when there is a fault during startup
	 * 
	 */
	private synchronized void vnicStoppedOnStartup()
	{
		sWasRevokedDuringStartup =
			false;
	    
	    setVnicState(VnicState.STOPPED);
	}
	
	/**
	 * Updates the VNIC state to be in the "stopped" state 
	 * 
	 */
	private synchronized void vnicStopped()
	{
	    setVnicState(VnicState.STOPPED);
	}
	
	private synchronized void waitForStartupToComplete()
	{
        // The loop re-checks the state after every wakeup. Interrupts are swallowed, so the caller
        // waits until startup completes.
        while(getVnicState() != VnicState.STARTUP_COMPLETE)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
	}
	
	/**
     * Checks if the onVnicStopped() callback should be dispatched 
     * and updates the internal state
     * 
     */
	private synchronized boolean shouldDispatchOnVnicStoppedCallback()
	{
        boolean ret = false;
        
	    // With no listener registered, a revoke is dropped entirely, even during startup.
	    if(sVnicNotificationsInterface != null)
	    {
	        VnicState vnicState = getVnicState();
	        switch(vnicState)
	        {
                case STARTING:    
                case STARTUP_COMPLETE:
                    // The on-start thread will handle issuing the callback.
                    sWasRevokedDuringStartup = true;
                    break;
                    
                case STARTED:
                    // Set under the lock so stopVnic blocks until the callback has returned.
                    sIsCallbackInProgress = true;
                    ret = true;
                    break;
                    
                case STOPPED:
                // Intentional fall-through
                case STOPPING:
                // Intentional fall-through
                default:
                    // Do nothing.
	        }
	    }
	    
	    return ret;
	}
	
    /**
     * Not synchronized itself. Its only caller, vnicStartedOnStartup, holds the lock.
     */
    private boolean shouldDispatchDelayedOnVnicStoppedCallback()
    {
        boolean ret = false;
        
        if (sWasRevokedDuringStartup)
        {
            sWasRevokedDuringStartup = false;
            sIsCallbackInProgress = true;
            ret = true;
        }
        
        return ret;
    }
	
	private void dispatchOnVnicStoppedCallback()
	{
	    // Called without holding the monitor. Afterwards the flag is cleared and any stopVnic
	    // waiting in waitForCallbacksToComplete is woken.
	    IVnicNotifications notifications = sVnicNotificationsInterface;
	    if (notifications != null)
	    {
	        notifications.onVnicStopped();
	    }
	    
	    synchronized (this)
        {
            sIsCallbackInProgress = false;
            notifyAll();
        }
	}
	
	/**
     * Checks if stopVnic() should continue.
     * 
     * @return Returns 0 if stopVnic() should stop the vNIC. Otherwise returns
     *         an error status, meaning the calling function should return
     *         immediately.
     */
    private synchronized int shouldShutdownContinue()
    {
        int ret = -2147483640;
        
        switch (getVnicState())
        {
            case STARTING:    
            case STARTUP_COMPLETE:
                // The on-start thread will handle issuing the callback.
                sWasRevokedDuringStartup = true;
                ret = Integer.MIN_VALUE;
                break;

            case STARTED:
                // STOPPING is set first so a revoke arriving now is ignored, then any callback
                // already running is waited out.
                setVnicState(VnicState.STOPPING);
                waitForCallbacksToComplete();
                ret = 0;
                break;
                
            case STOPPED:
            // Intentional fall-through
            case STOPPING:
            // Intentional fall-through
            default:
                break;
        }

        return ret;
    }	
    
    /**
     * Must be called with the monitor held. wait releases it, so dispatchOnVnicStoppedCallback can
     * take it to clear the flag.
     */
    private void waitForCallbacksToComplete()
    {
        while (sIsCallbackInProgress)
        {
        	try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
        }
    }

    /**
     * Normal order: STOPPED, STARTING, STARTUP_COMPLETE, STARTED, STOPPING, back to STOPPED. A
     * failed start goes from STARTUP_COMPLETE straight to STOPPED.
     */
    private static enum VnicState
	{
        STOPPED, 
        STARTING, 
        STARTUP_COMPLETE, 
        STARTED, 
        STOPPING;
    }
}
