package com.brirevan.basedata.account.net.bean;

/**
 * 服务端返回/上报的手表账号信息，对应本地 DbWatchAccount
 */
public class NetWatchAccount {

    private String id;
    private String number;
    private String mobileNumberNew;
    private String countryCode;
    private String shortNumber;
    private String name;
    private String realName;
    private Integer gender;
    private Integer grade;
    private String icon;
    private Long birthday;
    private Integer height;
    private Integer weight;
    private Integer coins;
    private String imei;
    private String firmware;
    private String telcos;
    private String model;
    private String smsIdentify;
    private String serial;
    private String wifiAddr;
    private String bluetoothAddr;
    private Long releaseDate;
    private String offTime;
    private String onTime;
    private String period;
    private Integer ringSound;
    private Integer msgSound;
    private Integer offTimeSwitch;
    private Integer onTimeSwitch;
    private Integer powerSaveModeSwitch;
    private Integer powerLowProtectSwitch;
    private Integer forceCallSwitch;
    private Integer locationAlertSwitch;
    private Integer schoolMuteSwitch;
    private Integer ringSoundSwitch;
    private Integer msgSoundSwitch;
    private Integer ringVibrationSwitch;
    private Integer msgVibrationSwitch;
    private Integer callSwitch;
    private Integer chatSwitch;
    private Integer locateSwitch;
    private Integer refuseStrangerSwitch;
    private Integer interactionCallSwitch;
    private Integer lightTime;
    private String bindNumber;
    private String chipNumber;
    private Integer isReset;
    private Integer battery;
    private Long watchSyncKey;
    private Integer takeSwitch;
    private Integer waterSwitch;
    private Integer timeFormat;
    private Integer classModeHolidaySwitch;
    private Integer dialingSwitch;
    private String versionBuildTime;
    private Integer locationSwitch;
    private String globalTimeZone;
    private String globalTimeZoneV2;
    private Integer autoTimeZoneSwitch;
    private String innerModel;
    private Integer classModeCallSwitch;
    private Integer networkMode;
    private Integer volteSwitch;
    private Integer lossSwitch;
    private String geniusNumber;
    private String openID;
    private Object temperatureMap;
    private String language;
    private Object imAccountInfo;
    private Object locationConfig;
    private Object schoolWifiConfig;
    private Integer cardType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getMobileNumberNew() {
        return mobileNumberNew;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    public Long getBirthday() {
        return birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public Integer getCoins() {
        return coins;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getTelcos() {
        return telcos;
    }

    public void setTelcos(String telcos) {
        this.telcos = telcos;
    }

    public String getModel() {
        return model;
    }

    public String getSmsIdentify() {
        return smsIdentify;
    }

    public String getSerial() {
        return serial;
    }

    public String getWifiAddr() {
        return wifiAddr;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public Long getReleaseDate() {
        return releaseDate;
    }

    public String getOffTime() {
        return offTime;
    }

    public String getOnTime() {
        return onTime;
    }

    public String getPeriod() {
        return period;
    }

    public Integer getRingSound() {
        return ringSound;
    }

    public Integer getMsgSound() {
        return msgSound;
    }

    public Integer getOffTimeSwitch() {
        return offTimeSwitch;
    }

    public Integer getOnTimeSwitch() {
        return onTimeSwitch;
    }

    public Integer getPowerSaveModeSwitch() {
        return powerSaveModeSwitch;
    }

    public Integer getPowerLowProtectSwitch() {
        return powerLowProtectSwitch;
    }

    public Integer getForceCallSwitch() {
        return forceCallSwitch;
    }

    public Integer getLocationAlertSwitch() {
        return locationAlertSwitch;
    }

    public Integer getSchoolMuteSwitch() {
        return schoolMuteSwitch;
    }

    public Integer getRingSoundSwitch() {
        return ringSoundSwitch;
    }

    public Integer getMsgSoundSwitch() {
        return msgSoundSwitch;
    }

    public Integer getRingVibrationSwitch() {
        return ringVibrationSwitch;
    }

    public Integer getMsgVibrationSwitch() {
        return msgVibrationSwitch;
    }

    public Integer getCallSwitch() {
        return callSwitch;
    }

    public Integer getChatSwitch() {
        return chatSwitch;
    }

    public Integer getLocateSwitch() {
        return locateSwitch;
    }

    public Integer getRefuseStrangerSwitch() {
        return refuseStrangerSwitch;
    }

    public Integer getInteractionCallSwitch() {
        return interactionCallSwitch;
    }

    public Integer getLightTime() {
        return lightTime;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public Integer getIsReset() {
        return isReset;
    }

    public Integer getBattery() {
        return battery;
    }

    public Long getWatchSyncKey() {
        return watchSyncKey;
    }

    public Integer getTakeSwitch() {
        return takeSwitch;
    }

    public Integer getWaterSwitch() {
        return waterSwitch;
    }

    public Integer getTimeFormat() {
        return timeFormat;
    }

    public Integer getClassModeHolidaySwitch() {
        return classModeHolidaySwitch;
    }

    public Integer getDialingSwitch() {
        return dialingSwitch;
    }

    public String getVersionBuildTime() {
        return versionBuildTime;
    }

    public void setVersionBuildTime(String versionBuildTime) {
        this.versionBuildTime = versionBuildTime;
    }

    public Integer getLocationSwitch() {
        return locationSwitch;
    }

    public String getGlobalTimeZone() {
        return globalTimeZone;
    }

    public String getGlobalTimeZoneV2() {
        return globalTimeZoneV2;
    }

    public Integer getAutoTimeZoneSwitch() {
        return autoTimeZoneSwitch;
    }

    public String getInnerModel() {
        return innerModel;
    }

    public Integer getClassModeCallSwitch() {
        return classModeCallSwitch;
    }

    public Integer getNetworkMode() {
        return networkMode;
    }

    public Integer getVolteSwitch() {
        return volteSwitch;
    }

    public Integer getLossSwitch() {
        return lossSwitch;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public String getOpenID() {
        return openID;
    }

    public Object getTemperatureMap() {
        return temperatureMap;
    }

    public String getLanguage() {
        return language;
    }

    public Object getImAccountInfo() {
        return imAccountInfo;
    }

    public Object getLocationConfig() {
        return locationConfig;
    }

    public Object getSchoolWifiConfig() {
        return schoolWifiConfig;
    }

    public Integer getCardType() {
        return cardType;
    }
}
