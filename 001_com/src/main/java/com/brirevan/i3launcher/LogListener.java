/*
 * Receives AppLogger's plain, tagged and error messages, one method for each kind.
 */
package com.brirevan.i3launcher;

public interface LogListener {
    void onMessage(String message);

    void onTaggedMessage(String tag, String message);

    void onError(String error);
}
