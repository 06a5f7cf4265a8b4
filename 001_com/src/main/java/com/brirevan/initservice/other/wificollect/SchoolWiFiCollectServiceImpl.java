/*
 * Decides from an account's JSON school WiFi settings whether WiFi collection should start now,
 * and schedules the next check through a system alarm. checkSchoolWifiCollect cancels any pending
 * alarm, then parses the configs on an RxJava io thread. parseSchoolWifiCollect fills three
 * parallel lists shared as fields. setNextAlarm then reads those lists through getNextAlarmTime
 * and getRandomTime. The order matters: the two alarm methods depend on the lists and on nextIndex
 * set by the earlier steps.
 */
package com.brirevan.initservice.other.wificollect;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.basedata.api.account.bean.SchoolWifiCollectConfig;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.initservice.serve.impl.InitServiceLocationImpl;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 学校定位，收集Wifi服务
 *
 */
public class SchoolWiFiCollectServiceImpl implements SchoolWiFiCollectService {

    private static final String TAG = "Location_SchoolWiFiCollectServiceImpl";

    /**
     * 默认WiFi收集时间为7天，防呆
     */
    private static final int DEFAULT_COLLECT_DAY = 7;

    private Context context;

    /**
     * True when the next alarm falls on the following day, meaning no start time later today was
     * found.
     */
    private boolean isNextDate;
    /**
     * Index into startTimeList and endTimeList of the config that the next alarm targets.
     */
    private int nextIndex;
    /**
     * Types of the configs whose window is active right now. They are passed to the location
     * service.
     */
    private List<Integer> locationTypes;
    /**
     * Start and end times are appended in pairs, so the same index refers to the same config in
     * both lists.
     */
    private List<String> startTimeList;
    private List<String> endTimeList;
    private ILegalHolidayService legalHolidayService;

    public SchoolWiFiCollectServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        this.legalHolidayService = new LegalHolidayServiceImpl(context);
    }

    @Override
    public void checkSchoolWifiCollect(DbWatchAccount account) {
        Logger.debug(TAG, "checkSchoolWifiCollect() called with: account = [" + account + "]");
        // The old alarm is cancelled first. If the account or its config is missing, the map
        // returns false before setNextAlarm, so no new alarm is set.
        SystemAlarm.cancelSchoolWiFiCollectAlarm(context);
        //防呆
        Observable.just(account).map(new Func1<DbWatchAccount, Boolean>() {
            @Override
            public Boolean call(DbWatchAccount account) {
                if (account == null) {
                    return false;
                }
                // The account stores its configs as a JSON string, which is turned into a list of
                // SchoolWifiCollectConfig.
                List<SchoolWifiCollectConfig> schoolWiFiConfigs = (List<SchoolWifiCollectConfig>) JSONUtil.toCollection(account.getSchoolWifiConfig(), List.class, SchoolWifiCollectConfig.class);
                Logger.info(TAG, "checkSchoolWifiCollect() schoolWiFiConfigs=" + schoolWiFiConfigs);
                if (schoolWiFiConfigs == null) {
                    Logger.info(TAG, "未设置WiFi收集");
                    return false;
                }
                // Parsing must come first, since setNextAlarm reads the lists it fills.
                boolean isRun = parseSchoolWifiCollect(schoolWiFiConfigs);
                setNextAlarm();
                return isRun;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isRun) {
                Logger.debug(TAG, "checkSchoolWifiCollect() call() called with: isRun = [" + isRun + "]");
                if (isRun) {
                    startLocation();
                } else {
                    Logger.info(TAG, "当前不在WiFi收集时间");
                }
            }
        }, RxUtils.logError(TAG));
    }

    /**
     * Copies the Integer list into the int[] the location call expects. An empty list gives an
     * empty array.
     */
    private void startLocation() {
        int[] types = new int[locationTypes.size()];
        for (int i = 0, len = types.length; i < len; i++) {
            types[i] = locationTypes.get(i);
        }
        InitServiceLocationImpl.getInstance().collectWifiBySences(context, types, 36);
    }

    /**
     * Starts from "first config, tomorrow". getNextAlarmTime overrides both values when it finds a
     * start time later today. With no usable time, the alarm falls back to 08:00.
     */
    private void setNextAlarm() {
        isNextDate = true;
        nextIndex = 0;
        String[] nextTime = getNextAlarmTime();
        Logger.info(TAG, "nextTime=" + Arrays.toString(nextTime));
        int hour, minute;
        if (nextTime != null) {
            hour = Integer.valueOf(nextTime[0]);
            minute = Integer.valueOf(nextTime[1]);
        } else {
            Logger.warning(TAG, "WiFi收集定时时间为空");
            hour = 8;
            minute = 0;
        }

        SystemAlarm.setSchoolWiFiCollectAlarm(context, hour, minute, isNextDate, getRandomTime());
    }

    /**
     * Returns the first start time, in list order, that is strictly later than now. For
     * ["08:00","14:30"] at 10:15 it returns 14:30 with nextIndex 1 and isNextDate false. At 15:00
     * it falls back to "08:00", the first entry, for the next day. Entries without a ':' are
     * skipped.
     */
    private String[] getNextAlarmTime() {
        if (startTimeList == null || startTimeList.size() <= 0) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        String[] nextTime;
        int index = -1;
        for (String startTime : startTimeList) {
            index++;
            nextTime = startTime.split(":");
            if (nextTime.length < 2) {
                continue;
            }
            int hour = Integer.valueOf(nextTime[0]);
            int minute = Integer.valueOf(nextTime[1]);
            if (hour > currentHour || (hour == currentHour && minute > currentMinute)) {
                isNextDate = false;
                nextIndex = index;
                return nextTime;
            }
        }

        // The fallback always uses entry 0, which matches the nextIndex of 0 set in setNextAlarm.
        String startTime = startTimeList.get(0);
        if (!TextUtils.isEmpty(startTime)) {
            nextTime = startTime.split(":");
        } else {
            nextTime = null;
        }
        if (nextTime == null || nextTime.length < 2) {
            return null;
        }
        return nextTime;
    }

    /**
     * Returns true if at least one non-null config is active now. Null configs are skipped
     * entirely, so they do not shift the indices of the time lists.
     */
    private boolean parseSchoolWifiCollect(List<SchoolWifiCollectConfig> schoolWiFiCollectConfigs) {
        boolean isRun = false;
        locationTypes = new ArrayList<>();
        startTimeList = new ArrayList<>();
        endTimeList = new ArrayList<>();

        for (SchoolWifiCollectConfig collectConfig : schoolWiFiCollectConfigs) {
            if (collectConfig == null) {
                continue;
            }
            startTimeList.add(collectConfig.getStart());
            endTimeList.add(collectConfig.getEnd());
            if (isRunGuard(collectConfig)) {
                // A config without a type still counts as running, but it adds no location type.
                if (collectConfig.getType() != null) {
                    locationTypes.add(collectConfig.getType());
                }
                isRun = true;
            }
        }
        return isRun;
    }


    /**
     * A config runs only when its switch is open, today is not a legal holiday, and the current
     * time lies within its start-end window as judged by TimeUtil.
     */
    private boolean isRunGuard(SchoolWifiCollectConfig collectConfig) {
        if (collectConfig == null) {
            return false;
        }

        if (!SwitchUtil.isOpenSwitch(collectConfig.getSwitchStatus()) || legalHolidayService.checkLegalHoliday()) {
            Logger.debug(TAG, "开关关闭，或者法定节假日，不执行学校Wifi收集");
            return false;
        }

        return TimeUtil.isEffectTime(collectConfig.getStart(), collectConfig.getEnd());
    }


    /**
     * Returns a random delay in whole minutes, as ms, within the window of the config the next
     * alarm targets. For 08:00-09:00, randTime = 60 - 5 = 55, so the delay is 1..55 min
     * (60000..3300000 ms). A window of 5 minutes or less gives a delay of 1 min.
     */
    private long getRandomTime() {
        // Empty lists mean no configs were parsed. A delay of 0 adds no random offset to the
        // alarm.
        if (startTimeList.size() == 0 || endTimeList.size() == 0) {
            return 0;
        }
        // nextIndex comes from getNextAlarmTime. Since both lists are filled together, the end
        // time belongs to the same config as the start time.
        String endTime = endTimeList.get(nextIndex);
        String startTime = startTimeList.get(nextIndex);
        String[] endTimes = endTime.split(":");
        String[] startTimes = startTime.split(":");
        //随机时间长度  单位分钟  原始时间端-5  防止随机到结束
        int randTime = (Integer.valueOf(endTimes[0]) * 60 + Integer.valueOf(endTimes[1]))
                - (Integer.valueOf(startTimes[0]) * 60 + Integer.valueOf(startTimes[1])) - 5;

        //1- time  防止为0
        int time = (new Random()).nextInt(Math.max(randTime, 1)) + 1;
        //随机出的毫秒数
        int randTimeMills = time * 60 * 1000;
        Logger.debug(TAG, "---randTimeMills--->" + randTimeMills);
        return randTimeMills;
    }

}
