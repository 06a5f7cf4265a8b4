/*
 * Connects to the data service's session action and offers asynchronous session calls: start,
 * update, get, find, list starting sessions, read sessions, and register or unregister a session
 * callback. Plain queries are single proxy calls wrapped by execute, while startSession also sends
 * a fresh binder with each request. Session callbacks go through SessionListenerStub, whose static
 * map reuses one stub per SessionCallback so that unregistering passes back the binder the service
 * was given.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.dataservice.api.request.FindSessionRequest;
import com.brirevan.dataservice.api.request.FindStartingSessionRequest;
import com.brirevan.dataservice.api.request.ReadSessionRequest;
import com.brirevan.dataservice.api.request.RegisterSessionListenerRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话客户端
 */
public final class SessionClient extends ServiceClient<SessionService>
{
	private static final String SERVICE_NAME = "session_client";
	private static final String ACTION_NAME = "com.brirevan.dataservice.action.session_service";

	public SessionClient(Context context)
	{
		super(new ServiceConnector(context, SERVICE_NAME, ACTION_NAME),
				SessionService.SessionServiceStub::asInterface);
	}

	/**
	 * A new anonymous DeadListener.Stub is made on every call and sent as a binder with the
	 * session. The subclass adds no code, so only the binder object itself reaches the service,
	 * and two starts send two different binders.
	 */
	private Session startSessionWith(Session session, SessionService proxy) throws RemoteException
	{
		return proxy.startSession(session, new DeadListener.Stub(){});
	}

	public ServiceFuture<Session> startSession(Session session)
	{
		return execute(proxy -> startSessionWith(session, proxy));
	}

	public ServiceFuture<Session> updateSession(Session session)
	{
		return execute(proxy -> proxy.updateSession(session));
	}

	public ServiceFuture<Session> getSession(String id)
	{
		return execute(proxy -> proxy.getSession(id));
	}

	public ServiceFuture<Session> findSession(FindSessionRequest request)
	{
		return execute(proxy -> proxy.findSession(request));
	}

	public ServiceFuture<List<Session>> findStartingSessions(FindStartingSessionRequest request)
	{
		return execute(proxy -> proxy.findStartingSessions(request));
	}

	public ServiceFuture<List<Session>> readSessions(ReadSessionRequest request)
	{
		return execute(proxy -> proxy.readSessions(request));
	}

	public ServiceFuture<Void> registerSessionListener(RegisterSessionListenerRequest request,
			SessionCallback listener)
	{
		return executeWithListener(listener, proxy -> {
			// A null listener gives a null stub; registering one SessionCallback twice reuses its
			// stub, so the service sees the same binder both times.
			SessionListenerStub stub = SessionListenerStub.getOrCreate(listener);
			proxy.registerSessionListener(request, stub);
			return EmptyResult.INSTANCE;
		});
	}

	public ServiceFuture<Void> unregisterSessionListener(SessionCallback listener)
	{
		return executeRemovingListener(listener, proxy -> {
			// The stub leaves the map before the service call, so it is gone locally even if
			// unregisterForSession throws; a callback that was never registered sends null.
			SessionListenerStub stub = SessionListenerStub.remove(listener);
			proxy.unregisterForSession(stub);
			return EmptyResult.INSTANCE;
		});
	}

	static class SessionListenerStub extends SessionListener.Stub
	{

		private static final Map<SessionCallback, SessionListenerStub> INSTANCES =
				new HashMap<>();

		public static synchronized SessionListenerStub getOrCreate(
				SessionCallback listener)
		{
			if (listener == null)
			{
				return null;
			}
			SessionListenerStub stub = INSTANCES.get(listener);
			if (stub == null)
			{
				stub = new SessionListenerStub(listener);
				INSTANCES.put(listener, stub);
			}
			return stub;
		}

		public static synchronized SessionListenerStub remove(SessionCallback listener)
		{
			return INSTANCES.remove(listener);
		}

		private final SessionCallback listener;

		private SessionListenerStub(SessionCallback listener)
		{
			this.listener = listener;
		}

		@Override
		public void onSessionStart(Session session)
		{
			listener.onSessionStart(session);
		}

		@Override
		public void onSessionEnd(Session session)
		{
			listener.onSessionEnd(session);
		}

	}

}
