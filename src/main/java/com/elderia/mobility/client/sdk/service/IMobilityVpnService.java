/*
 * Defines a Binder contract through which a client process creates, reads and removes VPN
 * configurations, manages their user and CA certificates, starts and stops connections, and
 * queries or subscribes to client state. A caller turns an IBinder into this interface with
 * Stub.asInterface, which returns the service object itself when it lives in the same process and
 * otherwise wraps the binder in a Proxy. Each Proxy method writes the DESCRIPTOR token and its
 * arguments into a Parcel, sends it under a transaction code, and reads back an exception header
 * and then the results. Stub.onTransact reads the arguments in the same order, calls the abstract
 * method and writes the results back, so both sides must agree on the code numbers and on the
 * field order of each transaction. The _Parcel helpers encode each nullable object with a leading
 * 1 or 0 flag, and Default returns null from each of its methods.
 */
package com.elderia.mobility.client.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.elderia.mobility.client.sdk.profile.ManagedCertificateInfo;

import java.util.List;

/**
 * Interface to MobilityVpnService.
 */
public interface IMobilityVpnService extends IInterface
{
	/**
	 * Serves both as the token written at the head of every request and checked by
	 * enforceInterface, and as the key under which queryLocalInterface finds a same-process
	 * object; a client and a service that use different strings cannot talk to each other.
	 */
	String DESCRIPTOR = "com.elderia.mobility.client.sdk.service.IMobilityVpnService";

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IMobilityVpnService
	{
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			// Registers this object under DESCRIPTOR, so that asInterface called in the same
			// process gets this instance back directly and its calls skip Parcel marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.elderia.mobility.client.sdk.service.IMobilityVpnService interface,
		 * generating a proxy if needed.
		 */
		public static IMobilityVpnService asInterface(IBinder obj)
		{
			// An absent binder, for example before a service connection exists, yields null rather
			// than a Proxy around nothing.
			if (obj == null)
			{
				return null;
			}
			// Finds an object only when the binder is a Stub attached in this process; for a
			// binder from another process this is null, and a Proxy is built instead.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IMobilityVpnService)
			{
				return (IMobilityVpnService)iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			// The Stub is itself the Binder, so it hands itself out as the transport object.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			// Only user call codes carry the interface token; system codes such as
			// INTERFACE_TRANSACTION arrive without one, so the check is skipped for them, while a
			// user call whose token differs from DESCRIPTOR is rejected here before any argument
			// is read.
			if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)
			{
				data.enforceInterface(DESCRIPTOR);
			}
			switch (code)
			{
				// Answers a descriptor query with DESCRIPTOR alone, without calling any service
				// method.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}

				case TRANSACTION_createConfiguration:
				{
					Bundle config = _Parcel.readTypedObject(data, Bundle.CREATOR);
					// A fresh empty MobilityUUID acts as an out-parameter that createConfiguration
					// fills in; it is written back after the status, and the Proxy reads it in
					// that order into the caller's own object.
					MobilityUUID configId = new MobilityUUID();
					MobilityStatus retVal = createConfiguration(config, configId);
					reply.writeNoException();
					// PARCELABLE_WRITE_RETURN_VALUE tells each object it is being written as a
					// call result rather than as an argument.
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					_Parcel.writeTypedObject(reply, configId, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_removeConfiguration:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					MobilityStatus retVal = removeConfiguration(configId);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_getAllConfigurations:
				{
					// The list goes out as a count followed by one flagged entry per element, or
					// -1 for a null list, which is the layout the Proxy reads back with
					// createTypedArrayList.
					List<MobilityUUID> retVal = getAllConfigurations();
					reply.writeNoException();
					_Parcel.writeTypedList(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_getConfiguration:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					Bundle retVal = getConfiguration(configId);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_getUserCertificate:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					// As with createConfiguration, an empty ManagedCertificateInfo is created here
					// for the implementation to fill and is sent back after the status.
					ManagedCertificateInfo certInfo = new ManagedCertificateInfo();
					MobilityStatus retVal = getUserCertificate(configId, certInfo);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					_Parcel.writeTypedObject(reply, certInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_setUserCertificate:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					// The fields are read in the order the Proxy writes them: flagged configId,
					// then the certificate bytes, then the password string; changing the order on
					// only one side would misread every field after it.
					byte[] certData = data.createByteArray();
					String certPwd = data.readString();
					MobilityStatus retVal = setUserCertificate(configId, certData, certPwd);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_getCACertificate:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					ManagedCertificateInfo certInfo = new ManagedCertificateInfo();
					MobilityStatus retVal = getCACertificate(configId, certInfo);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					_Parcel.writeTypedObject(reply, certInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_setCACertificate:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					// Takes the same shape as setUserCertificate, but with no password string
					// after the bytes.
					byte[] certData = data.createByteArray();
					MobilityStatus retVal = setCACertificate(configId, certData);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_startConnection:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					MobilityStatus retVal = startConnection(configId);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_stopConnection:
				{
					MobilityUUID configId = _Parcel.readTypedObject(data, MobilityUUID.CREATOR);
					MobilityStatus retVal = stopConnection(configId);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_getState:
				{
					// The input Bundle may arrive as null when its flag is 0, and it reaches
					// getState as null.
					Bundle state = _Parcel.readTypedObject(data, Bundle.CREATOR);
					Bundle retVal = getState(state);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

				case TRANSACTION_setStateChangeNotifierEnabled:
				{
					// A boolean travels as an int, so any nonzero value means true, matching the 1
					// or 0 the Proxy writes.
					boolean enable = (data.readInt() != 0);
					String intentClassName = data.readString();
					MobilityStatus retVal = setStateChangeNotifierEnabled(enable, intentClassName);
					reply.writeNoException();
					_Parcel.writeTypedObject(reply, retVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					return true;
				}

			}
			// Codes not handled above fall through to Binder's own handling of system and unknown
			// transactions.
			return super.onTransact(code, data, reply, flags);
		}

		/** Implementation of a proxy to the addressed server-side remote object. */
		private static class Proxy implements IMobilityVpnService
		{
			/**
			 * Binder of the service object, which is usually in another process; every proxied
			 * call goes through transact on it.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				// Returns the wrapped remote binder rather than the Proxy, so callers can link to
				// it or pass it on.
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public MobilityStatus createConfiguration(Bundle config, MobilityUUID configId) throws RemoteException
			{
				// Both Parcels come from a shared pool and are recycled in the finally block, even
				// when transact or readException throws, so a failed call does not leak them.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, config, 0);
					// Flags 0 make this a synchronous call that blocks until the service has
					// written its reply.
					mRemote.transact(TRANSACTION_createConfiguration, data, reply, 0);
					// Rethrows any exception the service recorded in place of writeNoException,
					// before any result field is read.
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
					// After the status comes a flag for configId: when it is nonzero the returned
					// id is read into the caller's object, which must then be non-null; when it is
					// 0 the caller's object keeps its old contents.
					if (reply.readInt() != 0)
					{
						configId.readFromParcel(reply);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus removeConfiguration(MobilityUUID configId) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// A null configId is sent as a lone 0 flag, which onTransact turns back into
					// null before calling removeConfiguration.
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_removeConfiguration, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public List<MobilityUUID> getAllConfigurations() throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List<MobilityUUID> retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getAllConfigurations, data, reply, 0);
					reply.readException();
					// Reads the count and then each flagged element; a count of -1 from a null
					// list on the service side gives back null here, not an empty list.
					retVal = reply.createTypedArrayList(MobilityUUID.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public Bundle getConfiguration(MobilityUUID configId) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_getConfiguration, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, Bundle.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus getUserCertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_getUserCertificate, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
					// Same out-parameter pattern as createConfiguration: certInfo is filled from
					// the reply only when the service sent a nonzero flag.
					if (reply.readInt() != 0)
					{
						certInfo.readFromParcel(reply);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus setUserCertificate(MobilityUUID configId, byte[] certData, String certPwd) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					// The array is written with a length prefix, and a null array is written as
					// length -1 so that createByteArray on the service side yields null again.
					data.writeByteArray(certData);
					// Written after the bytes because onTransact reads the password last.
					data.writeString(certPwd);
					mRemote.transact(TRANSACTION_setUserCertificate, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus getCACertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_getCACertificate, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
					if (reply.readInt() != 0)
					{
						certInfo.readFromParcel(reply);
					}
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus setCACertificate(MobilityUUID configId, byte[] certData) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					// The CA certificate has no password, so the request ends after the byte
					// array.
					data.writeByteArray(certData);
					mRemote.transact(TRANSACTION_setCACertificate, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus startConnection(MobilityUUID configId) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_startConnection, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus stopConnection(MobilityUUID configId) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					_Parcel.writeTypedObject(data, configId, 0);
					mRemote.transact(TRANSACTION_stopConnection, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public Bundle getState(Bundle input) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// The input Bundle is nullable and is sent with a 0 flag when absent.
					_Parcel.writeTypedObject(data, input, 0);
					mRemote.transact(TRANSACTION_getState, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, Bundle.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}

			@Override
			public MobilityStatus setStateChangeNotifierEnabled(boolean enable, String intentClassName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				MobilityStatus retVal;
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					// Encodes the boolean as 1 or 0, since Parcel writes no boolean type in this
					// code.
					data.writeInt(enable ? 1 : 0);
					data.writeString(intentClassName);
					mRemote.transact(TRANSACTION_setStateChangeNotifierEnabled, data, reply, 0);
					reply.readException();
					retVal = _Parcel.readTypedObject(reply, MobilityStatus.CREATOR);
				}
				finally
				{
					reply.recycle();
					data.recycle();
				}
				return retVal;
			}
		}

		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and both Proxy and onTransact
		 * switch on them; inserting or reordering an entry changes the wire protocol for any peer
		 * that uses the old numbering.
		 */
		static final int TRANSACTION_createConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_removeConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getAllConfigurations = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getConfiguration = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_getUserCertificate = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_setUserCertificate = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_getCACertificate = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_setCACertificate = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_startConnection = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_stopConnection = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_setStateChangeNotifierEnabled = (IBinder.FIRST_CALL_TRANSACTION + 11);
	}

	/** Create a new configuration on the mobility client. Returns the assigned UUID configId for the new configuration. */
	MobilityStatus createConfiguration(Bundle config, MobilityUUID configId) throws RemoteException;

	/** Remove an existing configuration from mobility client. Provide the configId to identify the configuration entry. */
	MobilityStatus removeConfiguration(MobilityUUID configId) throws RemoteException;

	/** Get list of the available configuration identifiers. */
	List<MobilityUUID> getAllConfigurations() throws RemoteException;

	/** Get the configuration settings of a configuration. Provide the configId to query which configuration to get. */
	Bundle getConfiguration(MobilityUUID configId) throws RemoteException;

	/** Get information about the currently managed user certificate for the specified configuration. Provide the configId to query which configuration to get.*/
	MobilityStatus getUserCertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException;

	/** Set user certificate data for the specified configuration. Provide the configId to set which configuration to update. */
	MobilityStatus setUserCertificate(MobilityUUID configId, byte[] p12FileData, String password) throws RemoteException;

	/** Get information about the currently managed certificate authority's (CA) certificate for the specified configuration. Provide the configId to query which configuration to get.*/
	MobilityStatus getCACertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException;

	/** Set certificate authority's (CA) certificate data for the specified configuration. Provide the configId to set which configuration to update. */
	MobilityStatus setCACertificate(MobilityUUID configId, byte[] derFileData) throws RemoteException;

	/** Initiate and establish a connection for the specified configuration. Provide the configId to set which configuration to use for the connection. */
	MobilityStatus startConnection(MobilityUUID configId) throws RemoteException;

	/** Terminate an existing connection for the specified configuration. Provide the configId to set which configuration to use for the connection. */
	MobilityStatus stopConnection(MobilityUUID configId) throws RemoteException;

	/** Query the service for more detailed information of the current client state. */
	Bundle getState(Bundle input) throws RemoteException;

	/** Control the entity that updates for client state of all configurations. */
	MobilityStatus setStateChangeNotifierEnabled(boolean enable, String intentClassName) throws RemoteException;

	/** Helper used when reading/writing from/to Parcel.*/
	public class _Parcel
	{
		// convenience method to read typed objects from Parcel.
		private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> parcelableCreator)
		{
			// A leading 0 means the sender wrote null, so nothing more is read; any other value is
			// followed by the object's fields, which the creator reads.
			return parcel.readInt() != 0 ? parcelableCreator.createFromParcel(parcel) : null;
		}

		// convenience method to write typed objects to Parcel.
		private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags)
		{
			// Writes 1 and then the object's own fields, or a lone 0 for null, the format
			// readTypedObject expects.
			if (value != null)
			{
				parcel.writeInt(1);
				value.writeToParcel(parcel, parcelableFlags);
			}
			else
			{
				parcel.writeInt(0);
			}
		}

		// convenience method to write list of Parcelable objects to Parcel.
		private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> val, int parcelableFlags)
		{
			if (val == null)
			{
				// -1 marks a null list so that the reader can tell it from an empty list, which is
				// written as a count of 0.
				parcel.writeInt(-1);
			}
			else
			{
				// The size is taken once, and each element is written with its own flag, so null
				// elements keep their place; for a list of two ids where the second is null the
				// data is 2, 1, first id's fields, 0.
				int N = val.size();
				int i = 0;
				parcel.writeInt(N);
				while (i < N)
				{
					writeTypedObject(parcel, val.get(i), parcelableFlags);
					i++;
				}
			}
		}
	}

	/** Implementation of IMobilityVpnService using default method implementations. */
	public class Default implements IMobilityVpnService
	{
		/**
		 * Each call is a no-op returning null, so users of Default must treat a null status, list
		 * or Bundle as no answer.
		 */
		@Override
		public MobilityStatus createConfiguration(Bundle config, MobilityUUID configId) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus removeConfiguration(MobilityUUID configId) throws RemoteException
		{
			return null;
		}

		@Override
		public List<MobilityUUID> getAllConfigurations() throws RemoteException
		{
			return null;
		}

		@Override
		public Bundle getConfiguration(MobilityUUID configId) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus getUserCertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus setUserCertificate(MobilityUUID configId, byte[] p12FileData, String password) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus getCACertificate(MobilityUUID configId, ManagedCertificateInfo certInfo) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus setCACertificate(MobilityUUID configId, byte[] derFileData) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus startConnection(MobilityUUID configId) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus stopConnection(MobilityUUID configId) throws RemoteException
		{
			return null;
		}

		@Override
		public Bundle getState(Bundle input) throws RemoteException
		{
			return null;
		}

		@Override
		public MobilityStatus setStateChangeNotifierEnabled(boolean enable, String intentClassName) throws RemoteException
		{
			return null;
		}

		@Override
		public IBinder asBinder()
		{
			// Returns null because this object is backed by no binder at all.
			return null;
		}
	}
}
