package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Context;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;

import java.util.Map;

/**
 * 大数据打点入口：事件进入 BatchDataQueue，成批经 ShareHelper 写入 UserBehaviorProvider，由上报模块上传
 */
public class BigDataAgent {
    private static final String TAG = "BigDataAgent";

    private static volatile BigDataAgent instance;

    private BigDataAgent() {
    }

    /**
     * Builder 建好之前取到的是未配置的实例，事件照样写入
     */
    public static BigDataAgent getInstance() {
        if (instance == null) {
            synchronized (BigDataAgent.class) {
                if (instance == null) {
                    instance = new BigDataAgent();
                }
            }
        }
        return instance;
    }

    public void addEvent(EventSource event) {
        if (event == null) {
            return;
        }
        if (!BigDataConfig.enabled) {
            if (DebugConfig.enabled) {
                Logger.debug(TAG, "bigdata disabled, drop event " + event.getEventType());
            }
            return;
        }
        BatchDataQueue.getInstance().enqueue(event);
    }

    /**
     * 上报异常信息
     */
    public void report(CustomErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        errorInfo.prepare();
        addEvent(errorInfo);
    }

    /**
     * 页面打点，页面名同时作为功能名
     */
    public void trackPageName(String name) {
        PageEvent event = new PageEvent();
        event.functionName = name;
        event.page = name;
        addEvent(event);
    }

    public void trackRawEvent(String functionName, String moduleDetail, String collectLevel,
            String securityLevel, String trigValue, Map additionData) {
        TriggerEvent event = new TriggerEvent();
        event.functionName = functionName;
        event.moduleDetail = moduleDetail;
        event.dataCollectLevel = collectLevel;
        event.dataSecurityLevel = securityLevel;
        event.trigValue = trigValue;
        event.setExtras(additionData);
        addEvent(event);
    }

    public void setUserAttr(UserAttr userAttr) {
        BigDataManager.getInstance().setUserAttr(userAttr);
    }

    public static class Builder {
        private final Context context;
        private String packageName;
        private boolean debug;
        private String deviceType = BigDataConfig.DEVICE_WATCH;
        private boolean iccidDisabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setIccidDisabled(boolean iccidDisabled) {
            this.iccidDisabled = iccidDisabled;
            return this;
        }

        /**
         * 写入全局配置（应用、调试开关、设备类型），新实例取代 getInstance 返回的实例
         */
        public BigDataAgent build() {
            if (context != null) {
                AppContext.setApplication((Application) context.getApplicationContext());
            }
            DebugConfig.enabled = debug;
            BigDataConfig.deviceType = deviceType;
            BigDataAgent agent = new BigDataAgent();
            instance = agent;
            return agent;
        }
    }
}
