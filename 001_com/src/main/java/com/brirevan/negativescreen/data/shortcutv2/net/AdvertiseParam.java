package com.brirevan.negativescreen.data.shortcutv2.net;

/**
 * 负一屏的一条广告：图片、包名、排序、显示名、跳转地址
 */
public class AdvertiseParam {

    /** 图片地址 */
    private String image;
    /** 应用包名 */
    private String packageName;
    /** 排序 */
    private int sort;
    /** 显示名 */
    private String showName;
    /** 跳转地址 */
    private String innerUrl;

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSort() {
        return sort;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getInnerUrl() {
        return innerUrl;
    }
}
