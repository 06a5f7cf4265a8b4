// Stand-in for the watch's DataService app's session service (bound by the action com.brirevan.dataservice.action.session_service), which keeps the watch's mode and activity sessions and is not here: a started session gets an id and its start time, sessions are kept in memory and found by id, type and time, an update replaces one, and session listeners hear of starts and of sessions given an end time. It runs in its own app, so callers reach it through the binder's transactions (parcelled), not as a local object.
package com.brirevan.dataservice;

import android.os.IInterface;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.dataservice.api.request.FindSessionRequest;
import com.brirevan.dataservice.api.request.FindStartingSessionRequest;
import com.brirevan.dataservice.api.request.ReadSessionRequest;
import com.brirevan.dataservice.api.request.RegisterSessionListenerRequest;
import com.brirevan.i3launcher.DeadListener;
import com.brirevan.i3launcher.SessionListener;
import com.brirevan.i3launcher.SessionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataSessionService extends SessionService.SessionServiceStub {

    public static final String ACTION = "com.brirevan.dataservice.action.session_service";

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** The sessions kept, in no order. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    @Override
    public Session saveSession(Session session) {
        sessions.put(session.getId2(), session);
        return session;
    }

    @Override
    public Session getSession(String id) {
        return sessions.get(id);
    }

    @Override
    public Session findSession(FindSessionRequest request) {
        return sessions.get(request.getSessionId());
    }

    @Override
    public List<Session> findStartingSessions(FindStartingSessionRequest request) {
        List<Session> found = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.getEndTimeAtMillis() == null && request.getSessionType().contains(session.getSessionType())) {
                found.add(session);
            }
        }
        return found;
    }

    @Override
    public List<Session> readSessions(ReadSessionRequest request) {
        List<Session> found = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (request.getSessionTypes().contains(session.getSessionType())
                    && session.getStartTimeAtMillis() >= request.getStartTime()
                    && session.getStartTimeAtMillis() <= request.getEndTime()) {
                found.add(session);
            }
        }
        return found;
    }

    @Override
    public void registerSessionListener(RegisterSessionListenerRequest request, SessionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterForSession(SessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Session updateSession(Session session) throws RemoteException {
        sessions.put(session.getId2(), session);
        if (session.getEndTimeAtMillis() != null) {
            for (SessionListener listener : listeners) {
                listener.onSessionEnd(session);
            }
        }
        return session;
    }

    @Override
    public Session startSession(Session session, DeadListener deadListener) throws RemoteException {
        Session started = new Session.Builder(session).setId(UUID.randomUUID().toString())
                .setStartTime(System.currentTimeMillis()).build();
        sessions.put(started.getId2(), started);
        for (SessionListener listener : listeners) {
            listener.onSessionStart(started);
        }
        return started;
    }
}
