/*
 * Reports launcher usage events by filling string maps and calling BehaviorUtil. The events cover
 * weather alerts, clock face changes, app icon clicks, start-up cost, push messages, SIM changes,
 * boot battery, age-group pages and time-control limits. Most methods keep no state; the weather
 * alert id is static, and setWeatherAlarmWarnId must store it before clickWeatherAlarmEvent reads
 * it. burryBootScene also reads the battery level through ShellUtil and may persist it through
 * SharedManager. The two nested interfaces hold string codes that callers pass in as the forbid
 * type and start type of appIconClickEvent.
 */
package com.brirevan.initservice.behavior;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ShellUtil;
import com.brirevan.i3launcher.BatteryBehaviorReporter;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.AntiAddictionPrefs;
import com.brirevan.utils.storage.SharedManager;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 行为分析
 * 使用实例：{@link BehaviorUtil#reportEvent(Context, String, HashMap)}
 */
public class MonitorBehavior {

    /**
     * 30 000 ms. simPlugConnectEvent tests curTime against it, so 12 000 adds the type entry and
     * 30 000 does not.
     */
    public static final int LOSS_CARD_DURATION = 30 * 1000;
    public static void setWeatherAlarmWarnId(String warnIdnew){
        // Holds only the latest id, which every later clickWeatherAlarmEvent reports until it is
        // replaced; it is null if this setter was never called.
        warnId = warnIdnew;
    }
    private static String warnId;
    /**
     * 600 000 ms; burryBootScene uses it to choose between scene 7 and scene 1.
     */
    private static final long TEN_MINUTES = 60 * 1000 * 10L;

    public static void clickWeatherAlarmEvent(Context context){
        HashMap<String,String> map = new HashMap<>();
        // lookWarnWay is always "0" for this event.
        map.put("warnId",warnId);
        map.put("lookWarnWay","0");
        BehaviorUtil.reportEvent(context,"Weather_LookWarn",map);
    }

    public static void autoPowerOnOffEvent(Context context, String powerOn, String powerOff){
        HashMap<String,String> map = new HashMap<>();
        // String.valueOf on an object turns a null argument into the text "null", so the key is
        // always present.
        map.put("powerOn", String.valueOf(powerOn));
        map.put("powerOff", String.valueOf(powerOff));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"launcher_auto_power_on_off",map);
    }

    public static void bootTimeEvent(Context context, long useTime){
        HashMap<String,String> map = new HashMap<>();
        map.put("useTime", String.valueOf(useTime));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"launcher_boot_use_time",map);
    }

    public static void changeClockEvent(Context context,String clockClassName){
        Logger.debug("MonitorBehavior", "changeClockEvent = " + clockClassName);
        HashMap<String,String> map = new HashMap<>();
        // As above, a null class name is sent as "null".
        map.put("ClockClassName", String.valueOf(clockClassName));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"WatchChangeClock",map);
    }

    public static void startToDialStoreEvent(Context context) {
        Logger.debug("MonitorBehavior", "startToDialStoreEvent ");
        // Uses the parameterless variant, so no map is built.
        BehaviorUtil.reportEventWithoutParams(context,"Operate_ClockDial_start_to_dialStore");
    }

    public static void longClickToPreviewEvent(Context context) {
        Logger.debug("MonitorBehavior", "longClickToPreviewEvent ");
        BehaviorUtil.reportEventWithoutParams(context,"Operate_ClockDial_showPreview");
    }

    public static void appIconClickEvent(Context context,String appName,String packName,String version,boolean isForbid,String forbidappType,String clickType){
        HashMap<String,String> map = new HashMap<>();
        map.put("appName",appName);
        map.put("packName",packName);
        map.put("version",version);
        // isForbid is sent as "true"/"false", unlike the "1"/"0" flags used in BehaviorEvent.
        map.put("isForbid", String.valueOf(isForbid));
        map.put("forbidType",forbidappType);
        map.put("startType",clickType);
        Logger.debug("MonitorBehavior", "appIconClickEvent map = " + map);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"AppIconClick",map);
    }

    public static void appStartCostTimeEvent(Context context,long applicationCost, long activityCost) {
        HashMap<String,String> map = new HashMap<>();
        // AppName is always "Launcher"; both cost values are passed through unchanged.
        map.put("AppName","Launcher");
        map.put("ApplicationCost", String.valueOf(applicationCost));
        map.put("ActivityCost", String.valueOf(activityCost));
        Logger.debug("MonitorBehavior", "appStartCostTimeEvent map = " + map);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"APP_Start_CostTime",map);
    }

    public static void pushPlatformReceiveEvent(Context context,int id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"OperationalNews_Receive",map);
    }

    public static void pushPlatformSeeEvent(Context context,int id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"OperationalNews_See",map);
    }

    /**
     * 行为分析记录 卡插入拔出
     */
    public static void simPlugConnectEvent(Context context, String phoneNumber, String netWorkType,long curTime) {
        HashMap<String,String> map = new HashMap<>();
        // Concatenating "" turns a null number into "null" instead of a null value.
        map.put("number", phoneNumber+ "");
        map.put("NetWorkType", netWorkType);
        // The type entry is added only when curTime is less than LOSS_CARD_DURATION.
        if (curTime<LOSS_CARD_DURATION){
            Logger.debug("MonitorBehavior", "SIM卡一次插拔在30s内");
            map.put("type","SIM卡一次插拔在30s内");
        }
        BehaviorUtil.reportEvent(context.getApplicationContext(),"SIM_Connection",map);
    }

    /**
     *大数据行为分析记录 卡拔出
     */
    public static void simPlugDisConnectEvent(Context context, String netWorkType) {
        HashMap<String,String> map = new HashMap<>();
        map.put("NetWorkType", netWorkType);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"SIM_Disconnection",map);
    }

    /**
     * 开机场景电量上报
     * @param bootDuration  开机时长
     */
    public static void burryBootScene(Context context, long bootDuration,String sceneTag) {
        // A non-positive duration is replaced by SystemClock.elapsedRealtime(), the milliseconds
        // since boot including deep sleep.
        if (bootDuration<=0){
            bootDuration = SystemClock.elapsedRealtime();
        }
        String curLevel = ShellUtil.getBatteryLevel();
        Logger.debug("NewBattery","当前开机时长 = "+bootDuration+" , 当前电量 = "+curLevel);
        // With 900 000 ms the report uses scene 7 and nothing is saved. With 300 000 ms it uses
        // scene 1, and the level is saved for that day.
        if (bootDuration >= TEN_MINUTES) {
            BatteryBehaviorReporter.reportBatterySceneWithTime(context, 7, curLevel, sceneTag);
        } else {
            BatteryBehaviorReporter.reportBatterySceneWithTime(context, 1, curLevel, sceneTag);
            //保存电量
            saveBootBattery(context, curLevel);
        }
    }

    /**
     * 保存当前开机电量到 SharedManager 中
     */
    private static void saveBootBattery(Context context, String curLevel) {
        // The save is passed to RxUtils.runOnMain; context and curLevel are captured by the
        // Runnable.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The day is read when the Runnable runs. The stored value has the form day:level,
                // so day 45 with level "80" stores "45:80".
                int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                SharedManager.getInstance(context).saveString("com.brirevan.grade.boot.battery", dayOfYear+":"+curLevel);
            }
        });
    }

    /**
     * * 点击进入连续年龄段界面
     */
    public static void openLinkUser(Context context,int id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"Operate_LinkUser_Go",map);
    }

    /**
     * * 进入连续年龄段界面后 ，用户停留时长
     */
    public static void durationLinkUser(Context context,int id,Long duration){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        // String.valueOf on a null Long sends "null".
        map.put("duration", String.valueOf(duration));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"Operate_LinkUser_Look",map);
    }

    /**
     * * 点击反馈
     */
    public static void feedbackLinkUser(Context context,int id,String answer,int score){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        map.put("score", String.valueOf(score));
        map.put("answer", answer);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"Operate_LinkUser_Feedback",map);
    }

    /**
     * * 点击退出
     */
    public static void quitLinkUser(Context context,int id){
        HashMap<String,String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"Operate_LinkUser_Quit",map);
    }

    /**
     * 低温预警埋点上报
     * @param date 低温提醒日期
     */
    public static void lowTemperatureChargeReminder(Context context, String date){
        HashMap<String,String> map = new HashMap<>();
        // notification_count is always "1"; each call reports a single reminder.
        map.put("notification_count","1");//通知次数
        map.put("date", date);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"service_low_temperature",map);
    }

    /**
     * 抬手亮屏埋点
     */
    public static void liftUpLightScreen(Context context, int opnen, long date, String scene) {

        HashMap<String,String> map = new HashMap<>();
        // The opnen argument is written under the key open.
        map.put("open",String.valueOf(opnen));
        map.put("date",String.valueOf(date));
        map.put("scene",scene);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"BrightScreen_open",map);

    }

    /**
     * 点击我知道了埋点
     */
    public static void clickIKnow(Context context, int push_id) {
        HashMap<String,String> map = new HashMap<>();
        map.put("push_id",String.valueOf(push_id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"official_news_click_iknow",map);
    }

    /**
     * 点击定向推送消息埋点
     * @param push_id 服务端的pushId
     */
    public static void clickOfficialPush(Context context, int push_id){
        HashMap<String,String> map = new HashMap<>();
        map.put("push_id",String.valueOf(push_id));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"official_news_click_news",map);
    }

    /**
     * 在开启网络时校验时间错误
     */
    public static void net_check_time_error(Context context, String time_error) {
        // Sized for the single time_error entry.
        HashMap<String, String> stringMap = new HashMap<>(1);
        stringMap.put("time_error", time_error);
        BehaviorUtil.reportEvent(context.getApplicationContext(),"time_netchecktimeerror", stringMap);
    }

    /**
     * 时间控制总时长到了, app_manage_timecontrol_over
     *
     */
    public static void manageTimeControlOver(Context context)  {
        HashMap<String,String> map = new HashMap<>();
        // times is the anti-addiction duration currently stored by AntiAddictionPrefs, read when the event
        // fires.
        map.put("times", String.valueOf(AntiAddictionPrefs.getAntiAddictionDuration(context)));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"app_manage_timecontrol_over",map);
    }

    /**
     * 时间控制总时长即将到了, 发起提示, app_manage_timecontrol_tips
     *
     */
    public static void manageTimeControlTips(Context context)  {
        HashMap<String,String> map = new HashMap<>();
        map.put("times", String.valueOf(AntiAddictionPrefs.getAntiAddictionDuration(context)));
        BehaviorUtil.reportEvent(context.getApplicationContext(),"app_manage_timecontrol_tips",map);
    }

    /**
     * 预加载应用账号埋点
     */
    public static void preAppAccount(Context context, String packageName) {
        HashMap<String,String> map = new HashMap<>();
        map.put("package_name", packageName);
        // The pass-through arguments are fixed literals; only package_name varies per call.
        BehaviorUtil.reportEventWithStatus(context.getApplicationContext(), "pre_app_account", "", "A", "C", "", map);
    }

    /**
     * Codes "0" to "5" that callers pass as forbidappType, which appIconClickEvent sends under
     * forbidType.
     */
    public interface AppForbidType{
        String APP_FORBID_FUNC = "0";      //表示因为应用功能未开启禁止该内应用
        String APP_FORBID_OFFICIAL = "1";  //表示因为应用是精选应用未下架禁止该内应用
        String APP_FORBID_ANTI = "2";      //表示因为该应用为防沉迷应用禁止该内应用
        String APP_FORBID_ABNORMAL = "3";  //表示因为该应用为功能未正常导致禁止该内应用
        String APP_FORBID_BLACK = "4";     //表示因为该应用为流氓应用未下架禁止该内应用（黑名单名单下发）
        String APP_FORBID_Bind = "5";     //表示因为该bind应用不符合而禁止该应用

    }

    /**
     * Start-type codes that callers pass as clickType, which appIconClickEvent sends under
     * startType.
     */
    public interface AppStartType {
        /**
         * 启动应用, 点击应用图标
         */
        String APP_START_TYPE_ICON = "App_Start_Type_Icon";
        /**
         * 启动应用, 手表状态改变
         */
        String APP_START_TYPE_WATCH_STATUS = "App_Start_Type_Watch_Status";
        /**
         * 启动应用, 点击通知
         */
        String APP_START_TYPE_NOTIFICATION = "App_Start_Type_Notification";
        /**
         * 启动应用, 点击按键
         */
        String APP_START_TYPE_KEY = "App_Start_Type_Key";
        /**
         * APP启动类型: 外部调起
         */
        String APP_START_TYPE_EXTERNAL_LAUNCH = "App_Start_Type_External_Launch";
        /**
         * APP启动类型: 机器人
         */
        String APP_START_TYPE_DUER = "App_Start_Type_Duer";
    }
}
