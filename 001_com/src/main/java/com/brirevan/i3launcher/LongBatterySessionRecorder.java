/*
 * Keeps a session open through SessionClient while the long battery mode is on, storing the
 * battery level in it and rewriting it as the level changes. onModeChanged reacts to entering that
 * mode by subscribing a battery-broadcast stream to an event subject, and to leaving it by, two
 * seconds later, ending that stream and sending a final stop event. The constructor builds the
 * subject pipeline, which throttles and de-duplicates events and turns each into starting,
 * updating or ending the session. The session id lives in an AtomicReference, and the
 * longBatteryMode flag and subscription field carry state between the mode callbacks and the
 * delayed stop.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Emitter;
import rx.subjects.PublishSubject;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.SingleEmitter;
import rx.Subscriber;
import rx.Subscription;

public class LongBatterySessionRecorder implements OnModeChangedCallBack {

    private static final String TAG = "LongBatterySessionRecorder";

    /**
     * Key under which the session stores the battery level as an int.
     */
    private static final int SESSION_TYPE_INT_KEY = 1;
    private final String packageName;
    private final SessionClient sessionManager;

    private final PublishSubject<BatteryEvent> batteryEvents;
    private final AtomicReference<String> sessionId;
    private Observable observable;
    /**
     * True from entering the long battery mode until another mode arrives; the delayed stop reads
     * it to skip stopping after a quick re-entry.
     */
    private boolean longBatteryMode = false;
    private Subscription subscription;
    private final int sessionTypeValue;
    public LongBatterySessionRecorder(Context context) {
        this.sessionTypeValue = 8;
        this.batteryEvents = PublishSubject.create();
        this.sessionId = new AtomicReference<>();
        this.packageName = context.getPackageName();
        this.sessionManager = new SessionClient(context);
        // Lets the first event per second through, drops repeats and turns each event into a
        // session update. A failed update is logged and skipped, so later subject events still
        // go through.
        this.batteryEvents
                .throttleFirst(1L, TimeUnit.SECONDS).distinctUntilChanged()
                .flatMapCompletable(event -> updateSessionState(event)
                        .doOnError(e -> Logger.warning(TAG, "on error", e))
                        .onErrorComplete())
                .onErrorResumeNext(e -> {
                    Logger.warning(TAG, "on error", e);
                    return Observable.empty();
                }).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "LongBatterySessionRecorder onError: ", e);
            }

            @Override
            public void onNext(Object o) {
                logEvent((BatteryEvent) o);
            }

            public void logEvent(BatteryEvent batteryEvent) {
                Logger.debug(TAG, "LongBatterySessionRecorder onNext: " + batteryEvent);
            }
        });

        // The battery stream is only built here; it is subscribed when the mode is entered.
        observable = observeBatteryEvents();
        subscription = null;
    }


    private Session buildSession(BatteryEvent event) {
        int batteryLevel = event.batteryLevel;
        return new Session.Builder()
                .setSessionType(this.sessionTypeValue)
                .setSessionSource(this.packageName)
                .putIntValue(SESSION_TYPE_INT_KEY, batteryLevel)
                .build();
    }

    /**
     * Example: entering the mode at 80% starts session S with level 80 and stores S; a drop to 79%
     * rewrites S with level 79 under the same id; leaving the mode clears the stored id first and
     * then ends S, so a failed end still leaves no id behind.
     */
    private Completable updateSessionState(BatteryEvent event) {
        Logger.info(TAG, "updateSessionState: event: " + event);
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
            return stopSession(this.sessionId.getAndSet(null))
                    .toCompletable();
        }
    }

    private String swapSessionId(Session session) {
        return this.sessionId.getAndSet(session.getId2());
    }

    /**
     * Builds the session on the computation scheduler and starts it through SessionClient,
     * emitting the started session.
     */
    private Single<Session> openSessionObservable(BatteryEvent event) {
        return Single.fromCallable(() -> createSession(event))
                .subscribeOn(Schedulers.computation())
                .flatMap(this::startSessionObservable);
    }

    private Session createSession(BatteryEvent event) throws Exception {
        return buildSession(event);
    }

    private Single<Session> startSessionObservable(Session session) {
        return Single.fromEmitter(emitter -> this.startSession(session, emitter));
    }

    private void startSession(Session session, SingleEmitter<Session> emitter) {
        this.sessionManager.startSession(session)
                .addOnSuccessListener(emitter::onSuccess)
                .addOnFailureListener(emitter::onError);
    }

    /**
     * A null id yields one null item, so ending is a no-op when no session was open.
     */
    private Single<Session> stopSession(String sessionId) {
        if (sessionId == null) {
            return Single.just(null);
        } else {
            return Single.fromEmitter(emitter -> stopSessionById(sessionId, emitter));
        }
    }

    private void stopSessionById(String nextSessionId, SingleEmitter<Session> emitter) {
        // The kept session is given its end time, which ends it in the data service.
        this.sessionManager.getSession(nextSessionId)
                .addOnSuccessListener(session -> this.sessionManager.updateSession(new Session.Builder(session)
                        .setEndTime(System.currentTimeMillis()).build())
                        .addOnSuccessListener(emitter::onSuccess)
                        .addOnFailureListener(emitter::onError))
                .addOnFailureListener(emitter::onError);
    }

    /**
     * Writes a fresh session with the new battery level over the existing one by giving it the
     * stored id.
     */
    private Single<Session> updateSessionIdObservable(String sessionId, Session session) {
        return Single.fromEmitter(emitter -> this.bindSessionId(session, sessionId, emitter));
    }

    private Single<Session> reuseSession(String sessionId, BatteryEvent event) {
        return Single.fromCallable(() -> createSessionInBackground(event))
                .subscribeOn(Schedulers.computation())
                .flatMap(session -> updateSessionIdObservable(sessionId, session));
    }

    private Session createSessionInBackground(BatteryEvent event) throws Exception {
        return buildSession(event);
    }

    private void bindSessionId(Session session, String nextSessionId, SingleEmitter<Session> emitter) {
        Session nextSession = new Session.Builder(session).setId(nextSessionId).build();
        this.sessionManager.updateSession(nextSession)
                .addOnSuccessListener(emitter::onSuccess)
                .addOnFailureListener(emitter::onError);
    }

    /**
     * 模式改变回调
     *
     * @param mode 模式
     */
    @Override
    public void onModeChanged(Mode mode) {
        Logger.debug(TAG, "onModeChanged mode: " + mode + "mIsLongBattery:" + longBatteryMode);

        // A repeat of the long battery mode while it is already on is a refresh, so the running
        // subscription and session are kept.
        if (isLongBatteryRefresh(mode)) {
            Logger.info(TAG, "onModeChanged: is refrashMode, dont do anything");
            return;
        }

        // Other modes only matter as an exit from the long battery mode; otherwise nothing
        // happens.
        if (mode == Mode.LONG_BATTERY_MODE) {
            longBatteryMode = true;
            dealModeChange(true);
        } else if (longBatteryMode) {
            Logger.debug(TAG, "onModeChanged exit long battery." );
            longBatteryMode = false;
            dealModeChange(false);
        }
    }

    private void dealModeChange(boolean start){
        // Each entry builds a new battery stream and drops any previous subscription before
        // feeding the subject from it.
        if(start) {
            Logger.info(TAG, "dealModeChange: start observe battery level" );
            observable = observeBatteryEvents();
            RxUtils.unsubscribeQuietly(subscription);
            subscription = observable.subscribe(batteryEvents);
        } else {
            // Leaving acts only if a subscription was ever made and defers the stop by 2000 ms on
            // the main thread.
            if(subscription != null) {
                RxUtils.runAfterMain(this::stopAndFinishObserve, 2000);
            }
        }
    }

    private void stopAndFinishObserve() {
        if (longBatteryMode) {
            return;
        }
        Logger.info(TAG, "delay 2s, stop session and finish observe");
        // Unsubscribing unregisters the battery receiver first, so no later level change can start
        // a new session after the stop event.
        subscription.unsubscribe();
        // Its started=false always differs from the previous event, so distinctUntilChanged passes
        // it, though throttleFirst drops it if another event passed within the last second.
        batteryEvents.onNext(new BatteryEvent(false, BatteryInfoUtil.getBatteryLevelPercent(ContextHolder2.getAppContext())));
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at
     * once and a session opens right after subscribing; LATEST backpressure keeps only the newest
     * intent.
     */
    private Observable<BatteryEvent> observeBatteryEvents() {
        return Observable.<Intent>create(this::registerBatteryReceiver, Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).debounce(1L, TimeUnit.SECONDS)
                .map(intent -> {
                    // A missing level reads as 0 and levels above 100 are capped; every event from
                    // this stream is a started event.
                    int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                    batteryLevel = Math.min(100, batteryLevel);
                    return new LongBatterySessionRecorder.BatteryEvent(true, batteryLevel);
                })
                .distinctUntilChanged()
                .doOnNext(event -> {
                    Logger.info(TAG, "get Event state: " + event + "");
                });
    }

    private void registerBatteryReceiver(Emitter<Intent> emitter) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emitter.onNext(intent);
            }
        };
        // The cancellation is set before registering, and both use the application context, so
        // unsubscribing unregisters this exact receiver.
        emitter.setCancellation(() -> ContextHolder2.getAppContext().unregisterReceiver(receiver));

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        ContextHolder2.getAppContext().registerReceiver(receiver, filter);
    }


    private boolean isLongBatteryRefresh(Mode mode) {
        return mode == Mode.LONG_BATTERY_MODE && longBatteryMode;
    }

    /**
     * 模式准备改变回调
     */
    @Override
    public void onLongBatteryPreparedChanged(boolean isLongBatteryPrepared) {

    }

    public static class BatteryEvent {
        public final boolean started;
        public final int batteryLevel;

        public BatteryEvent(boolean started, int batteryLevel) {
            this.started = started;
            this.batteryLevel = batteryLevel;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BatteryEvent event = (BatteryEvent) o;
            return started == event.started && batteryLevel == event.batteryLevel;
        }

        /**
         * hashCode uses only started, which stays consistent with this equals because equal events
         * share that value.
         */
        @Override
        public int hashCode() {
            return Objects.hash(started);
        }

        @Override
        public String toString() {
            return "Event{" +
                    "start=" + started +
                    ", batteryLevel=" + batteryLevel +
                    '}';
        }
    }
}
