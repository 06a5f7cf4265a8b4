/*
 * Plain data holder for counting Lottie icon animation plays: a day value plus a map from
 * animation key to play count. It has only getters and setters, so any reset of the counts when
 * the day changes is up to the caller.
 */
package com.brirevan.themelib.server.icon.widget.bean;

import java.util.Map;

/**
 * Lottie动画实体类
 */
public class LottieIconAnimCountBean {

    /**
     * 记录播放次数时间--day
     */
    private long countDay;

    /**
     *  记录动画播放次数 key->Lottie packageName and CompoName  value->count
     */
    private Map<String, Integer> lottiePlayTimes;

    public long getCountDay() {
        return countDay;
    }

    public void setCountDay(long countDay) {
        this.countDay = countDay;
    }

    public Map<String, Integer> getLottiePlayTimes() {
        return lottiePlayTimes;
    }

    public void setLottiePlayTimes(Map<String, Integer> lottiePlayTimes) {
        this.lottiePlayTimes = lottiePlayTimes;
    }
}
