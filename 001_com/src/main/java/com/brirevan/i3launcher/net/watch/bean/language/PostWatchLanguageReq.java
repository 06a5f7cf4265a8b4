/*
 * Request body for submitting a watch's chosen language; the values are set only through the
 * constructor, as no setters or getters are defined.
 */
package com.brirevan.i3launcher.net.watch.bean.language;

/**
 * 提交语言切换请求参数
 */
public class PostWatchLanguageReq {

    /**
     * 当前手表watchId
     */
    String watchId;

    /**
     * 选中的语言
     */
    String language;

    /**
     * 本次语言设置的时间
     */
    long updateTime;


    public PostWatchLanguageReq(String watchId, String language, long updateTime) {
        this.watchId = watchId;
        this.language = language;
        // updateTime is stored exactly as passed in; the class never fills in the current time
        // itself.
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "PostWatchLanguageReq{" +
                "watchId='" + watchId + '\'' +
                ", language='" + language + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
