// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the activity start tracer's data.
package com.android.internal.apm;

public class StartupTracer {

    public static class StartupTracerData {
        public long mMinActivityLaunchTime;
        public long mMaxActivityLaunchTime;
        public long mAvgActivityLaunchTime;
        public String mMinActivityLaunchTimeScene;
        public String mMaxActivityLaunchTimeScene;
    }
}
