package com.brirevan.i3launcher.assistant.app.message;

import com.brirevan.assistantapi.message.Payload;

/**
 * 语音助手指令负载：按应用名或包名打开应用
 */
public class TryLaunchAppPayload implements Payload {

    private String appName;
    private String packageName;
    private String deepLink;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
