/*
 * Watch data returned by the account service: the current watch language, the time it was set, and
 * the model.
 */
package com.brirevan.i3launcher.net.watch.bean.language;

/**
 * 账号服务获取当前手表的语言和语言设置时间
 */
public class WatchLanguageFromAccount {

    private long languageSettingTime;
    /**
     * Boxed Integer, so getWatchLanguage can return null when no language is recorded, while
     * languageSettingTime defaults to 0.
     */
    private Integer watchLanguage;

    /**
     * wc型号
     */
    private String innerModel;

    public long getLanguageSettingTime() {
        return languageSettingTime;
    }

    public Integer getWatchLanguage() {
        return watchLanguage;
    }

    public String getInnerModel() {
        return innerModel;
    }

    @Override
    public String toString() {
        return "WatchLanguageFromAccount{" +
                "languageSettingTime=" + languageSettingTime +
                ", watchLanguage=" + watchLanguage +
                '}';
    }
}
