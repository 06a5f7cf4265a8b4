/*
 * Callback pair signalled when an edit mode begins and when it ends.
 */
package com.brirevan.i3launcher;

public interface EditModeListener {
    void onEditStart();

    void onEditEnd();
}
