package com.brirevan.i3launcher;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

/**
 * Passes AdapterView item selection on to an action bar navigation listener, with the selected
 * position and id unchanged. A null listener or a cleared selection is ignored.
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ActionBar.OnNavigationListener listener;

    public ItemSelectedListener(ActionBar.OnNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
        if (listener != null) {
            listener.onNavigationItemSelected(itemPosition, itemId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // No action
    }
}
