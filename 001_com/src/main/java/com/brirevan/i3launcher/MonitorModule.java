/*
 * Minimal contract for a monitor: set up with the Application and report a name.
 */
package com.brirevan.i3launcher;

import android.app.Application;

public interface MonitorModule {

    void init(Application application);

    String getName();
}
