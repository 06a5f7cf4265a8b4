/*
 * Carries one watch's attribute values as sixteen boxed or String fields, where null means the
 * value is absent from this instance. WatchAttributeChangeRecorder walks every declared field of
 * this class by reflection and nulls those whose change is not newer than one already recorded. So
 * adding a field here makes it tracked there automatically, renaming one changes its key in the
 * recorder's time map, and watchId and updatedBy are timestamped and may be nulled like any
 * setting. The recorder loads this class by its full name, so moving or renaming it makes the
 * recorder's constructor throw ClassNotFoundException.
 */
package com.brirevan.initservice.receiver.bean;

/**
 * 手表属性
 */
public class WatchAttribute {

    /** 手表id */
    private String watchId;
    /** 时间格式 */
    private Integer timeFormat;
    /** 假期通知 */
    private Integer classModeHolidaySwitch;
    /** 查看手表定位属性时是否弹出提醒及提醒属性 */
    private Integer locationSwitch;
    /** 是否展示可一键拨号电话号码 */
    private Integer dialingSwitch;
    /** 上课通话属性 0-短信提醒 1-直接呼叫 */
    private Integer classModeCallSwitch;

    /**
     * 网络运营商
     * 0-电信
     * 1-移动
     * 2-联通
     */
    private Integer networkMode;

    /**
     * 音视频类通话、飞信
     * 0-关闭VoLTE和飞信
     * 1-开启VoLTE和飞信
     */
    private Integer volteSwitch;

    /**
     * 手表信号丢失属性推送
     * 0-不弹框
     * 1-弹框
     */
    private Integer lossSwitch;

    /**
     * 固定位置开关
     */
    private Integer fixedPositionScene;

    /**
     * Undocumented String kept beside globalTimeZoneV2 and globalTimeZoneName; nothing in this
     * class keeps the three consistent, and each is set on its own.
     */
    private String globalTimeZone;

    /**
     * 时区城市编号
     */
    private String globalTimeZoneV2;

    /**
     * 时区城市名称
     */
    private String globalTimeZoneName;

    /**
     * Integer like the other switches, so no value range is enforced; any Integer or null is
     * stored as given.
     */
    private Integer autoTimeZoneSwitch;

    /**
     * 系统语言
     */
    private String language;

    /**
     * 最后一次修改该手表属性的手机
     */
    private Long updatedBy;

    /**
     * Long rather than Integer; when this is null the recorder skips it and leaves its recorded
     * time for this field unchanged.
     */
    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Returns the raw Integer; the documented 0, 1 and 2 are not checked, so other values or null
     * pass through unchanged.
     */
    public Integer getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(Integer networkMode) {
        this.networkMode = networkMode;
    }

    public Integer getVolteSwitch() {
        return volteSwitch;
    }

    public void setVolteSwitch(Integer volteSwitch) {
        this.volteSwitch = volteSwitch;
    }

    public Integer getClassModeCallSwitch() {
        return classModeCallSwitch;
    }

    public void setClassModeCallSwitch(Integer classModeCallSwitch) {
        this.classModeCallSwitch = classModeCallSwitch;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(Integer timeFormat) {
        this.timeFormat = timeFormat;
    }

    public Integer getClassModeHolidaySwitch() {
        return classModeHolidaySwitch;
    }

    public void setClassModeHolidaySwitch(Integer classModeHolidaySwitch) {
        this.classModeHolidaySwitch = classModeHolidaySwitch;
    }

    public Integer getLocationSwitch() {
        return locationSwitch;
    }

    public void setLocationSwitch(Integer locationSwitch) {
        this.locationSwitch = locationSwitch;
    }

    public Integer getDialingSwitch() {
        return dialingSwitch;
    }

    public void setDialingSwitch(Integer dialingSwitch) {
        this.dialingSwitch = dialingSwitch;
    }

    /**
     * Documented as 0 or 1 but stored as any Integer; null means this instance carries no value
     * for it.
     */
    public Integer getLossSwitch() {
        return lossSwitch;
    }

    public void setLossSwitch(Integer lossSwitch) {
        this.lossSwitch = lossSwitch;
    }

    public Integer getFixedPositionScene() {
        return fixedPositionScene;
    }

    public void setFixedPositionScene(Integer fixedPositionScene) {
        this.fixedPositionScene = fixedPositionScene;
    }

    public String getGlobalTimeZone() {
        return globalTimeZone;
    }

    public void setGlobalTimeZone(String globalTimeZone) {
        this.globalTimeZone = globalTimeZone;
    }

    public Integer getAutoTimeZoneSwitch() {
        return autoTimeZoneSwitch;
    }

    public void setAutoTimeZoneSwitch(Integer autoTimeZoneSwitch) {
        this.autoTimeZoneSwitch = autoTimeZoneSwitch;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGlobalTimeZoneV2(String globalTimeZoneV2) {
        this.globalTimeZoneV2 = globalTimeZoneV2;
    }

    public String getGlobalTimeZoneV2() {
        return globalTimeZoneV2;
    }

    public void setGlobalTimeZoneName(String globalTimeZoneName) {
        this.globalTimeZoneName = globalTimeZoneName;
    }

    public String getGlobalTimeZoneName() {
        return globalTimeZoneName;
    }

    /**
     * Lists all sixteen fields in declaration order, but by hand, so a new field must be added
     * here as well, unlike in the recorder. Strings are quoted and Integers are not, so a null
     * language prints as language='null' and a null timeFormat as timeFormat=null.
     */
    @Override
    public String toString() {
        return "WatchAttribute{" +
                "watchId='" + watchId + '\'' +
                ", timeFormat=" + timeFormat +
                ", classModeHolidaySwitch=" + classModeHolidaySwitch +
                ", locationSwitch=" + locationSwitch +
                ", dialingSwitch=" + dialingSwitch +
                ", classModeCallSwitch=" + classModeCallSwitch +
                ", networkMode=" + networkMode +
                ", volteSwitch=" + volteSwitch +
                ", lossSwitch=" + lossSwitch +
                ", fixedPositionScene=" + fixedPositionScene +
                ", globalTimeZone='" + globalTimeZone + '\'' +
                ", globalTimeZoneV2='" + globalTimeZoneV2 + '\'' +
                ", globalTimeZoneName='" + globalTimeZoneName + '\'' +
                ", autoTimeZoneSwitch=" + autoTimeZoneSwitch +
                ", language='" + language + '\'' +
                ", updatedBy=" + updatedBy +
                '}';
    }
}
