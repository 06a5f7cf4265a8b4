/*
 * Callback contract with one no-argument method, onCallback, for plain notifications.
 */
package com.brirevan.i3launcher;

public interface Listener {
    void onCallback();
}
