/*
 * Holds extra report details: the times of the last reboot, data clear and shared-data clear, plus
 * a log pack upload result. It has setters only, and its values are read out through toString.
 */
package com.brirevan.crash.http.bean;

import com.brirevan.crash.log.LogPackUploadResult;

public class ExtendInfo {
    private long lastRebootTime;
    private long lastClearTime;
    private long lastShareClearTime;
    /**
     * Printed through its own toString inside this object's toString.
     */
    private LogPackUploadResult mLogPackUploadResult;

    public void setLastShareClearTime(long lastShareClearTime) {
        this.lastShareClearTime = lastShareClearTime;
    }

    public void setLastRebootTime(long lastRebootTime) {
        this.lastRebootTime = lastRebootTime;
    }

    public void setLastClearTime(long lastClearTime) {
        this.lastClearTime = lastClearTime;
    }

    public void setLogPackUploadResult(LogPackUploadResult logPackUploadResult) {
        mLogPackUploadResult = logPackUploadResult;
    }

    @Override
    public String toString() {
        // Times are written as raw longs; fields that were never set print as 0, and an unset
        // upload result prints as null.
        return '{' +
                "\"ExtendInfo\":{" +
                "\"lastRebootTime\":" + lastRebootTime +
                ",\"lastClearTime\":" + lastClearTime +
                ",\"lastShareClearTime\":" + lastShareClearTime +
                ",\"mLogPackUploadResult\":" + mLogPackUploadResult +
                "}}";
    }
}
