/*
 * Records time spent in long-endurance mode as sessions in the data service. onStateChanged pushes
 * each mode flag into eventPublish. The pipeline built in the constructor waits for one second of
 * quiet, drops a flag equal to the last one handled, and runs updateSessionState for each
 * remaining flag one at a time. A true flag starts a new session and ends the one whose id was
 * held in currentSessionIdRef; a false flag ends the held session and clears the id. A failed
 * update is logged and skipped, so later flags are still handled.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.service;

import android.content.Context;

import com.brirevan.dataservice.api.domain.Session;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.Completable;
import rx.Single;
import rx.functions.Func1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.SessionClient;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.subjects.PublishSubject;

/**
 * 统计长续航模式的使用时间
 *
 */
public class WatchLongEnduranceRecorder {

    private static final String TAG = "WatchLongEnduranceRecorder";

    /**
     * Carries raw flags from onStateChanged to the pipeline subscribed in the constructor; a
     * PublishSubject does not replay, but the subscription exists before any caller can push.
     */
    private final PublishSubject<Boolean> eventPublish = PublishSubject.create();

    private final SessionClient sessionClient;

    private final Context context;

    /**
     * Id of the session that is currently open, or null when none is; written only inside
     * updateSessionState, which concatMap runs one at a time.
     */
    private final AtomicReference<String> currentSessionIdRef = new AtomicReference<>();

    public WatchLongEnduranceRecorder(Context context) {
        this.context = context;
        this.sessionClient = new SessionClient(context);

        // debounce keeps only the last flag of a burst: true, false, true within a second yield
        // one true after a second of quiet, and distinctUntilChanged then drops it if the last
        // handled flag was also true. concatMap waits for each update to finish before starting
        // the next, so start and stop requests never overlap, and errors inside an update are
        // turned into completion so the stream survives them.
        eventPublish.debounce(1L, TimeUnit.SECONDS)
                .distinctUntilChanged()
                .concatMap(inSession -> updateSessionState(inSession)
                        .doOnError(throwable -> Logger.warning(TAG, "on error", throwable))
                        .onErrorComplete().toObservable())
                .onErrorResumeNext(throwable -> {
                    // Reached only by errors that escape the per-update handling; the stream then
                    // completes, and later onStateChanged calls have no effect.
                    Logger.warning(TAG, "on error", throwable);
                    return Observable.empty();
                })
                .subscribe();
    }

    private Completable updateSessionState(boolean inSession) {
        if (inSession) {
            // getAndSet stores the new session's id and hands the previous id to stopSession,
            // which does nothing for null when no earlier session exists; if the start fails, the
            // held id stays unchanged.
            return startSession().map(s -> currentSessionIdRef.getAndSet(s.getId2()))
                    .flatMap(this::stopSession)
                    .toCompletable();
        } else {
            // The id is taken and cleared before the stop runs, so a second false or a later true
            // will not try to end the same session again.
            return stopSession(currentSessionIdRef.getAndSet(null))
                    .toCompletable();
        }
    }

    // 开始一个会话，并结束之前的会话
    private Observable<Session> startSession() {
        // The request is built on the background scheduler, and the Single then turns the client's
        // success and failure listeners into one emission or one error.
        return Observable.fromCallable(this::buildStartRequest)
                .subscribeOn(RxSchedulers.background())
                .flatMap(session -> {
                    return Single.<Session>create(emitter -> {
                        sessionClient.startSession(session)
                                .addOnSuccessListener(emitter::onSuccess)
                                .addOnFailureListener(emitter::onError);
                    }).toObservable();
                });
    }

    // 结束一个会话，sessionId 为空时直接返回
    private Observable<Session> stopSession(String sessionId) {
        if (sessionId == null) {
            // Emits a single null item so the caller's flatMap still completes without sending any
            // request.
            return Observable.just(null);
        }
        // The kept session is given its end time, which ends it in the data service.
        return Single.<Session>create(emitter -> {
            // Either failure, fetching or updating, ends the Single with that error.
            sessionClient.getSession(sessionId)
                    .addOnSuccessListener(session -> sessionClient.updateSession(new Session.Builder(session)
                            .setEndTime(System.currentTimeMillis()).build())
                            .addOnSuccessListener(emitter::onSuccess)
                            .addOnFailureListener(emitter::onError))
                    .addOnFailureListener(emitter::onError);
        }).toObservable();
    }

    private Session buildStartRequest() {
        // The type number and this app's package name are the same for every session this recorder
        // starts.
        return new Session.Builder()
                .setSessionType(10)
                .setSessionSource(context.getPackageName())
                .build();
    }

    /**
     * 设置当前状态
     *
     * @param inLongEnduranceMode 是否在长续航模式中
     */
    public void onStateChanged(boolean inLongEnduranceMode) {
        Logger.info(TAG, "onStateChanged: " + inLongEnduranceMode);
        // The flag is only queued here; the session change happens at least a second later on the
        // pipeline, after debouncing.
        eventPublish.onNext(inLongEnduranceMode);
    }
}
