package com.brirevan.ultraframework.app;

import android.app.IActivityController;
import android.content.Intent;

/**
 * ActivityManagerEx.setActivityController hands binder to the activity manager; each call of the
 * system is passed on to the subclass.
 */
public abstract class ActivityControllerWrapper {

    final IActivityController.Stub binder = new IActivityController.Stub() {
        @Override
        public boolean activityStarting(Intent intent, String pkg) {
            return ActivityControllerWrapper.this.activityStarting(intent, pkg);
        }

        @Override
        public boolean activityResuming(String pkg) {
            return ActivityControllerWrapper.this.activityResuming(pkg);
        }

        @Override
        public boolean appCrashed(String processName, int pid, String shortMsg, String longMsg,
                long timeMillis, String stackTrace) {
            return ActivityControllerWrapper.this.appCrashed(processName, pid, shortMsg, longMsg,
                    timeMillis, stackTrace);
        }

        @Override
        public int appEarlyNotResponding(String processName, int pid, String annotation) {
            return ActivityControllerWrapper.this.appEarlyNotResponding(processName, pid, annotation);
        }

        @Override
        public int appNotResponding(String processName, int pid, String processStats) {
            return ActivityControllerWrapper.this.appNotResponding(processName, pid, processStats);
        }

        @Override
        public int systemNotResponding(String msg) {
            return ActivityControllerWrapper.this.systemNotResponding(msg);
        }
    };

    public abstract boolean activityStarting(Intent intent, String pkg);

    public abstract boolean activityResuming(String pkg);

    public abstract boolean appCrashed(String processName, int pid, String shortMsg, String longMsg,
            long timeMillis, String stackTrace);

    public abstract int appEarlyNotResponding(String processName, int pid, String annotation);

    public abstract int appNotResponding(String processName, int pid, String processStats);

    public abstract int systemNotResponding(String msg);
}
