package com.elderia.mobility.client;

import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.util.NmWorkRequestService;
import com.elderia.mobility.client.util.TaskRunner;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles start/stop state of a VPN client and notification registrations.
 * Review docs of public methods for more information.
 */
public class NmVpnStartStopManager {

    /* Only start/stop from the thread pool. */
    private INmVpnStartStop mStartStopIface;
    
    /**
     * Stores aggregate state of VPN.  This may differ from the actual state
     * until we notify all registered listeners.<br>
     * All accesses should be protected via synchronized (this).
     */
    private NmVpnState mVpnState = NmVpnState.STOPPED;

    /** Registrants who have been notified about the current VPN start/stop state. */
    private HashMap<INmVpnNotifications, NotificationRecord> mNotificationRegistrations =
                                            new HashMap<INmVpnNotifications, NotificationRecord>();

    /** 
     * Registrants who have to be notified about the current VPN start/stop state.
     * These are new registrations since the start/stop state last changed.
     */
    private HashMap<INmVpnNotifications, NotificationRecord> mNewNotificationRegistrations =
                                            new HashMap<INmVpnNotifications, NotificationRecord>();
    
    /**
     * Creates the VPN start/stop state machine.
     * @param startStopIface - VPN interface that implements the start and stop
     * 							operations.
     */
    public NmVpnStartStopManager(INmVpnStartStop startStopIface) {
    	// Rejected here so the work requests can call mStartStopIface without a null check.
    	if (null == startStopIface) {
    		throw new IllegalArgumentException("NmVpnStartStopManager requires a non-null " +
    										   "startStopIface");
    	}
    	mStartStopIface = startStopIface;
    }

    /**
     * Retrieves the state of the VPN.
     * 
     * @return whether or not the VPN has been started.<br>
     *         {@link NmVpnState#STARTED} - the VPN has been started.<br>
     *         {@link NmVpnState#STOPPED} - the VPN has not been started.
     *         
     */
    public NmVpnState getVpnState() {

    	NmVpnState vpnState;
    	
    	synchronized (this) {
            vpnState = mVpnState;
    	}

		/* If the state is a reporting state then we need to alter the
		 * state before returning it.  These two reporting states are only
		 * used internally. */
		if (NmVpnState.REPORTING_STOPPED == vpnState) {
			// The two reporting states are reported as their outcome; STARTING and STOPPING are
			// returned unchanged.
			vpnState = NmVpnState.STOPPED;
		} else if (NmVpnState.REPORTING_STARTED == vpnState) {
			vpnState = NmVpnState.STARTED;
		}

		return (vpnState);
    }

    /**
     * Registers the given VPN notifications interface.
     * 
     * @param notificationsIface  The VPN notifications interface to register.<br />
     * 
     * @return  A non-negative status if successful, otherwise an error status.<br>
     *          0 - The provided VPN notifications were successfully registered.<br>
     *          -2147483645 - The provided VPN notifications were already registered.<br />
     *          -2147483642 - Invalid parameters were passed.
     *  
     * @see INmVpnNotifications
     */
    public int registerForNotifications(INmVpnNotifications notificationsIface) {

    	int regStatus = 0;

        if (notificationsIface != null) {
            // A single-element array serves as an out-parameter, so insertNewRegistration can
            // return both a status and whether this caller must run the notification loop.
            boolean[] notifyAllNewRegistrations = new boolean[] {false};
        	regStatus  = insertNewRegistration(notifyAllNewRegistrations,
        									   notificationsIface);
        	if (NmStatus.NM_SUCCEEDED(regStatus) && notifyAllNewRegistrations[0]) {
        		// Runs outside the lock. Only the caller whose registration moved the state into
        		// reporting drives this loop; registrants arriving meanwhile are picked up by it.
        		notifyAllNewRegistrations();
        	}
        } else {
        	// Null is rejected before any locking, and no state changes.
        	regStatus = -2147483642;
        }

        return (regStatus);
    }

    /**
     * Deregisters the given VPN notification interface.
     * 
     * @param notificationsIface  VPN notification interface to deregister.<br />
     * @param deregistrationCompleteIface  Callback to notify caller when
     *                                     the de-registration has become complete.<br />
     *                                     Callback will not be made in the provided context,
     *                                     but deregistration will be complete before the
     *                                     callback is head.<br />
     *                                     If null, no notification will occur.
     *                                     
     * @return  A non-negative status if successful, otherwise an error
     *          status.<br />
     *          2 - The deregistration is in process, do not finalize the object.<br />
     *          0 - The de-registration succeeded.<br />
     *          -2147483642 - An invalid parameter was passed.<br />
     *          -2147483639 - The provided VPN notification interface was not found
     *                        or is already being deregistered.
     */
    public int deregisterForNotifications(INmVpnNotifications notificationsIface,
                                          INmVpnCompletion deregistrationCompleteIface) {
        int deregStatus = 0;
        
        if (notificationsIface != null) {
        	synchronized (this) {
	            NotificationRecord notificationRecord = findNotificationRecord(notificationsIface);
	            // A record in either table counts, so a registrant not yet notified can be
	            // deregistered too.
	            if (notificationRecord != null) {
	            	if (notificationRecord.mDeregistering) {
	            	    /* Already deregistering, can't do it again! */
	            	    deregStatus = -2147483639;
	            	} else {
	            	    // Immediate removal happens only when no state report is under way and no
	            	    // callback for this record is queued. Otherwise the record is only marked,
	            	    // and NotificationWorkRequest or finishRegistrationNotifications removes
	            	    // it once its count reaches 0 outside a reporting state.
	            	    if (!isVpnInReportingState() &&
	            	        (notificationRecord.mNumNotificationsInProgress == 0)) {
	            			removeNotificationRecord(notificationsIface);
	            		} else {
	            		    /* Cannot remove registration while notifications are in progress,
	            		     * just mark it for deregistration instead. */
	            		    notificationRecord.mDeregistering = true;
	            		    notificationRecord.mDeregistrationCompleteIface =
	            		                                   deregistrationCompleteIface;
	            		    // Status 2 means the optional completion callback comes later, after
	            		    // removal.
	            		    deregStatus = 2;
	            		}
	            	}
	            } else {
	                deregStatus = -2147483639;
	            }
        	}
        } else {
            deregStatus = -2147483642;
        }        

        return (deregStatus);
    }

    /**
     * Starts the VPN if the VPN has not already been started.
     * @param startCompleteIface  Callback interface for when the start operation is
     *                            complete.<br />
     *                            If null, no notification will occur.
     *      
     * @return If the initial queue operation is successful the start operation has not
     *         fully completed, so 2 is returned.
     *         Otherwise the status of the queue operation is returned.<br />
     *         2 only indicates that the VPN start up is queued up for asynchronous processing.
     *         Refer to {@code startCompleteIface} for the VPN start outcome.
     */
    public int start(INmVpnCompletion startCompleteIface) {
        StartWorkRequest startWorkRequest = new StartWorkRequest(startCompleteIface);
        
        // Queued with the UI handler thread's priority. The same object is passed as the runnable
        // and as the completion hook.
        int queueStatus = NmWorkRequestService.queueWork(startWorkRequest,
        		NmUiThreadHandler.getHandlerThreadPriority(), startWorkRequest);
        // Queue success only means the request is pending, so 2 is returned and the outcome goes
        // to startCompleteIface.
        return (NmStatus.NM_SUCCEEDED(queueStatus) ? 2 : queueStatus);
    }

    /**
     * Stops the VPN if the VPN has not already been stopped.
     * @param stopCompleteIface  Callback interface for when the stop operation is complete.<br />
     *                           If null, no notification will occur.
     *      
     * @return If the initial queue operation is successful the stop operation has not
     *         fully completed, so 2 is returned.
     *         Otherwise the status of the queue operation is returned.<br />
     *         2 only indicates that the VPN stop is queued up for asynchronous processing.
     *         Refer to {@code stopCompleteIface} for the VPN stop outcome.
     */
    public int stop(INmVpnCompletion stopCompleteIface) {
        StopWorkRequest stopWorkRequest = new StopWorkRequest(stopCompleteIface);
        return stop( stopWorkRequest );
    }
 
    /**
     * Stops the VPN if the VPN has not already been stopped, while specifying a disconnect reason.
     * @param stopCompleteIface  Callback interface for when the stop operation is complete.<br />
     *                           If null, no notification will occur.
     * @param disconnectReason reason code for stopping the VPN.
     *      
     * @return If the initial queue operation is successful the stop operation has not
     *         fully completed, so 2 is returned.
     *         Otherwise the status of the queue operation is returned.<br />
     *         2 only indicates that the VPN stop is queued up for asynchronous processing.
     *         Refer to {@code stopCompleteIface} for the VPN stop outcome.
     */
    public int stop(INmVpnCompletion stopCompleteIface,  int disconnectReason) {
        StopWorkRequest stopWorkRequest = new StopWorkRequest(stopCompleteIface, disconnectReason);
        return stop( stopWorkRequest );
    }

    private int stop(StopWorkRequest stopWorkRequest) {
    	    	
        // Unlike start, no priority argument is passed here.
        int queueStatus = NmWorkRequestService.queueWork(stopWorkRequest, stopWorkRequest);
        return (NmStatus.NM_SUCCEEDED(queueStatus) ? 2 : queueStatus);
    }

    private int shouldStartupContinue() {
    	/* Wait until any and all notifications are handled before continuing. */
    	synchronized (this) {
            // Only reporting states are waited out. A start requested while another start or a
            // stop is in progress sees STARTING or STOPPING below and fails instead of queuing
            // behind it.
            while (isVpnInReportingState()) {
            	try {
            		wait();
            	} catch (InterruptedException e) {
            	}
            }

            int shouldStartupContinue = 0;
            // Only STOPPED may start. STARTED, STARTING or STOPPING yields the non-success status,
            // which reaches the completion callback.
            if (NmVpnState.STOPPED == mVpnState) {
                /* Must change the state to STARTING before
                 * doing the startup operation so that no other
                 * state requests are allowed while the startup is in
                 * progress. */
            	mVpnState = NmVpnState.STARTING;
            } else {
        	    shouldStartupContinue = -2147483631;
            }

            return (shouldStartupContinue);
    	}
    }    

    private void transitionOutOfStartingState(NmVpnState startStopStatus) {
        boolean notifyAllRegistrationsFlag = false;
        boolean notifyAllNewRegistrationsFlag = false;

    	synchronized (this) {
			// When registrants were already notified, the whole table gets the outcome.
			// notifyAllRegistrations also drains the new table, so the new-registration branch
			// below only applies when there were no earlier registrants.
			if (mNotificationRegistrations.isEmpty()) {
				notifyAllRegistrationsFlag = false;
			} else {
				if (NmVpnState.STARTED == startStopStatus) {
					mVpnState = NmVpnState.REPORTING_STARTED;
				} else {
					mVpnState = NmVpnState.REPORTING_STOPPED;
				}
				notifyAllRegistrationsFlag = true;
			}

			if (notifyAllRegistrationsFlag == false) {
				/* Must be the first notification. */
				if (!mNewNotificationRegistrations.isEmpty()) {
					/* If the start failed then the state should be STOPPED,
					 * otherwise it should be STARTED. */
					if (NmVpnState.STOPPED == startStopStatus) {
						mVpnState = NmVpnState.REPORTING_STOPPED;
					} else if (NmVpnState.STARTED == startStopStatus) {
						mVpnState = NmVpnState.REPORTING_STARTED;						
					}
					notifyAllNewRegistrationsFlag = true;
				}
			}

			// Reached when nobody needs a report. The outcome becomes the final state directly,
			// and threads blocked in shouldStartupContinue or shouldShutdownContinue are woken.
			if (!isVpnInReportingState()) {
				/* Either no new registrations, or new registrants already notified. */
				mVpnState = startStopStatus;
				notifyAll();
			}
    	}

		// Callbacks are posted outside the lock. This is an else-if because notifyAllRegistrations
		// already ends by notifying new registrants.
		if (notifyAllRegistrationsFlag) {
			notifyAllRegistrations();
		} else if (notifyAllNewRegistrationsFlag) {
			notifyAllNewRegistrations();
		}
    }

    private int shouldShutdownContinue() {
    	/* Wait until any and all notifications are handled before continuing. */
    	synchronized (this) {
            /* Must wait for both STARTING and the reporting states because
             * we must allow the STARTING operation to complete AND cannot
             * proceeed until all notifications have been dealt with. */
            while (isVpnInReportingState() || (NmVpnState.STARTING == mVpnState)) {
            	try {
            		wait();
            	} catch (InterruptedException e) {
            	}
            }

            int shouldShutdownContinue = 0;
            // A second stop arriving while one is STOPPING is not made to wait; it reaches this
            // check and fails with the non-success status.
            if (NmVpnState.STARTED == mVpnState) {
                /* Must change the state to STOPPING before
                 * doing the stop operation so that no other
                 * state requests are allowed while the stopping
                 * is in progress. */
            	mVpnState = NmVpnState.STOPPING;
            } else {
            	shouldShutdownContinue = -2147483630;
            }

            return (shouldShutdownContinue);
    	}
    }

    private void transitionOutOfStoppingState() {
        boolean notifyAllRegistrationsFlag = false;
        boolean notifyAllNewRegistrationsFlag = false;
    	synchronized (this) {
			if (mNotificationRegistrations.isEmpty()) {
				notifyAllRegistrationsFlag = false;
			} else {
				mVpnState = NmVpnState.REPORTING_STOPPED;
				notifyAllRegistrationsFlag = true;
			}

			// Unlike the start path, new registrants also set the reporting state when notified
			// registrants exist; the report then always ends in STOPPED.
			if (!mNewNotificationRegistrations.isEmpty()) {
				mVpnState = NmVpnState.REPORTING_STOPPED;
				notifyAllNewRegistrationsFlag = true;
			}

			if (!isVpnInReportingState()) {
				/* Either no new registrations, or new registrants already notified. */
			    mVpnState = NmVpnState.STOPPED;
				notifyAll();
			}
    	}

		if (notifyAllRegistrationsFlag) {
			notifyAllRegistrations();
		} else if (notifyAllNewRegistrationsFlag) {
			notifyAllNewRegistrations();
		}
    }

    /**
     * Synchronized on the same monitor the callers already hold, so a call inside synchronized
     * (this) re-enters rather than blocks.
     */
    private synchronized boolean isVpnInReportingState() {
        return ((NmVpnState.REPORTING_STARTED == mVpnState) ||
                (NmVpnState.REPORTING_STOPPED == mVpnState));
    }

    private int insertNewRegistration(boolean[] shouldNotifyNewRegistrations,
                                      INmVpnNotifications notificationsIface) {
    	
        int insertStatus = 0;
        shouldNotifyNewRegistrations[0] = false;

        synchronized (this) {
	        if (!isNotificationsIfaceRegistered(notificationsIface)) {
	            /* Always add the new registration to the new registration table and
	             * let the notification functions take it from there. */
	            NotificationRecord newNotificationRegistration =
	                                            new NotificationRecord(notificationsIface);
	            mNewNotificationRegistrations.put(notificationsIface, newNotificationRegistration);
	            // Under the same lock as the insert, this turns STOPPED or STARTED into the
	            // matching reporting state. If the VPN is STARTING, STOPPING or already reporting,
	            // false is returned and the record waits in the new table for the running
	            // transition or report loop to pick it up.
	            shouldNotifyNewRegistrations[0] = shouldNotifyNewRegistrations();
	        } else {
	            insertStatus = -2147483645;
	        }
        }

        return (insertStatus);
    }

    private boolean isNotificationsIfaceRegistered(INmVpnNotifications notificationsIface) {
        NotificationRecord notificationRecord = findNotificationRecord(notificationsIface);
        return (notificationRecord != null);
    }

    /**
     * Looks in the notified table first, then the new one. The caller holds the lock.
     */
    private NotificationRecord findNotificationRecord(INmVpnNotifications notificationsIface) {

    	NotificationRecord existingRegistration = mNotificationRegistrations.get(notificationsIface);
    	if (existingRegistration == null) {
    	    existingRegistration = mNewNotificationRegistrations.get(notificationsIface);
    	}

        return (existingRegistration);
    }

    private NotificationRecord findFirstValidNewNotificationRecord() {
        NotificationRecord newRegistration = null;
        /* Find first non-deregistering registrant. */
        Set<INmVpnNotifications> notificationsIfaceSet = mNewNotificationRegistrations.keySet();
        int tableRecordNum = notificationsIfaceSet.size();
        Iterator<INmVpnNotifications> notificationsIfaceItr = notificationsIfaceSet.iterator();
        // A counted loop over the key set, run under the manager's lock by every caller.
        // Deregistering new records are skipped, so they are never notified and are left for
        // collectPendingDeregistrations. Returns null for an empty table.
        for (int i = 0; ((newRegistration == null) && (i < tableRecordNum)); i++) {
        	INmVpnNotifications notificationsIface = notificationsIfaceItr.next();
            NotificationRecord registrationCandidate =
                    mNewNotificationRegistrations.get(notificationsIface);
            if (!registrationCandidate.mDeregistering) {
                newRegistration = registrationCandidate;
            }
        }
        return (newRegistration);
    }

    private void removeNotificationRecord(INmVpnNotifications notificationsIface) {
        /* Look in the notified registrations first, then in the new ones. */
        NotificationRecord notificationRegistration = mNotificationRegistrations.remove(notificationsIface);
        if (notificationRegistration == null) {
        	/* Registration was removed before notifying client about the current
        	 * state. */
        	notificationRegistration = mNewNotificationRegistrations.remove(notificationsIface);
        }

        if (notificationRegistration != null) {
            // Cleared so a removed record no longer refers to the client. The caller must hold the
            // manager's lock, as both callers do.
            notificationRegistration.mNotificationsIface = null;
        }

    }    
	
    private void notifyAllRegistrations() {

    	Collection<NotificationRecord> allRegistrations = mNotificationRegistrations.values();
		NmVpnState notifyState;
		synchronized (this) {
			// The snapshot is taken under the lock and carried in each work request, so a later
			// state change does not alter what a queued callback reports.
			notifyState = mVpnState;
		}

		for (NotificationRecord notificationRegistration:allRegistrations) {
			// Records marked for deregistration get no further callbacks. Each posted callback
			// adds 1 to the record's count, and NotificationWorkRequest takes it back after the
			// client call.
			if (!notificationRegistration.mDeregistering) {
				synchronized (this) {
					notificationRegistration.mNumNotificationsInProgress++;
				}
				NmUiThreadHandler.post(new NotificationWorkRequest(notificationRegistration,
																	 notifyState));
			}
		}
		/* This will only do something if new registrations have occurred. */
		notifyAllNewRegistrations();
    }

    private synchronized boolean shouldNotifyNewRegistrations() {

        boolean shouldNotifyRegistrations = false;

        if (!mNewNotificationRegistrations.isEmpty()) {
            /* When the start/stop transition state has a final outcome state
             * it must be put into a reporting state in order to notify clients.
             * If VPN was just started, then put into REPORTING_STARTED so the new
             * clients are notified that the VPN is started. */
            if (NmVpnState.STOPPED == mVpnState) {
                /* Put into the reporting stopped state. */
                mVpnState = NmVpnState.REPORTING_STOPPED;
                shouldNotifyRegistrations = true;
            } else if (NmVpnState.STARTED == mVpnState) {
                /* Put into the reporting started state. */
                mVpnState = NmVpnState.REPORTING_STARTED;
                shouldNotifyRegistrations = true;
            }
        }

        return (shouldNotifyRegistrations);
    }
    
    /**
     * Always runs at least one pass. Even with no new registrants, the closing
     * finishRegistrationNotifications call is what moves a reporting state back to STOPPED or
     * STARTED and wakes waiting start and stop requests. The loop repeats while non-deregistering
     * new registrants remain, so ones added during the loop are notified too.
     */
    private void notifyAllNewRegistrations() {
    	do {
        	notifyOneNewRegistration();
    	} while (finishRegistrationNotifications());
    }

    private void notifyOneNewRegistration() {

        NotificationRecord newNotificationRegistration;
        NmVpnState notifyState;
    	synchronized (this) {
            newNotificationRegistration = findFirstValidNewNotificationRecord();
            if (newNotificationRegistration != null) {
	            /* Combine the newer registrations with the existing
	             * registrations now because we are going to notify new
	             * registrant how to get into the current state.  By putting
	             * the new registration into the registrations table we ensure
	             * that deregister/register operations are ordered
	             * appropriately. */
	            mNewNotificationRegistrations.remove(newNotificationRegistration.mNotificationsIface);
	            // The record moves to the notified table before its callback is posted. A
	            // deregistration that arrives afterwards therefore finds a nonzero in-progress
	            // count and is deferred, instead of removing a record whose callback is still
	            // queued.
	            mNotificationRegistrations.put(newNotificationRegistration.mNotificationsIface,
	                                           newNotificationRegistration);
	            newNotificationRegistration.mNumNotificationsInProgress++;
            }
	        notifyState = mVpnState;
    	}
    	if (newNotificationRegistration != null) {
	        NmUiThreadHandler.post(new NotificationWorkRequest(newNotificationRegistration,
	                                                             notifyState));
    	}
    }

    private boolean finishRegistrationNotifications() {

        boolean moreWork = false;
    	Set<NotificationRecord> pendingDeregistrationRecords = null;
    	synchronized (this) {
            // Returning true keeps notifyAllNewRegistrations looping. Only when no
            // non-deregistering new registrant is left are finished deregistrations collected and
            // the reporting state left.
            if (findFirstValidNewNotificationRecord() != null) {
            	 /* More new registrants remain to be notified. */
            	moreWork = true;
            } else {

            	/* Remove the registrants whose deregistration can now complete. */
            	pendingDeregistrationRecords = collectPendingDeregistrations();

                /* All new registrants have been notified, so leave the
                 * reporting state. */
				if (NmVpnState.REPORTING_STOPPED == mVpnState) {
					mVpnState = NmVpnState.STOPPED;
				} else if (NmVpnState.REPORTING_STARTED == mVpnState) {
					mVpnState = NmVpnState.STARTED;
				}
                /* In case some notifiers are blocking. */
                this.notifyAll();
            }
    	}

    	/* Will have null parameter when more work must
    	 * be done. */
    	completePendingDeregistrations(pendingDeregistrationRecords);

        return (moreWork);
    }
    
    private Set<NotificationRecord> collectPendingDeregistrations() {
    	// Stays null when nothing is removed, so callers get null rather than an empty set.
    	Set<NotificationRecord> pendingDeregistrations = null;
        NotificationRecord notificationRecord;

        /* Find all deregistering registrants with no notifications in progress. */
        Set<INmVpnNotifications> notificationsIfaceSet = mNotificationRegistrations.keySet();
        int tableRecordNum = notificationsIfaceSet.size();
        boolean tableRecordFound;
        Iterator<INmVpnNotifications> notificationsIfaceItr = notificationsIfaceSet.iterator();
        INmVpnNotifications notificationsIface;
        for (int i = 0; (i < tableRecordNum); i++) {
            tableRecordFound = false;
            notificationsIface = notificationsIfaceItr.next();
            notificationRecord = mNotificationRegistrations.get(notificationsIface);
            if (notificationRecord.mDeregistering &&
                                   (notificationRecord.mNumNotificationsInProgress == 0)) {
                  // Removal goes through the key-set iterator so the loop's iterator stays valid.
                  // Records whose count is still above 0 stay, and their last
                  // NotificationWorkRequest removes them.
                  notificationsIfaceItr.remove();
                  tableRecordFound = true;
            }

            if (tableRecordFound) {
                if (pendingDeregistrations == null) {
                    pendingDeregistrations = new HashSet<NotificationRecord>();
                }
                pendingDeregistrations.add(notificationRecord);
            }
        }

        /* Find all deregistering new registrants. */
        notificationsIfaceSet = mNewNotificationRegistrations.keySet(); 
        notificationsIfaceItr = notificationsIfaceSet.iterator();
        tableRecordNum = notificationsIfaceSet.size();

        for (int i = 0; (i < tableRecordNum); i++) {
            tableRecordFound = false;
            notificationsIface = notificationsIfaceItr.next();
            notificationRecord = mNewNotificationRegistrations.get(notificationsIface);
            if (notificationRecord.mDeregistering &&
                    (notificationRecord.mNumNotificationsInProgress == 0)) {
                notificationsIfaceItr.remove();
                tableRecordFound = true;
            }
            if (tableRecordFound) {
                if (pendingDeregistrations == null) {
                    pendingDeregistrations = new HashSet<NotificationRecord>();
                }
                pendingDeregistrations.add(notificationRecord);
            }
        }

    	return (pendingDeregistrations);
    }
    
    private void completePendingDeregistrations(Set<NotificationRecord> pendingDeregistrations) {
    	if (pendingDeregistrations != null) {
    		Iterator<NotificationRecord> itr = pendingDeregistrations.iterator();
    		NotificationRecord notificationRecord;
    		while (itr.hasNext()) {
    			notificationRecord = itr.next();
            	// Records without a completion callback are simply dropped; callbacks are posted
            	// to the UI thread rather than made here.
            	if (notificationRecord.mDeregistrationCompleteIface != null) {
                	NmUiThreadHandler.post(new DeregistrationCompleteWorkRequest(notificationRecord));
                }
    		}
            pendingDeregistrations.clear();
    	}
    }
    
    private class StartWorkRequest implements Runnable, TaskRunner.PostInterfaceVoid {

    	/* Reported as is if the request never ran. */
        int mStartupStatus = Integer.MIN_VALUE;
        INmVpnCompletion mCompletionIface;

        StartWorkRequest(INmVpnCompletion completionIface) {
            mCompletionIface = completionIface;
        }

        @Override
        public void run() {
            /* Do the startup before notifying clients. */
        	if (NmStatus.NM_SUCCEEDED(mStartupStatus = shouldStartupContinue())) {
                // A failed start returns the VPN to STOPPED, so registrants hear onVpnStopped.
                // mStartupStatus then holds the status from start for the completion callback.
                if (NmStatus.NM_SUCCEEDED(mStartupStatus = mStartStopIface.start())) {
                    transitionOutOfStartingState(NmVpnState.STARTED);                	
                } else {
                    transitionOutOfStartingState(NmVpnState.STOPPED);
                }
        	}
        }

        @Override
        public void complete() {
            // Reports whatever run left in mStartupStatus: the refusal from shouldStartupContinue,
            // the result of start, or Integer.MIN_VALUE if run never ran. Nulling the callback
            // makes later calls no-ops.
            if (mCompletionIface != null) {
                mCompletionIface.onComplete(mStartupStatus);
                mCompletionIface = null;
            }
        }
    }
    
    private class StopWorkRequest implements Runnable, TaskRunner.PostInterfaceVoid {

    	// Reported as is if the request never ran.
        int mStopStatus = Integer.MIN_VALUE;
        
        // If a disconnect reason is not set, we will use the default.
        int mDisconnectReason = 50;
        INmVpnCompletion mCompletionIface;

        StopWorkRequest(INmVpnCompletion completionIface) {
            mCompletionIface = completionIface;
        }

        StopWorkRequest(INmVpnCompletion completionIface, int disconnectReason) {
            mCompletionIface = completionIface;
            mDisconnectReason = disconnectReason;
        }

        @Override
        public void run() {
            if (NmStatus.NM_SUCCEEDED(mStopStatus = shouldShutdownContinue())) {
            	/* Clients should be notified after the VPN is actually stopped. */
                mStopStatus = mStartStopIface.stop(mDisconnectReason);
                // The transition runs whatever mStartStopIface.stop returned; that status only
                // reaches the completion callback.
                transitionOutOfStoppingState();
            }
        }

        @Override
        public void complete() {
            if (mCompletionIface != null) {
                mCompletionIface.onComplete(mStopStatus);
                mCompletionIface = null;
            }
        }
    }
    
    /**
     * Per-registrant bookkeeping shared by the two tables and the posted work requests. A record
     * is removed only once mDeregistering is set and the count is 0.
     */
    private static class NotificationRecord {
        /* Must sum to zero before can be deregistered. */
        int mNumNotificationsInProgress = 0;
        boolean mDeregistering = false;
        INmVpnCompletion mDeregistrationCompleteIface = null;
        INmVpnNotifications mNotificationsIface;

        NotificationRecord(INmVpnNotifications notificationsIface) {
     	    mNotificationsIface = notificationsIface;	
        }
    }
    
    private class NotificationWorkRequest implements Runnable {

        NotificationRecord mNotificationRecord;
        NmVpnState mVpnState;

        NotificationWorkRequest(NotificationRecord notificationRecord, NmVpnState vpnState) {
        	mNotificationRecord = notificationRecord;        	
        	mVpnState = vpnState;
        }

        @Override
        public void run() {
        	
        	/* Report the state to the registrant. */
            if (NmVpnState.REPORTING_STOPPED == mVpnState) {
            	// Any state other than the two reporting states makes no client call but still
            	// decrements the count below.
            	mNotificationRecord.mNotificationsIface.onVpnStopped();
            } else if (NmVpnState.REPORTING_STARTED == mVpnState) {
            	mNotificationRecord.mNotificationsIface.onVpnStarted();
            }
            
            /* If we are deregistering then we need to check if it is time
             * to complete deregistration. */
            boolean notifyDeregistrationComplete = false;
            synchronized (NmVpnStartStopManager.this) {
                mNotificationRecord.mNumNotificationsInProgress--;
                // While a report is running, removal is left to finishRegistrationNotifications,
                // which collects records whose count has reached 0. Example: a record marked
                // deregistering with count 1 is removed here when this callback brings the count
                // to 0 outside a reporting state.
                if (mNotificationRecord.mDeregistering &&
                    (mNotificationRecord.mNumNotificationsInProgress == 0) &&
                	!isVpnInReportingState()) {
            		removeNotificationRecord(mNotificationRecord.mNotificationsIface);
                    notifyDeregistrationComplete = true;
            	}
            }
            
            /* Notify outside the lock. */
            if (notifyDeregistrationComplete &&
                mNotificationRecord.mDeregistrationCompleteIface != null) {
                // The client callback is made without holding the manager's lock.
                mNotificationRecord.mDeregistrationCompleteIface.onComplete(0);
                mNotificationRecord.mDeregistrationCompleteIface = null;
            }

            mNotificationRecord = null;
            mVpnState = null;
        }
    }
    
    private static class DeregistrationCompleteWorkRequest implements Runnable {

    	NotificationRecord mNotificationRegistration;

        DeregistrationCompleteWorkRequest(NotificationRecord notificationRegistration) {
            mNotificationRegistration = notificationRegistration;
        }

        @Override
        public void run() {
            // Posted only for records with a non-null callback, so one is present here.
            mNotificationRegistration.mDeregistrationCompleteIface.onComplete(0);
            mNotificationRegistration.mDeregistrationCompleteIface = null;
            mNotificationRegistration = null;
        }
    }
}
