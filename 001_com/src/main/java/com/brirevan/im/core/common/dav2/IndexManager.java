/*
 * Gathers the IM statistics objects into one list and, when the stored report date differs from
 * today, turns their values into a single analytics event. init fills the list, passes it to
 * NotifyManager, checks at once whether a report is due and schedules an exact wake-up alarm at
 * ten seconds past the next midnight. checkNeedBury compares today's date with the date stored
 * under BURY_DATE in BigDataPrefs. When they differ, buryNow repairs inconsistent counters,
 * derives percentage rates, adds network and SIM details and reports everything, after which the
 * stored date moves to today, NotifyManager is reset and the alarm is set again. The context
 * stored by init is used by every step that reports or schedules, so init must run first.
 */
package com.brirevan.im.core.common.dav2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils2;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;
import com.brirevan.im.core.common.dav2.frame.Indexable;
import com.brirevan.im.core.common.dav2.index.process.connect.AvgConnectionKeepDurationIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.AvgDnsCostTimeIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.AvgPushStateKeepDurationIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.AvgTcpHandshakeCostTimeIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.DisconnectCountIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.DisconnectCountWhenTrafficReachTopIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.DisconnectCountWhenUserSelectCloseForceBindMobileDataIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.DisconnectCountWhenUserSelectOpenForceBindMobileDataIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.DisconnectReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.ForceBindMobileDataCountWhenConnectedIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.MaxConnectionKeepDurationIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.NotForceBindMobileDataCountWhenConnectedIndex;
import com.brirevan.im.core.common.dav2.index.process.connect.PushStateSwitchCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.AvgStableHeartbeatTimeIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.ExtraHeartBeatFailedCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.ExtraHeartBeatFailedReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.ExtraHeartBeatSuccessCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.ExtraHeartBeatTotalCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatAlarmTriggeredCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatFailedCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatFailedReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatStateKeepDurationIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatStateStableIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatStateSwitchCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatSuccessCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.HeartBeatTotalCountIndex;
import com.brirevan.im.core.common.dav2.index.process.heartbeat.MaxStableHeartbeatTimeIndex;
import com.brirevan.im.core.common.dav2.index.process.msg.MsgSendFailedCountIndex;
import com.brirevan.im.core.common.dav2.index.process.msg.MsgSendFailedReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.msg.MsgSendSuccessCountIndex;
import com.brirevan.im.core.common.dav2.index.process.msg.MsgSendTotalCountIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.NetOffWhenPlanToReconnectCountIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.PlanToReconnectReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.PlanToReconnectWaitDurationIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.ReconnectFailedCountIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.ReconnectFailedReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.ReconnectSuccessCountIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.ReconnectSuccessTriggerReasonIndex;
import com.brirevan.im.core.common.dav2.index.process.reconnect.ReconnectTotalCountIndex;
import com.brirevan.im.core.common.dav2.index.process.system.ShutdownCountIndex;
import com.brirevan.im.core.common.dav2.index.result.delay.AvgMsgDispatchCostTimeIndex;
import com.brirevan.im.core.common.dav2.index.result.delay.AvgMsgSendCostTimeIndex;
import com.brirevan.im.core.common.dav2.index.result.delay.MsgReceiveCountIndex;
import com.brirevan.im.core.common.dav2.index.result.net.NetIdChangeTriggerCountIndex;
import com.brirevan.im.core.common.dav2.index.result.net.NetOffTriggerCountIndex;
import com.brirevan.im.core.common.dav2.index.result.net.NetOnTriggerCountIndex;
import com.brirevan.im.core.common.dav2.index.result.net.ReadDataSizeIndex;
import com.brirevan.im.core.common.dav2.index.result.net.RwSizeWhenForceBindMobileDataIndex;
import com.brirevan.im.core.common.dav2.index.result.net.WriteDataSizeIndex;
import com.brirevan.im.core.common.dav2.index.result.reachable.BootOnTimeIndex;
import com.brirevan.im.core.common.dav2.index.result.reachable.NetOnTimeIndex;
import com.brirevan.im.core.common.dav2.index.result.reachable.OnLineTimeIndex;
import com.brirevan.im.core.common.utils.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 指标管理类
 */
public class IndexManager {

    private static final String TAG = LogTag.tag("IndexManager");

    /**
     * Serves twice: as the preference key that holds the date the current counters belong to, and
     * as the report field that carries that date.
     */
    public static final String BURY_DATE = "buryDate";
    /**
     * Holds the single instance; getInstance fills it on first use with compareAndSet.
     */
    private static final AtomicReference<IndexManager> INSTANCE = new AtomicReference<>();

    /**
     * Assigned only in init and null before it; buryNow, NetUtil and the alarm code all receive
     * this value.
     */
    private Context context;

    /**
     * Filled by loadIndexes2Cache and handed to NotifyManager.init; buryNow reports every entry
     * under its getKey, and getBaseNumberIndexByKey scans it in list order and returns the first
     * match.
     */
    public ArrayList<Indexable> indexes = new ArrayList<>();

    /**
     * Returns null until init has run.
     */
    public Context getContext() {
        return context;
    }

    private IndexManager() {
    }

    /**
     * Because the method is synchronized and nothing else writes INSTANCE, the compareAndSet loop
     * finishes on its first pass: it either returns the stored instance or stores and returns a
     * new one.
     */
    public static synchronized IndexManager getInstance() {
        for (;;) {
            IndexManager single = INSTANCE.get();
            if (single != null) {
                return single;
            }
            single = new IndexManager();
            if (INSTANCE.compareAndSet(null, single)) {
                return single;
            }
        }
    }

    /**
     * Order matters: context must be stored before checkNeedBury, whose Runnable reads it, and the
     * list must be filled before NotifyManager.init receives it and before any lookup by key.
     */
    public void init(Context context){
        this.context = context;

        loadIndexes2Cache();

        // NotifyManager receives this manager and the same list object, not a copy made here.
        NotifyManager.getInstance().init(this, indexes);

        // 程序启动即重新计算
        checkNeedBury(false);

        // Schedules the next midnight check even when the startup check has nothing to report,
        // because checkNeedBury reschedules only after a report.
        setNextDay0HourAlarm(context);
    }

    /**
     * 将指标信息加载到缓存
     */
    private void loadIndexes2Cache(){
        // Registers every statistic that buryNow reports. Each key used by the check and calc
        // methods below must resolve here to a BaseNumberIndex, or getBaseNumberIndexByKey throws
        // during buryNow. The add order decides which entry a lookup finds first; the report map
        // is a HashMap and keeps no order.
        indexes.add(new HeartBeatAlarmTriggeredCountIndex());
        indexes.add(new HeartBeatTotalCountIndex());
        indexes.add(new HeartBeatSuccessCountIndex());
        indexes.add(new HeartBeatFailedCountIndex());
        indexes.add(new HeartBeatStateKeepDurationIndex());
        indexes.add(new HeartBeatStateSwitchCountIndex());
        indexes.add(new HeartBeatStateStableIndex());
        indexes.add(new MaxStableHeartbeatTimeIndex());
        indexes.add(new AvgStableHeartbeatTimeIndex());

        indexes.add(new ExtraHeartBeatTotalCountIndex());
        indexes.add(new ExtraHeartBeatSuccessCountIndex());
        indexes.add(new ExtraHeartBeatFailedCountIndex());
        indexes.add(new ExtraHeartBeatFailedReasonIndex());

        indexes.add(new ReadDataSizeIndex());
        indexes.add(new WriteDataSizeIndex());
        indexes.add(new RwSizeWhenForceBindMobileDataIndex());

        indexes.add(new BootOnTimeIndex());
        indexes.add(new NetOnTimeIndex());
        indexes.add(new OnLineTimeIndex());

        indexes.add(new NetOnTriggerCountIndex());
        indexes.add(new NetOffTriggerCountIndex());
        indexes.add(new NetIdChangeTriggerCountIndex());

        indexes.add(new AvgConnectionKeepDurationIndex());
        indexes.add(new MaxConnectionKeepDurationIndex());
        indexes.add(new AvgDnsCostTimeIndex());
        indexes.add(new ForceBindMobileDataCountWhenConnectedIndex());
        indexes.add(new NotForceBindMobileDataCountWhenConnectedIndex());
        indexes.add(new AvgTcpHandshakeCostTimeIndex());
        indexes.add(new AvgPushStateKeepDurationIndex());
        indexes.add(new PushStateSwitchCountIndex());

        indexes.add(new DisconnectCountIndex());
        indexes.add(new DisconnectCountWhenUserSelectCloseForceBindMobileDataIndex());
        indexes.add(new DisconnectCountWhenUserSelectOpenForceBindMobileDataIndex());
        indexes.add(new DisconnectCountWhenTrafficReachTopIndex());
        indexes.add(new DisconnectReasonIndex());
        indexes.add(new HeartBeatFailedReasonIndex());

        indexes.add(new MsgSendTotalCountIndex());
        indexes.add(new MsgSendSuccessCountIndex());
        indexes.add(new MsgSendFailedCountIndex());
        indexes.add(new MsgSendFailedReasonIndex());
        indexes.add(new MsgReceiveCountIndex());
        indexes.add(new AvgMsgSendCostTimeIndex());
        indexes.add(new AvgMsgDispatchCostTimeIndex());

        indexes.add(new ReconnectTotalCountIndex());
        indexes.add(new ReconnectSuccessCountIndex());
        indexes.add(new ReconnectSuccessTriggerReasonIndex());
        indexes.add(new ReconnectFailedCountIndex());
        indexes.add(new ReconnectFailedReasonIndex());
        indexes.add(new PlanToReconnectReasonIndex());
        indexes.add(new PlanToReconnectWaitDurationIndex());
        indexes.add(new NetOffWhenPlanToReconnectCountIndex());

        indexes.add(new ShutdownCountIndex());
    }

    /**
     * 设置明天零时的定时任务
     * @param context 上下文
     */
    public void setNextDay0HourAlarm(Context context){
        // Only delegates to setZeroAlarm, so both names schedule the same single alarm.
        setZeroAlarm(context);
    }

    /**
     * Builds the broadcast that the midnight alarm fires, with action com.brirevan.im.action.ZERO
     * and a type extra. The fixed request code 12 and FLAG_UPDATE_CURRENT make each call return a
     * PendingIntent that matches the earlier ones, so AlarmManager replaces the pending alarm
     * instead of adding a second one.
     */
    private static PendingIntent getZeroIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.im.action.ZERO");
        intent.putExtra("type", "close_anti");
        return PendingIntent.getBroadcast(context, 12, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置明天零时刻报警
     * @param context 上下文
     */
    public void setZeroAlarm(Context context) {
        // Each call computes a fresh trigger time from the current clock, so a call made just
        // after midnight moves the alarm to the following night.
        Logger.info(TAG, "set Zero Alarm clock");
        long triggerTime = getZeroMillis(); // 明日零时的时间戳
        PendingIntent pIntent = getZeroIntent(context);
        setExactAlarm(context, pIntent, triggerTime);
    }

    /**
     * 设置精确的闹钟
     * @param triggerTime 触发时间
     * @param context 上下文
     * @param pIntent 触发的PendingIntent
     */
    public void setExactAlarm(Context context, PendingIntent pIntent, long triggerTime) {
        Logger.info(TAG, "setExactAlarm triggerTime:" + triggerTime);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service the method only logs, and no midnight check is scheduled.
        if (manager == null) {
            Logger.error(TAG, "manager == null");
            return;
        }
        // RTC_WAKEUP reads triggerTime as wall-clock milliseconds since the epoch and wakes the
        // device when the time is reached.
        manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pIntent);
    }

    /**
     * Returns tomorrow at 00:00:10.000 in the default time zone: the day is advanced first and the
     * time fields are overwritten afterwards. At 15:20 on any day the result is ten seconds past
     * the following midnight, and Calendar carries month and year ends over, so the last day of a
     * month yields the first of the next.
     */
    private static long getZeroMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1); // 明天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 10); // 延后十秒
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 检查是否应该上报
     *
     */
    public void checkNeedBury(final boolean test) {
        // The date check, the report and the date update all happen inside the Runnable passed to
        // RxUtils2.runAsync. test forces a report even when the stored date is empty or equals
        // today, and then skips both the counter reset and the rescheduling.
        RxUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Builds the local date as yyyy-MM-dd: Calendar.MONTH counts from 0, hence the +1,
                // and values below 10 get a leading zero, so month 3 and day 7 become -03-07.
                final String currDate = year +"-" +
                        (month > 9 ? month : "0"+month) +"-" +
                        (day > 9 ? day : "0"+day);

                // The stored value is the date the accumulated counters belong to; the default ""
                // stands for a date that was never stored.
                String lastDate = BigDataPrefs.getInstance().getString(BURY_DATE, "");
                // On a first run nothing is reported: the counters are reset and today becomes the
                // start date. In test mode the flow continues and reports with an empty buryDate,
                // because "" never equals currDate.
                if (TextUtils.isEmpty(lastDate)) {
                    NotifyManager.getInstance().notifyReset();
                    BigDataPrefs.getInstance().saveString(BURY_DATE, currDate);
                    Logger.debug(TAG, "date is null, set new value");
                    if (!test) {
                        return;
                    }
                }
                // The same date means the counters are still accumulating for today, so outside
                // test mode nothing is sent.
                if (currDate.equals(lastDate)) {
                    Logger.debug(TAG, "date is same, return");
                    if (!test) {
                        // 测试模式下 继续
                        return;
                    }
                }

                // Reports under lastDate, the day the counters were collected for, not under
                // today; year is today's year, which buryNow uses only to reject an unset clock.
                buryNow(year, lastDate);

                // 埋点后重新更新
                BigDataPrefs.getInstance().saveString(BURY_DATE, currDate);

                // By this point the stored date has already moved to today, even when buryNow
                // returned early for an unset clock. Resetting only after the report keeps the
                // sent values intact, and test mode leaves counters and alarm untouched so they
                // keep accumulating.
                if (!test) {
                    NotifyManager.getInstance().notifyReset();
                    // 重设下一个定时任务
                    setNextDay0HourAlarm(context);
                }
            }
        });

    }

    /**
     * Sends one im_data_analysis event built from the fixed fields, every index value and the
     * derived rates. A year below 2018 skips the whole report.
     */
    public void buryNow(int year, String buryDate) {
        // 2018 年之前认为系统未对时
        if (year < 2018) {
            Logger.warning(TAG, "系统 尚未对时, return --> year = " + year);
            // Clears the counters gathered under the rejected clock instead of keeping them for a
            // later report.
            NotifyManager.getInstance().notifyReset();
            return;
        }

        // Must come before calcExtendIndex and the index loop: it rewrites totals and times in
        // place, so both the derived rates and the raw reported values show the corrected numbers.
        checkAndCorrectIllegalData();

        Iterator<Map.Entry<String, String>> exIndexes = calcExtendIndex();

        // Later puts overwrite earlier ones, so an index whose key equals buryDate, net_type,
        // sim_type, net_tag or a rate key replaces that value.
        HashMap<String, String> values = new HashMap<>();

        Logger.debug(TAG, "buryNow() called with: buryDate = [" + buryDate + "]");
        values.put(BURY_DATE, buryDate);

        // Network type, SIM type and network tag describe the moment of reporting, not the day the
        // counters cover.
        String netType = NetUtil.getNetworkType(context);
        Logger.debug(TAG, "buryNow: with networkType: " + netType);
        values.put("net_type", netType);

        String simType = NetUtil.getSIMType(context);
        Logger.debug(TAG, "buryNow: with simType: " + simType);
        values.put("sim_type", simType);

        String netTag = NetUtil.getNetworkTag(context);
        Logger.debug(TAG, "buryNow: with netTag: " + netTag);
        values.put("net_tag", netTag);

        for (Indexable index : indexes) {
            String value = String.valueOf(index.getValue());
            String key = index.getKey();

            values.put(key, value);
            Logger.debug(TAG, key+" : "+value);
        }

        while (exIndexes.hasNext()) {
            Map.Entry<String, String> entry = exIndexes.next();
            String key = entry.getKey();
            String value = entry.getValue();

            values.put(key, value);
            Logger.debug(TAG, key+" : "+value);
        }

        BehaviorUtil.reportEvent(context, "im_data_analysis", "IM", null, values);
    }

    /**
     * Compares the enum constant's name with each index's getKey and also requires a
     * BaseNumberIndex, so a key held by another Indexable type is not found. A missing key throws
     * a RuntimeException instead of returning null, which ends the whole buryNow run.
     */
    private BaseNumberIndex getBaseNumberIndexByKey(INDEX key) {
        String indexName = key.name();
        for (Indexable indexable : indexes) {
            if (indexable.getKey().equals(indexName) &&
                    indexable instanceof BaseNumberIndex) {
                return (BaseNumberIndex) indexable;
            }
        }
        throw new RuntimeException("index not found: " + key.name());
    }

    /**
     * Each calc method adds its rates to one HashMap, so the returned iterator has no defined
     * order; buryNow only copies its entries into the report.
     */
    private Iterator<Map.Entry<String, String>> calcExtendIndex() {
        HashMap<String, String> extendIndexes = new HashMap<>();

        calcOnlineRate(extendIndexes);

        calcHeartBeatSuccessRate(extendIndexes);

        calcReconnectSuccessRate(extendIndexes);

        calcMsgSendSuccessRate(extendIndexes);

        return extendIndexes.entrySet().iterator();
    }

    private void calcMsgSendSuccessRate(HashMap<String, String> extendIndexes) {
        // 消息发送成功率 = 消息发送成功次数/消息发送总次数
        BaseNumberIndex msgSendTotal = getBaseNumberIndexByKey(INDEX.msg_send_total_count);
        BaseNumberIndex msgSendSuccess = getBaseNumberIndexByKey(INDEX.msg_send_success_count);
        // Every rate here uses the same integer percentage: success times 100 as a float, divided
        // by the total, plus 0.5, then truncated, which rounds to the nearest whole percent for
        // non-negative counts. With 7 of 9 sent: 700/9 = 77.78, plus 0.5 gives 78.28, reported as
        // 78. A zero total yields 0 instead of a division by zero.
        int value = (msgSendTotal.getValue().intValue() == 0) ? 0 : (int) (msgSendSuccess.getValue().intValue() *
                100f / msgSendTotal.getValue().intValue() + 0.5f);
        extendIndexes.put("msg_send_success_rate", String.valueOf(value));
    }

    private void calcReconnectSuccessRate(HashMap<String, String> extendIndexes) {
        // 重连成功率 = 重连成功次数/重连总次数
        BaseNumberIndex reConnTotal = getBaseNumberIndexByKey(INDEX.reconnect_total_count);
        BaseNumberIndex reConnSuccess = getBaseNumberIndexByKey(INDEX.reconnect_success_count);
        // Runs after checkAndCorrectReconnect has set the total to success plus failed, so with
        // non-negative counts the rate stays between 0 and 100.
        int value = (reConnTotal.getValue().intValue() == 0) ? 0 : (int)(reConnSuccess.getValue().intValue() *
                100f / reConnTotal.getValue().intValue() + 0.5f);
        extendIndexes.put("reconnect_success_rate", String.valueOf(value));
    }

    private void calcHeartBeatSuccessRate(HashMap<String, String> extendIndexes) {
        // 心跳成功率 = 心跳成功次数/心跳总次数
        BaseNumberIndex heartSend = getBaseNumberIndexByKey(INDEX.heart_beat_total_count);
        BaseNumberIndex heartSuccess = getBaseNumberIndexByKey(INDEX.heart_beat_success_count);
        int value = (heartSend.getValue().intValue() == 0) ? 0 : (int)(heartSuccess.getValue().intValue() *
                100f / heartSend.getValue().intValue() + 0.5f);
        extendIndexes.put("heartbeat_success_rate", String.valueOf(value));

        // 额外心跳成功率 = 额外心跳成功次数/额外心跳总次数
        BaseNumberIndex extraHeartTotal = getBaseNumberIndexByKey(INDEX.extra_heart_beat_total_count);
        BaseNumberIndex extraHeartSuccess = getBaseNumberIndexByKey(INDEX.extra_heart_beat_success_count);
        // Same rounding as the regular heartbeat rate; only the zero test is written the other way
        // round, and an empty total still gives 0.
        int extraValue = (extraHeartTotal.getValue().intValue() != 0) ?
                (int)(extraHeartSuccess.getValue().intValue() * 100f / extraHeartTotal.getValue().intValue() + 0.5f) : 0;
        extendIndexes.put("extra_heartbeat_success_rate", String.valueOf(extraValue));
    }

    /**
     * Both rates use online time as the numerator: one divides by net_on_time and the other by
     * boot_on_time. checkAndCorrectOnlineIndex has already clamped online to at most net-on and
     * net-on to at most boot, so both rates land between 0 and 100; 3600 online over 7200 net-on
     * gives 50.
     */
    private void calcOnlineRate(HashMap<String, String> extendIndexes) {
        BaseNumberIndex onlineTime = getBaseNumberIndexByKey(INDEX.online_time);
        BaseNumberIndex netOnTime = getBaseNumberIndexByKey(INDEX.net_on_time);
        BaseNumberIndex bootUpTime = getBaseNumberIndexByKey(INDEX.boot_on_time);

        // 计算出当日埋点的在线率
        // 在线率 = 当天在线时间/入网时间
        int netOnOnlineRate = netOnTime.getValue().intValue() == 0 ? 0 : (int)(onlineTime.getValue().intValue() * 100f
                / netOnTime.getValue().intValue() + 0.5f);
        extendIndexes.put("net_on_online_rate", String.valueOf(netOnOnlineRate));

        // With non-negative values, a boot time of 0 has already forced net-on and online time to
        // 0, and this branch reports 0.
        int bootUpOnlineRate = bootUpTime.getValue().intValue() != 0 ? (int)(onlineTime.getValue().intValue() * 100f
                / bootUpTime.getValue().intValue() + 0.5f) : 0;
        extendIndexes.put("boot_on_online_rate", String.valueOf(bootUpOnlineRate));
    }

    /**
     * 检查非法的数据, 并加以修正
     */
    private void checkAndCorrectIllegalData() {
        // 检测心跳数据 总次数 = 成功 + 失败
        // 若与总次数不相等, 则以成功 + 失败替代总次数.
        // 消息同理.
        checkAndCorrectHeartBeat();
        // Each counter group is corrected on its own, so these calls may run in any order; only
        // the two clamps inside checkAndCorrectOnlineIndex depend on each other.
        checkAndCorrectReconnect();
        checkAndCorrectMsg();

        // 在线时间有着特殊的情况, 需要单独处理
        checkAndCorrectOnlineIndex();
    }

    /**
     * Trusts the success and failed counters over the stored total: when their sum differs, the
     * total is overwritten, so 5 successes, 2 failures and a stored total of 8 become a total of
     * 7.
     */
    private void checkAndCorrectMsg() {
        BaseNumberIndex msgSendTotal = getBaseNumberIndexByKey(INDEX.msg_send_total_count);
        BaseNumberIndex msgSendSuccess = getBaseNumberIndexByKey(INDEX.msg_send_success_count);
        BaseNumberIndex msgSendFailed = getBaseNumberIndexByKey(INDEX.msg_send_failed_count);

        if (msgSendSuccess.getValue().intValue() + msgSendFailed.getValue().intValue() != msgSendTotal.getValue().intValue()) {
            msgSendTotal.updateValue(msgSendSuccess.getValue().intValue() + msgSendFailed.getValue().intValue());
        }
    }

    /**
     * Same rule for reconnect attempts: a total below the sum is raised, just as one above it is
     * lowered.
     */
    private void checkAndCorrectReconnect() {
        BaseNumberIndex reconnectTotal = getBaseNumberIndexByKey(INDEX.reconnect_total_count);
        BaseNumberIndex reconnectSuccess = getBaseNumberIndexByKey(INDEX.reconnect_success_count);
        BaseNumberIndex reconnectFailed = getBaseNumberIndexByKey(INDEX.reconnect_failed_count);

        if (reconnectSuccess.getValue().intValue() + reconnectFailed.getValue().intValue() != reconnectTotal.getValue().intValue()) {
            reconnectTotal.updateValue(reconnectSuccess.getValue().intValue() + reconnectFailed.getValue().intValue());
        }
    }

    /**
     * The two clamps must run in this order, because the first may lower net_on_time and the
     * second compares against that lowered value. With boot 100, net-on 150 and online 120, net-on
     * becomes 100 and then online becomes 100; the reverse order would leave online at 120, above
     * net-on.
     */
    private void checkAndCorrectOnlineIndex() {
        BaseNumberIndex onlineTime = getBaseNumberIndexByKey(INDEX.online_time);
        BaseNumberIndex netOnTime = getBaseNumberIndexByKey(INDEX.net_on_time);
        BaseNumberIndex bootUpTime = getBaseNumberIndexByKey(INDEX.boot_on_time);

        // 入网时间不应超过开机时间
        if (netOnTime.getValue().intValue() > bootUpTime.getValue().intValue()) {
            netOnTime.updateValue(bootUpTime.getValue());
        }

        // 在线时间不应超过入网时间
        if (onlineTime.getValue().intValue() > netOnTime.getValue().intValue()) {
            onlineTime.updateValue(netOnTime.getValue());
        }
    }

    /**
     * Applies the success-plus-failed rule to regular and to extra heartbeats separately; the two
     * groups never mix.
     */
    private void checkAndCorrectHeartBeat() {
        BaseNumberIndex heartTotal = getBaseNumberIndexByKey(INDEX.heart_beat_total_count);
        BaseNumberIndex heartSuccess = getBaseNumberIndexByKey(INDEX.heart_beat_success_count);
        BaseNumberIndex heartFailed = getBaseNumberIndexByKey(INDEX.heart_beat_failed_count);

        if (heartSuccess.getValue().intValue() + heartFailed.getValue().intValue() != heartTotal.getValue().intValue()) {
            heartTotal.updateValue(heartSuccess.getValue().intValue() + heartFailed.getValue().intValue());
        }

        BaseNumberIndex extraHeartTotal = getBaseNumberIndexByKey(INDEX.extra_heart_beat_total_count);
        BaseNumberIndex extraHeartSuccess = getBaseNumberIndexByKey(INDEX.extra_heart_beat_success_count);
        BaseNumberIndex extraHeartFailed = getBaseNumberIndexByKey(INDEX.extra_heart_beat_failed_count);
        if (extraHeartSuccess.getValue().intValue() + extraHeartFailed.getValue().intValue() != extraHeartTotal.getValue().intValue()) {
            extraHeartTotal.updateValue(extraHeartSuccess.getValue().intValue() + extraHeartFailed.getValue().intValue());
        }
    }

    /**
     * 需要发送的指标 KEY 值
     */
    public enum INDEX {
        /**
         * Constant names are the lookup keys: getBaseNumberIndexByKey compares name() with each
         * index's getKey, so renaming a constant breaks that lookup unless the index key changes
         * with it.
         */
        heart_beat_total_count,
        heart_beat_success_count,
        heart_beat_failed_count,
        // 读取数据量大小
        read_data_size,
        // 写入数据量大小
        write_data_size,
        // 强制绑定移动数据时的读写数据量
        rw_size_when_force_bind_mobile_data,
        // 入网时间
        net_on_time,
        // 在线时间
        online_time,
        // 开机时间
        boot_on_time,
        // 平均连接保持时间
        avg_connection_keep_duration,
        // 最大连接保持时间
        max_connection_keep_duration,
        // 平均DNS解析耗时
        avg_dns_cost_time,
        // 连接时强制绑定移动数据的次数
        force_bind_mobile_data_count_when_connected,
        // 连接时未强制绑定移动数据的次数
        not_force_bind_mobile_data_count_when_connected,
        // 平均TCP握手耗时
        avg_tcp_handshake_cost_time,
        // 断线的总次数
        disconnect_count,
        // 用户选择强制关闭绑定数据时的断线次数
        disconnect_count_when_user_select_force_close_bind_mobile_data,
        // 用户选择强制开启绑定数据时的断线次数
        disconnect_count_when_user_select_force_open_bind_mobile_data,
        // 流量达到上限时的断线次数
        disconnect_count_when_traffic_reach_top,
        // 断线原因
        disconnect_reason,
        // 心跳失败原因
        heartbeat_failed_reason,
        // 消息发送总次数
        msg_send_total_count,
        // 消息发送成功次数
        msg_send_success_count,
        // 消息发送失败次数
        msg_send_failed_count,
        // 消息发送失败原因
        msg_send_failed_reason,
        // 平均消息发送耗时
        avg_msg_send_cost_time,
        // 平均消息延迟时间
        avg_lct_msg_delay_time,
        // 平均消息分发耗时
        avg_msg_dispatch_cost_time,
        // 重连尝试总次数
        reconnect_total_count,
        // 重连成功次数
        reconnect_success_count,
        // 重连失败次数
        reconnect_failed_count,
        // 重连失败原因
        reconnect_failed_reason,
        // 心跳状态保持时长
        heartbeat_state_keep_duration,
        // 心跳进入稳定状态
        heart_beat_sate_into_stable,
        // 用于标记计划重连的原因
        plan_to_reconnect_reason,
        // 最长稳定心跳时间
        max_stable_heartbeat_time,
        // 平均稳定心跳时间
        avg_stable_heartbeat_time,
        // 用于记录计划重连等待时间
        plan_to_reconnect_wait_time,
        // 用于记录心跳状态切换，切换次数
        heartbeat_state_switch_count,
        // 联网次数
        net_on_count,
        // 断网次数
        net_off_count,
        // 在计划重连过程中断网次数
        net_off_when_plan_to_reconnect_count,
        // 平均推送状态保持时长
        avg_push_state_keep_duration,
        // 推送状态切换次数
        push_state_switch_count,
        shutdown_count,
        // 额外心跳总次数
        extra_heart_beat_total_count,
        // 额外心跳成功次数
        extra_heart_beat_success_count,
        // 额外心跳失败次数
        extra_heart_beat_failed_count,
        // 额外心跳失败原因
        extra_heartbeat_failed_reason,
        // 重连成功的触发原因
        reconnect_success_trigger_reason,
        // 消息接收次数
        msg_receive_count,
        // 心跳定时器触发次数
        heartbeat_alarm_triggered_count,
        // 网络切换次数
        net_id_change_count,
        // 平均视频聊天消息延迟
        avg_videochat_msg_delay_time,
    }
}
