package com.brirevan.antiaddiction.time.bean;

import java.util.List;

/**
 * 服务器返回的Response内容
 *
 */
public class AppDurationRootResponse {

    /**
     * This class has only getters, so values are filled by the JSON mapping of the server
     * response.
     */
    private int usedTotalDuration;

    private List<AppDurationResponse> appReturnDurationList;

    public int getUsedTotalDuration() {
        return usedTotalDuration;
    }

    /**
     * Returns null when the response had no list.
     */
    public List<AppDurationResponse> getAppReturnDurationList() {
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
