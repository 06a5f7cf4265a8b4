/*
 * Process-wide singleton keeping one DisableSessionRecorder per session type. addRecorder builds
 * and stores a recorder, replacing any of the same type, and startRecorders starts each one with a
 * callback. When a recorder calls back with its type, mode and session id, rebuildRecorder builds
 * a replacement with that id and starts it with the same callback. 2000 ms later it asks
 * ModeManager to handle a prepared-list change. One counter caps rebuilds for the factory's
 * lifetime.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import rx.Observable;

public class SessionRecorderFactory {

    private static final String TAG = "SessionRecorderFactory";
    private static volatile SessionRecorderFactory instance;
    private static final int MAX_REBUILD_COUNT = 5;
    private static final long REBUILD_DELAY_MS = 2000L;
    private final Context context;
    /**
     * Keyed by session type in a plain HashMap; a rebuild replaces the entry for its type.
     */
    private final Map<Integer, DisableSessionRecorder> sessionRecorders;
    private final AtomicInteger rebuildCount;

    private SessionRecorderFactory(Context context) {
        // Stored as passed; only the context from the first getInstance call is kept, and later
        // ones are ignored.
        this.context = context;
        this.sessionRecorders = new HashMap<>();
        this.rebuildCount = new AtomicInteger(0);
    }

    public static SessionRecorderFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionRecorderFactory.class) {
                if (instance == null) {
                    instance = new SessionRecorderFactory(context);
                }
            }
        }
        return instance;
    }

    public void addRecorder(int sessionType, String modeName) {
        DisableSessionRecorder sessionRecorder = new DisableSessionRecorder(context, sessionType, modeName);
        sessionRecorders.put(sessionType, sessionRecorder);
    }

    public void startRecorders() {
        if (sessionRecorders.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, DisableSessionRecorder> sessionRecorderEntry : sessionRecorders.entrySet()) {
            sessionRecorderEntry.getValue().start((sessionType, modeName, sessionId) -> rebuildRecorder(sessionType, modeName, sessionId));
        }
    }

    private void rebuildRecorder(int sessionType, String modeName, String sessionId) {
        // getAndIncrement returns the old count, so calls that see 0 through 5 rebuild, and the
        // seventh call sees 6 and stops. The count is never reset.
        if (rebuildCount.getAndIncrement() > MAX_REBUILD_COUNT) {
            Logger.info(TAG, "rebuild: limit max loop value!");
            return;
        }
        Logger.info(TAG, "rebuild: sessionType: " + sessionType + ", modeName " + modeName + ",sessionId " + sessionId);
        DisableSessionRecorder sessionRecorder = new DisableSessionRecorder(context, sessionType, modeName, sessionId);
        sessionRecorders.put(sessionType, sessionRecorder);
        sessionRecorder.start((type, mode, id) -> rebuildRecorder(type, mode, id));
        Observable.timer(REBUILD_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribe(t -> ModeManager.getInstance().handlePreparedListChangedCalBack());
    }
}
