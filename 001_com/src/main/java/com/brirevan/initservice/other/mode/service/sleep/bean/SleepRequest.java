/*
 * Request body carrying a watch id, with type fixed at 1 for every instance.
 */
package com.brirevan.initservice.other.mode.service.sleep.bean;

/**
 * 睡眠的请求实体类
 */
public class SleepRequest {
    private String watchId;
    private final int type = 1;

    public SleepRequest(String watchId) {
        this.watchId = watchId;
    }
}
