// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the frame tracer's data.
package com.android.internal.apm;

public class FrameTracer {

    public static class FrameTracerData {
        public int mMinDropFrame;
        public int mMaxDropFrame;
        public int mAvgDropFrame;
        public String mMinDropFrameScene;
        public String mMaxDropFrameScene;
        public int mAvgFPS;
    }
}
