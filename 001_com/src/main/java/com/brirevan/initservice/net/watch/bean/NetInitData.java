/*
 * Gathers a watch's initial settings into one mutable holder: typed lists for class mode and for
 * school and WiFi guards, string times, Integer switches, a nested WatchDataSettingBean, and four
 * Object-typed values whose shape this class leaves open. Each accessor only reads or assigns a
 * field, with no validation, so values come back exactly as they were set. toString flattens
 * everything, including nested list elements, into one line for logging.
 */
package com.brirevan.initservice.net.watch.bean;

import com.brirevan.initservice.other.guard.holiday.bean.HolidayGuard;
import com.brirevan.initservice.other.guard.school.bean.SchoolGuard;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;

import java.util.List;

public class NetInitData {
    //上课时间
    private List<DbClassMode> classmode;
    //到校时间
    private String schoolTime;
    //到家时间
    private String homeTime;
    //学校安全围栏
    private List<SchoolGuard> guards;
    //学校安全围栏开关
    private Integer guardSwitch;
    //WiFi安全围栏
    private List<HolidayGuard> guardsWifi;
    //WiFi安全围栏开关
    private Integer guardSwitchWifi;

    /**
     * Like the other switches, this is an Integer, so an unset value stays null rather than 0.
     * Callers that unbox it into an int must check for null first.
     */
    private Integer lossSwitch;
    //IM心跳间隔配置
    private String imHeartConf;
    //法定节假日总开关
    private Integer legalHolidaySwitch;

    /**
     * Kept as an unparsed string, unlike guardsWifi, which is a typed list.
     */
    private String wifi;

    /**
     * A count held as an Integer, so code that does arithmetic on it must handle null.
     */
    private Integer bindMobileCount;

    /**
     * Declared as Object, so the holder keeps whatever value it is given; callers must check the
     * runtime type before casting.
     */
    private Object locateConfig;

    private Object legalHoliday;

    private Integer wifiSleep;

    private Object httpDnsInfo;

    private Object locationPath;

    /**
     * The one field whose type comes from this package without an import; it stays null until
     * setWatchDataSetting is called.
     */
    private WatchDataSettingBean watchDataSetting;

    public WatchDataSettingBean getWatchDataSetting() {
        return watchDataSetting;
    }

    public void setWatchDataSetting(WatchDataSettingBean watchDataSetting) {
        this.watchDataSetting = watchDataSetting;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public Integer getBindMobileCount() {
        return bindMobileCount;
    }

    public void setBindMobileCount(Integer bindMobileCount) {
        this.bindMobileCount = bindMobileCount;
    }

    public Object getLocateConfig() {
        return locateConfig;
    }

    public void setLocateConfig(Object locateConfig) {
        this.locateConfig = locateConfig;
    }

    public Object getLegalHoliday() {
        return legalHoliday;
    }

    public void setLegalHoliday(Object legalHoliday) {
        this.legalHoliday = legalHoliday;
    }

    public Integer getWifiSleep() {
        return wifiSleep;
    }

    public void setWifiSleep(Integer wifiSleep) {
        this.wifiSleep = wifiSleep;
    }

    public List<SchoolGuard> getGuards() {
        return guards;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show through this holder, and the same holds for the other list setters.
     */
    public void setGuards(List<SchoolGuard> guards) {
        this.guards = guards;
    }

    public Integer getGuardSwitch() {
        return guardSwitch;
    }

    public void setGuardSwitch(Integer guardSwitch) {
        this.guardSwitch = guardSwitch;
    }

    public Integer getGuardSwitchWifi() {
        return guardSwitchWifi;
    }

    public void setGuardSwitchWifi(Integer guardSwitchWifi) {
        this.guardSwitchWifi = guardSwitchWifi;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public String getHomeTime() {
        return homeTime;
    }

    public void setHomeTime(String homeTime) {
        this.homeTime = homeTime;
    }

    public List<DbClassMode> getClassmode() {
        return classmode;
    }

    public void setClassmode(List<DbClassMode> classmode) {
        this.classmode = classmode;
    }

    public List<HolidayGuard> getGuardsWifi() {
        return guardsWifi;
    }

    public void setGuardsWifi(List<HolidayGuard> guardsWifi) {
        this.guardsWifi = guardsWifi;
    }

    public String getImHeartConf() {
        return imHeartConf;
    }

    public void setImHeartConf(String imHeartConf) {
        this.imHeartConf = imHeartConf;
    }

    public Integer getLegalHolidaySwitch() {
        return legalHolidaySwitch;
    }

    public void setLegalHolidaySwitch(Integer legalHolidaySwitch) {
        this.legalHolidaySwitch = legalHolidaySwitch;
    }

    public Object getHttpDnsInfo() {
        return httpDnsInfo;
    }

    public void setHttpDnsInfo(Object httpDnsInfo) {
        this.httpDnsInfo = httpDnsInfo;
    }

    public Integer getLossSwitch() {
        return lossSwitch;
    }

    public void setLossSwitch(Integer lossSwitch) {
        this.lossSwitch = lossSwitch;
    }

    public Object getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(Object locationPath) {
        this.locationPath = locationPath;
    }

    @Override
    public String toString() {
        // Each nested value prints through its own toString. The Object fields print as whatever
        // runtime type they hold, and null fields print as null.
        return "NetInitData{" +
                "classmode=" + classmode +
                ", schoolTime='" + schoolTime + '\'' +
                ", homeTime='" + homeTime + '\'' +
                ", guards=" + guards +
                ", guardSwitch=" + guardSwitch +
                ", guardsWifi=" + guardsWifi +
                ", guardSwitchWifi=" + guardSwitchWifi +
                ", lossSwitch=" + lossSwitch +
                ", imHeartConf='" + imHeartConf + '\'' +
                ", legalHolidaySwitch=" + legalHolidaySwitch +
                ", wifi='" + wifi + '\'' +
                ", bindMobileCount=" + bindMobileCount +
                ", locateConfig=" + locateConfig +
                ", legalHoliday=" + legalHoliday +
                ", wifiSleep=" + wifiSleep +
                ", httpDnsInfo=" + httpDnsInfo +
                ", locationPath=" + locationPath +
                ", watchDataSetting =" + watchDataSetting +
                '}';
    }

}
