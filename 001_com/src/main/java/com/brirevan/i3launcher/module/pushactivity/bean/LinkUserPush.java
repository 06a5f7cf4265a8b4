package com.brirevan.i3launcher.module.pushactivity.bean;

/**
 * 联系用户推送
 */
public class LinkUserPush {
    private Integer id;
    private int type;
    private String title;
    private String subTitle;
    private String summary;
    private String content;
    private String vcName;
    private Long expTime;
    private int voiceMode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    public Long getExpTime() {
        return expTime;
    }

    public void setExpTime(Long expTime) {
        this.expTime = expTime;
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }

    @Override
    public String toString() {
        return "LinkUserPush{" + "id=" + id + ", " + "type=" + type + ", " + "title=" + title + ", " + "subTitle=" + subTitle + ", " + "summary=" + summary + ", " + "content=" + content + ", " + "vcName=" + vcName + ", " + "expTime=" + expTime + ", " + "voiceMode=" + voiceMode + "}";
    }
}
