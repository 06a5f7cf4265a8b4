/*
 * Describes one watch-settings change: mobileId and changedTime accompany seventeen further fields
 * holding switches, the on and off times, and lightTime. Every field is a boxed type or String, so
 * null marks a setting the notice does not carry, and no setter checks ranges, so the documented
 * 1/0 meanings are not enforced. The class only stores and prints values; it does no parsing,
 * defaulting or comparison itself.
 */
package com.brirevan.initservice.receiver.bean;

/**
 * 手表配置通知对象
 */
public class WatchSettingNotice {
    /**
     * 手机ID
     */
    private String mobileId;
    
    /**
     * 配置的改变时间
     */
    private Long changedTime;
    
    /**
     * 是否可以发起强制通话
     */
    private Integer forceCallSwitch;
    
    /**
     * 是否支持查询该手表定位
     */
    private Integer locateSwitch;
    
    /**
     * 开启/关闭，1-开启，0-关闭
     */
    private Integer interactionCallSwitch;
    
    /**
     * 低电量提醒 开启/关闭 1-开启，0-关闭
     * 低电量保护-关闭时提示
     */
    private Integer powerLowProtectSwitch;
    
    /**
     * 是否开启手表定时关机功能
     */
    private Integer offTimeSwitch;
    
    /**
     * 是否开启手表定时开机功能
     */
    private Integer onTimeSwitch;
    
    /**
     * 是否开启手表拒接陌生来电功能
     */
    private Integer refuseStrangerSwitch;
    
    /**
     * 是否开启手表来电铃声提示功能
     */
    private Integer ringSoundSwitch;
    
    /**
     * 是否开启手表信息铃声提示功能
     */
    private Integer msgSoundSwitch;
    
    /**
     * 是否开启手表来电震动提示功能
     */
    private Integer ringVibrationSwitch;
    
    /**
     * 是否开启手表信息震动提示功能
     */
    private Integer msgVibrationSwitch;
    
    /**
     * 定时开机时间
     */
    private String onTime;
    
    /**
     * 定时关机时间
     */
    private String offTime;
    
    /**
     * 灯光时间
     */
    private Integer lightTime;
    
    /**
     * 是否允许拍摄设置
     */
    private Integer takeSwitch;
    
    /**
     * 是否允许点赞设置
     */
    private Integer waterSwitch;
    
    /**
     * 是否可以被一键拨号电话拨号
     * 1-是
     * 0-否
     */
    private Integer dialingSwitch;
    
    /**
     * mobileId is a String with no format check; toString quotes it.
     */
    public String getMobileId() {
        return mobileId;
    }
    
    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }
    
    /**
     * Returns a Long that may be null; comparing it with < or unboxing it to long throws
     * NullPointerException in that case.
     */
    public Long getChangedTime() {
        return changedTime;
    }
    
    /**
     * Stored as given; nothing here ties it to the other fields, so a notice with settings but a
     * null time can be built.
     */
    public void setChangedTime(Long changedTime) {
        this.changedTime = changedTime;
    }
    
    public Integer getForceCallSwitch() {
        return forceCallSwitch;
    }
    
    public void setForceCallSwitch(Integer forceCallSwitch) {
        this.forceCallSwitch = forceCallSwitch;
    }
    
    public Integer getLocateSwitch() {
        return locateSwitch;
    }
    
    public void setLocateSwitch(Integer locateSwitch) {
        this.locateSwitch = locateSwitch;
    }
    
    public Integer getInteractionCallSwitch() {
        return interactionCallSwitch;
    }
    
    /**
     * Documented as 1 on, 0 off, but any Integer, for example 2, is stored unchanged.
     */
    public void setInteractionCallSwitch(Integer interactionCallSwitch) {
        this.interactionCallSwitch = interactionCallSwitch;
    }
    
    public Integer getPowerLowProtectSwitch() {
        return powerLowProtectSwitch;
    }
    
    public void setPowerLowProtectSwitch(Integer powerLowProtectSwitch) {
        this.powerLowProtectSwitch = powerLowProtectSwitch;
    }
    
    /**
     * The getters and setters for offTimeSwitch and onTimeSwitch are interleaved, but each touches
     * only its own field.
     */
    public Integer getOffTimeSwitch() {
        return offTimeSwitch;
    }
    
    public Integer getOnTimeSwitch() {
        return onTimeSwitch;
    }
    
    public void setOnTimeSwitch(Integer onTimeSwitch) {
        this.onTimeSwitch = onTimeSwitch;
    }
    
    public void setOffTimeSwitch(Integer offTimeSwitch) {
        this.offTimeSwitch = offTimeSwitch;
    }
    
    public Integer getRefuseStrangerSwitch() {
        return refuseStrangerSwitch;
    }
    
    public void setRefuseStrangerSwitch(Integer refuseStrangerSwitch) {
        this.refuseStrangerSwitch = refuseStrangerSwitch;
    }
    
    public Integer getRingSoundSwitch() {
        return ringSoundSwitch;
    }
    
    public void setRingSoundSwitch(Integer ringSoundSwitch) {
        this.ringSoundSwitch = ringSoundSwitch;
    }
    
    public Integer getMsgSoundSwitch() {
        return msgSoundSwitch;
    }
    
    public void setMsgSoundSwitch(Integer msgSoundSwitch) {
        this.msgSoundSwitch = msgSoundSwitch;
    }
    
    public Integer getRingVibrationSwitch() {
        return ringVibrationSwitch;
    }
    
    public void setRingVibrationSwitch(Integer ringVibrationSwitch) {
        this.ringVibrationSwitch = ringVibrationSwitch;
    }
    
    public Integer getMsgVibrationSwitch() {
        return msgVibrationSwitch;
    }
    
    public void setMsgVibrationSwitch(Integer msgVibrationSwitch) {
        this.msgVibrationSwitch = msgVibrationSwitch;
    }
    
    /**
     * onTime is a String with no format check, and it is independent of onTimeSwitch, so either
     * can be set while the other is null.
     */
    public String getOnTime() {
        return onTime;
    }
    
    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }
    
    /**
     * Same as onTime: offTime is stored unparsed and unlinked from offTimeSwitch.
     */
    public String getOffTime() {
        return offTime;
    }
    
    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }
    
    /**
     * lightTime is a plain Integer with no bounds check applied here.
     */
    public Integer getLightTime() {
        return lightTime;
    }
    
    public void setLightTime(Integer lightTime) {
        this.lightTime = lightTime;
    }
    
    /**
     * Like the other switches, null means this notice carries no value, which is not the same as
     * 0.
     */
    public Integer getTakeSwitch() {
        return takeSwitch;
    }
    
    public void setTakeSwitch(Integer takeSwitch) {
        this.takeSwitch = takeSwitch;
    }
    
    public Integer getWaterSwitch() {
        return waterSwitch;
    }
    
    public void setWaterSwitch(Integer waterSwitch) {
        this.waterSwitch = waterSwitch;
    }
    
    /**
     * Separate from WatchAttribute's field of the same name; setting one does not change the
     * other.
     */
    public Integer getDialingSwitch() {
        return dialingSwitch;
    }
    
    public void setDialingSwitch(Integer dialingSwitch) {
        this.dialingSwitch = dialingSwitch;
    }
    
    /**
     * Prints all nineteen fields in declaration order, written by hand, so a new field must be
     * added here too. String fields are quoted and numbers are not: a null mobileId prints as
     * mobileId='null', a null lightTime as lightTime=null.
     */
    @Override
    public String toString() {
        return "WatchSettingNotice{" +
                "mobileId='" + mobileId + '\'' +
                ", changedTime=" + changedTime +
                ", forceCallSwitch=" + forceCallSwitch +
                ", locateSwitch=" + locateSwitch +
                ", interactionCallSwitch=" + interactionCallSwitch +
                ", powerLowProtectSwitch=" + powerLowProtectSwitch +
                ", offTimeSwitch=" + offTimeSwitch +
                ", onTimeSwitch=" + onTimeSwitch +
                ", refuseStrangerSwitch=" + refuseStrangerSwitch +
                ", ringSoundSwitch=" + ringSoundSwitch +
                ", msgSoundSwitch=" + msgSoundSwitch +
                ", ringVibrationSwitch=" + ringVibrationSwitch +
                ", msgVibrationSwitch=" + msgVibrationSwitch +
                ", onTime='" + onTime + '\'' +
                ", offTime='" + offTime + '\'' +
                ", lightTime=" + lightTime +
                ", takeSwitch=" + takeSwitch +
                ", waterSwitch=" + waterSwitch +
                ", dialingSwitch=" + dialingSwitch +
                '}';
    }
}
