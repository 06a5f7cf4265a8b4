/*
 * Describes a language switch pushed to the watch, made up of the watch id, the update time and
 * the language.
 */
package com.brirevan.i3launcher.module.im.bean;

/*******************************************************************************
 * Description: 切换成功后推送消息给手表的bean
 *******************************************************************************/
@SuppressWarnings("unused")
public class SwitchLanguageMessage {

    /**
     * Only getters exist and nothing in this class assigns these fields, so they read as null and
     * 0 until something outside the class fills them.
     */
    private String watchId;
    private long updateTime;
    private String language;

    public String getWatchId() {
        return watchId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "SwitchLanguageMessage{" +
                "watchId='" + watchId + '\'' +
                ", updateTime=" + updateTime +
                ", language='" + language + '\'' +
                '}';
    }
}
