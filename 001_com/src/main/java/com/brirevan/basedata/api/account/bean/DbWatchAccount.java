/*
 * Maps one row of the watch_account table to a Java object through ORMLite annotations, with one
 * column for each annotated field. When reading, ORMLite creates an instance with the no-argument
 * constructor and copies the row's values into the fields. When creating or updating, it reads the
 * fields back out. The getters and setters only store and return values, with no checking or
 * conversion, so whatever a caller sets is what reaches the table. getSimType is the one getter
 * that derives a value, and toString builds a one-line dump in which several identifier fields
 * pass through TextMasker before being printed.
 */
package com.brirevan.basedata.api.account.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.i3launcher.TextMasker;

/**
 * <p>表名：watch_account
 *
 */
@DatabaseTable(tableName = "watch_account")
public class DbWatchAccount {

    /**
     * Primary key that the database generates. On a new object leave it null; ORMLite writes the
     * generated key back into this field after create. Because of that, id only identifies a row
     * on objects that were created or loaded through ORMLite.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * unique = true puts a unique constraint on this column. A second insert with a watchId
     * already present in the table fails at the database instead of replacing or merging with the
     * existing row.
     */
    @DatabaseField(unique = true)
    private String watchId;

    /**
     * No columnName is given on any field, so ORMLite names each column after its field. Renaming
     * a field here renames its column, and rows in an existing table stop mapping to it unless the
     * schema is changed to match.
     */
    @DatabaseField
    private String number;

    @DatabaseField
    private String smsIdentify;

    /**
     * shortNumber, number, bindNumber, mobileNumberNew and newNumber are separate text columns.
     * Setting one never copies into or clears another.
     */
    @DatabaseField
    private String shortNumber;

    @DatabaseField
    private String name;

    @DatabaseField
    private String realName;

    /**
     * Numeric columns use boxed Integer and Long so that a NULL column reads back as null instead
     * of 0. A caller that unboxes one of these getters' results gets a NullPointerException on
     * such a row.
     */
    @DatabaseField
    private Integer gender;

    @DatabaseField
    private Integer grade;

    @DatabaseField
    private String icon;

    @DatabaseField
    private String localIconPath;

    /**
     * Stored as a plain numeric column. Nothing in this class converts or validates the value, so
     * it reads back exactly as it was written.
     */
    @DatabaseField
    private Long birthday;

    @DatabaseField
    private Integer height;

    @DatabaseField
    private Integer weight;

    @DatabaseField
    private Integer coins;

    @DatabaseField
    private String imei;

    @DatabaseField
    private String firmware;

    @DatabaseField
    private String telcos;

    @DatabaseField
    private String model;

    @DatabaseField
    private String serial;

    @DatabaseField
    private String wifiAddr;

    @DatabaseField
    private String bluetoothAddr;

    @DatabaseField
    private Long releaseDate;

    @DatabaseField
    private Integer lightTime;

    /**
     * bindNumber and chipNumber are masked in toString, through different TextMasker methods. Any
     * other field added later is printed as stored unless toString is changed too.
     */
    @DatabaseField
    private String bindNumber;

    @DatabaseField
    private String chipNumber;

    /**
     * "1" is the column default in the table definition only. A DbWatchAccount built in code still
     * holds null here until setSimType is called or a row is loaded into it, and getSimType reports
     * that null as the default 1.
     */
    @DatabaseField(defaultValue = "1")
    private Integer simType;

    @DatabaseField
    private Integer isReset;

    @DatabaseField
    private Integer battery;

    /**
     * None of the switch columns has a range or allowed-value check here. Any integer, or null, is
     * stored and returned unchanged.
     */
    @DatabaseField
    private Integer powerSaveModeSwitch;

    @DatabaseField
    private Integer powerLowProtectSwitch;

    @DatabaseField
    private Integer forceCallSwitch;

    @DatabaseField
    private Integer locationAlertSwitch;

    @DatabaseField
    private Integer schoolMuteSwitch;

    @DatabaseField
    private Integer ringSoundSwitch;

    @DatabaseField
    private Integer msgSoundSwitch;

    @DatabaseField
    private Integer ringVibrationSwitch;

    @DatabaseField
    private Integer msgVibrationSwitch;

    @DatabaseField
    private Integer callSwitch;

    @DatabaseField
    private Integer chatSwitch;

    @DatabaseField
    private Integer locateSwitch;

    @DatabaseField
    private Integer schoolGuardSwitch;

    @DatabaseField
    private Integer interactionCallSwitch;

    @DatabaseField
    private Integer refuseStrangerSwitch;

    /**
     * ringSound and msgSound are their own columns, apart from ringSoundSwitch and msgSoundSwitch.
     * Changing one of the pair leaves the other as it was.
     */
    @DatabaseField
    private Integer ringSound;

    @DatabaseField
    private Integer msgSound;

    @DatabaseField
    private Integer offTimeSwitch;

    @DatabaseField
    private Integer onTimeSwitch;

    /**
     * offTime and onTime are free text with no format check. They are also saved independently of
     * offTimeSwitch and onTimeSwitch, so a time can be stored while its switch is null or the
     * reverse.
     */
    @DatabaseField
    private String offTime;

    @DatabaseField
    private String onTime;

    @DatabaseField
    private String period;

    /**
     * Of the three identifier-like fields, only id is the primary key and only watchId carries a
     * unique constraint. watchAccountId has neither, so two rows may hold the same value.
     */
    @DatabaseField
    private String watchAccountId;

    @DatabaseField
    private Integer waterSwitch;

    @DatabaseField
    private Integer takeSwitch;

    @DatabaseField
    private Integer timeFormat;

    @DatabaseField
    private Integer classModeHolidaySwitch;

    @DatabaseField
    private Long watchSyncKey;

    /**
     * imAccountInfo, temperatureMap, locationConfig and schoolWifiConfig are each held as one text
     * column. Nothing in this class parses or checks what they contain, so any structure inside
     * them is the callers' concern.
     */
    @DatabaseField
    private String imAccountInfo;

    @DatabaseField
    private Integer dialingSwitch;

    @DatabaseField
    private String temperatureMap;

    @DatabaseField
    private String versionBuildTime;

    @DatabaseField
    private Integer locationSwitch;

    @DatabaseField
    private String innerModel;

    @DatabaseField
    private String locationConfig;

    @DatabaseField
    private String schoolWifiConfig;

    @DatabaseField
    private Integer classModeCallSwitch;

    @DatabaseField
    private Integer networkMode;

    @DatabaseField
    private Integer volteSwitch;

    @DatabaseField
    private Integer lossSwitch;

    @DatabaseField
    private Integer fixedPositionScene;

    @DatabaseField
    private String geniusNumber;

    @DatabaseField
    private String openID;

    @DatabaseField
    private Integer watchLanguage;

    /**
     * timeZone, timeZoneV2 and timeZoneName are three independent columns. Setting one does not
     * update the other two, so a writer that changes the zone has to set each one it wants kept in
     * step.
     */
    @DatabaseField
    private String timeZone;

    @DatabaseField
    private String timeZoneV2;

    @DatabaseField
    private String timeZoneName;

    @DatabaseField
    private Integer autoTimeZoneSwitch;

    @DatabaseField
    private String mobileNumberNew;

    @DatabaseField
    private String countryCode;

    @DatabaseField
    private String newNumber;

    /**
     * ORMLite needs a no-argument constructor to build objects when it reads rows. Leaving only
     * constructors with parameters would stop query results from being created. Every field starts
     * as null here, including simType.
     */
    public DbWatchAccount() {
    }

    public Integer getNetworkMode() {
        return networkMode;
    }

    /**
     * As with every setter in this class, null is accepted. After a later update through ORMLite,
     * that null is written as NULL in the column.
     */
    public void setNetworkMode(final Integer networkMode) {
        this.networkMode = networkMode;
    }

    public Integer getVolteSwitch() {
        return volteSwitch;
    }

    public void setVolteSwitch(final Integer volteSwitch) {
        this.volteSwitch = volteSwitch;
    }

    public Integer getClassModeCallSwitch() {
        return classModeCallSwitch;
    }

    public void setClassModeCallSwitch(final Integer classModeCallSwitch) {
        this.classModeCallSwitch = classModeCallSwitch;
    }

    public String getLocationConfig() {
        return locationConfig;
    }

    public void setLocationConfig(final String locationConfig) {
        this.locationConfig = locationConfig;
    }

    public String getInnerModel() {
        return innerModel;
    }

    public void setInnerModel(final String innerModel) {
        this.innerModel = innerModel;
    }

    public Integer getLocationSwitch() {
        return locationSwitch;
    }

    public void setLocationSwitch(final Integer locationSwitch) {
        this.locationSwitch = locationSwitch;
    }

    public String getVersionBuildTime() {
        return versionBuildTime;
    }

    public void setVersionBuildTime(final String versionBuildTime) {
        this.versionBuildTime = versionBuildTime;
    }

    public String getTemperatureMap() {
        return temperatureMap;
    }

    public void setTemperatureMap(final String temperatureMap) {
        this.temperatureMap = temperatureMap;
    }

    public Integer getDialingSwitch() {
        return dialingSwitch;
    }

    public void setDialingSwitch(final Integer dialingSwitch) {
        this.dialingSwitch = dialingSwitch;
    }

    /**
     * Returns null on an object that has not yet been created in, or loaded from, the table.
     */
    public Integer getId() {
        return id;
    }

    /**
     * ORMLite updates and deletes by id, so the value set here decides which row those calls
     * touch. An id that matches no row makes an update change nothing.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    public String getWatchId() {
        return watchId;
    }

    /**
     * Changing this to a watchId that another row already holds makes the next write of this
     * object fail on the unique constraint.
     */
    public void setWatchId(final String watchId) {
        this.watchId = watchId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The number column is the one field that toString leaves out, so it never appears in logged
     * dumps of this object.
     */
    public void setNumber(final String number) {
        this.number = number;
    }

    public String getSmsIdentify() {
        return smsIdentify;
    }

    public void setSmsIdentify(final String smsIdentify) {
        this.smsIdentify = smsIdentify;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(final String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(final Integer gender) {
        this.gender = gender;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(final Integer grade) {
        this.grade = grade;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public Long getBirthday() {
        return birthday;
    }

    /**
     * Stored and returned exactly as given. This class never compares birthday with releaseDate or
     * any other field.
     */
    public void setBirthday(final Long birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(final Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(final Integer weight) {
        this.weight = weight;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(final Integer coins) {
        this.coins = coins;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(final String firmware) {
        this.firmware = firmware;
    }

    public String getTelcos() {
        return telcos;
    }

    public void setTelcos(final String telcos) {
        this.telcos = telcos;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String serial) {
        this.serial = serial;
    }

    public String getWifiAddr() {
        return wifiAddr;
    }

    public void setWifiAddr(final String wifiAddr) {
        this.wifiAddr = wifiAddr;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(final String bluetoothAddr) {
        this.bluetoothAddr = bluetoothAddr;
    }

    public Long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(final Long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Integer getLightTime() {
        return lightTime;
    }

    public void setLightTime(final Integer lightTime) {
        this.lightTime = lightTime;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(final String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public Integer getIsReset() {
        return isReset;
    }

    public void setIsReset(final Integer isReset) {
        this.isReset = isReset;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(final Integer battery) {
        this.battery = battery;
    }

    public Integer getPowerSaveModeSwitch() {
        return powerSaveModeSwitch;
    }

    public void setPowerSaveModeSwitch(final Integer powerSaveModeSwitch) {
        this.powerSaveModeSwitch = powerSaveModeSwitch;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public void setChipNumber(final String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public Integer getPowerLowProtectSwitch() {
        return powerLowProtectSwitch;
    }

    public void setPowerLowProtectSwitch(final Integer powerLowProtectSwitch) {
        this.powerLowProtectSwitch = powerLowProtectSwitch;
    }

    public Integer getForceCallSwitch() {
        return forceCallSwitch;
    }

    public void setForceCallSwitch(final Integer forceCallSwitch) {
        this.forceCallSwitch = forceCallSwitch;
    }

    public Integer getLocationAlertSwitch() {
        return locationAlertSwitch;
    }

    public void setLocationAlertSwitch(final Integer locationAlertSwitch) {
        this.locationAlertSwitch = locationAlertSwitch;
    }

    public Integer getSchoolMuteSwitch() {
        return schoolMuteSwitch;
    }

    public void setSchoolMuteSwitch(final Integer schoolMuteSwitch) {
        this.schoolMuteSwitch = schoolMuteSwitch;
    }

    public Integer getRingSoundSwitch() {
        return ringSoundSwitch;
    }

    public void setRingSoundSwitch(final Integer ringSoundSwitch) {
        this.ringSoundSwitch = ringSoundSwitch;
    }

    public Integer getMsgSoundSwitch() {
        return msgSoundSwitch;
    }

    public void setMsgSoundSwitch(final Integer msgSoundSwitch) {
        this.msgSoundSwitch = msgSoundSwitch;
    }

    public Integer getRingVibrationSwitch() {
        return ringVibrationSwitch;
    }

    public void setRingVibrationSwitch(final Integer ringVibrationSwitch) {
        this.ringVibrationSwitch = ringVibrationSwitch;
    }

    public Integer getMsgVibrationSwitch() {
        return msgVibrationSwitch;
    }

    public void setMsgVibrationSwitch(final Integer msgVibrationSwitch) {
        this.msgVibrationSwitch = msgVibrationSwitch;
    }

    public Integer getCallSwitch() {
        return callSwitch;
    }

    public void setCallSwitch(final Integer callSwitch) {
        this.callSwitch = callSwitch;
    }

    public Integer getChatSwitch() {
        return chatSwitch;
    }

    public void setChatSwitch(final Integer chatSwitch) {
        this.chatSwitch = chatSwitch;
    }

    public Integer getLocateSwitch() {
        return locateSwitch;
    }

    public void setLocateSwitch(final Integer locateSwitch) {
        this.locateSwitch = locateSwitch;
    }

    public Integer getSchoolGuardSwitch() {
        return schoolGuardSwitch;
    }

    public void setSchoolGuardSwitch(final Integer schoolGuardSwitch) {
        this.schoolGuardSwitch = schoolGuardSwitch;
    }

    public Integer getInteractionCallSwitch() {
        return interactionCallSwitch;
    }

    public void setInteractionCallSwitch(final Integer interactionCallSwitch) {
        this.interactionCallSwitch = interactionCallSwitch;
    }

    public Integer getRefuseStrangerSwitch() {
        return refuseStrangerSwitch;
    }

    public void setRefuseStrangerSwitch(final Integer refuseStrangerSwitch) {
        this.refuseStrangerSwitch = refuseStrangerSwitch;
    }

    public Integer getRingSound() {
        return ringSound;
    }

    public void setRingSound(final Integer ringSound) {
        this.ringSound = ringSound;
    }

    public Integer getMsgSound() {
        return msgSound;
    }

    public void setMsgSound(final Integer msgSound) {
        this.msgSound = msgSound;
    }

    public Integer getOffTimeSwitch() {
        return offTimeSwitch;
    }

    public void setOffTimeSwitch(final Integer offTimeSwitch) {
        this.offTimeSwitch = offTimeSwitch;
    }

    public Integer getOnTimeSwitch() {
        return onTimeSwitch;
    }

    public void setOnTimeSwitch(final Integer onTimeSwitch) {
        this.onTimeSwitch = onTimeSwitch;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(final String offTime) {
        this.offTime = offTime;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(final String onTime) {
        this.onTime = onTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(final String period) {
        this.period = period;
    }

    public String getWatchAccountId() {
        return watchAccountId;
    }

    public void setWatchAccountId(final String watchAccountId) {
        this.watchAccountId = watchAccountId;
    }

    public Integer getWaterSwitch() {
        return waterSwitch;
    }

    public void setWaterSwitch(final Integer waterSwitch) {
        this.waterSwitch = waterSwitch;
    }

    public Integer getTakeSwitch() {
        return takeSwitch;
    }

    public void setTakeSwitch(final Integer takeSwitch) {
        this.takeSwitch = takeSwitch;
    }

    /**
     * Returns null for rows where the column is NULL. Comparing it with == to another Long
     * compares references, so value checks need equals or an explicit unboxing after a null check.
     */
    public Long getWatchSyncKey() {
        return watchSyncKey;
    }

    public void setWatchSyncKey(final Long watchSyncKey) {
        this.watchSyncKey = watchSyncKey;
    }

    public Integer getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(final Integer timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getImAccountInfo() {
        return imAccountInfo;
    }

    public void setImAccountInfo(final String imAccountInfo) {
        this.imAccountInfo = imAccountInfo;
    }

    public Integer getClassModeHolidaySwitch() {
        return classModeHolidaySwitch;
    }

    public void setClassModeHolidaySwitch(final Integer classModeHolidaySwitch) {
        this.classModeHolidaySwitch = classModeHolidaySwitch;
    }

    public Integer getLossSwitch() {
        return lossSwitch;
    }

    public void setLossSwitch(final Integer lossSwitch) {
        this.lossSwitch = lossSwitch;
    }

    public Integer getFixedPositionScene() {
        return fixedPositionScene;
    }

    public void setFixedPositionScene(final Integer fixedPositionScene) {
        this.fixedPositionScene = fixedPositionScene;
    }

    public String getSchoolWifiConfig() {
        return schoolWifiConfig;
    }

    public void setSchoolWifiConfig(final String schoolWifiConfig) {
        this.schoolWifiConfig = schoolWifiConfig;
    }

    public String getLocalIconPath() {
        return localIconPath;
    }

    public void setLocalIconPath(final String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public void setGeniusNumber(final String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(final String openID) {
        this.openID = openID;
    }

    /**
     * A null simType (an object made with the no-argument constructor that was never set or
     * loaded, or a row whose column holds NULL) gives the column's default, 1.
     */
    public int getSimType() {
        // Unboxing happens only in the non-null branch, so a NULL column never throws here. Worked
        // example: a loaded row holding 2 returns 2, while a fresh object that was never set
        // returns 1.
        return simType == null ? 1 : simType;
    }

    /**
     * Takes a primitive int, so this setter can never store null. Once it has been called,
     * getSimType returns the stored value and the fallback to 1 no longer applies to that object.
     */
    public void setSimType(final int simType) {
        this.simType = simType;
    }

    public Integer getWatchLanguage() {
        return watchLanguage;
    }

    public void setWatchLanguage(final Integer watchLanguage) {
        this.watchLanguage = watchLanguage;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneV2(final String timeZoneV2) {
        this.timeZoneV2 = timeZoneV2;
    }

    public String getTimeZoneV2() {
        return timeZoneV2;
    }

    public Integer getAutoTimeZoneSwitch() {
        return autoTimeZoneSwitch;
    }

    public void setAutoTimeZoneSwitch(final Integer autoTimeZoneSwitch) {
        this.autoTimeZoneSwitch = autoTimeZoneSwitch;
    }

    public String getMobileNumberNew() {
        return mobileNumberNew;
    }

    public void setMobileNumberNew(final String mobileNumberNew) {
        this.mobileNumberNew = mobileNumberNew;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(final String countryCode) {
        this.countryCode = countryCode;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(final String newNumber) {
        this.newNumber = newNumber;
    }

    public void setTimeZoneName(final String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    /**
     * Built by plain string concatenation, so any null field prints as the word null. simType is
     * printed from the raw field, so an unset SIM type shows null here even though getSimType
     * returns 1 for it.
     */
    @Override
    public String toString() {
        // The watchId, mobileNumberNew, imei, serial, wifiAddr, bluetoothAddr, bindNumber,
        // chipNumber and openID fields go through a TextMasker call before being appended. Every
        // other listed field is appended exactly as stored.
        return "DbWatchAccount{" +
                "id=" + id +
                ", watchId='" + TextMasker.maskIdCard(watchId) + '\'' +
                ", mobileNumberNew='" + TextMasker.maskName(mobileNumberNew) + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", shortNumber='" + shortNumber + '\'' +
                ", name='" + name + '\'' +
                ", realName='" + realName + '\'' +
                ", gender=" + gender +
                ", grade=" + grade +
                ", icon='" + icon + '\'' +
                ", localIconPath='" + localIconPath + '\'' +
                ", birthday=" + birthday +
                ", height=" + height +
                ", weight=" + weight +
                ", coins=" + coins +
                ", imei='" + TextMasker.maskBankCard(imei) + '\'' +
                ", firmware='" + firmware + '\'' +
                ", telcos='" + telcos + '\'' +
                ", model='" + model + '\'' +
                ", serial='" + TextMasker.maskPhone(serial) + '\'' +
                ", wifiAddr='" + TextMasker.maskAccount(wifiAddr) + '\'' +
                ", bluetoothAddr='" + TextMasker.maskAccount(bluetoothAddr) + '\'' +
                ", releaseDate=" + releaseDate +
                ", lightTime=" + lightTime +
                ", bindNumber='" + TextMasker.maskPhone(bindNumber) + '\'' +
                ", chipNumber='" + TextMasker.maskBankCard(chipNumber) + '\'' +
                ", smsIdentify='" + smsIdentify + '\'' +
                ", simType=" + simType +
                ", isReset=" + isReset +
                ", battery=" + battery +
                ", powerSaveModeSwitch=" + powerSaveModeSwitch +
                ", powerLowProtectSwitch=" + powerLowProtectSwitch +
                ", forceCallSwitch=" + forceCallSwitch +
                ", locationAlertSwitch=" + locationAlertSwitch +
                ", schoolMuteSwitch=" + schoolMuteSwitch +
                ", ringSoundSwitch=" + ringSoundSwitch +
                ", msgSoundSwitch=" + msgSoundSwitch +
                ", ringVibrationSwitch=" + ringVibrationSwitch +
                ", msgVibrationSwitch=" + msgVibrationSwitch +
                ", callSwitch=" + callSwitch +
                ", chatSwitch=" + chatSwitch +
                ", locateSwitch=" + locateSwitch +
                ", schoolGuardSwitch=" + schoolGuardSwitch +
                ", interactionCallSwitch=" + interactionCallSwitch +
                ", refuseStrangerSwitch=" + refuseStrangerSwitch +
                ", ringSound=" + ringSound +
                ", msgSound=" + msgSound +
                ", offTimeSwitch=" + offTimeSwitch +
                ", onTimeSwitch=" + onTimeSwitch +
                ", offTime='" + offTime + '\'' +
                ", onTime='" + onTime + '\'' +
                ", period='" + period + '\'' +
                ", watchAccountId='" + watchAccountId + '\'' +
                ", waterSwitch=" + waterSwitch +
                ", takeSwitch=" + takeSwitch +
                ", timeFormat=" + timeFormat +
                ", classModeHolidaySwitch=" + classModeHolidaySwitch +
                ", watchSyncKey=" + watchSyncKey +
                ", imAccountInfo='" + imAccountInfo + '\'' +
                ", dialingSwitch=" + dialingSwitch +
                ", temperatureMap='" + temperatureMap + '\'' +
                ", versionBuildTime='" + versionBuildTime + '\'' +
                ", locationSwitch=" + locationSwitch +
                ", innerModel='" + innerModel + '\'' +
                ", locationConfig='" + locationConfig + '\'' +
                ", schoolWifiConfig='" + schoolWifiConfig + '\'' +
                ", classModeCallSwitch=" + classModeCallSwitch +
                ", networkMode=" + networkMode +
                ", volteSwitch=" + volteSwitch +
                ", lossSwitch=" + lossSwitch +
                ", fixedPositionScene=" + fixedPositionScene +
                ", geniusNumber='" + geniusNumber + '\'' +
                ", openID='" + TextMasker.maskIdCard(openID) + '\'' +
                ", watchLanguage=" + watchLanguage +
                ", timeZone='" + timeZone + '\'' +
                ", timeZoneV2='" + timeZoneV2 + '\'' +
                ", timeZoneName='" + timeZoneName + '\'' +
                ", autoTimeZoneSwitch=" + autoTimeZoneSwitch +
                ", newNumber='" + newNumber + '\'' +
                '}';
    }

    /**
     * realName is a column separate from name. Setting one leaves the other unchanged, and
     * toString prints both as stored.
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(final String realName) {
        this.realName = realName;
    }
}
