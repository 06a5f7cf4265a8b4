/*
 * Turns music play-state changes into session records made through SessionClient. Each change is
 * pushed into a subject, debounced, deduplicated and handled one at a time. When playback starts,
 * a new session with this app's package as source is started on the io scheduler, its id is
 * stored, and the session for the previously stored id is fetched. When playback stops, the stored
 * id is taken, cleared and its session is fetched. An error in one change is logged and skipped.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.dataservice.api.domain.Session;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.subjects.PublishSubject;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.SingleEmitter;

public class MusicSessionRecorder implements MusicController.MusicStateListener {

    private static final String LOG_TAG = "MusicSessionRecorder";

    private final MusicController musicController;
    private final SessionClient sessionClient;
    private final String packageName;
    private final PublishSubject<Boolean> playingSubject = PublishSubject.create();
    private final AtomicReference<String> lastSessionId = new AtomicReference<>();

    public MusicSessionRecorder(Context context, MusicController musicController) {
        this.packageName = context.getPackageName();
        this.musicController = musicController;
        this.sessionClient = new SessionClient(context);
        // Changes within one second collapse to the last value, and distinctUntilChanged drops
        // repeats (true, true gives one record). concatMap finishes each chain before starting the
        // next, so lastSessionId is updated in order.
        playingSubject.debounce(1L, TimeUnit.SECONDS)
            .distinctUntilChanged()
            .concatMap(this::recordPlaying)
            .onErrorResumeNext(e -> {
                Logger.warning(LOG_TAG, "on error", (Throwable) e);
                return Observable.empty();
            })
            .subscribe();
    }

    private Observable recordPlaying(Boolean playing) {
        return createRecordingChain(playing)
            .toSingle().toObservable()
            .onErrorResumeNext(e -> {
                // An error for one state change is logged and that change is skipped.
                Logger.warning(LOG_TAG, "on error", (Throwable) e);
                return Observable.empty();
            });
    }

    private Session buildSession() {
        return new Session.Builder()
            .setSessionType(3)
            .setSessionSource(packageName)
            .build();
    }

    /**
     * When playing, the id that swapLastSessionId returns is the previous one, possibly null, and
     * that is what gets fetched. When stopped, getAndSet(null) clears the id, so a second stop in
     * a row fetches nothing.
     */
    private Observable createRecordingChain(Boolean playing) {
        if (playing) {
            return getSessionObservable()
                .map(this::swapLastSessionId)
                .flatMap(this::getSessionById)
                .toObservable();
        }
        return getSessionById(lastSessionId.getAndSet(null)).toObservable();
    }

    /**
     * Stores the new session's getId2 value and returns whatever id was stored before.
     */
    private String swapLastSessionId(Session session) {
        return lastSessionId.getAndSet(session.getId2());
    }

    private Single<Session> getSessionObservable() {
        return Single.fromCallable(this::buildSession)
            .subscribeOn(Schedulers.io())
            .flatMap(this::startSession);
    }

    private Single<Session> startSession(Session session) {
        return Single.fromEmitter(emitter ->
            requestSession(session, emitter)
        );
    }

    /**
     * The Single succeeds or fails through the listeners on SessionClient's result.
     */
    private void requestSession(Session session, SingleEmitter<Session> emitter) {
        sessionClient.startSession(session)
            .addOnSuccessListener(emitter::onSuccess)
            .addOnFailureListener(emitter::onError);
    }

    /**
     * A null id emits null without making any request.
     */
    private Single<Session> getSessionById(String sessionId) {
        if (sessionId == null) {
            return Single.just(null);
        }
        return Single.fromEmitter(emitter ->
            requestSessionById(sessionId, emitter)
        );
    }

    private void requestSessionById(String sessionId, SingleEmitter<Session> emitter) {
        sessionClient.getSession(sessionId)
            .addOnSuccessListener(emitter::onSuccess)
            .addOnFailureListener(emitter::onError);
    }

    @Override
    public void onMusicStateChanged() {
        // Paused and unknown states both emit false.
        boolean playing = musicController.isPlaying();
        Logger.info(LOG_TAG, "playing: " + playing);
        // 发出事件
        playingSubject.onNext(playing);
    }

    @Override
    public void onMusicRemoved() {
        Logger.info(LOG_TAG, "music removed");
        // A removal is recorded in the same way as a stop.
        playingSubject.onNext(false);
    }
}
