/*
 * Holds the details of one crash: the crash content, its stack trace, a timestamp and the file it
 * came from. Plain getters and setters give access to the fields, and toString renders them as a
 * JSON-style string for logging.
 */
package com.brirevan.crash.log;

import java.io.File;

/**
 * 崩溃信息
 *
 */
public class CrashInfo {

    private File crashFile;         // 崩溃文件
    String crash;                   // 崩溃内容
    String stack;                   // 堆栈信息
    long time;                      // 时间戳

    public File getCrashFile() {
        return crashFile;
    }

    public void setCrashFile(File crashFile) {
        this.crashFile = crashFile;
    }

    public String getCrash() {
        return crash;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // crash and stack go in between quotes exactly as stored, with no escaping. crashFile goes
        // in unquoted, as File's path string. A field that was never set prints as the word null,
        // and time prints as 0.
        return "{\"CrashInfo\":{" +
                "\"crash\":\"" + crash + '\"' +
                ",\"stack\":\"" + stack + '\"' +
                ",\"time\":" + time +
                ",\"crashFile\":" + crashFile +
                "}}";
    }

}
