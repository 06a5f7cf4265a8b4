/*
 * Decides, on each check, whether school Wi-Fi collection should run now, and schedules the next
 * check with an alarm. checkSchoolWifiCollect cancels the pending alarm, then on an io thread
 * parses the account's JSON config. parseSchoolWifiCollect refills locationTypes, startTimeList
 * and endTimeList, which setNextAlarm, getNextAlarmTime, getRandomTime and startLocation then
 * read. Because of this, parsing must happen before any of those calls. Collection runs when at
 * least one config has its switch on, is inside its time window and today is not a legal holiday.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.basedata.api.account.bean.SchoolWifiCollectConfig;
import rx.functions.Action1;
import rx.functions.Func1;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;
import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.initservice.serve.SchoolWiFiCollectService;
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
 * 查询并执行学校WiFi的收集
 */
public class SchoolWiFiCollectServiceImpl implements SchoolWiFiCollectService {

    private static final String TAG = "Location_SchoolWiFiCollectServiceImpl";

    private static final int DEFAULT_COLLECT_DAY = 7;//wifi采集默认周期/天

    private Context context;
    /**
     * 定位类型
     */
    private List<Integer> locationTypes;
    /**
     * 起始时间点集合
     */
    private List<String> startTimeList;
    /**
     * 结束时间点集合
     */
    private List<String> endTimeList;
    /**
     * 是否属于下一天
     */
    private boolean isNextDate;
    /**
     * 法定节假日
     */
    private ILegalHolidayService legalHolidayService;

    public SchoolWiFiCollectServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        legalHolidayService = new LegalHolidayServiceImpl(context);
    }

    @Override
    public void checkSchoolWifiCollect(final DbWatchAccount account) {
        Logger.debug(TAG, "checkSchoolWifiCollect() called with: account = [" + account + "]");
        //1、取消之前启动的学校WiFi收集定时器
        SystemAlarm.cancelSchoolWiFiCollectAlarm(context);
        //2.解析数据库中配置
        Observable.just(account)
                .map(new Func1<DbWatchAccount, Boolean>() {
                    @Override
                    public Boolean call(DbWatchAccount watchAccount) {
                        // The captured account is the same object as watchAccount. A null account
                        // or a missing config returns before setNextAlarm, so after the cancel
                        // above no alarm remains until something calls this method again.
                        if (account == null) {
                            return false;
                        }
                        List<SchoolWifiCollectConfig> schoolWifiConfigs = (List<SchoolWifiCollectConfig>) JSONUtil.toCollection(
                                account.getSchoolWifiConfig(), List.class, SchoolWifiCollectConfig.class
                        );
                        Logger.info(TAG, "checkSchoolWifiCollect() schoolWiFiConfigs=" + schoolWifiConfigs);

                        if (schoolWifiConfigs == null) {
                            Logger.info(TAG, "未设置WiFi收集");
                            return false;
                        }

                        //获取需要执行的学校WiFi收集开关配置(开关打开&&法定节假日不执行)
                        boolean isRun = parseSchoolWifiCollect(schoolWifiConfigs);
                        //根据当前收集的中的设置的多个时间，来设置下一次需要执行的闹钟
                        setNextAlarm();

                        return isRun;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isRunCollectWiFi) {
                        Logger.debug(TAG, "checkSchoolWifiCollect() call() called with: isRun = [" + isRunCollectWiFi + "]");
                        //在学校WiFi采集时间内，则开始采集
                        if (isRunCollectWiFi) {
                            startLocation();
                        } else {
                            Logger.info(TAG, "当前不在WiFi收集时间");
                        }
                    }
                }, RxUtils.logError(TAG));
    }

    private void startLocation() {
        // Copies the types of the open configs in config order. The array can be empty if every
        // open config has a null type.
        int[] types = new int[locationTypes.size()];
        for (int i = 0, len = locationTypes.size(); i < len; i++) {
            types[i] = locationTypes.get(i);
        }

        InitServiceLocationImpl.getInstance().collectWifiBySences(context, types, 0x24);
    }

    /**
     * 根据当前时间，设置下次的闹钟
     */
    private void setNextAlarm() {
        // Reset before each lookup. getNextAlarmTime clears it only when it finds a start time
        // later today.
        isNextDate = true;        //默认是下一天

        //检测还有上一个时间点，还有没有下一个时间点未到
        String[] nextTime = getNextAlarmTime();

        Logger.info(TAG, "nextTime=" + Arrays.toString(nextTime));

        // Falls back to 08:00 on the next day when no usable start time exists.
        int hour = 8;
        int minite = 0;

        if (nextTime != null) {
            hour = Integer.valueOf(nextTime[0]);
            minite = Integer.valueOf(nextTime[1]);
        } else {
            Logger.warning(TAG, "WiFi收集定时时间为空");
        }
        //随机延迟，避免扎堆
        long millis = getRandomTime();
        //设置新的定时器
        SystemAlarm.setSchoolWiFiCollectAlarm(context, hour, minite, isNextDate, millis);
    }

    /**
     * 取到下一个应该设置的闹钟的时间点,
     * isNextDate默认为true,如果该时间是今天则设置为false
     *
     * @return 返回两个字符串元素的数组, 数组第一个元素为小时,第二个元素为分钟
     */
    private String[] getNextAlarmTime() {
        // Takes the first entry in list order that is later than the current minute, so order
        // matters. At 08:00, the list ["14:00","09:00"] returns 14:00. An entry equal to the
        // current minute counts as already past.
        if (startTimeList != null && startTimeList.size() > 0) {
            //获取当前时间
            Calendar nowCal = Calendar.getInstance();
            int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
            int nowMinute = nowCal.get(Calendar.MINUTE);

            for (String time : startTimeList) {
                String[] temp = time.split(":");    //分解字符串
                // Entries without a colon are skipped here, but the fallback below still considers
                // element 0.
                if (temp.length < 2) {
                    continue;
                }
                int hour = Integer.valueOf(temp[0]);
                int minute = Integer.valueOf(temp[1]);

                //比较当前时间,如果小于当前时间继续比较
                if (hour > nowHour || (hour == nowHour && minute > nowMinute)) {
                    isNextDate = false;
                    return temp;
                }
            }

            //如果配置的时间点都在当前时间点之前,取第一个时间点
            String firstDate = startTimeList.get(0);
            String[] first = null;
            if (!TextUtils.isEmpty(firstDate)) {
                first = firstDate.split(":");
            }
            //判断该元素是否可用
            if (first != null && first.length >= 2) {
                return first;
            }
        }
        return null;
    }

    /**
     * 解析学校wifi收集配置
     *
     * @param configs 配置条件集合
     * @return 是否有需要执行的学校wifi收集配置
     */
    private boolean parseSchoolWifiCollect(List<SchoolWifiCollectConfig> configs) {
        // New lists on each call. Start and end times are added for every non-null config, whether
        // or not it is open, so alarms follow all configured windows.
        locationTypes = new ArrayList<>();
        startTimeList = new ArrayList<>();
        endTimeList = new ArrayList<>();

        //标识收集开启开关,有一个开启就实行收集
        boolean isOpenCollect = false;
        for (SchoolWifiCollectConfig config : configs) {
            if (config == null) {
                continue;
            }
            //获取起始时间，可能存在多个时间点
            startTimeList.add(config.getStart());
            endTimeList.add(config.getEnd());

            //获取配置信息中的符合条件的要执行的学校wifi收集配置
            boolean isOpen = isRunGuard(config);
            if (isOpen) {
                //添加定位 类型
                if (config.getType() != null) {
                    // A config with a null type still counts as open. It only contributes no
                    // location type.
                    locationTypes.add(config.getType());
                }

                isOpenCollect = true;
            }
        }

        return isOpenCollect;
    }

    /**
     * 根据学校Wi-Fi配置判断是否需要执行Wi-Fi收集
     * <p/>
     * 默认法定节假日不开启
     * 需要保证时间在时间区间和开关打开，且是非法定节假日才执行Wi-Fi收集
     */
    private boolean isRunGuard(SchoolWifiCollectConfig config) {
        if (config == null) {
            return false;
        }

        //如果开关开着，需要判断是否为法定节假日
        boolean isSwitchOpen = SwitchUtil.isOpenSwitch(config.getSwitchStatus()) && !legalHolidayService.checkLegalHoliday();
        //开关已开启，判断当前是否为有效时间内
        boolean isEffectTime = false;
        if (isSwitchOpen) {
            isEffectTime = TimeUtil.isEffectTime(config.getStart(), config.getEnd());
        } else {
            Logger.debug(TAG, "开关关闭，或者法定节假日，不执行学校Wifi收集");
        }

        return isEffectTime;
    }

    /**
     * 获取一个随机的时间：
     * 以start和end集合中的第一个元素的时间区间为准，
     * 在1分钟到(区间分钟数-5)分钟之间随机取整分钟
     *
     * @return 毫秒值
     */
    private long getRandomTime() {
        // Only the first start/end pair is used. Example: 08:00–08:30 gives 480 and 510 minutes
        // and a limit of 25, so the delay is 1 to 25 whole minutes, or 60000 to 1500000 ms.
        if (startTimeList.size() == 0 || endTimeList.size() == 0) {
            return 0;
        }
        String end = endTimeList.get(0);
        String start = startTimeList.get(0);
        String[] endArr = end.split(":");
        String[] startArr = start.split(":");

        int endTime = Integer.valueOf(endArr[0]) * 60 + Integer.valueOf(endArr[1]);
        int startTime = Integer.valueOf(startArr[0]) * 60 + Integer.valueOf(startArr[1]);
        int randomLimit = endTime - startTime - 5;
        // Windows of 5 minutes or less, and windows whose end is before their start, get no random
        // delay.
        if (randomLimit <= 0) {
            return 0;
        }
        int timeInMin = new Random().nextInt(randomLimit) + 1;
        int randTimeMills = timeInMin * 60 * 1000;
        Logger.debug(TAG, "---randTimeMills--->" + randTimeMills);
        return randTimeMills;
    }

}
