package com.brirevan.i3launcher.module.im.bean;

/**
 * 官方消息推送
 */
public class ImOfficialNewsData {
    private Integer id;
    private String activityTitle;
    private String content;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ImOfficialNewsData{" + "id=" + id + ", " + "activityTitle=" + activityTitle + ", " + "content=" + content + "}";
    }
}
