package com.brirevan.im.core.common.voice.entity;

/**
 * 语音分片：一条语音拆成多片按序发送，最后一片可带位置信息（按地图类型放入对应字段）
 */
public class VoiceSliceEntity {

    /** 本片语音数据 */
    private byte[] voc;

    /** 语音时长 */
    private int vocTime;

    /** 分片序号，从 1 开始 */
    private int index;

    /** 同一条语音的分组 id */
    private String groupId;

    /** 最后一片携带的扩展信息 */
    private String extra;

    /** 2 为最后一片，1 为中间片 */
    private int isFin;

    /** 高德坐标 */
    private String gdLatitude;

    private String gdLongitude;

    private int gdRadius;

    /** 百度坐标 */
    private String bdLatiude;

    private String bdLongitude;

    private int bdRadius;

    /** 谷歌坐标 */
    private String ggLatitude;

    private String ggLongitude;

    private int ggRadius;

    public void setVoc(byte[] voc) {
        this.voc = voc;
    }

    public byte[] getVoc() {
        return voc;
    }

    public void setVocTime(int vocTime) {
        this.vocTime = vocTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setIsFin(int isFin) {
        this.isFin = isFin;
    }

    public int getIsFin() {
        return isFin;
    }

    public void setGdLatitude(String gdLatitude) {
        this.gdLatitude = gdLatitude;
    }

    public void setGdLongitude(String gdLongitude) {
        this.gdLongitude = gdLongitude;
    }

    public void setGdRadius(int gdRadius) {
        this.gdRadius = gdRadius;
    }

    public void setBdLatiude(String bdLatiude) {
        this.bdLatiude = bdLatiude;
    }

    public void setBdLongitude(String bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public void setBdRadius(int bdRadius) {
        this.bdRadius = bdRadius;
    }

    public void setGgLatitude(String ggLatitude) {
        this.ggLatitude = ggLatitude;
    }

    public void setGgLongitude(String ggLongitude) {
        this.ggLongitude = ggLongitude;
    }

    public void setGgRadius(int ggRadius) {
        this.ggRadius = ggRadius;
    }

    @Override
    public String toString() {
        return "VoiceSliceEntity{groupId=" + groupId + ", index=" + index + ", isFin=" + isFin + ", vocTime=" + vocTime
                + ", voc=" + (voc == null ? 0 : voc.length) + "}";
    }
}
