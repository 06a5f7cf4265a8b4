/*
 * Supplies the fixed list of classes treated as database tables. The list is gathered from the
 * launcher's modules: app and folder records, guard and mode settings, function switches, battery
 * and headset statistics, IoT devices, time zones, page state, shortcuts and languages. The method
 * builds a fresh list on each call, so a caller may change it without affecting others. The list
 * keeps insertion order.
 */
package com.brirevan.i3launcher;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;
import com.brirevan.api.antiaddiction.bean.DbAppTime;
import com.brirevan.api.antiaddiction.bean.DbPowerRankAppDuration;
import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.clockwidget.module.upgrade.data.DbAppUpdate;
import com.brirevan.clockwidget.module.upgrade.data.DbDownloadState;
import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.contact.data.dao.bean.DbPkgContactPermission;
import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.function.api.auth.bean.DbPersonalAuth;
import com.brirevan.function.api.funmanager.bean.DbFunExtra;
import com.brirevan.function.api.funmanager.bean.DbFunItem;
import com.brirevan.function.api.funmanager.bean.DbFunSwitch;
import com.brirevan.function.api.gdprswitch.bean.DbGdprSwitch;
import com.brirevan.headset.entity.DbHeadsetDecibel;
import com.brirevan.headset.entity.DbHeadsetUseDuration;
import com.brirevan.i3launcher.charge.play.bean.DbChargePlayApp;
import com.brirevan.i3launcher.data.dao.bean.DbSystemBehavior;
import com.brirevan.i3launcher.data.legacy.weichat.DbNickname;
import com.brirevan.i3launcher.language.entity.LanguageEntity;
import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.i3launcher.status.SimLock.DbSimLock;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatterySipper;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryTrend;
import com.brirevan.initservice.data.dao.bean.DbAppInfo;
import com.brirevan.initservice.data.dao.bean.DbPackageInfo;
import com.brirevan.initservice.other.guard.holiday.bean.DbHolidayGuard;
import com.brirevan.initservice.other.guard.school.bean.DbSchoolGuard;
import com.brirevan.initservice.other.mode.contact.net.bean.ModeContactResponse;
import com.brirevan.initservice.other.mode.im.db.DBIMRule;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;
import com.brirevan.initservice.other.mode.service.longbattery.DbBatteryDetail;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.powersave.bean.DBPowerOff;
import com.brirevan.initservice.other.mode.service.sleep.bean.DBSleepMode;
import com.brirevan.keyguard.earthquake.data.DbLocationBean;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.more.data.dao.DbFolder;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.brirevan.web.client.db.DbWebUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库类列表
 */
public class DbClassList {
    /**
     * The initial capacity of 71 only pre-sizes the backing array; 50 classes are added, so the
     * returned size is 50 and the list can grow further.
     */
    public static List<Class> getDbTableClasses() {
        List<Class> classes = new ArrayList<>(71);
        // App and folder records from the more.data.dao package come first in the list.
        classes.add(DbApp.class);
        classes.add(DbFolder.class);
        classes.add(DbSystemBehavior.class);
        // DownloadAppBean, TimeNode, ModeContactResponse and LanguageEntity appear here alongside
        // the Db-prefixed beans, so table membership is decided by this list rather than by a
        // class-name prefix.
        classes.add(DownloadAppBean.class);
        classes.add(DbAppInfo.class);
        classes.add(DbWatchAccount.class);
        // School guard, holiday guard, class mode, sleep mode and power-off settings from the
        // initservice package sit together.
        classes.add(DbSchoolGuard.class);
        classes.add(DbHolidayGuard.class);
        classes.add(DbClassMode.class);
        classes.add(DBSleepMode.class);
        classes.add(DBPowerOff.class);
        classes.add(DbPackageInfo.class);
        classes.add(DbNickname.class);
        classes.add(DbFunSwitch.class);
        classes.add(DbFunItem.class);
        classes.add(DbFunExtra.class);
        classes.add(DbGdprSwitch.class);
        classes.add(DbPkgContactPermission.class);
        classes.add(DbAppUpdate.class);
        classes.add(DbDownloadState.class);
        // Official-disable records follow: disabled apps, abnormal disables and the white-listed
        // apps.
        classes.add(DbOfficialDisabled.class);
        classes.add(DbAbnormalDisabled.class);
        classes.add(DbOfficialWhiteApp.class);
        // Battery monitor classes (info, trend, and sipper a few entries below) are not
        // contiguous, so read the whole list before assuming a group is complete.
        classes.add(DbBatteryInfo.class);
        classes.add(DbBatteryTrend.class);
        classes.add(DbOauthRelation.class);
        classes.add(DbPersonalAuth.class);
        classes.add(DbAuthorityWhiteList.class);
        classes.add(DbBatterySipper.class);
        // Headset usage duration and decibel statistics, then long-battery detail and the
        // heat-statistics TimeNode.
        classes.add(DbHeadsetUseDuration.class);
        classes.add(DbHeadsetDecibel.class);
        classes.add(DbBatteryDetail.class);
        classes.add(TimeNode.class);
        // IoT classes, then the web URL record and mode and anti-addiction classes from the api
        // and initservice packages.
        classes.add(DbIotDeviceInfo.class);
        classes.add(DbBindDevice.class);
        classes.add(DbIotConfig.class);
        classes.add(DbWebUrl.class);
        classes.add(DBIMRule.class);
        classes.add(ModeContactResponse.class);
        classes.add(DbAppTime.class);
        classes.add(DbAntiAddictionConfig.class);
        classes.add(DbPowerRankAppDuration.class);
        // The last entries are launcher-local: SIM lock, the two time-zone beans, page state,
        // earthquake location, shortcut v2, language and charge-play apps.
        classes.add(DbSimLock.class);
        classes.add(DbSortTimeZone.class);
        classes.add(DbBasicTimeZone.class);
        classes.add(DbPageState.class);
        classes.add(DbLocationBean.class);
        classes.add(DbShortCutV2.class);
        classes.add(LanguageEntity.class);
        classes.add(DbChargePlayApp.class);
        return classes;
    }
}
