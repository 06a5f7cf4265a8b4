/*
 * Reply body holding the total used duration and the per-app ReturnDuration list, readable only
 * through getters; nothing in this class sets them.
 */
package com.brirevan.antiaddiction.time.bean;

import com.brirevan.antiaddiction.anti.bean.ReturnDuration;

import java.util.List;

/**
 * 服务器返回的Response内容
 *
 */
public class AppDurationRootResponse {

    /**
     * Stays 0 unless the reply fills it.
     */
    private int usedTotalDuration;

    private List<ReturnDuration> appReturnDurationList;

    public int getUsedTotalDuration() {
        return usedTotalDuration;
    }

    public List<ReturnDuration> getAppReturnDurationList() {
        return appReturnDurationList;
    }

    @Override
    public String toString() {
        return "{" +
                "usedTotalDuration=" + usedTotalDuration +
                ", appReturnDurationList=" + appReturnDurationList +
                '}';
    }
}
