/*
 * Decides whether the official-disable mode should be on, and acts when it turns on or off. Inputs
 * arrive along several paths: broadcast alarms, a content observer or a data-collect listener for
 * location, server results pushed through refreshSetting, setInSchool and dealSchoolLocation, and
 * module-switch changes. Each path ends in ModeManager.checkMode for this mode. Shared state
 * includes the guard setting restored from SharedManager, today's absolute location times, the
 * in-school flag, the cached legacy judgment and forbidStatus, which selects how "in school" is
 * decided. Construction order matters: initLocation builds the formats and PendingIntent that
 * initGuardSetting's alarm scheduling uses.
 */
package com.brirevan.initservice.other.mode.service.official_disable;

import com.brirevan.i3launcher.CollectionUtils2;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DataCollectClient;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.FunLocationInfo;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ModuleSwitchListener;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.BaseModeServicePresenter;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialDisabled;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbOfficialWhiteApp;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.Period;
import com.brirevan.initservice.other.mode.service.official_disable.net.bean.NetDisableGuardSetting;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidDbServeImpl;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidHttpServeImpl;
import com.brirevan.initservice.other.mode.service.official_disable.utils.BehaviorEvent;
import com.brirevan.initservice.other.mode.service.official_disable.utils.LocalLocationUtil;
import com.brirevan.initservice.other.mode.service.official_disable.utils.OfficialDisabledUtil;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

/**
 * 禁用模式辅助类
 */
public class OfficialDisableModePresenter extends BaseModeServicePresenter<IOfficialDisableServiceView> implements ModuleSwitchListener, IOfficialDisableModePresenter {

    /**
     * Service type passed to LocationManager2.startLocation when startLocation starts a legacy
     * location request.
     */
    private static final int SERVE_TYPE_WEATHER_REPORT = 208;
    /**
     * Result of the last legacy distance judgment in inSchool. Together with lastJudgeTime, a
     * result younger than 30 seconds is returned without recomputing.
     */
    private boolean lastJudgeResult;
    private long lastJudgeTime;
    /**
     * Absolute epoch times of today's location points, built by calculateTimeList from the guard
     * setting's offsets. getNextAlarmTime expects them in ascending order.
     */
    private List<Long> todayTimes = new ArrayList<>();
    /**
     * Latest location converted from an observed content URI. It stays null until the first
     * matching change, and while null inSchool treats the watch as in school.
     */
    private FunLocationInfo mLastLocationInfo;
    /**
     * Server guard setting, restored from SharedManager at start and replaced by refreshSetting.
     * When it is null, no location times can be computed.
     */
    private NetDisableGuardSetting guardSetting;
    /**
     * Set after each LOCATION alarm and cleared by the observer once it has triggered a mode
     * check. The 40-second fallback in startLocation checks only when this is still true.
     */
    private boolean needCheck = true;
    /**
     * Static and public, so all instances share it. startLocation and the data-collect listener
     * both use it for a 300000 ms (five-minute) throttle.
     */
    public static long lastLocationTime;

    /**
     * Read once in initLocation. True selects the data-collect listener and stops alarm-driven
     * location points; false selects the content observer.
     */
    private boolean mOptimizeSwitch;
    private PendingIntent locationIntent;
    private DateFormat mDateFormat;
    private DataPoint mDataPoint;
    /**
     * Last scheduled class-over check time. A new alarm is set only when the computed time differs
     * from this value.
     */
    private long mNextCheckEndTime;
    private DateFormat mDayFormat;
    /**
     * Day string of the last in-school behavior event. It is persisted so the event is reported at
     * most once per day, even across restarts.
     */
    private String lastEventDay;

    /**
     * Boxed so that null means not yet queried. initSettingSupport fills it once, and later calls
     * reuse the stored answer.
     */
    private Boolean isSettingSupport;
    /**
     * Half-day tag from getDayTag, recorded only after a positive judgment, so a true result
     * sticks for the rest of that half-day.
     */
    private long lastJudgeTag;

    /**
     * In-school flag fed by setInSchool, dealSchoolLocation and the data-collect listener.
     * inSchool returns it directly in the new mode or when optimization is on.
     */
    private boolean isInSchool;
    /**
     * Keeps the old behavior until initSchoolStatus applies a guard setting that carries a status.
     */
    private FORBID_STATUS forbidStatus = FORBID_STATUS.OLD_OFFICIAL_DISABLE;

    /**
     * Created lazily on the first check that gets past all switch tests.
     */
    private LegalHolidayServiceImpl legalHolidayService;

    public OfficialDisableModePresenter(Context context, IOfficialDisableServiceView iView) {
        super(context, iView);
        // The receiver is registered before any alarm is scheduled, so INIT, LOCATION and the
        // other actions those alarms fire have a listener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.officialdisabled.action.NEXT_DAY_LOCATION_START");
        intentFilter.addAction("com.brirevan.officialdisabled.action.INIT");
        intentFilter.addAction("com.brirevan.officialdisabled.action.INIT_FORBID_LIST");
        intentFilter.addAction("com.brirevan.officialdisabled.action.LOCATION");
        intentFilter.addAction("com.brirevan.officialdisabled.action.START_END");
        intentFilter.addAction("com.brirevan.launcher.moduleswitch.INIT_ACTION");
        context.registerReceiver(broadcastReceiver, intentFilter);
        // initLocation must run first: it creates locationIntent and mDateFormat, which
        // initGuardSetting cancels and which setLocationAlarm uses for its log line.
        initLocation();
        initGuardSetting();
        OfficialForbidHttpServeImpl.getInstance(context).getIsInSchool();

        // Changes to module 2428 arrive in onModuleSwitchChanged, which re-checks the mode.
        int[] modules = {2428};
        SingletonRegistry.get(ModuleSwitchManager.class).registerModules(modules, this);
    }

    /**
     * 是否开启模式的条件
     */
    @Override
    public boolean checkModeRunCondition() {
        // Tests return at the first failing condition, and each false branch logs its reason.
        // Without a local account the current state is kept: the result is true only if this mode
        // is already active.
        if (!WatchUtil.isBound()) {
            Logger.i(TAG, "未绑定");
            return false;
        }
        if (SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount() == null) {
            Logger.d(TAG, "checkModeRunCondition db account is null");
            return ModeManager.getInstance().getCurrentMode() == Mode.OFFICIAL_DISABLE_MODE;
        }
        // The class-over alarm is refreshed on every check that passes the account test, even when
        // a later test fails, so the next period boundary still triggers a check.
        setNextCheckClassOverAlarm();
        // In school-monitor mode the device only reports arrival and is never disabled.
        if (forbidStatus == FORBID_STATUS.SCHOOL_MONITOR) {
            Logger.i(TAG, "官方禁用 处于到校监控逻辑，不禁用");
            return false;
        }
        if (SystemPropertyHelper.getBoolean("sys.official.disable.shutdown", false)) {
            Logger.i(TAG, "官方禁用 debug属性打开");
            return false;
        } else if (!WatchUtil.isBound()) {
            Logger.i(TAG, "官方禁用 未绑定");
            return false;
        } else if (!OfficialDisabledUtil.getOfficialModuleSwitch(getContext())) {
            Logger.i(TAG, "官方禁用 全网开关不支持");
            return false;
        } else if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getSwitch(getContext(), "com.brirevan.officialdisabled", true).getSwitchStatus())) {
            Logger.i(TAG, "官方禁用 功能开关未打开");
            return false;
        } else {
            if (legalHolidayService == null) {
                legalHolidayService = new LegalHolidayServiceImpl(getContext());
            }
            if (legalHolidayService.checkLegalHoliday()) {
                Logger.i(TAG, "官方禁用 今日节假日不支持");
                return false;
            }
            // The weekend test uses the device's default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                    calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                Logger.i(TAG, "官方禁用 周末不支持");
                return false;
            }
            // The period test comes before the location test, so inSchool, which may query the
            // settings provider, is reached only inside a disable period.
            if (!isDisablePeriod()) {
                Logger.i(TAG, "旧版官方禁用 禁用时间不支持");
                return false;
            }
            if (!inSchool()) {
                Logger.i(TAG, "官方禁用 地理位置不支持 ");
                return false;
            }
            return true;
        }
    }

    /**
     * 处理条件结果，更新白名单并广播禁用状态
     */
    @Override
    public void handleRun(boolean isRun) {
        // Entering the mode reports status 0 to the server. Leaving it reports 1 only when the
        // watch is out of school during an active disable period, so a period ending or a switch
        // change sends nothing. The system property and the white list are updated before the
        // broadcast is sent.
        Logger.i(TAG, "官方禁用状态 : " + isRun);
        SystemProperties.setBoolean("persist.sys.officialstat", isRun);
        updateModeWhiteList(this.getContext(), Mode.OFFICIAL_DISABLE_MODE, isRun);
        if (isRun) {
            Logger.d(TAG, "------------ 已到校 ！ ------------");
            OfficialForbidHttpServeImpl.getInstance(getContext()).syncInSchoolStatus(0);
        } else {
            if (leaveSchoolInDisablePeriod()) {
                Logger.d(TAG, "------------ 在官方禁用期间离校 ！------------");
                OfficialForbidHttpServeImpl.getInstance(getContext()).syncInSchoolStatus(1);
            }
        }
        Intent intent = new Intent("com.brirevan.setting.action.OFFICIAL_DISABLED");
        intent.putExtra("EXTRA_DISABLED", isRun);
        // FLAG_RECEIVER_INCLUDE_BACKGROUND lets receivers in background apps get this implicit
        // broadcast.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        getContext().sendBroadcast(intent);
    }

    /**
     * Picks one time list: monitoring times when status is 1, otherwise forbidden times or school
     * times depending on isForbidden. An empty chosen list, or one where nothing parses, leaves
     * the current setting untouched.
     */
    @Override
    public void refreshSetting(NetDisableGuardSetting item, boolean isForbidden) {
        if (item == null) {
            return;
        }
        List<String> timeList;
        if (item.getStatus() != null && item.getStatus() == 1) {
            if (CollectionUtils2.isEmpty(item.getMonitoringTimes())) {
                Logger.e(TAG, "到校监控 打点数据为空");
                return;
            }
            timeList = item.getMonitoringTimes();
        } else if (isForbidden) {
            if (CollectionUtils2.isEmpty(item.getForbiddenTimes())) {
                Logger.e(TAG, "STATUS_LOCATION 打点数据为空");
                return;
            }
            timeList = item.getForbiddenTimes();
        } else {
            if (CollectionUtils2.isEmpty(item.getSchoolTimes())) {
                Logger.e(TAG, "STATUS_SCHOOL 打点数据为空");
                return;
            }
            timeList = item.getSchoolTimes();
        }
        if (CollectionUtils2.isEmpty(timeList)) {
            return;
        }
        List<Long> longList = new ArrayList<>();
        // Each HH:mm:ss string parses to milliseconds past midnight GMT; for example, 08:00:00
        // gives 28800000. Unparsable entries are logged and skipped, and duplicate times are
        // dropped.
        DateFormat dateFormat        = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GTM+0"));
        for (String item2 : timeList) {
            try {
                Date date = dateFormat.parse(item2);
                if (!longList.contains(date.getTime())) {
                    longList.add(date.getTime());
                }
            } catch (ParseException e) {
                Logger.i(TAG, "时间解析失败:" + item2, e);
            }
        }
        Logger.i(TAG, "longList:" + longList);
        if (longList.size() == 0) {
            return;
        }
        // Sorting before saving matters because getTomorrowTriggerTimestamp takes index 0 as the
        // earliest time, both now and after a restart restores the saved JSON.
        Collections.sort(longList);
        item.setTimestampList(longList);
        SharedManager.getInstance(getContext()).saveString("KEY_GUARDSETING", JSONUtil.toJSON(item));
        guardSetting = item;
        // forbidStatus and todayTimes must reflect the new setting before setLocationAlarm picks
        // the next time.
        initSchoolStatus(guardSetting);
        calculateTimeList(guardSetting);
        Collections.sort(todayTimes);
        setLocationAlarm(getContext());
    }

    @Override
    public String[] getWhiteAppList() {
        if (!isWhiteAppOpened()) {
            // With the white-list feature off, only com.brirevan.weichat can be allowed, and only when
            // the mode supports it.
            if (ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.OFFICIAL_DISABLE_MODE)) {
                return new String[]{"com.brirevan.weichat"};
            }
            return new String[0];
        }
        List<DbOfficialWhiteApp> appList =
                OfficialForbidDbServeImpl.getInstance(getContext()).queryOfficialWhiteApp();
        // A missing or empty database list falls back to the same answer as when the white-list
        // feature is off.
        if (appList == null || appList.size() <= 0) {
            Logger.w(TAG, "官方禁用，白名单列表数据为空 !");
            if (ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.OFFICIAL_DISABLE_MODE)) {
                return new String[]{"com.brirevan.weichat"};
            }
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        for (DbOfficialWhiteApp item : appList) {
            if (item != null && item.getPackageName() != null) {
                // com.brirevan.weichat from the database is kept only when the mode supports it. Null
                // entries and null package names are skipped.
                if (item.getPackageName().equals("com.brirevan.weichat") &&
                        !ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.OFFICIAL_DISABLE_MODE)) {
                    Logger.i(TAG, "has weiChat but unSupport ");
                } else {
                    list.add(item.getPackageName());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public boolean isWhiteAppOpened() {
        // Same rule as the main feature switch: a null or zero status means the white-list feature
        // is on.
        if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getSwitch(getContext(), "com.brirevan.officialdisabled.whiteapplist", true).getSwitchStatus())) {
            Logger.i(TAG, "官方禁用白名单 功能开关未打开");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setNextCheckClassOverAlarm() {
        // Runs on the main thread. A negative next time triggers a check at once instead of
        // setting an alarm. Because the new value is stored, repeated calls that compute the same
        // time neither re-arm nor re-check; for example, the first call for time T sets the alarm
        // and later calls for T do nothing.
        RxUtils.runOnMain(() -> {
            long time = OfficialDisabledUtil.getNextClassOverTime(getPeriodList());
            if (mNextCheckEndTime != time) {
                mNextCheckEndTime = time;
                if (mNextCheckEndTime < 0) {
                    Logger.i(TAG, "nextCheckEndTime < 0");
                    ModeManager.getInstance().checkMode(34, Mode.OFFICIAL_DISABLE_MODE);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("com.brirevan.officialdisabled.action.START_END");
                // Request code 1111 is shared by every PendingIntent in this class. They stay
                // distinct because each uses a different action, and FLAG_UPDATE_CURRENT replaces
                // an earlier one that has the same action.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Logger.i(TAG, "将于 " + mDateFormat.format(new Date(time)) + " 发起官方禁用上下课时间检测");
                SystemAlarm.setExactAndAllowWhileIdle(getContext(), pendingIntent, time);
            }

        });
    }

    /**
     * 处理到校状态变化
     */
    @Override
    public void dealSchoolLocation(int type) {
        // Code 11010 sets the flag and fires the behavior event only the first time on a given
        // day. Code 11011 clears the flag. Any other code leaves the flag as is, but all codes
        // still trigger a mode check.
        switch (type) {
            case 11010:
                Logger.i(TAG, "获取到轨迹定位 ； 已到校");
                isInSchool = true;
                String dateStr = mDayFormat.format(new Date());
                if (!dateStr.equals(lastEventDay)) {
                    Logger.i(TAG, "今日已到校:" + mLastLocationInfo);
                    lastEventDay = dateStr;
                    SharedManager.getInstance(getContext()).saveString("LAST_SCHOOL_EVENT_DAY", lastEventDay);
                    BehaviorEvent.inSchool(getContext(), mLastLocationInfo);
                }
                break;
            case 11011:
                Logger.i(TAG, "获取到轨迹定位 ； 已离校");
                isInSchool = false;
                break;
            default:
                break;
        }
        ModeManager.getInstance().checkMode(40, Mode.OFFICIAL_DISABLE_MODE);
    }

    @Override
    public void setInSchool(boolean inSchool) {
        // Each call triggers a mode check, even when the value is unchanged.
        this.isInSchool = inSchool;
        ModeManager.getInstance().checkMode(33, Mode.OFFICIAL_DISABLE_MODE);
    }

    private void initSettingSupport(Context context) {
        // Starts false, so a failing provider call or a null Bundle counts as unsupported. The
        // query is not retried because the field is no longer null.
        isSettingSupport = false;
        try {
            Bundle result = context.getContentResolver().call(OfficialDisableConstant.SETTING_URI, "isOfficialDisableFetchLauncher", null, null);
            if (result != null) {
                isSettingSupport = result.getBoolean("STATUS", false);
            }
        } catch (Exception e) {
            Logger.i(TAG, "initSettingSupport", e);
        }
        Logger.i(TAG, "支持官方禁用 : " + isSettingSupport);
    }

    /**
     * Returns null both when no disabled record exists and when its time JSON yields no periods,
     * so callers need only a null check.
     */
    private ArrayList<Period> getPeriodList() {
        DbOfficialDisabled disabledDb = OfficialForbidDbServeImpl.getInstance(getContext()).queryOfficialDisabled();
        if (disabledDb == null) {
            Logger.w(TAG, "isDisablePeriod , disabled is null ");
            return null;
        }
        String timePeriodJsonStr = disabledDb.getTime();
        Logger.i(TAG, "官方禁用时间段 : " + timePeriodJsonStr);
        ArrayList<Period> periodList = (ArrayList<Period>) JSONUtil.toCollection(timePeriodJsonStr, ArrayList.class, Period.class);
        if (periodList != null && periodList.size() > 0) {
            return periodList;
        }
        return null;
    }

    /**
     * True as soon as one period is effective now; having no periods gives false.
     */
    private boolean isDisablePeriod() {
        List<Period> periodList = getPeriodList();
        if (periodList == null) {
            return false;
        }
        boolean isDisablePeriod = false;
        for (Period item : periodList) {
            if (OfficialDisabledUtil.isEffectiveDate(item)) {
                isDisablePeriod = true;
                break;
            }
        }
        return isDisablePeriod;
    }

    /**
     * 是否已到校
     */
    public boolean inSchool() {
        // Decision order: when settings don't support location, the watch counts as in school. The
        // new mode and the optimized path return the pushed flag. Otherwise the legacy path
        // measures distance from the last known location.
        if (isSettingSupport == null) {
            initSettingSupport(getContext());
        }
        if (!isSettingSupport) {
            Logger.i(TAG, "官方禁用 ；版本不支持地理位置，默认在校");
            return true;
        }
        if (forbidStatus == FORBID_STATUS.NEW_OFFICIAL_DISABLE) {
            Logger.i(TAG, "新版到校判断，使用轨迹定位数据 : " + isInSchool);
            return isInSchool;
        }
        if (mOptimizeSwitch) {
            Logger.i(TAG, "使用官方禁用打点优化数据 : " + isInSchool);
            return isInSchool;
        }
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        if (currentTime - lastJudgeTime < 30 * 1000) {
            Logger.i(TAG, "旧版到校判断 ；lastJudgeResult:" + lastJudgeResult + ", lastJudgeTime : " + lastJudgeTime);
            return lastJudgeResult;
        }
        // Tags match only after a positive judgment in the same half-day. For example, an arrival
        // judged at 09:00 is reused until 13:00; after that the afternoon tag differs and distance
        // is measured again.
        long tag = getDayTag(calendar);
        Logger.i(TAG, "dayTag:" + tag + ", lastJudgeTag : " + lastJudgeTag);
        if (tag == lastJudgeTag) {
            return lastJudgeResult;
        }
        Logger.i(TAG, "isInSchool locationInfo:" + mLastLocationInfo + ", guardSetting : " + guardSetting);
        if (mLastLocationInfo != null) {
            // If neither the location nor the guard setting has a school position, distance cannot
            // be measured, so the watch is treated as in school.
            if (mLastLocationInfo.getSchoolLongitude() == 0 && mLastLocationInfo.getSchoolLatitude() == 0) {
                if (guardSetting == null) {
                    Logger.d(TAG, "旧版到校判断 ；未设置学校位置，且大数据计算的学校位置为空，无法进行在校判断，默认在校 ");
                    return true;
                } else if (guardSetting.getLongitude() == 0 && guardSetting.getLatitude() == 0) {
                    Logger.d(TAG, "旧版到校判断 ；未设置学校位置，且大数据计算的学校位置为空，无法进行在校判断，默认在校 ");
                    return true;
                }
            }
            boolean result = inInSchool(mLastLocationInfo);
            Logger.i(TAG, "isInSchool result : " + result + ", currentTime : " + currentTime);
            // Only a true result pins the half-day tag; a false result is cached just for the
            // 30-second window.
            if (result) {
                lastJudgeTag = tag;
            }
            lastJudgeResult = result;
            lastJudgeTime = currentTime;
            return result;
        } else {
            Logger.d(TAG, "旧版到校判断 ；未设置学校位置，且大数据计算的学校位置为空，无法进行在校判断，默认在校 ");
            return true;
        }

    }

    /**
     * 是否在禁用时间段离校
     */
    private boolean leaveSchoolInDisablePeriod() {
        // True only when settings support location, the watch is judged out of school and a
        // disable period is active now.
        if (isSettingSupport == null) {
            initSettingSupport(getContext());
        }
        if (!isSettingSupport) {
            Logger.i(TAG, "leaveSchoolInDisablePeriod ; leaveSchoolInDisablePeriod false");
            return false;
        }
        return !inSchool() && isDisablePeriod();
    }

    private void initLocation() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.officialdisabled.action.LOCATION");
        locationIntent = PendingIntent.getBroadcast(getContext(), 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String guardSettingJson = SharedManager.getInstance(getContext()).getString("KEY_GUARDSETING", "");
        lastEventDay = SharedManager.getInstance(getContext()).getString("LAST_SCHOOL_EVENT_DAY", "");
        Logger.i(TAG, "保存的官方禁用配置 : " + guardSettingJson + ", 上次到校时间 : " + lastEventDay);
        // If no setting was saved, guardSetting may be null, and initSchoolStatus then leaves
        // forbidStatus at its default.
        guardSetting = JSONUtil.fromJSON(guardSettingJson, NetDisableGuardSetting.class);
        initSchoolStatus(guardSetting);

        // The switch is read once here, so a change takes effect only when a new presenter is
        // built.
        mOptimizeSwitch = OfficialDisabledUtil.getOfficialOptimizeSwitch(context);
        if (!mOptimizeSwitch) {
            ContentResolver provider = getContext().getContentResolver();
            // Observer callbacks run on this dedicated background thread rather than on the main
            // thread.
            HandlerThread handlerThread = new HandlerThread("HealthDataServeImpl_thread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            SdkLocContentObserver observer = new SdkLocContentObserver(new Handler(handlerThread.getLooper()));
            Uri uri = Uri.parse(OfficialDisableConstant.URI);
            try {
                // A failed registration is only logged, and no observer is attached.
                provider.registerContentObserver(uri, true, observer);
            } catch (Exception e) {
                Logger.e(TAG, "initLocation", e);
            }
        } else {
            DataCollectClient client = new DataCollectClient(context);
            RegisterProvideListenerRequest request = new RegisterProvideListenerRequest.Builder().addDataType(26).build();
            // registerProvider runs only in the success callback of the listener registration.
            client.registerDataCollectListener(request, dataPointList -> {
                if (CollectionUtils2.isEmpty(dataPointList)) {
                    Logger.w(TAG, "onDataUpdate empty list");
                    return;
                }
                Logger.i(TAG, "onDataUpdate : " + dataPointList.size());
                // Only the first point of each batch is used.
                mDataPoint = dataPointList.get(0);
                // setInSchool already triggers one check, and the extra check below is throttled
                // to once per 300000 ms. For example, a batch that arrives 2 minutes after the
                // last counted one updates the flag but skips the extra check.
                setInSchool(isInSchool(mDataPoint));
                if (System.currentTimeMillis() - lastLocationTime < 300000L) {
                    Logger.i(TAG, "距离上次检测时间少于300000ms");
                    return;
                }
                lastLocationTime = System.currentTimeMillis();
                ModeManager.getInstance().checkMode(35, Mode.OFFICIAL_DISABLE_MODE);
            }).addOnSuccessListener(result -> client.registerProvider(request));
        }
    }

    /**
     * A location without school coordinates (both zero) falls back to the guard setting's position
     * and radius, and if those are missing or zero the result is false. The comparison is strict,
     * so a distance equal to the radius counts as outside.
     */
    private boolean inInSchool(FunLocationInfo locationInfo) {
        if (locationInfo != null) {
            if (locationInfo.getSchoolLatitude() == 0 && locationInfo.getSchoolLongitude() == 0) {
                if (guardSetting == null) {
                    return false;
                } else if (guardSetting.getLatitude() == 0 && guardSetting.getLongitude() == 0) {
                    return false;
                }
                double distance = LocalLocationUtil.getDistance(locationInfo.getLatitude(), locationInfo.getLongitude(), guardSetting.getLatitude(), guardSetting.getLongitude());
                Logger.i(TAG, "大数据位置计算 distance:" + distance);
                if (distance < guardSetting.getRadius()) {
                    return true;
                }
            } else {
                double distance = LocalLocationUtil.getDistance(locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getSchoolLatitude(), locationInfo.getSchoolLongitude());
                Logger.i(TAG, "用户设置位置计算 distance:" + distance);
                if (distance < locationInfo.getSchoolRadius()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rule as inInSchool, reading position, school position and radius from value indexes 1
     * to 5 of the data point.
     */
    private boolean isInSchool(DataPoint data) {
        if (data == null) {
            return false;
        }
        Double latitude = data.getDoubleValue(1);
        Double longitude = data.getDoubleValue(2);
        Double schoolLatitude = data.getDoubleValue(3);
        Double schoolLongitude = data.getDoubleValue(4);
        Double schoolRadius = data.getDoubleValue(5);
        Logger.i(TAG, "latitude = " + latitude + " ; longitude = " + longitude + " ; schoolLatitude = " + schoolLatitude
                + " ; schoolLongitude = " + schoolLongitude + " ; schoolRadius = " + schoolRadius);
        if (schoolLatitude == 0 && schoolLongitude == 0) {
            if (guardSetting == null) {
                return false;
            } else if (guardSetting.getLatitude() == 0 && guardSetting.getLongitude() == 0) {
                return false;
            }
            double distance = LocalLocationUtil.getDistance(latitude, longitude, guardSetting.getLatitude(), guardSetting.getLongitude());
            Logger.i(TAG, "大数据位置计算 distance:" + distance);
            if (distance < guardSetting.getRadius()) {
                return true;
            }
        } else {
            double distance = LocalLocationUtil.getDistance(latitude, longitude, schoolLatitude, schoolLongitude);
            Logger.i(TAG, "用户设置位置计算 distance:" + distance);
            if (distance < schoolRadius) {
                return true;
            }
        }
        return false;
    }

    /**
     * 首次初始化发起拉取配置，和定位服务
     */
    private void initGuardSetting() {
        Logger.i(TAG, "禁用功能初始化");
        // The location alarm is cancelled before being set again, so only one pending LOCATION
        // alarm remains.
        SystemAlarm.cancelAlarm(getContext(), locationIntent);
        setLocationAlarm(getContext());
        Intent intent = new Intent();
        intent.setAction("com.brirevan.officialdisabled.action.INIT");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The config fetch is delayed 30 to 89 seconds: nextInt(60) gives 0 to 59, plus 30, times
        // 1000.
        long delay = (new Random().nextInt(60) + 30) * 1000;
        Logger.i(TAG, (delay + "ms 后拉取配置"));
        SystemAlarm.setExactAndAllowWhileIdle(getContext(), pendingIntent, System.currentTimeMillis() + delay);

        Intent forbidListIntent = new Intent();
        forbidListIntent.setAction("com.brirevan.officialdisabled.action.INIT_FORBID_LIST");
        PendingIntent forbidListPendingIntent = PendingIntent.getBroadcast(getContext(), 1111, forbidListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With a stored disabled record, the list fetch waits 20 to 29 minutes instead; for
        // example, nextInt(10)=4 gives 24 minutes, or 1440000 ms. Otherwise it reuses the 30 to 89
        // second delay.
        if (OfficialForbidDbServeImpl.getInstance(getContext()).queryOfficialDisabled() != null) {
            delay = (new Random().nextInt(10) + 20) * 60 * 1000;
        }
        Logger.i(TAG, (delay + "ms 后拉取禁用列表配置"));
        SystemAlarm.setExactAndAllowWhileIdle(getContext(), forbidListPendingIntent, System.currentTimeMillis() + delay);
    }

    /**
     * 设置下一个闹钟时间
     */
    public void setLocationAlarm(Context context) {
        // Today's next point is tried first. When none is left, a NEXT_DAY_LOCATION_START alarm is
        // set, and its receiver calls this method again to resume the chain. A zero from
        // getTomorrowTriggerTimestamp means there is no guard setting or time list, so scheduling
        // stops until refreshSetting supplies one.
        if (mOptimizeSwitch) {
            Logger.i(TAG, "官方禁用打点优化已启用，不需要手动打点");
            return;
        }
        long time = getNextAlarmTime();
        if (time != 0) {
            Logger.i(TAG, "将于 " + mDateFormat.format(new Date(time)) + " 发起定位 time:" + time);
            SystemAlarm.setExactAndAllowWhileIdle(context, locationIntent, time);
        } else {
            long timestamp = getTomorrowTriggerTimestamp();
            if (timestamp != 0) {
                Logger.i(TAG, "将于" + mDateFormat.format(new Date(timestamp)) + " 重新触发定位闹钟");
                Intent nextDayIntent = new Intent();
                nextDayIntent.setAction("com.brirevan.officialdisabled.action.NEXT_DAY_LOCATION_START");
                PendingIntent nextDayPendingIntent = PendingIntent.getBroadcast(context, 1111, nextDayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                SystemAlarm.setExactAndAllowWhileIdle(context, nextDayPendingIntent, timestamp);
            } else {
                Logger.i(TAG, "setLocationAlarm 停止");
            }

        }
    }

    /**
     * 获取第二天触发定位的时间
     */
    public long getTomorrowTriggerTimestamp() {
        // Starts from tomorrow's local midnight and moves to two minutes before the earliest
        // point; if that lands before midnight, midnight is used. For example, an earliest point
        // of 07:30 gives 07:28 tomorrow, while 00:01 would give 23:59 today, so midnight is
        // returned.
        if (guardSetting == null || guardSetting.getTimestampList() == null) {
            return 0;
        }
        long timestamp = 0;
        Calendar calendar = Calendar.getInstance();
        long day = getTimeInDay(calendar);
        timestamp = calendar.getTimeInMillis() - day + 24 * 60 * 60 * 1000;
        long firstTime = guardSetting.getTimestampList().get(0) + timestamp - 2 * 60 * 1000;
        if (firstTime >= timestamp) {
            timestamp = firstTime;
        }
        return timestamp;
    }

    private long getDayTag(Calendar calendar) {
        // The result is today's local midnight plus 1 after 13:00, or plus 2 up to 13:00, so every
        // moment in one half-day maps to the same tag. For example, 09:00 and 12:59 share
        // midnight+2, and 14:00 gets midnight+1.
        long day = getTimeInDay(calendar);
        // 13:00
        int offsetTime = (13 * 60 * 60 * 1000);
        // 以13:00为界区分同一天的上午和下午
        return calendar.getTimeInMillis() - day + (day > offsetTime ? 1 : 2);
    }

    /**
     * 获取某一天24小时的时间戳
     */
    private long getTimeInDay(Calendar calendar) {
        // Milliseconds since local midnight; subtracting it from getTimeInMillis gives today's
        // midnight. For example, 10:15:30.250 gives 36930250.
        return ((calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE)) * (60 * 1000) +
                calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Rebases each stored offset onto today's local midnight; for example, offset 28800000 becomes
     * 08:00 today. The list keeps the setting's order, which refreshSetting has already sorted.
     */
    private void calculateTimeList(NetDisableGuardSetting setting) {
        if (setting == null || CollectionUtils2.isEmpty(setting.getTimestampList())) {
            return;
        }
        List<Long> timeList = setting.getTimestampList();
        Logger.i(TAG, "官方禁用打点时间 : " + timeList);
        List<Long> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        long day = getTimeInDay(calendar);
        day = calendar.getTimeInMillis() - day;
        for (Long item : timeList) {
            list.add(item + day);
        }
        todayTimes = list;
        Logger.i(TAG, "calculateTimeList:" + todayTimes);
    }

    /**
     * Maps the setting's status: null selects the old behavior, 0 selects the server-driven
     * in-school flag, and any other value selects school monitoring. A null setting keeps the
     * current status.
     */
    private void initSchoolStatus(NetDisableGuardSetting guardSetting) {
        if (guardSetting == null) {
            return;
        }
        Logger.i(TAG, "initSchoolStatus : " + guardSetting.getStatus());
        if (guardSetting.getStatus() == null) {
            forbidStatus = FORBID_STATUS.OLD_OFFICIAL_DISABLE;
        } else {
            if (guardSetting.getStatus() == 0) {
                forbidStatus = FORBID_STATUS.NEW_OFFICIAL_DISABLE;
            } else {
                forbidStatus = FORBID_STATUS.SCHOOL_MONITOR;
            }
        }
    }

    /**
     * 发起定位，40秒后需要时重新检查模式
     */
    public void startLocation(Context context) {
        // Skipped within 300000 ms of the last location, but only when a location is already held,
        // so a first request always proceeds.
        if (System.currentTimeMillis() - lastLocationTime < 300000L && mLastLocationInfo != null) {
            Logger.i(TAG, "距离上次定位时间少于300000ms，不再定位");
            return;
        }
        Logger.i(TAG, "startLocation");
        if (forbidStatus == FORBID_STATUS.NEW_OFFICIAL_DISABLE) {
            Logger.i(TAG, "startLocation ; 新版禁用，使用是否在校接口");
            OfficialForbidHttpServeImpl.getInstance(context).getIsInSchool();
        }
        if (!mOptimizeSwitch) {
            Logger.i(TAG, "启用旧版本定位");
            LocationManager2.getInstance(context.getApplicationContext()).startLocation(SERVE_TYPE_WEATHER_REPORT, Objects.requireNonNull(WatchUtil.getWatchId()));
        }

        // After 40 seconds a check runs only if needCheck is still true; the observer clears it
        // once a location has arrived and been checked.
        RxUtils.runAfterMain(() -> {
            if (needCheck) {
                ModeManager.getInstance().checkMode(39, Mode.OFFICIAL_DISABLE_MODE);
            }
        }, 40000L);
    }

    /**
     * 获取下一个闹钟时间
     */
    private long getNextAlarmTime() {
        long currentTime = System.currentTimeMillis();
        Logger.i(TAG, "currentTime:" + currentTime + ", todayTimes : " + todayTimes);
        // Rebuilds today's list when it is empty or its last time has passed. For example, after
        // midnight the old list lies entirely in the past and is rebased onto the new day. Returns
        // the first time strictly after now, or 0 when none is left today.
        if (CollectionUtils2.isEmpty(todayTimes) || todayTimes.get(todayTimes.size() - 1) < currentTime) {
            calculateTimeList(guardSetting);
            if (CollectionUtils2.isEmpty(todayTimes)) {
                return 0;
            }
        }
        for (Long time : todayTimes) {
            if (time > currentTime) {
                return time;
            }
        }
        return 0;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LOCATION re-arms the next location alarm right after starting a location request,
            // which keeps the daily chain going. needCheck is set after startLocation, but the
            // delayed check reads it 40 seconds later.
            String action = intent.getAction();
            Logger.d(TAG, "OfficialDisabledReceiver action = " + action);

            if (action == null) {
                return;
            }
            switch (action) {
                case "com.brirevan.officialdisabled.action.NEXT_DAY_LOCATION_START":
                    Logger.i(TAG, "官方禁用今日定位闹钟启动");
                    setLocationAlarm(context);
                    break;
                case "com.brirevan.officialdisabled.action.INIT":
                    OfficialForbidHttpServeImpl.getInstance(context).getOfficialDisableWhiteList();
                    OfficialForbidHttpServeImpl.getInstance(context).syncOfficialDisabledGuardSetting();
                    break;
                case "com.brirevan.officialdisabled.action.INIT_FORBID_LIST":
                    OfficialForbidHttpServeImpl.getInstance(context).syncOfficialDisabled(OfficialDisabledUtil.getWatchId(context));
                    OfficialForbidHttpServeImpl.getInstance(context).syncOfficialDisabledApps();
                    OfficialForbidHttpServeImpl.getInstance(context).syncOfficialSecondDisabledApps();
                    break;
                case "com.brirevan.officialdisabled.action.LOCATION":
                    startLocation(context);
                    setLocationAlarm(context);
                    needCheck = true;
                    break;
                case "com.brirevan.officialdisabled.action.START_END":
                    ModeManager.getInstance().checkMode(32, Mode.OFFICIAL_DISABLE_MODE);
                    break;
                case "com.brirevan.launcher.moduleswitch.INIT_ACTION":
                    OfficialForbidHttpServeImpl.getInstance(context).syncOfficialDisabledApps();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onModuleSwitchChanged(DbModuleSwitch changedSwitch) {
        // Any change to the registered module triggers a mode check; the changed value itself is
        // not inspected.
        Logger.d(TAG, "onModuleSwitchChanged :" + changedSwitch);
        ModeManager.getInstance().checkMode(41, Mode.OFFICIAL_DISABLE_MODE);
    }

    @Override
    public String initTAG() {
        return "[off]OfficialDisableModePresenter";
    }

    class SdkLocContentObserver extends ContentObserver {

        public SdkLocContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Runs on the background handler thread created in initLocation. Only changes under
            // item/3 or item/4 of the observed URI count as location updates, and none are handled
            // during school monitoring.
            super.onChange(selfChange, uri);
            String uriStr = uri.toString();
            Logger.i(TAG, "onChange uriStr: " + uriStr);
            if (TextUtils.isEmpty(uriStr)) {
                Logger.e(TAG, "onChange uriStr is empty.");
                return;
            }
            if (forbidStatus == FORBID_STATUS.SCHOOL_MONITOR) {
                Logger.i(TAG, "startLocation ; 到校监控，不需要处理定位信息");
                return;
            }

            try {
                if ((uriStr.contains(OfficialDisableConstant.URI + "item/3"))
                        || uriStr.contains(OfficialDisableConstant.URI + "item/4")) {
                    lastLocationTime = System.currentTimeMillis();
                    mLastLocationInfo = OfficialDisabledUtil.convertLocationInfo(uri);
                    Logger.i(TAG, "updateLocation locationInfo:" + mLastLocationInfo);
                    String dateStr = mDayFormat.format(new Date());
                    // The behavior event fires only for the first in-school location on a given
                    // day.
                    if (!dateStr.equals(lastEventDay) && inInSchool(mLastLocationInfo)) {
                        Logger.i(TAG, "今日已到校:" + mLastLocationInfo);
                        lastEventDay = dateStr;
                        SharedManager.getInstance(getContext()).saveString("LAST_SCHOOL_EVENT_DAY", lastEventDay);
                        BehaviorEvent.inSchool(getContext(), mLastLocationInfo);
                    }
                    // Only the first location after each LOCATION alarm triggers a check here;
                    // clearing needCheck also stops the 40-second fallback in startLocation.
                    if (needCheck) {
                        ModeManager.getInstance().checkMode(35, Mode.OFFICIAL_DISABLE_MODE);
                        needCheck = false;
                    }
                }

            } catch (Exception e) {
                Logger.e(TAG, "onChange Exception: ", e);
            }
        }
    }
}
