/*
 * Callback interface whose single onDone method signals that work has finished.
 */
package com.brirevan.i3launcher;

public interface DoneCallback {
    void onDone();
}
