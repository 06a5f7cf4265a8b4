/*
 * Keeps a holiday guard record in a local table and uses it to decide when the guard should be
 * active and when the next alarm fires. updateHolidayGuard replaces the stored record and caches
 * its sorted start times in shared preferences. It then calls checkHolidayGuard, which makes its
 * decision on an io thread. When a guard matches today and now, an alarm is set at the guard's
 * rate. Otherwise an alarm is set for the next cached start time, today or tomorrow. Two fields
 * pass state between the private helpers: the static INTERVAL_MINUTE, set by isRunHolidayGuard and
 * read by setNextAlarm, and isNextDate, set by setNextAlarm and cleared by getNextAlarmTime.
 * syncHolidayGuard fetches the record over the network and feeds it into updateHolidayGuard.
 */
package com.brirevan.initservice.other.guard.holiday;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.functions.Func1;
import com.brirevan.initservice.net.watch.bean.NetInitData;
import com.brirevan.initservice.net.watch.proxy.GuardHttpServiceProxy;
import com.brirevan.initservice.other.guard.holiday.bean.DbHolidayGuard;
import com.brirevan.initservice.other.guard.holiday.bean.HolidayGuard;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.HandleWeekUtils;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description 假期守护逻辑类
 */
public class HolidayGuardServiceImpl implements HolidayGuardService{

    private static final String TAG = "HolidayGuardServiceImpl";
    /** 定时时间间隔 */
    private static int INTERVAL_MINUTE = 300;

    private Context context;
    /**
     * updateHolidayGuard clears this table before each insert, and getHolidayGuard reads only the
     * first row returned.
     */
    private DatabaseDao<DbHolidayGuard> holidayGuardRxDao;
    /** 是否为下一个天的alarm */
    private boolean isNextDate;

    public HolidayGuardServiceImpl(Context context){
        this.context = context.getApplicationContext();

        holidayGuardRxDao = new DatabaseDao<>(this.context,DbHolidayGuard.class,"i3launcher.db");
    }

    @Override
    public void updateHolidayGuard(DbHolidayGuard dbHolidayGuard){
        // A null record leaves the stored row, the cached times and the alarms unchanged.
        if (dbHolidayGuard == null){
            return;
        }
        // Clearing before inserting makes the new record replace any earlier one.
        holidayGuardRxDao.clearTableData();
        holidayGuardRxDao.insert(dbHolidayGuard);

        //设置假期守护time列表
        List<HolidayGuard> guardlist = (List<HolidayGuard>) JSONUtil.toCollection(dbHolidayGuard.getGuardsWifi(),List.class,HolidayGuard.class);
        // The times are cached from the same JSON just stored, so the cache matches the table
        // before checkHolidayGuard reads it.
        updateHolidayGuardMoment(guardlist);

        checkHolidayGuard();
    }

    private DbHolidayGuard getHolidayGuard(){
        List<DbHolidayGuard> guards = holidayGuardRxDao.queryForAll();
        DbHolidayGuard holidayGuard = null;
        // A null or empty query result yields null, which isOpenHolidayGuard treats as switched
        // off.
        if (guards != null && guards.size() > 0){
            holidayGuard = guards.get(0);
        }
        return holidayGuard;
    }

    private void updateHolidayGuardMoment(List<HolidayGuard> holidayGuards){
        List<String> moments = generateHolidayGuardMoment(holidayGuards);
        InitSharedTool.saveWifiguardMoment(context, JSONUtil.toJSON(moments));
    }

    /**
     * Null guards are skipped and start strings are sorted as text, which matches clock order only
     * for zero-padded times: "08:30" sorts before "14:00", but "9:00" sorts after it.
     * getNextAlarmTime depends on this ascending order.
     */
    private List<String> generateHolidayGuardMoment(List<HolidayGuard> holidayGuards){
        List<String> moments = new ArrayList<>();
        if (holidayGuards == null || holidayGuards.size() <= 0
                ){
            return moments;
        }
        for (HolidayGuard holidayGuard:holidayGuards) {
            if (holidayGuard == null){
                continue;
            }
            moments.add(holidayGuard.getStart());

        }
        Collections.sort(moments, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        return moments;
    }

    @Override
    public void checkHolidayGuard(){
        // subscribeOn moves the table read and the decision to an io thread; with no observeOn,
        // the subscriber below also runs there.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                DbHolidayGuard dbHolidayGuard = getHolidayGuard();

                boolean isOpenHolidayGuard = isOpenHolidayGuard(dbHolidayGuard);
                Logger.info(TAG, "isOpenHolidayGuard：" + isOpenHolidayGuard);

                // A closed switch cancels the alarm and emits false without scheduling anything.
                if (!isOpenHolidayGuard){
                    Logger.info(TAG,"假期守护未开启，取消闹钟。");
                    SystemAlarm.cancelHolidayGuardAlarm(context);
                    return false;
                }
                boolean isRunHolidayGuard = isRunHolidayGuard(dbHolidayGuard);
                // Must follow isRunHolidayGuard, which may overwrite INTERVAL_MINUTE with the
                // matched guard's rate.
                setNextAlarm(isRunHolidayGuard);

                return isRunHolidayGuard;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        boolean isRunHolidayGuard = result;
                        Logger.info(TAG, "假期守护运行状态：" + isRunHolidayGuard);
                        // The run status is saved for every result, including false.
                        InitSharedTool.saveWifiguardRunStatus(context,isRunHolidayGuard);

                        boolean isWatchLoss = isWatchLoss();
                        Logger.info(TAG,"手表挂失状态：" + isWatchLoss);


                        boolean isLongBatteryLife = isLongBatteryLife();
                        Logger.info(TAG,"长续航模式状态：" + isLongBatteryLife);

                        // Nothing further is done when the guard is not running, the watch is
                        // reported lost, or long battery mode is active.
                        if (!isRunHolidayGuard || isWatchLoss || isLongBatteryLife){
                            return;
                        }
                        isPowerSaving();
                    }
                });
    }


    @Override
    public void syncHolidayGuard(final String watchId){
        // Network errors are only logged, so the stored record and alarms stay as they were.
        new GuardHttpServiceProxy(context).getHolidayGuard(watchId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetInitData>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(TAG, "syncHolidayGuard错误信息：" + throwable.getMessage());
                    }
                    @Override
                    public void onNext(NetInitData initData) {
                        Logger.debug(TAG, "syncHolidayGuard：" + JSONUtil.toJSON
                                (initData));
                        // The guard list is serialized back to JSON, the same form that
                        // isRunHolidayGuard and updateHolidayGuard parse.
                        DbHolidayGuard dbHolidayGuard = new DbHolidayGuard();
                        dbHolidayGuard.setWatchId(watchId);
                        dbHolidayGuard.setGuardsWifi(
                                JSONUtil.toJSON(initData
                                        .getGuardsWifi()));
                        dbHolidayGuard.setGuardSwitchWifi(
                                initData.getGuardSwitchWifi());

                        updateHolidayGuard(dbHolidayGuard);
                    }
                });
    }

    /**
     * 设置alarm
     * @param isRunHolidayGuard 是否运行假期守护
     */
    private void setNextAlarm(boolean isRunHolidayGuard){
        // Eight o'clock is used when no cached time can be found.
        int hour = 8;
        int minute = 0;

        // While running, the alarm is set with the INTERVAL_MINUTE value, which is 300 unless a
        // matched guard's rate replaced it.
        if (isRunHolidayGuard){
            //设置n分钟闹钟
            SystemAlarm.setHolidayGuardAlarm(context, INTERVAL_MINUTE);
        }else {
            // Set to true first, because getNextAlarmTime clears it only when it finds a time
            // later today, which tells SystemAlarm whether hour and minute fall tomorrow.
            isNextDate = true;
            String time[] = getNextAlarmTime();
            if (time != null){
                hour = Integer.valueOf(time[0]);
                minute = Integer.valueOf(time[1]);
            }else{
                Logger.warning(TAG,"假期守护定时时间为空");
            }

            SystemAlarm.setHolidayGuardAlarm(context,hour, minute,isNextDate);
        }

    }

    /**
     * 获取下一个alarm时间
     * @return time
     */
    private String[] getNextAlarmTime(){
        // Reads the JSON list cached by updateHolidayGuardMoment, defaulting to null.
        String wifiGuardTime = InitSharedTool.getWifiguardMoment(context,null);
        Logger.info(TAG,"假期守护时间节点：" + wifiGuardTime);

        List<String> wifiGuardTimeArray = null;
        try {
            // A parse failure is logged and leaves the list null, so null is returned.
            wifiGuardTimeArray = (List<String>) JSONUtil.toCollection(wifiGuardTime, List.class, new Class[]{String.class});
        } catch (Exception e) {
            Logger.debug(TAG, e);
        }

        if (wifiGuardTimeArray == null || wifiGuardTimeArray.size() <= 0){
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Returns the first time strictly after now. For example, at 10:15 with ["08:00","12:30"],
        // 08:00 is skipped and 12:30 is returned for today; at exactly 12:30 it is skipped too.
        // Entries without ':' are skipped.
        for (String wifiGuardArray:wifiGuardTimeArray) {
            String arrays[] = wifiGuardArray.split(":");
            if (arrays.length < 2){
                continue;
            }
            int startHour= Integer.valueOf(arrays[0]);
            int startMinute = Integer.valueOf(arrays[1]);
            if ((hour>startHour) || (hour == startHour && minute >= startMinute) ){
                continue;
            }else{
                //下一时间点为同一天
                isNextDate = false;
                return arrays;
            }
        }
        // With no time left today, the earliest one, at index 0, is used and isNextDate stays
        // true; for example, at 20:00 this gives 08:00 tomorrow.
        String nextDateTime = wifiGuardTimeArray.get(0);
        String[] time = null;
        if (!TextUtils.isEmpty(nextDateTime)) {
            time = nextDateTime.split(":");
        }
        // The array may have more than two parts; setNextAlarm reads only the first two.
        if (time != null && time.length >= 2){
         return time;
        }
        return null;
    }

    /**
     * 判断手表是否挂失
     * @return
     */
    private boolean isWatchLoss(){
        // Reads a persistent system property and defaults to not lost.
        return SystemProperties.getBoolean("persist.sys.watchlossstatus",false);
    }

    /**
     * 判断是否开启省电模式
     * @return
     */
    private boolean isPowerSaving(){
        return SystemProperties.getBoolean("persist.sys.setting_savepower",false);
    }



    /**
     * 是否开启假期守护
     * @param dbHolidayGuard
     * @return
     */
    private boolean isOpenHolidayGuard(DbHolidayGuard dbHolidayGuard){
        // A missing record counts as switched off; otherwise SwitchUtil interprets the stored
        // switch value.
        if (dbHolidayGuard == null){
            return false;
        }
        return SwitchUtil.isOpenSwitch(dbHolidayGuard.getGuardSwitchWifi());
    }



    /**
     * 当前模式是否为长续航模式
     * @return
     */
    private boolean isLongBatteryLife(){
        Mode currentMode = ModeManager.getInstance().getCurrentMode();
        if (currentMode == Mode.LONG_BATTERY_MODE){
            return true;
        }
        return false;
    }

    /**
     * 是否运行假期守护
     * @param dbHolidayGuard 假期守护信息
     * @return
     */
    private boolean isRunHolidayGuard(DbHolidayGuard dbHolidayGuard){
        Logger.info(TAG,"isRunHolidayGuard");
        if (dbHolidayGuard == null){
            return false;
        }
        // The switch is checked again here, so this method gives the same answer when called
        // without isOpenHolidayGuard.
        boolean isOpen = SwitchUtil.isOpenSwitch(dbHolidayGuard.getGuardSwitchWifi());
        if (!isOpen){
            return false;
        }
        List<HolidayGuard> guardlist = (List<HolidayGuard>) JSONUtil.toCollection(dbHolidayGuard
                .getGuardsWifi(),List.class,HolidayGuard.class);
        if (guardlist != null && guardlist.size() > 0){
            for (HolidayGuard holidayGuard:guardlist) {
                //可以运行假期守护
                if(isRunGuard(holidayGuard)){
                    // The first guard in list order whose day and time window match wins. Its rate
                    // goes into the static INTERVAL_MINUTE and stays there for later checks and
                    // for every instance; if no guard matches, the previous value is kept.
                    INTERVAL_MINUTE = holidayGuard.getRate();
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 根据假期守护时间判断是否可以运行假期守护
     * @param guard 假期守护
     * @return 可以运行假期守护
     * 是否在一天那个天开启
     */
    private boolean isRunGuard(HolidayGuard guard){
        // A null guard cannot run.
        if (guard == null){
            Logger.info(TAG,"today is not week");
            return false;
        }

        //是否在周一到周天开启
        boolean isWeek = HandleWeekUtils.checkToDaySwitch(guard.getWeek());
        if (!isWeek){
            Logger.info(TAG,"today is not week");
            return false;
        }
        //是否在每天的时间段开启
        return TimeUtil.isEffectTime(guard.getStart(), guard.getEnd());
    }

}
