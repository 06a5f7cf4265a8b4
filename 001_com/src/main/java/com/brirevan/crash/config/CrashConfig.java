/*
 * Mutable settings for crash handling: how many crashes within how many hours trigger handling,
 * durations for the reboot and clear-data steps, and switches for reboot, data clearing and log
 * collection. Each field starts from the matching DEFAULT_ constant or true, and setDefault puts
 * all seven fields back to those starting values. The setters store any value as given, with no
 * range checks, so zero or negative counts and durations are kept as they are.
 */
package com.brirevan.crash.config;

/**
* <p>文件描述：错误日志配置类</p>
* */
public class CrashConfig {

    public static final int DEFAULT_CRASH_TIMES = 3;
    /**
     * A float, so fractional hours such as the default 7.5 can be held.
     */
    public static final float DEFAULT_CRASH_DURATION = 7.5f;
    public static final int DEFAULT_REBOOT_DURATION = 24;
    public static final int DEFAULT_CLEAR_DATA_DURATION = 24;
    private int crashTimes = DEFAULT_CRASH_TIMES;    //多少次崩溃才进行处理

    private float crashDuration = DEFAULT_CRASH_DURATION;   //多少小时崩溃才进行处理

    private int rebootDuration = DEFAULT_REBOOT_DURATION;   //重启进程时间

    private int clearDataDuration = DEFAULT_CLEAR_DATA_DURATION;  //清除进程时间

    private boolean reBootEnable = true;    //崩溃时候是否进行进程重启

    private boolean clearDataEnable = true; //崩溃时候是否进行清缓存

    private boolean inrEnable = true;   //收集日志功能是否可用

    /**
     * Must stay in step with the field initializers above, since both define the default state; a
     * new field needs a line here too.
     */
    public void setDefault() {
        this.crashTimes = DEFAULT_CRASH_TIMES;
        this.crashDuration = DEFAULT_CRASH_DURATION;
        this.rebootDuration = DEFAULT_REBOOT_DURATION;
        this.clearDataDuration = DEFAULT_CLEAR_DATA_DURATION;
        this.reBootEnable = true;
        this.clearDataEnable = true;
        this.inrEnable = true;
    }

    public void setInrEnable(boolean inrEnable) {
        this.inrEnable = inrEnable;
    }

    public boolean isInrEnable() {
        return inrEnable;
    }

    /**
     * Stored without checks, so zero or a negative count is kept as given.
     */
    public void setCrashTimes(int crashTimes){
        this.crashTimes = crashTimes;
    }

    public void setCrashDuration(float crashDuration) {
        this.crashDuration = crashDuration;
    }

    public int getCrashTimes() {
        return crashTimes;
    }

    public float getCrashDuration() {
        return crashDuration;
    }

    public boolean isReBootEnable() {
        return reBootEnable;
    }

    public boolean isClearDataEnable() {
        return clearDataEnable;
    }

    public int getRebootDuration() {
        return rebootDuration;
    }

    public int getClearDataDuration() {
        return clearDataDuration;
    }

    public void setRebootDuration(int rebootDuration) {
        this.rebootDuration = rebootDuration;
    }

    public void setClearDataDuration(int clearDataDuration) {
        this.clearDataDuration = clearDataDuration;
    }

    public void setReBootEnable(boolean reBootEnable) {
        this.reBootEnable = reBootEnable;
    }

    public void setClearDataEnable(boolean clearDataEnable) {
        this.clearDataEnable = clearDataEnable;
    }

    @Override
    public String toString() {
        // Numbers and booleans are written unquoted, so the default crashDuration appears as 7.5
        // and reBootEnable as true.
        return '{' +
                "\"CrashConfig\":{" +
                "\"crashTimes\":" + crashTimes +
                ",\"crashDuration\":" + crashDuration +
                ",\"rebootDuration\":" + rebootDuration +
                ",\"clearDataDuration\":" + clearDataDuration +
                ",\"reBootEnable\":" + reBootEnable +
                ",\"clearDataEnable\":" + clearDataEnable +
                ",\"inrEnable\":" + inrEnable +
                "}}";
    }
}
