// Stand-in for MNNKit's usage monitor switch (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.monitor;

public class MNNMonitor {

    private static volatile boolean sEnable = true;

    public static void setMonitorEnable(boolean enable) {
        sEnable = enable;
    }
}
