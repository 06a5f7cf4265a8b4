package com.brirevan.sporthealth.entity;

/**
 * 佩戴视频挑战结果; status 1 = 领取奖励
 */
public class NetWatchWearVideoEntity {
    private int status;

    public int getStatus() {
        return status;
    }
}
