// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the slow-method tracer's data.
package com.android.internal.apm;

public class EvilMethodTracer {

    public static class EvilMethodTracerData {
        public long mMinMethodCostTime;
        public long mMaxMethodCostTime;
        public long mAvgMethodCostTime;
        public String mMinMethodCostTimeScene;
        public String mMaxMethodCostTimeScene;
    }
}
