/*
 * Holds friendWatchId and times with plain getters and setters; toString prints times first, then
 * friendWatchId in quotes.
 */
package com.brirevan.initservice.receiver.bean;

public class PaiPushContent {
    /**
     * 发起拍摄方watchId
     * */
    private String friendWatchId;

    /**
     * 指定次数
     * 本次拍摄的次数
     * */
    private Integer times;

    /**
     * Returns an Integer that is null until set, so unboxing it to int throws
     * NullPointerException.
     */
    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public String getFriendWatchId() {
        return friendWatchId;
    }

    public void setFriendWatchId(String friendWatchId) {
        this.friendWatchId = friendWatchId;
    }

    @Override
    public String toString() {
        return "PaiPushContent{" +
                "times=" + times +
                ", friendWatchId='" + friendWatchId + '\'' +
                '}';
    }
}
