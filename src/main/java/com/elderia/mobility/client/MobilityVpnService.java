/*
 * Exposes the VPN client's profile, certificate and connection controls to other apps through the
 * IMobilityVpnService binder, and pushes connection-state changes back to them as broadcasts. Each
 * binder method first checks the calling UID. It then works through the ProfileManager singleton
 * and the certificate stores, returns a MobilityStatus, and turns unexpected exceptions into
 * RemoteException. onCreate builds the set of receiver packages and a StatusResultReceiver whose
 * callback broadcasts each new state and records it in mPreviousState, which getState also reads.
 * Android runs onCreate before onBind hands out the binder, so that set exists before any binder
 * call touches it.
 */
package com.elderia.mobility.client;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.InvalidProfileException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileStore;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.managed.ManagedProfile;
import com.elderia.mobility.client.sdk.profile.ManagedCertificateInfo;
import com.elderia.mobility.client.sdk.service.IMobilityVpnService;
import com.elderia.mobility.client.sdk.service.MobilityStatus;
import com.elderia.mobility.client.sdk.service.MobilityUUID;
import com.elderia.mobility.client.sdk.state.MobilityState;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import java.io.ByteArrayInputStream;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class MobilityVpnService extends Service {

	/**
	 * Created in onCreate and unregistered in onDestroy. After construction, its callback is the
	 * only code that updates mPreviousState.
	 */
	private StatusResultReceiver mReceiver;
	/**
	 * Package names that asked for state-change broadcasts. Because it is a set, registering the
	 * same package twice keeps one entry. Binder threads and the state callback both use it, so
	 * every access synchronizes on the service instance.
	 */
	private HashSet<String> mStatusReceivers;
	/**
	 * Seeded from the native layer when the service object is built, so getState has a value
	 * before any change event arrives. Afterwards it holds the last state delivered to the
	 * receiver callback, which also reports it as OldState.
	 */
	private DeviceConnectState mPreviousState = Rpc.getConnectionState();

    /**
     * Every call here that looks up a profile by UUID or lists profiles treats profiles of type
     * KNOX as if they did not exist.
     */
    private final IMobilityVpnService.Stub mBinder = new IMobilityVpnService.Stub() {

		/*
		 * Return true if the caller is trusted by the VPN client.
		 */
		private boolean isCallerAuthorized() throws SecurityException {
            // getCallingUid names the process behind the current binder transaction, so this check
            // only means something on the binder thread that received the call, before any work is
            // done.
            int callerUid = getCallingUid();
            return TrustedApplications.isCallerTrusted(callerUid);
        }

        @Override
        public MobilityStatus createConfiguration(Bundle properties, MobilityUUID uuid) throws RemoteException {
            // Builds a ManagedProfile from the caller's property bundle and passes it to
            // updateProfile. A bundle that the constructor rejects with InvalidProfileException
            // yields plain ERROR rather than a RemoteException.
            MobilityStatus rc = MobilityStatus.ERROR;

            try {
                if (!isCallerAuthorized()) {
                	rc = MobilityStatus.ERROR_PERMISSION_DENIED;
                } else {
                	ManagedProfile cfg = new ManagedProfile(properties);
                	
                    if (NmStatus.NM_SUCCEEDED(ProfileManager.getInstance().updateProfile(cfg))) {
                    	// The UUID out-parameter is optional; passing null still returns SUCCESS
                    	// once the profile is stored.
                    	if (uuid != null)
                    		uuid.setUuid(cfg.getUUID());
                        rc = MobilityStatus.SUCCESS;
                    } 
                }
            } catch (InvalidProfileException e) {               
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public MobilityStatus removeConfiguration(MobilityUUID mobUuid) throws RemoteException {
            // Unauthorized callers get ERROR here rather than ERROR_PERMISSION_DENIED, as do
            // unknown or KNOX UUIDs and a failed delete.
            MobilityStatus rc = MobilityStatus.ERROR;

            try {
            	if (isCallerAuthorized()) {
            		UUID uuid = mobUuid.getUuid();

            		ProfileManager pm = ProfileManager.getInstance();
            		Profile p = pm.getProfile(uuid);
            		if (p != null && p.getProfileType() != ProfileType.KNOX) {
            			if (NmStatus.NM_SUCCEEDED(ProfileManager.getInstance().deleteProfile(p))) {
            				rc = MobilityStatus.SUCCESS;
            			} 
            		}
            	}
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public Bundle getConfiguration(MobilityUUID uuid) throws RemoteException {
            // Returns null, not an error status, for an unauthorized caller, a null UUID, or a
            // profile that is missing or of type KNOX.
            Bundle rc = null;

            try {
            	if (isCallerAuthorized() && uuid != null) {
            		ProfileManager pm = ProfileManager.getInstance();
            		Profile p = pm.getProfile(uuid.getUuid());
            		if (p != null && p.getProfileType() != ProfileType.KNOX) {
            			rc = ManagedProfile.getPropertyBundle(p);
            		}
            	} 
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public List<MobilityUUID> getAllConfigurations() throws RemoteException {
            List<MobilityUUID> profs = new ArrayList<MobilityUUID>();

            try {
                if (isCallerAuthorized()) {
                	ProfileManager pm = ProfileManager.getInstance();
                	Collection<Profile> ps = pm.getAllProfiles();

                	for (Profile p : ps) {
                		// An unauthorized caller gets an empty list rather than an exception; KNOX
                		// profiles are left out of the list.
                		if (p.getProfileType() != ProfileType.KNOX)
                			profs.add(new MobilityUUID(p.getUUID()));
                	}
                }
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return profs;
        }

        @Override
        public MobilityStatus getUserCertificate(MobilityUUID uuid, ManagedCertificateInfo cert) throws RemoteException {
            // cert is an out-parameter filled in place. Checks run in this order: permission, then
            // a null cert, then an unknown or KNOX profile (ERROR_INVALID_ARGUMENT), then a
            // missing alias or certificate (ERROR_NO_SUCH_ENTRY).
            MobilityStatus rc = MobilityStatus.ERROR;

            try {
                if (!isCallerAuthorized()) {
                	rc = MobilityStatus.ERROR_PERMISSION_DENIED;
                } else {
                	if (cert == null) {
                		rc = MobilityStatus.ERROR_INVALID_ARGUMENT;
                	} else {
                		UUID mobUuid = uuid.getUuid();
                		ProfileManager pm = ProfileManager.getInstance();
                		Profile p = pm.getProfile(mobUuid);

                		if (p != null && p.getProfileType() != ProfileType.KNOX) {
                			CertificateAlias alias = p.getCertificateKey();

                			if (alias != null && alias.isValid()) {
                				// The profile holds only an alias; the certificate itself is read
                				// from the user store as a LOCAL_KEY entry under that alias.
                				CertificateStoreEntry key = new CertificateStoreEntry(alias.getAlias(), CertificateStoreEntry.KeyType.LOCAL_KEY);

                				X509Certificate x509 = UserCertificateStore.getCertificate(key);
                				if (x509 != null) {
                					// The final true marks this as a user certificate;
                					// getCACertificate passes false.
                					cert.setCertificateInfo(x509, alias.getAlias(), CertificateHelper.getUsername(x509), 
                							CertificateHelper.getSubjectName(x509), true);
                					rc = MobilityStatus.SUCCESS;
                				} else {
                					rc = MobilityStatus.ERROR_NO_SUCH_ENTRY;
                				}
                			} else {
                				/* No certificate for this profile */
                				rc = MobilityStatus.ERROR_NO_SUCH_ENTRY;
                			}
                		} else {
                			rc = MobilityStatus.ERROR_INVALID_ARGUMENT;
                		}
                	}
                } 
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public MobilityStatus setUserCertificate(MobilityUUID mobUuid, byte[] certBuffer,
        		String pkcs12Password) throws RemoteException {
        	// A non-empty buffer is installed with the given password, and its key becomes the
        	// profile's certificate key. A null or empty buffer deletes the current certificate.
        	// In both branches the profile is saved and setCredTypeToCertificate is applied to its
        	// store when one exists, whatever the status.
        	MobilityStatus rc = MobilityStatus.ERROR;

            try {
                if (isCallerAuthorized()) {
                	UUID uuid = mobUuid.getUuid();
                	ProfileManager pm = ProfileManager.getInstance();
                	Profile p = pm.getProfile(uuid);

                	if (p != null && p.getProfileType() != ProfileType.KNOX) {
                		CertificateStoreEntry key = null;

                		if (certBuffer != null && certBuffer.length > 0) {
                			/* set the certificate */
                			ByteArrayInputStream bais = new ByteArrayInputStream(certBuffer);
                			key = UserCertificateStore.installCertificate(bais, pkcs12Password, CertificateStoreEntry.READONLY);

                			if (key != null) {
                				rc = MobilityStatus.SUCCESS;
                			}

                			// If the install returns no entry, the profile's certificate key is
                			// cleared, so it no longer refers to any earlier certificate.
                			if (key != null)
                				p.setCertificateKey(key.getKey());
                			else
                				p.setCertificateKey(null);
                		} else {
                			/* delete the certificate */
                			/* this is deleting the certificate when none is provided so there is a difference
                			 * with how this deletes the certificate and how it is initially set */
                			CertificateAlias existing = p.getCertificateKey();

                			if (existing.isValid()) {
                				key = new CertificateStoreEntry(existing.getAlias() );

                				if (UserCertificateStore.deleteCertificate(key)) {
                					rc = MobilityStatus.SUCCESS;
                				}
                			}
                			// The key is cleared even if the store delete failed; in that case the
                			// status stays ERROR.
                			p.setCertificateKey(null);
                		}
                		
                		// Runs on both the install and delete paths, regardless of rc.
                		pm.saveProfile(p);
                		ProfileStore ps = ProfileStore.getProfileStoreForUUID(uuid);
                		if ( ps != null ) {
	                		ps.setCredTypeToCertificate(p);
                		}
                	} else {
                		// Unknown or KNOX profiles get ERROR_PERMISSION_DENIED here, while
                		// unauthorized callers fall through with ERROR.
                		rc = MobilityStatus.ERROR_PERMISSION_DENIED;
                	}
                }
            } catch (KeyStoreException e) {
            	// Only a missing algorithm gets its own status. Any other KeyStoreException
            	// returns whatever status was reached so far, usually ERROR.
            	if (e.getCause() instanceof NoSuchAlgorithmException) {
            		rc = MobilityStatus.ERROR_NOT_SUPPORTED;
            	}
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public MobilityStatus getCACertificate(MobilityUUID uuid, ManagedCertificateInfo cert) throws RemoteException {
            // Unlike getUserCertificate, an unauthorized caller, or an unknown or KNOX profile,
            // returns plain ERROR here.
            MobilityStatus rc = MobilityStatus.ERROR;

            try {

                if (isCallerAuthorized()) {
                	if (cert == null) {
                		rc = MobilityStatus.ERROR_INVALID_ARGUMENT;
                	} else {
                		UUID mobUuid = uuid.getUuid();
                		ProfileManager pm = ProfileManager.getInstance();
                		Profile p = pm.getProfile(mobUuid);

                		if (p != null && p.getProfileType() != ProfileType.KNOX) {
                			CertificateAlias alias = p.getTrustedCertificate();
                			
                			if (alias != null && alias.isValid()) {
                				X509Certificate x509 = TrustedCertificateStore.getCertificate(alias);
                				if (x509 != null) {
                					// Alias, username and subject come from a store entry built
                					// from the certificate itself, not from the profile's alias.
                					// The final false marks it as a CA certificate.
                					CertificateStoreEntry entry = new CertificateStoreEntry(x509);
                					cert.setCertificateInfo(x509, entry.getKey().getAlias(), entry.getUsername(), entry.getSubjectName(), false);
                					rc = MobilityStatus.SUCCESS;
                				} else {
                					rc = MobilityStatus.ERROR_NO_SUCH_ENTRY;
                				}
                			} else {
                				/* No certificate for this profile */
                				rc = MobilityStatus.ERROR_NO_SUCH_ENTRY;
                			}
                		} 
                	}
                } 
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public MobilityStatus setCACertificate(MobilityUUID mobUuid, byte[] certBuffer)
        		throws RemoteException {
            // A null or empty buffer deletes the profile's trusted certificate through
            // LocalKeyStore. The profile is saved only on SUCCESS, so a failed install or delete
            // leaves the stored profile unchanged.
            MobilityStatus rc = MobilityStatus.ERROR;

            try {
                if (!isCallerAuthorized()) {
                	rc = MobilityStatus.ERROR_PERMISSION_DENIED;
                } else {
                	UUID uuid = mobUuid.getUuid();
                	ProfileManager pm = ProfileManager.getInstance();
                	Profile p = pm.getProfile(uuid);

                	if (p != null && p.getProfileType() != ProfileType.KNOX) {
                		CertificateStoreEntry key = null;

                		if (certBuffer != null && certBuffer.length > 0) {
                			/* set the certificate */
                			ByteArrayInputStream bais = new ByteArrayInputStream(certBuffer);
                			key = TrustedCertificateStore.installCertificate(bais, CertificateStoreEntry.READONLY);

                			if (key != null) {
                				p.setTrustedCertificate(key.getKey());
                				rc = MobilityStatus.SUCCESS;
                			}
                		} else {
                			/* delete the certificate */
                			CertificateAlias currentAlias = p.getTrustedCertificate();
                			
                			// The profile's alias is cleared only when the key store reports the
                			// delete succeeded.
                			if(LocalKeyStore.deleteCertificateEntry(currentAlias)){
	                			p.setTrustedCertificate(null);
	                			rc = MobilityStatus.SUCCESS;
                			}
                			
                		}
                		if (rc == MobilityStatus.SUCCESS) {
                			pm.saveProfile(p);
                		}
                	} 

                }
            } catch (KeyStoreException e) {
            	if (e.getCause() instanceof NoSuchAlgorithmException) {
            		rc = MobilityStatus.ERROR_NOT_SUPPORTED;
            	}
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
            return rc;
        }

        @Override
        public Bundle getState(Bundle bundle) throws RemoteException {
        	// Returns null when the caller is unauthorized or no profile is active. The state
        	// comes from mPreviousState, the last state the receiver reported, not from a fresh
        	// query.
        	Bundle rc = null;

        	try {
        		if (isCallerAuthorized()) {
        			ProfileManager pm = ProfileManager.getInstance();
        			Profile activeProfile = pm.getActiveProfile();

        			if (activeProfile != null) {
        				Bundle returnBundle = new Bundle();
        				MobilityState.ConnectionState state = MobilityState.ConnectionState.fromState(mPreviousState.getState());
        				returnBundle.putString("Name", activeProfile.getName());
        				returnBundle.putSerializable("Uuid", activeProfile.getUUID());
        				returnBundle.putSerializable("State", state);
        				rc = returnBundle;
        			}
        		}
        	} catch (Exception e) {
        		throw new RemoteException(e.getMessage());
        	}
        	return rc;
        }

        @Override
        public MobilityStatus startConnection(MobilityUUID uuid) throws RemoteException {
        	// Refuses a profile that is unknown or of type KNOX, and refuses to start while the
        	// VPN is already running; both cases return ERROR. A successful connect call is
        	// reported as ERROR_IN_PROGRESS, and the resulting state reaches registered packages
        	// through the state-change broadcasts.
        	MobilityStatus rc = MobilityStatus.ERROR;

        	try {
        		if (!isCallerAuthorized()) {
        			rc = MobilityStatus.ERROR_PERMISSION_DENIED;
        		} else {
        			ProfileManager pm = ProfileManager.getInstance();
        			if (pm != null) {
        				UUID mobUuid = uuid.getUuid();
        				Profile p = pm.getProfile(mobUuid);

        				if (p != null && p.getProfileType() != ProfileType.KNOX) {
        					/* Make sure the VPN isn't already running. */
        					if (!NmVpn.isVpnStarted()) {
        						// The requested profile is made active and the manager is notified
        						// before connect is called, so the connection is started for this
        						// profile.
        						pm.setActiveProfile(p);
        						pm.profileChanged(p);

        						if ( NmStatus.NM_SUCCEEDED(NmVpnServiceStandard.connect(MobilityVpnService.this)) ) {
        							rc = MobilityStatus.ERROR_IN_PROGRESS;
        						}
        					} 
        				} 
        			}
        		}
        	} catch (Exception e) {
        		throw new RemoteException(e.getMessage());
        	}
        	return rc;
        }

        @Override
        public MobilityStatus stopConnection(MobilityUUID uuid) throws RemoteException {
        	// Acts only when the requested profile equals the active one. It returns
        	// ERROR_IN_PROGRESS whether or not the VPN was running, so callers learn the final
        	// state from broadcasts or getState.
        	MobilityStatus rc = MobilityStatus.ERROR;

        	try {
        		if (!isCallerAuthorized()) {
        			rc = MobilityStatus.ERROR_PERMISSION_DENIED;
        		} else {
        			ProfileManager pm = ProfileManager.getInstance();

        			if (pm != null) {
        				UUID mobUuid = uuid.getUuid();
        				Profile p = pm.getProfile(mobUuid);

        				if (p != null && p.getProfileType() != ProfileType.KNOX) {
        					/* Compare the active profile with the profile being requested to be stopped */
        					Profile activeProfile = pm.getActiveProfile();

        					if (activeProfile.equals(p)) {
        						/* Check to see if the VPN is running */
        						if (NmVpn.isVpnStarted()) {
        							NmVpnServiceStandard.disconnect(50);
        						}
        						rc = MobilityStatus.ERROR_IN_PROGRESS;
        					} 
        				}
        			}
        		}
        	} catch (Exception e) {
        		throw new RemoteException(e.getMessage());
        	}
        	return rc;
        }

        @Override
        public MobilityStatus setStateChangeNotifierEnabled(boolean state, String broadcastReceiver) throws RemoteException {
        	// broadcastReceiver is used as a package name for Intent.setPackage. Removing a
        	// package that was never registered changes nothing and still returns SUCCESS.
        	MobilityStatus rc = MobilityStatus.ERROR;

        	try {
        		if (!isCallerAuthorized()) {
        			rc = MobilityStatus.ERROR_PERMISSION_DENIED;
        		} else {
        			synchronized (MobilityVpnService.this) {
        				if (state) {
        					mStatusReceivers.add(broadcastReceiver);
        				} else {
        					mStatusReceivers.remove(broadcastReceiver);
        				}
        			}
        			rc = MobilityStatus.SUCCESS;
        		}
        	} catch (Exception e) {
        		throw new RemoteException(e.getMessage());
        	}
        	return rc;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mStatusReceivers = new HashSet<String>();
        // On each state change, builds a bundle with Name, Uuid, State and OldState and sends one
        // broadcast per registered package, each limited to that package. Nothing is sent while no
        // profile is active.
        mReceiver = new StatusResultReceiver(new StatusResultReceiver.StatusResultAdapter() {

			@Override
			public void onStateChange(StatusResult result) {
				DeviceConnectState currentState = result.getDeviceConnectedState();

				Bundle returnBundle = new Bundle();
				ProfileManager pm = ProfileManager.getInstance();
				Profile activeProfile = pm.getActiveProfile();
				if (activeProfile != null) {
					returnBundle.putString("Name", activeProfile.getName());
					returnBundle.putSerializable("Uuid", activeProfile.getUUID());
					returnBundle.putSerializable("State", MobilityState.ConnectionState.fromState(currentState.getState()));
					returnBundle.putSerializable("OldState", MobilityState.ConnectionState.fromState(mPreviousState.getState()));

					synchronized (MobilityVpnService.this) {
						for (String receiver : mStatusReceivers) {
							Intent broadcastIntent = new Intent();
							// Receiving apps must filter on this exact action string to get the
							// broadcast.
							broadcastIntent.setAction("com.elderia.mobility.client.sdk.stateChangeIntent");
							broadcastIntent.setPackage(receiver);
							broadcastIntent.putExtras(returnBundle);
							sendBroadcast(broadcastIntent);
						}
					}
				}
				// Updated even when nothing was broadcast, so the next OldState and getState both
				// reflect the last state seen.
				mPreviousState = currentState;
			}

		});
    }

    @Override
    public void onDestroy() {
    	if (mReceiver != null) {
    		// Unregistering stops the callback from broadcasting once the service is gone.
    		mReceiver.unregisterReceiver();
    	}
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same stub; caller identity is checked inside each call, not
        // here.
        return mBinder;
    }
}
