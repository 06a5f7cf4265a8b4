/*
 * Declares two methods: one returns a View, and the other asks for that view to be refreshed.
 */
package com.brirevan.i3launcher;

import android.view.View;

public interface ViewProvider
{
    View getView();

    void refreshView();
}
