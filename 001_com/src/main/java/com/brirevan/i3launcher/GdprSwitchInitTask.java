/*
 * Start-up task that runs GdprSwitchService's full sync, which is skipped when one completed
 * within a day.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class GdprSwitchInitTask implements Startable {

    private Context context;

    public GdprSwitchInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        GdprSwitchService.getInstance(context).syncAll();
    }
}
