package com.brirevan.i3launcher.host;

import android.app.ActivityManager;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/**
 * The running processes as on the watch: the app's own process is always among them (Robolectric
 * would answer null while a test has set no process list).
 */
@Implements(ActivityManager.class)
public class ShadowWatchActivityManager extends ShadowActivityManager {

    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        if (processes != null) {
            return processes;
        }
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                packageName, Process.myPid(), new String[] {packageName});
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return Collections.singletonList(own);
    }
}
