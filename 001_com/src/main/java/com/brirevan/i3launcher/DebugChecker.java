/*
 * Reports whether a debugger is attached to the running process.
 */
package com.brirevan.i3launcher;

import android.os.Debug;

public class DebugChecker {

    public boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

}
