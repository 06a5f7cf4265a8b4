/*
 * Holds one operational push sent to the app: its expiry time, titles, message body, push id,
 * button text, type, jump setting, voice mode and vcName. It is a mutable bean with a getter and
 * setter for each field. Its toString joins every value for logging.
 */
package com.brirevan.i3launcher.module.im.bean;

/*******************************************************************************
 * Description: App运营推送的数据
 ******************************************************************************/
@SuppressWarnings("unused")
public class ImPushPlatformOfficialNewsData {

    /**
     * Boxed Long, so getExpTime returns null when no expiry was set, and unboxing that result into
     * a long throws NullPointerException.
     */
    private Long expTime;
    private String title;
    private String msgContent;
    /**
     * Boxed like expTime, so an unset push id reads as null rather than 0.
     */
    private Integer pushId;
    private String primaryTitle;
    /**
     * A primitive int defaults to 0 when never set, and 0 is not among the VoiceMode codes 1 to 4.
     */
    private int voiceMode;
    private String buttonText;
    private int type;
    private int jump;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or write it
     * directly without going through the accessors.
     */
    String vcName;

    public Long getExpTime() {
        return expTime;
    }

    public void setExpTime(Long expTime) {
        this.expTime = expTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public String getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(String primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    @Override
    public String toString() {
        return "ImPushPlatformOfficialNewsData{" +
                "type=" + type +
                "buttonText=" + buttonText +
                "jump=" + jump +
                "vcName=" + vcName +
                "expTime=" + expTime +
                ", title='" + title + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", pushId=" + pushId +
                ", primaryTitle=" + primaryTitle +
                ", voiceMode=" + voiceMode +
                '}';
    }
}
