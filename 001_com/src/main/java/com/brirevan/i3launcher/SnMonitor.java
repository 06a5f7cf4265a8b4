package com.brirevan.i3launcher;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * SN 监控入口：Builder 收集各个监控，build 时用 Application 初始化并登记到 MonitorManager，再登记前后台回调（LifecycleManager）。
 */
public class SnMonitor {

    private static final String TAG = "SnMonitor";

    public static class Builder {

        private final Application application;
        private final List<BaseMonitor> monitors = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder addMonitor(BaseMonitor monitor) {
            if (monitor != null && !monitors.contains(monitor)) {
                monitors.add(monitor);
            }
            return this;
        }

        public void build() {
            for (BaseMonitor monitor : monitors) {
                monitor.init(application);
                MonitorManager.getInstance().addMonitor(monitor);
            }
            Logger.info(TAG, "build: " + monitors.size() + " monitors");
            LifecycleManager.getInstance().init();
        }
    }
}
