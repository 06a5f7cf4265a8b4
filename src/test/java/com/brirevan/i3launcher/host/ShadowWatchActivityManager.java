package com.brirevan.i3launcher.host;

import android.app.ActivityManager;
import android.content.pm.IPackageDataObserver;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

/**
 * The activity manager as on the watch: the app's own process is always among the running ones
 * (Robolectric would answer null while a test has set no process list), and clearing an app's
 * data tells the caller's observer that it is done (Robolectric only records the clear).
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

    @Override
    protected boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        boolean cleared = super.clearApplicationUserData(packageName, observer);
        try {
            observer.onRemoveCompleted(packageName, true);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return cleared;
    }
}
