/*
 * Describes one app display language: its id, its language string, and a prompt title and detail
 * written in detailLanguage.
 */
package com.brirevan.i3launcher.net.watch.bean.language;

import com.brirevan.i3launcher.LanguageUtil;

/**
 * app语言提示文案实体bean
 */
public class SupportLanguageEntity {

    /**
     * 语言id
     */
    private int id;

    /**
     * 本土语言
     */
    private String language;


    /**
     * 文案标题
     */
    private String title;


    /**
     * 提示文案对应语言，与title和detail对应
     */
    private String detailLanguage;

    /**
     * 提示文案
     */
    private String detail;

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguageInt() {
        // Converts the language string into an int through LanguageUtil.parseLanguage on every
        // call; nothing is cached, and the result for any input, null included, depends on that
        // utility.
        return LanguageUtil.parseLanguage(language);
    }

    public String getTitle() {
        return title;
    }

    public String getDetailLanguage() {
        return detailLanguage;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "SupportLanguageEntity{" +
                "id=" + id +
                ", language='" + language + '\'' +
                ", title='" + title + '\'' +
                ", detailLanguage='" + detailLanguage + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
