/*
 * Binder interface in AIDL style for the session service, with nine methods, a stub that decodes
 * incoming transactions and calls them, and a proxy that encodes calls for a remote binder. Both
 * sides share DESCRIPTOR and the numbered transaction codes. For each method, the proxy writes
 * arguments in exactly the order onTransact reads them, so changing one side means changing the
 * other. Parcelable arguments and results carry a leading int, 1 for present and 0 for null; lists
 * use typed-list encoding, and listeners travel as strong binders. Every proxy call here blocks
 * and rethrows any exception the remote side reported.
 */
package com.brirevan.i3launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.dataservice.api.request.FindSessionRequest;
import com.brirevan.dataservice.api.request.FindStartingSessionRequest;
import com.brirevan.dataservice.api.request.ReadSessionRequest;
import com.brirevan.dataservice.api.request.RegisterSessionListenerRequest;

import java.util.List;

public interface SessionService extends IInterface
{

	abstract class SessionServiceStub extends Binder implements SessionService
	{

		private static final String DESCRIPTOR = "com.brirevan.dataservice.api.ISessionService";

		/**
		 * Codes 1 to 9 are the wire contract with the other end: renumbering or reusing one makes
		 * a peer built from the same numbering run a different method.
		 */
		static final int TRANSACTION_saveSession = 1;
		static final int TRANSACTION_getSession = 2;
		static final int TRANSACTION_findSession = 3;
		static final int TRANSACTION_findStartingSessions = 4;
		static final int TRANSACTION_readSessions = 5;
		static final int TRANSACTION_registerSessionListener = 6;
		static final int TRANSACTION_unregisterForSession = 7;
		static final int TRANSACTION_updateSession = 8;
		static final int TRANSACTION_startSession = 9;

		/**
		 * attachInterface records this object under DESCRIPTOR, which lets asInterface find it
		 * through queryLocalInterface in the same process.
		 */
		public SessionServiceStub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static SessionService asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local hit returns the stub itself, so same-process calls run directly without
			// Parcels; any other binder is wrapped in SessionServiceProxy.
			if (iin != null && iin instanceof SessionService)
			{
				return (SessionService) iin;
			} else
			{
				return new SessionServiceProxy(obj);
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			// _result and _arg1 are declared once for the whole switch and reused by the cases
			// that return a Session or take a DeadListener.
			Session _result;
			DeadListener _arg1;
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					// Answers the framework's descriptor query with DESCRIPTOR.
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_saveSession:
					// enforceInterface checks that the token the proxy wrote first equals
					// DESCRIPTOR, and throws otherwise, before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					Session _arg0;
					// Example with a null session: the proxy writes the token and then 0, so this
					// branch sets _arg0 to null and saveSession(null) runs. If that also returns
					// null, the reply carries no-exception and then 0, and the proxy returns null.
					if (data.readInt() != 0)
					{
						_arg0 = Session.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg0 = null;
					}
					_result = saveSession(_arg0);
					// writeNoException comes before the result because the proxy calls
					// readException first and only then reads the presence int.
					reply.writeNoException();
					if (_result != null)
					{
						reply.writeInt(1);
						// PARCELABLE_WRITE_RETURN_VALUE tells Session.writeToParcel that it is
						// writing a return value.
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				case TRANSACTION_getSession:
					data.enforceInterface(DESCRIPTOR);
					String _arg02;
					// The id is a plain string with no presence int; a null written by the proxy's
					// writeString comes back as null.
					_arg02 = data.readString();
					_result = getSession(_arg02);
					reply.writeNoException();
					if (_result != null)
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				case TRANSACTION_findSession:
					data.enforceInterface(DESCRIPTOR);
					FindSessionRequest _arg03;
					if (data.readInt() != 0)
					{
						_arg03 = FindSessionRequest.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg03 = null;
					}
					_result = findSession(_arg03);
					reply.writeNoException();
					if (_result != null)
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				case TRANSACTION_findStartingSessions:
					data.enforceInterface(DESCRIPTOR);
					FindStartingSessionRequest _arg04;
					if (data.readInt() != 0)
					{
						_arg04 = FindStartingSessionRequest.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg04 = null;
					}
					List<Session> _result1 = findStartingSessions(_arg04);
					reply.writeNoException();
					// writeTypedList writes a count and then each element, and it writes -1 for a
					// null list, which createTypedArrayList on the proxy turns back into null.
					reply.writeTypedList(_result1);
					return true;
				case TRANSACTION_readSessions:
					data.enforceInterface(DESCRIPTOR);
					ReadSessionRequest _arg05;
					if (data.readInt() != 0)
					{
						_arg05 = ReadSessionRequest.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg05 = null;
					}
					List<Session> _result2 = readSessions(_arg05);
					reply.writeNoException();
					reply.writeTypedList(_result2);
					return true;
				case TRANSACTION_registerSessionListener:
					data.enforceInterface(DESCRIPTOR);
					RegisterSessionListenerRequest _arg06;
					if (data.readInt() != 0)
					{
						_arg06 = RegisterSessionListenerRequest.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg06 = null;
					}
					SessionListener _arg14;
					// The listener arrives as a binder after the request, matching the proxy's
					// write order; asInterface turns it into a callable SessionListener, or null
					// when the caller sent none.
					_arg14 = SessionListener.Stub.asInterface(data.readStrongBinder());
					registerSessionListener(_arg06, _arg14);
					reply.writeNoException();
					return true;
				case TRANSACTION_unregisterForSession:
					data.enforceInterface(DESCRIPTOR);
					SessionListener _arg07;
					_arg07 = SessionListener.Stub.asInterface(data.readStrongBinder());
					unregisterForSession(_arg07);
					reply.writeNoException();
					return true;
				case TRANSACTION_updateSession:
					data.enforceInterface(DESCRIPTOR);
					Session _arg08;
					if (data.readInt() != 0)
					{
						_arg08 = Session.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg08 = null;
					}
					_result = updateSession(_arg08);
					reply.writeNoException();
					if (_result != null)
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
				case TRANSACTION_startSession:
					data.enforceInterface(DESCRIPTOR);
					Session _arg09;
					if (data.readInt() != 0)
					{
						_arg09 = Session.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg09 = null;
					}
					// The DeadListener binder is read after the session, the same order in which
					// the startSession proxy writes them.
					_arg1 = DeadListener.Stub.asInterface(data.readStrongBinder());
					_result = startSession(_arg09, _arg1);
					reply.writeNoException();
					if (_result != null)
					{
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else
					{
						reply.writeInt(0);
					}
					return true;
			}
			// Codes not listed here fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * Holds the remote binder. Each method writes the token and arguments into a fresh data
		 * parcel, transacts and waits, then reads the exception header and the result from the
		 * reply parcel.
		 */
		static class SessionServiceProxy implements SessionService
		{

			private IBinder remote;

			SessionServiceProxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return remote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public Session saveSession(Session session) throws RemoteException
			{
				// Both parcels are recycled in finally, so they return to the pool even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Session _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (session != null)
					{
						_data.writeInt(1);
						session.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// Flags 0 make this a blocking call that waits for the reply.
					remote.transact(TRANSACTION_saveSession, _data, _reply, 0);
					// readException rethrows any exception the remote side recorded in its reply,
					// and it has to be read before the result.
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Session.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Session getSession(String id) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Session _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(id);
					remote.transact(TRANSACTION_getSession, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Session.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Session findSession(FindSessionRequest request) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Session _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (request != null)
					{
						_data.writeInt(1);
						request.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_findSession, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Session.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<Session> findStartingSessions(FindStartingSessionRequest request)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Session> _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (request != null)
					{
						_data.writeInt(1);
						request.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_findStartingSessions, _data, _reply, 0);
					_reply.readException();
					// createTypedArrayList reads the count and elements written by writeTypedList,
					// giving null when the count is -1.
					_result = _reply.createTypedArrayList(Session.CREATOR);
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<Session> readSessions(ReadSessionRequest request) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<Session> _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (request != null)
					{
						_data.writeInt(1);
						request.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_readSessions, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArrayList(Session.CREATOR);
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerSessionListener(RegisterSessionListenerRequest request,
					SessionListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (request != null)
					{
						_data.writeInt(1);
						request.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// The listener is sent as its binder, or as null; a SessionListenerStub from
					// SessionClient stays the same binder for one callback across register and
					// unregister.
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_registerSessionListener, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterForSession(SessionListener listener) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_unregisterForSession, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Session updateSession(Session session) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Session _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (session != null)
					{
						_data.writeInt(1);
						session.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					remote.transact(TRANSACTION_updateSession, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Session.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public Session startSession(Session session, DeadListener deadListener)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Session _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					if (session != null)
					{
						_data.writeInt(1);
						session.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					// The binder follows the session in the parcel; SessionClient always supplies
					// a fresh stub here.
					_data.writeStrongBinder(deadListener != null ? deadListener.asBinder() : null);
					remote.transact(TRANSACTION_startSession, _data, _reply, 0);
					_reply.readException();
					if (_reply.readInt() != 0)
					{
						_result = Session.CREATOR.createFromParcel(_reply);
					}
					else
					{
						_result = null;
					}
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}
	}

	/**
	 * The nine operations are implemented locally by subclasses of SessionServiceStub and remotely
	 * through SessionServiceProxy; SessionClient calls all of them except saveSession.
	 */
	Session saveSession(Session session) throws RemoteException;

	Session getSession(String id) throws RemoteException;

	Session findSession(FindSessionRequest sessionRequest) throws RemoteException;

	List<Session> findStartingSessions(FindStartingSessionRequest request) throws RemoteException;

	List<Session> readSessions(ReadSessionRequest request) throws RemoteException;

	void registerSessionListener(RegisterSessionListenerRequest request, SessionListener listener)
			throws RemoteException;

	void unregisterForSession(SessionListener listener) throws RemoteException;

	Session updateSession(Session session) throws RemoteException;

	/**
	 * Callers pass a DeadListener binder along with the session; onTransact decodes it after the
	 * session.
	 */
	Session startSession(Session session, DeadListener deadListener) throws RemoteException;
}
