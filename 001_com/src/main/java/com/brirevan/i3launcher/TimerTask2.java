/*
 * Single-method job that TimerTaskManager calls with its stored Context on its worker thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface TimerTask2 {
    void execute(Context context);
}
