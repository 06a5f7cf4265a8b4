/*
 * Keeps one session open through SessionClient while a given mode is among the prepared modes, and
 * ends it when the mode leaves that list. Prepared-mode-list-changed broadcasts become
 * SessionEvent values that are debounced and pushed into a subject; start subscribes to that
 * subject and maps each event to opening, keeping or ending the session. The current session id
 * lives in an AtomicReference shared by the open, stop and retry paths. A failed stop schedules a
 * one-second retry that re-reads the prepared modes, and any new broadcast or teardown cancels
 * that pending timer.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Completable;
import rx.Emitter;
import rx.Observer;
import rx.Single;
import rx.subjects.PublishSubject;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.SingleEmitter;
import rx.Subscriber;
import rx.Subscription;

public class DisableSessionRecorder {
    private static final String TAG = "DisableSessionRecorder";

    private final Context context;
    private final int sessionType;
    private final PublishSubject<SessionEvent> eventSubject;
    private final SessionClient sessionManager;
    private final String mode;
    /**
     * Id of the session this recorder owns, or null; set when a new session has started and
     * cleared only after a stop succeeds.
     */
    private final AtomicReference<String> sessionId;
    private static final Long restartDelayMs = 1000L;
    /**
     * Static, so every instance shares it and each observeEvents call overwrites it.
     */
    private static Subscription subscription;

    public DisableSessionRecorder(Context context, int sessionType, String mode) {
        this.eventSubject = PublishSubject.create();
        this.sessionId = new AtomicReference<>();
        this.context = context == null ? ContextHolder2.getAppContext() : context;
        this.mode = mode;
        this.sessionType = sessionType;
        this.sessionManager = new SessionClient(context);
    }

    /**
     * The reference is new here, so the recorder starts out owning the given id: a later started
     * event keeps it and a stop event ends it.
     */
    public DisableSessionRecorder(Context context, int sessionType, String mode, String sessionId) {
        this.eventSubject = PublishSubject.create();
        this.sessionId = new AtomicReference<>();
        this.context = context == null ? ContextHolder2.getAppContext() : context;
        this.mode = mode;
        this.sessionType = sessionType;
        this.sessionManager = new SessionClient(context);
        // Adopt the given session id unless one is already set
        if (this.sessionId.get() == null || this.sessionId.get().isEmpty()) {
            this.sessionId.set(sessionId);
        }
    }

    /**
     * Subscribes to the subject before observeEvents starts feeding it, since a PublishSubject
     * only delivers to subscribers present at emission time.
     */
    public final void start(ErrorCallback errorCallback) {
        Logger.info(TAG, "start: openSession: " + " mode: " + mode + ", sessionType: " + sessionType);
        // switchMap drops the in-flight update of an older event once a newer one arrives, so only
        // the latest mode state is acted on.
        this.eventSubject
                .debounce(1L, TimeUnit.SECONDS).switchMap(this::openSession)
                .onErrorResumeNext(error -> handleOpenError(errorCallback, error)).subscribe();
        observeEvents(eventSubject);
    }

    private Observable<Object> openSession(SessionEvent event) {
        return updateSessionState(event).toObservable();
    }

    /**
     * Returning an empty observable completes the chain built in start instead of passing the
     * error on; the callback gets the id stored at that moment, possibly null.
     */
    private Observable<Object> handleOpenError(ErrorCallback callback, Throwable error) {
        Logger.error(TAG, "on error: " + " mode: " + this.mode + ", sessionType: " + this.sessionType);
        Logger.error(TAG, "on error", error);
        callback.onError(this.sessionType, this.mode, sessionId.get());
        return Observable.empty();
    }

    /**
     * Example: with no stored id, a started event starts session A, stores A and stops the
     * replaced id, which was null, so that stop is a no-op; a later stop event ends A. With an id
     * already stored, a started event writes nothing.
     */
    private Completable updateSessionState(SessionEvent event) {
        if (event.started) {
            String sessionId = this.sessionId.get();
            if (sessionId == null) {
                return openSessionObservable(event)
                        .map(this::swapSessionId)
                        .flatMap(this::stopSession)
                        .toCompletable();
            } else {
                return reuseSession(sessionId, event)
                        .toCompletable();
            }
        } else {
            return stopSession(this.sessionId.get())
                    .toCompletable();
        }
    }

    private String swapSessionId(Session session) {
        return this.sessionId.getAndSet(session.getId2());
    }

    /**
     * Builds the session on the computation scheduler, then starts it through SessionClient, whose
     * listeners complete or fail the emitted single.
     */
    private Observable<Session> openSessionObservable(SessionEvent event) {
        return Observable.fromCallable(() -> createSession(event))
                .subscribeOn(Schedulers.computation())
                .flatMap(this::startSessionObservable);
    }

    private Session createSession(SessionEvent event) throws Exception {
        return buildSession(event);
    }

    private Observable<Session> startSessionObservable(Session session) {
        return Single.<Session>fromEmitter(emitter -> this.startSession(session, emitter)).toObservable();
    }

    private void startSession(Session session, SingleEmitter<Session> emitter) {
        this.sessionManager.startSession(session)
                .addOnSuccessListener(emitter::onSuccess)
                .addOnFailureListener(emitter::onError);
    }

    /**
     * The copy takes the stored id but is never sent to SessionClient, so the open session is left
     * unchanged.
     */
    private Observable<Session> reuseSession(String sessionId, SessionEvent event) {
        return Observable.fromCallable(() -> createSessionInBackground(event))
                .subscribeOn(Schedulers.computation())
                .map(session -> new Session.Builder(session).setId(sessionId).build());
    }

    private Session createSessionInBackground(SessionEvent event) throws Exception {
        return buildSession(event);
    }

    /**
     * Only the recorder's type and the context's package name go into the session; the event is
     * not read.
     */
    private Session buildSession(SessionEvent event) {
        return new Session.Builder()
                .setSessionType(this.sessionType)
                .setSessionSource(this.context.getPackageName())
                .build();
    }

    /**
     * A null id maps to one null item, so a stop can be chained even when no session was open.
     */
    private Observable<Session> stopSession(String sessionId) {
        if (sessionId == null) {
            return Observable.just(null);
        } else {
            return Single.<Session>fromEmitter(emitter -> stopSessionById(sessionId, emitter)).toObservable();
        }
    }

    private void stopSessionById(String nextSessionId, SingleEmitter<Session> emitter) {
        // The kept session is given its end time, which ends it in the data service. The stored id
        // is cleared only when that succeeds; failure leaves it in place.
        this.sessionManager.getSession(nextSessionId)
                .addOnSuccessListener(session -> this.sessionManager.updateSession(new Session.Builder(session)
                        .setEndTime(System.currentTimeMillis()).build())
                        .addOnSuccessListener(ended -> onSessionStopped(emitter, ended))
                        .addOnFailureListener(error -> onSessionStopError(emitter, error)))
                .addOnFailureListener(error -> onSessionStopError(emitter, error));
    }

    private void onSessionStopped(SingleEmitter<Session> emitter, Session session) {
        Logger.info(TAG, "stopSession: success, sessionType: " + this.sessionType + ", sessionId is :" + session.getId2());
        this.sessionId.getAndSet(null);
        emitter.onSuccess(session);
    }

    /**
     * The error is passed on, then a retry runs after restartDelayMs; it re-reads the prepared
     * modes and calls updateSessionState directly, outside the debounced subject chain.
     */
    private void onSessionStopError(SingleEmitter<Session> emitter, Throwable error) {
        Logger.error(TAG, "stopSession: error, sessionType = " + this.sessionType + ",onError: ", error);
        emitter.onError(error);
        RxTimerUtil.startTimer(restartDelayMs, this::refreshSessionState);
    }

    /**
     * Retry errors are only logged and never reach the ErrorCallback; a stop failing again
     * schedules another retry through onSessionStopError.
     */
    private void refreshSessionState() {
        updateSessionState(new DisableSessionRecorder.SessionEvent(getActiveModes().contains(this.mode)))
                .subscribe(() -> { }, error -> Logger.error(TAG, "refreshSessionState: error", error));
    }

    /**
     * Registers the receiver on the io scheduler, buffers every intent and emits once broadcasts
     * pause for a second; each event is started exactly when this mode is among the prepared
     * modes.
     */
    private void observeEvents(Observer<SessionEvent> subscriber) {
        subscription = Observable.<Intent>create(this::registerPrepListReceiver, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).debounce(1L, TimeUnit.SECONDS)
                .map(this::toPrepListEvent)
                .doOnNext(this::logEvent)
                .subscribe(subscriber);
    }

    /**
     * The cancellation runs on unsubscribe, unregistering the receiver and cancelling any pending
     * retry timer.
     */
    private void registerPrepListReceiver(Emitter<Intent> emitter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emitter.onNext(intent);
            }
        };

        IntentFilter filter = new IntentFilter("com.brirevan.launcher.mode.preplistchanged");
        this.context.registerReceiver(receiver, filter);
        emitter.setCancellation(() -> unregisterPrepListReceiver(receiver));
    }

    private void unregisterPrepListReceiver(BroadcastReceiver receiver) throws Exception {
        this.context.unregisterReceiver(receiver);
        RxTimerUtil.cancelTimer();
    }

    /**
     * A new broadcast cancels any pending retry, since the event it yields already carries the
     * current prepared-mode state.
     */
    private SessionEvent toPrepListEvent(Intent intent) {
        RxTimerUtil.cancelTimer();
        return new DisableSessionRecorder.SessionEvent(getActiveModes().contains(this.mode));
    }

    private void logEvent(SessionEvent event) {
        Logger.info(TAG, "observeEvent: " + event + ", sessionType: " + this.sessionType + ", mode:" + this.mode);
    }

    /**
     * Compares by each prepared mode's config property value; an empty prepared list turns every
     * event into a stop event.
     */
    private List<String> getActiveModes() {
        List<String> allActiveModes = new ArrayList<>();
        List<Mode> allModeList = ModeManager.getInstance().getmAllPreparedModeList();
        for (Mode mode : allModeList) {
            allActiveModes.add(mode.getModeConfig().getPropertyValue());
        }
        return allActiveModes;
    }

    public static class SessionEvent {
        public final boolean started;

        public SessionEvent(boolean started) {
            this.started = started;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisableSessionRecorder.SessionEvent event = (DisableSessionRecorder.SessionEvent) o;
            return started == event.started;
        }

        @Override
        public int hashCode() {
            return Objects.hash(started);
        }

        @Override
        public String toString() {
            return "Event{" +
                    "start=" + started +
                    '}';
        }
    }

    /**
     * Receives the session type, mode and the session id stored when the failure was handled.
     */
    public interface ErrorCallback {
        void onError(int sessionType, String mode, String sessionId);
    }
}
