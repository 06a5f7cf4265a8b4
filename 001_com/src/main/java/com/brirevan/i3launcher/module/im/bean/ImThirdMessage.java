package com.brirevan.i3launcher.module.im.bean;

/**
 * Description: 第三方消息推送：目标应用包名与转发给它的消息
 */
@SuppressWarnings("unused")
public class ImThirdMessage {

    private String packageName;
    private String message;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ImThirdMessage{" +
                "packageName='" + packageName + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
