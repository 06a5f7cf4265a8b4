/*
 * Declares a single no-argument callback, onChanged, for change notices.
 */
package com.brirevan.i3launcher;

public interface PermissionChangeListener {

    void onChanged();

}
