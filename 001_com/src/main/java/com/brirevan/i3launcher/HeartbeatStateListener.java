/*
 * Callback contract for a heartbeat state: start, stop, destroy, request results, timeouts,
 * commands, intents and state changes.
 */
package com.brirevan.i3launcher;

import android.content.Intent;

public interface HeartbeatStateListener {
    void onStart();

    void onResult(boolean isSuccess, Exception e);

    void onTimeout(int reason);

    void onCommand(int command);

    void onIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onStateChange(int reason, boolean detected);
}
