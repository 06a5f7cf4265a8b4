/*
 * Exposes a Cursor plus add and remove hooks for listeners called through onChanged.
 */
package com.brirevan.i3launcher;

import android.database.Cursor;

public interface CursorSource {

    Cursor getCursor();

    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    interface ChangeListener {
        void onChanged();
    }

}
