/*
 * Holds only the watch id for a card change, exposed through one getter and setter and printed by
 * toString.
 */
package com.brirevan.initservice.net.watch.bean;

/**
 * 换卡信息
 */
public class NetChangeCard {

    private String watchId;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    @Override
    public String toString() {
        return "NetChangeCard{" + "watchId='" + watchId + '\'' + '}';
    }
}
