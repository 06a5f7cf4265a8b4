/*
 * Request body for telling the server that the find-watch sound has stopped; Gson writes watchId
 * and type under the names in @SerializedName, and STOP_TYPE_ACTIVE (1) and STOP_TYPE_TIME (2) are
 * the two values the field comment lists for type.
 */
package com.brirevan.keyguard.findWatch.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * http请求：停止寻找手表响声
 */

public class ReqStopFindSound {
    @SerializedName("watchId")
    private String watchId;        // 手表ID

    @SerializedName("type")
    private Integer type;          // 关闭方式:1：手动，2：定时

    /**
     * 响声停止方式，主动：1
     */
    public static final int STOP_TYPE_ACTIVE = 1;

    /**
     * 响声停止方式，定时：2
     */
    public static final int STOP_TYPE_TIME = 2;


    /**
     * Gives an empty string instead of null when no ID was set; toString still prints the raw
     * field.
     */
    public String getWatchId() {
        if (watchId == null){
            return "";
        }
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ReqStopFindSound{" +
                "watchId='" + watchId + '\'' +
                ", type=" + type +
                '}';
    }
}
