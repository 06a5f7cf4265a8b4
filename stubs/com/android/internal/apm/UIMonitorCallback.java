// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the UI tracer callback.
package com.android.internal.apm;

public interface UIMonitorCallback {

    void onEvilMethodTracerDataChanged(EvilMethodTracer.EvilMethodTracerData data);

    void onFrameTracerDataChanged(FrameTracer.FrameTracerData data);

    void onStartupTracerDataChanged(StartupTracer.StartupTracerData data);
}
