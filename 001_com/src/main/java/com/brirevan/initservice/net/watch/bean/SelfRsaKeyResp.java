/*
 * Holds the server's key reply: new and old public keys, an encryption switch, a nullable status
 * code, error text and restart limits. The four is* checks all go through getStatus and compare
 * against the KeyState constants. toString prints the raw values, while simpleString reports only
 * whether each key is empty instead of its text.
 */
package com.brirevan.initservice.net.watch.bean;

import android.text.TextUtils;

public class SelfRsaKeyResp {

    private String publicKey;//新的公钥
    private String oldPublicKey;//老的公钥
    private String encSwitch;//加密开关
    private Integer status ; //秘钥状态，取值见 KeyState，为空时按 KEY_ERROR 处理

    private String errorTip;
    private String errorContent;
    /**
     * Both counts are primitive ints, so unset values read as 0.
     */
    private int failureCountBeforeRestart;
    private int maxDailyRestartCount;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getOldPublicKey() {
        return oldPublicKey;
    }

    public void setOldPublicKey(String oldPublicKey) {
        this.oldPublicKey = oldPublicKey;
    }

    public String getEncSwitch() {
        return encSwitch;
    }

    public void setEncSwitch(String encSwitch) {
        this.encSwitch = encSwitch;
    }

    /**
     * For example, with a null status this returns 3, so isKeyError is true and the other three
     * checks are false. A stored code outside 1 to 4 makes all four checks false.
     */
    public int getStatus() {
        return status == null ? KeyState.KEY_ERROR : status;
    }

    public boolean isKeyRight() {
        return getStatus() == KeyState.RIGHT;
    }

    public boolean isKeyError() {
        return getStatus() == KeyState.KEY_ERROR;
    }

    public boolean isNotBindKeyError() {
        return getStatus() == KeyState.KEY_ERROR_NOT_BIND;
    }

    public boolean isNeedUpdateKey() {
        return getStatus() == KeyState.UPDATE_NEW_KEY;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public int getFailureCountBeforeRestart() {
        return failureCountBeforeRestart;
    }

    public void setFailureCountBeforeRestart(int failureCountBeforeRestart) {
        this.failureCountBeforeRestart = failureCountBeforeRestart;
    }

    public int getMaxDailyRestartCount() {
        return maxDailyRestartCount;
    }

    public void setMaxDailyRestartCount(int maxDailyRestartCount) {
        this.maxDailyRestartCount = maxDailyRestartCount;
    }

    /**
     * Interface fields are implicitly public, static and final, so these serve as the shared
     * status codes that getStatus and the is* checks compare against.
     */
    public interface KeyState {
        /**
         * 秘钥正确
         */
        int RIGHT = 1;
        /**
         * 需要更新秘钥
         */
        int UPDATE_NEW_KEY = 2;
        /**
         * 秘钥错误
         */
        int KEY_ERROR = 3;

        /**
         * 没有绑定，还没有秘钥信息
         */
        int KEY_ERROR_NOT_BIND = 4;
    }

    @Override
    public String toString() {
        // Prints the raw status, so a missing status shows as 'null' here even though getStatus
        // reports 3. The full text of both keys is included.
        return "SelfRsaKeyResp{" +
                "publicKey='" + publicKey + '\'' +
                ", oldPublicKey='" + oldPublicKey + '\'' +
                ", encSwitch='" + encSwitch + '\'' +
                ", status='" + status + '\'' +
                ", errorTip='" + errorTip + '\'' +
                ", errorContent='" + errorContent + '\'' +
                ", failureCountBeforeRestart='" + failureCountBeforeRestart + '\'' +
                ", maxDailyRestartCount='" + maxDailyRestartCount + '\'' +
                '}';
    }

    /**
     * TextUtils.isEmpty is true for both a null and a zero-length key, so the log shows true or
     * false for each key without its content.
     */
    public String simpleString() {
        return "SelfRsaKeyResp{" +
                "publicKey null='" + TextUtils.isEmpty(publicKey) + '\'' +
                ", oldPublicKey null='" + TextUtils.isEmpty(oldPublicKey) + '\'' +
                ", encSwitch='" + encSwitch + '\'' +
                ", status='" + status + '\'' +
                ", errorTip='" + errorTip + '\'' +
                ", errorContent='" + errorContent + '\'' +
                ", failureCountBeforeRestart='" + failureCountBeforeRestart + '\'' +
                ", maxDailyRestartCount='" + maxDailyRestartCount + '\'' +
                '}';
    }
}
