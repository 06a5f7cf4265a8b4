/*
 * Plain holder pairing a list of AddressRecommendBean entries with an Integer refresh time; the
 * setters store the given references as they are, and the getters return those same references.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

import java.util.List;

/**
 * Description : 快捷方式地址推荐bean
 */
public class AddressRecommendInfo {

    /**
     * Stays null until setRecommendLocationList is called, and toString then prints "null". The
     * boxed refreshTime below can also be null, unlike an int.
     */
    private List<AddressRecommendBean> recommendLocationList;
    /**
     * 刷新时间
     */
    private Integer refreshTime;

    public void setRecommendLocationList(
        List<AddressRecommendBean> recommendLocationList) {
        this.recommendLocationList = recommendLocationList;
    }

    public List<AddressRecommendBean> getRecommendLocationList() {
        return recommendLocationList;
    }

    public void setRefreshTime(Integer refreshTime) {
        this.refreshTime = refreshTime;
    }

    public Integer getRefreshTime() {
        return refreshTime;
    }

    @Override
    public String toString() {
        return "AddressRecommendInfo{" +
            "recommendLocationList=" + recommendLocationList +
            ", refreshTime=" + refreshTime +
            '}';
    }
}
