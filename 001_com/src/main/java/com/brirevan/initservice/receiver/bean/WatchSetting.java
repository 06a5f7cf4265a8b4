package com.brirevan.initservice.receiver.bean;

/**
 * 推送 30 下发的手表设置。
 */
public class WatchSetting {

    private String number;

    private String mobileNumberNew;

    private String countryCode;

    private String shortNumber;

    private String name;

    private String realName;

    private Integer gender;

    private Integer grade;

    private Long birthday;

    private Integer height;

    private Integer weight;

    private String period;

    private Integer offTimeSwitch;

    private Integer onTimeSwitch;

    private Integer forceCallSwitch;

    private Integer schoolMuteSwitch;

    private Integer locationAlertSwitch;

    private Integer locateSwitch;

    private Integer refuseStrangerSwitch;

    private Integer interactionCallSwitch;

    private String onTime;

    private String offTime;

    private Integer powerLowProtectSwitch;

    private Integer waterSwitch;

    private Integer cardType;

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

    public Long getBirthday() {
        return birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getPeriod() {
        return period;
    }

    public Integer getOffTimeSwitch() {
        return offTimeSwitch;
    }

    public Integer getOnTimeSwitch() {
        return onTimeSwitch;
    }

    public Integer getForceCallSwitch() {
        return forceCallSwitch;
    }

    public Integer getSchoolMuteSwitch() {
        return schoolMuteSwitch;
    }

    public Integer getLocationAlertSwitch() {
        return locationAlertSwitch;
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

    public String getOnTime() {
        return onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public Integer getPowerLowProtectSwitch() {
        return powerLowProtectSwitch;
    }

    public Integer getWaterSwitch() {
        return waterSwitch;
    }

    public Integer getCardType() {
        return cardType;
    }

    @Override
    public String toString() {
        return "WatchSetting{"
                + "number=" + number
                + ", mobileNumberNew=" + mobileNumberNew
                + ", countryCode=" + countryCode
                + ", shortNumber=" + shortNumber
                + ", name=" + name
                + ", realName=" + realName
                + ", gender=" + gender
                + ", grade=" + grade
                + ", birthday=" + birthday
                + ", height=" + height
                + ", weight=" + weight
                + ", period=" + period
                + ", offTimeSwitch=" + offTimeSwitch
                + ", onTimeSwitch=" + onTimeSwitch
                + ", forceCallSwitch=" + forceCallSwitch
                + ", schoolMuteSwitch=" + schoolMuteSwitch
                + ", locationAlertSwitch=" + locationAlertSwitch
                + ", locateSwitch=" + locateSwitch
                + ", refuseStrangerSwitch=" + refuseStrangerSwitch
                + ", interactionCallSwitch=" + interactionCallSwitch
                + ", onTime=" + onTime
                + ", offTime=" + offTime
                + ", powerLowProtectSwitch=" + powerLowProtectSwitch
                + ", waterSwitch=" + waterSwitch
                + ", cardType=" + cardType
                + '}';
    }
}
