package com.brirevan.i3launcher.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.IPackageDataObserver;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The activity manager as on the watch: the app's own process is always among the running ones
 * (Robolectric would answer null while a test has set no process list), and so are the live
 * wallpaper's service and its own process while it runs (ShadowWallpaperManagerApi35); the task
 * in front is that of the activity resumed last, until it is destroyed (Robolectric has no tasks
 * while a test has set none); and clearing an app's data tells the caller's observer that it is done
 * (Robolectric only records the clear).
 */
@Implements(ActivityManager.class)
public class ShadowWatchActivityManager extends ShadowActivityManager {

    /** The app's live activities, the one resumed last at the end. */
    private static final List<Activity> activities = new CopyOnWriteArrayList<>();

    /** Follows the activities of a new Application (the host's start of the app). */
    static void follow(Application application) {
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
        List<Activity> live = new ArrayList<>(activities);
        if (!tasks.isEmpty() || live.isEmpty()) {
            return tasks;
        }
        Activity front = live.get(live.size() - 1);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front.getComponentName();
        task.baseActivity = task.topActivity;
        task.numActivities = 1;
        return Collections.singletonList(task);
    }

    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        if (processes == null) {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                    packageName, Process.myPid(), new String[] {packageName});
            own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            processes = Collections.singletonList(own);
        }
        ActivityManager.RunningAppProcessInfo wallpaper = ShadowWallpaperManagerApi35.process();
        if (wallpaper == null) {
            return processes;
        }
        processes = new ArrayList<>(processes);
        processes.add(wallpaper);
        return processes;
    }

    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>(super.getRunningServices(maxNum));
        ActivityManager.RunningServiceInfo wallpaper = ShadowWallpaperManagerApi35.service();
        if (wallpaper != null) {
            services.add(wallpaper);
        }
        return services;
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
