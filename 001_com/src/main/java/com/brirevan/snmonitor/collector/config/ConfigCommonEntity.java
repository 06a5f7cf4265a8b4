/*
 * Base settings shared by every collector config: a deadline time defaulting to 30, a reset flag
 * defaulting to 0 and an enable flag defaulting to 1. The accessors are plain and do no range
 * checks. toString renders the fields as JSON-shaped text under a "ConfigCommonEntity" key, which
 * subclasses embed in their own output.
 */
package com.brirevan.snmonitor.collector.config;

public class ConfigCommonEntity {
    /**
     * 采集时机dump方式的最后时间数
     */
    private int deadLineTime = 30;
    /**
     * 采集数据是否需要重新计数；
     * 0表示不需要，1表示清除数据
     */
    private int reset = 0;
    /**
     * 采集任务是否开启，0表示关闭，1表示开启
     */
    private int enable = 1;

    public int getDeadLineTime() {
        return deadLineTime;
    }

    public void setDeadLineTime(int deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "{" +
                "\"ConfigCommonEntity\":" +
                "{\"deadLineTime\":" + deadLineTime +
                ",\"reset\":" + reset +
                ",\"enable\":" + enable +
                "}" +
                "}";
    }
}
