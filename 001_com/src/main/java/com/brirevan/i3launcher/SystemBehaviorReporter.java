/*
 * Builds analytics events and sends them through BehaviorUtil; each method fills a string map and
 * reports it under a fixed event name. Restart reporting reads one-shot system properties, picks
 * one Type code, and clears the flag it used. Stored-behaviour upload replays rows saved in the
 * i3launcher.db table, empties that table, and then starts crash-log collection. The
 * system-settings report gathers many settings into one map through helper methods, several of
 * which leave their key out when the value can't be read.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmerel.hwversion.HwVersion;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.data.dao.bean.DbSystemBehavior;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 系统的重启等行为埋点,主板版本,电池容量,内存等系统设置
 */
public class SystemBehaviorReporter extends BaseBehaviorReporter {

    private static final String TAG = "SystemBehavior";

    /**
     * Values of the Type field sent with System_RestartMonitor; reportShutdownOrCrash picks
     * exactly one per call.
     */
    private static final String TYPE_MODEM_DUMP = "1";
    private static final String TYPE_APP_CRASH = "2";
    private static final String TYPE_NONE = "3";
    private static final String TYPE_SHUTDOWN_DUMP = "4";
    private static final int ONE_VALUE = 1;
    private static final int ZERO_VALUE = 0;
    /**
     * When this property reads 1, dealShutdownOrAppCrash skips restart reporting.
     */
    private static final String DISABLE_UPDATE_PROP = "persist.sys.disable.updata";
    private static final String RAM_SIZE_PROP = "ro.ram_size";
    private static final String UNKNOWN_VALUE = "unknown";

    /**
     * 获取关机前modem是否异常、是否有dump
     */
    public static int getOccurDumpState() {
        // Returns 0 when the property is unset; reportShutdownOrCrash treats 1 and 2 as different
        // dump kinds.
        return SystemProperties.getInt("persist.sys.occurdump", ZERO_VALUE);
    }

    /**
     * 获取上一次是否有app异常
     */
    public static int getAppCrashState() {
        return SystemProperties.getInt("persist.sys.appcrash", ZERO_VALUE);
    }

    /**
     * Description 主动上报系统关机或重启后在下次起机时保存的关机和重启行为
     */
    public static void reportShutdownOrCrash(Context context) {
        HashMap<String, String> map = new HashMap<>();
        int occurDumpState = getOccurDumpState();
        int appCrashState = getAppCrashState();
        Logger.debug(TAG, "systemShutdownOrAppCrashBehavior add modem shutdownAndReboot = " + occurDumpState + ",appCrash = " + appCrashState);
        // Checks run in order: occurdump 1, then occurdump 2, then appcrash 1, else none. Only the
        // flag that was used is reset to 0. With occurdump 1 and appcrash 1, this call sends Type
        // 1 and leaves appcrash set for a later call to send Type 2. Any other occurdump value,
        // e.g. 3, falls through to the appcrash check and is not reset.
        if (occurDumpState == ONE_VALUE){
            SystemProperties.setInt("persist.sys.occurdump", ZERO_VALUE);
            map.put("Type", TYPE_MODEM_DUMP);
        } else if(occurDumpState == 2){//shutdown 导致的modem dump
            SystemProperties.setInt("persist.sys.occurdump", ZERO_VALUE);
            map.put("Type", TYPE_SHUTDOWN_DUMP);
        } else if (appCrashState == ONE_VALUE){
            SystemProperties.setInt("persist.sys.appcrash", ZERO_VALUE);
            map.put("Type", TYPE_APP_CRASH);
        } else {
            map.put("Type", TYPE_NONE);
        }
        // An event is sent on every call, with Type 3 when no flag was set.
        BehaviorUtil.reportEvent(context, "System_RestartMonitor", map);
    }

    /**
     * 仅在安卓8.0以下且未关闭上报时处理关机或应用崩溃行为
     * @param context 上下文
     */
    public static void dealShutdownOrAppCrash(Context context) {
        // VERSION_CODES.O is API 26, so this runs only on API 25 and below. An unset disable
        // property reads 0, which leaves reporting on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
                SystemProperties.getInt(DISABLE_UPDATE_PROP, ZERO_VALUE) != ONE_VALUE) {
            reportShutdownOrCrash(context);
        } else {
            Logger.debug(TAG, "dealShutdownOrAppCrashBehavior is close");
        }
    }

    /**
     * Description 主动上报存储起来的行为
     */
    public static void asyncUploadSystemBehavior(Context context) {
        Logger.debug(TAG, "asyncUploadSystemBehavior");
        // The application context is passed on, so the database helper and the crash-log uploader
        // don't hold the caller's own context. No thread is started here; the uploader starts its
        // own worker only when it finds new files.
        Context applicationContext = context.getApplicationContext();
        uploadStoredBehaviors(applicationContext);
    }

    /**
     * Description 主动上报串行化存储起来的行为
     */
    private static void uploadStoredBehaviors(Context context){
        DatabaseDao<DbSystemBehavior> dao = new DatabaseDao<>(context, DbSystemBehavior.class, "i3launcher.db");
        List<DbSystemBehavior> list = dao.queryForAll();
        // The table is cleared only when the query returned a list, and only after every row in it
        // has been handled. Rows with an empty function name are not sent by reportStoredBehavior,
        // yet they are cleared too.
        if (list != null){
            for(DbSystemBehavior dbSystemBehavior : list){
                reportStoredBehavior(context, dbSystemBehavior);
            }
            dao.clearTableData();
        }
        //采集系统异常
        new CrashLogUploader2(context);
    }

    /**
     * Description 重启等系统行为
     */
    private static void reportStoredBehavior(Context context, DbSystemBehavior dbSystemBehavior){
        if (!TextUtils.isEmpty(dbSystemBehavior.getFunctionName())) {
            BehaviorUtil.reportEvent(context, dbSystemBehavior.getFunctionName(), stringToMap(dbSystemBehavior.getMap()));
        }
    }

    /**
     * Description  将String类型转换成HashMap类型
     */
    private static HashMap<String, String> stringToMap(String str){
        Logger.debug(TAG, "stringToMap str = " + str);
        HashMap<String, String> map = new HashMap<>();
        // Null or empty text gives an empty map rather than null. Otherwise the JSON object is
        // parsed into string keys and values, e.g. {"a":"1"} gives a=1.
        if (!TextUtils.isEmpty(str)) {
            map = (HashMap<String, String>) JSONUtil.toCollection(str, HashMap.class, String.class, String.class);
        }
        Logger.debug(TAG, "stringToMap map = " + map);
        return map;
    }

    /**
     * Description 上传主板版本,电池容量
     */
    public static void reportBatteryCapacity() {

        Map<String, String> infos = new HashMap<>();
        // 主板版本号
        String Version = getMainboardVersion();
        Logger.debug(TAG, "主板版本号:" + Version);
        // 电池容量
        String Capacity = getBatteryCapacity();
        Logger.debug(TAG, "电池容量:" + Capacity);
        infos.put("Version", Version);
        infos.put("Capacity", Capacity);
        // recordEvent takes no Context, unlike the reportEvent calls elsewhere in this class.
        BehaviorUtil.recordEvent("BatteryCapacity",infos);
    }

    /**
     * Description 上传基础信息数据
     */
    public static void reportSystemSettings(Context context) {

        HashMap<String, String> properties = new HashMap<String, String>();
        // Each helper writes its own keys into the shared map, so the event's key set can differ
        // between devices. Helpers that catch exceptions or return early simply leave their keys
        // out. Helpers without a catch, such as addUnlockType, addVolumes and addNfcState, let an
        // exception escape, and then no event is sent.
        addSystemProperties(context, properties); // 添加系统属性
        addInputMethod(context, properties); // 添加输入法
        addScreenBrightness(context, properties); // 添加屏幕亮度
        addScreenOffTimeout(context, properties); // 添加屏幕息屏时间
        addRingerMode(context, properties); // 情景模式
        addVolumes(context, properties); // 各路音量
        addNotificationType(context, properties); // 添加通知行为
        addPowerKeyEvent(context, properties); // 电源键与电源键快捷方式
        addUnlockType(context, properties); // 添加解屏行为
        addHallEvent(context, properties); // 添加霍尔功能
        addRaiseHand(context, properties); // 添加抬手亮屏
        addScreenshot(context, properties); // 添加截屏弹窗
        addNfcState(context, properties); // 添加nfc
        addWlanAssistant(context, properties); // 添加wlan助手
        addColorCorrection(context, properties); // 添加色彩矫正
        // All settings go out as one SystemSettings event, only after every helper has run.
        BehaviorUtil.reportEventWithStatus(context, "SystemSettings", null, "A", "C", null, properties);
    }

    /**
     * Description 添加色彩矫正
     */
    private static void addColorCorrection(Context context,
                                           HashMap<String, String> properties) {
        try {
            // getInt without a default throws when the setting is absent; the catch then leaves
            // both colour keys out.
            int colorCorrection = Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer_enabled");
            boolean isEnabled = (1 == colorCorrection);
            properties.put("colorCorrection", String.valueOf(isEnabled));
            // colorMode is sent only while colour correction is on.
            if (isEnabled == true) {
                int colorMode = Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer");
                properties.put("colorMode", String.valueOf(colorMode));
            }
        } catch (Exception e) {
            Logger.error("SystemBehavior", "addColorCorrection error", e);
        }
    }

    /**
     * Description 添加wlan助手设置
     */
    private static void addWlanAssistant(Context context, HashMap<String, String> properties) {
        // An unset property counts as enabled.
        boolean wlanAssistantEnable = SystemProperties.getBoolean(
                "persist.sys.wifi.assistant", true);
        properties.put("wlanAssistant", String.valueOf(wlanAssistantEnable));
    }

    /**
     * Description nfc设置
     */
    private static void addNfcState(Context context, HashMap<String, String> properties) {
        boolean isSoftwareSupportNfc = context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_NFC);
        // Without the NFC feature or an adapter, the nfc key is left out instead of being sent as
        // false.
        if (!isSoftwareSupportNfc) {
            return;
        }
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (null == nfcAdapter) {
            return;
        }
        boolean isEnabled = nfcAdapter.isEnabled();
        properties.put("nfc", String.valueOf(isEnabled));
    }

    /**
     * Description 截屏弹窗
     */
    private static void addScreenshot(Context context, HashMap<String, String> properties) {
        // Sent as 1 when the property is unset.
        int screenshot = SystemProperties.getInt("persist.sys.screenshot", 1);
        properties.put("screenshot", String.valueOf(screenshot));
    }

    /**
     * Description 抬手亮屏
     */
    private static void addRaiseHand(Context context, HashMap<String, String> properties) {
        boolean raiseHand = SystemProperties.getBoolean("persist.sys.switch.liftup",
                false);
        properties.put("raisehand", String.valueOf(raiseHand));
    }

    /**
     * Description 霍尔事件
     */
    private static void addHallEvent(Context context, HashMap<String, String> properties) {
        // Sent as -2 when the property is unset.
        int hallEvent = SystemProperties.getInt("persist.sys.hall.fun", -2);
        properties.put("hallEvent", String.valueOf(hallEvent));
    }

    /**
     * Description 解屏类型
     */
    private static void addUnlockType(Context context, HashMap<String, String> properties) {
        String type;
        // The first match wins: face unlock, then a saved password. Failing both,
        // lock_pattern_autolock at 0 (also when unset) gives slide, and anything else gives no.
        if (FaceUnlockManager.getInstance(context).isFaceUnlockVisible()) {
            type = "face";
        } else if (LockPasswordManager.getInstance(context).isPasswordSaved()) {
            type = "password";
        } else if (Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock",
                    ZERO_VALUE) == ZERO_VALUE) {
            type = "slide";
        } else {
            type = "no";
        }
        // True only when an unlock type was found and the no_password.control property is true or
        // unset. For example, a saved password with the property unset gives unlock=password and
        // wearingNoPasswordUnlock=true.
        boolean enableNoSecretUnlock = !type.equals("no")
                && SystemProperties.getBoolean(
                        "persist.sys.no_password.control",
                        true);
        properties.put("unlock", type);
        properties.put("wearingNoPasswordUnlock", String.valueOf(enableNoSecretUnlock));
    }

    /**
     * Description 电源键与电源键快捷方式
     */
    private static void addPowerKeyEvent(Context context, HashMap<String, String> properties) {
        // Unset properties are sent as 0 here and as 7 for the click type below.
        int powerKeyEvent = SystemProperties.getInt("persist.sys.power.func.type", ZERO_VALUE);
        properties.put("powerKeyEvent", String.valueOf(powerKeyEvent));
        int powerQuickFunctionType = SystemProperties.getInt(
            "persist.sys.power.click.type", 7);
        properties.put("powerKeyClickEvent", String.valueOf(powerQuickFunctionType));
    }

    /**
     * Description 通知
     */
    private static void addNotificationType(Context context, HashMap<String, String> properties) {
        // Unset properties are sent as 0 here and as true for the ongoing switch below.
        int notifyType = SystemProperties.getInt("persist.sys.notify.flag",
            ZERO_VALUE);
        properties.put("notificationType", String.valueOf(notifyType));
        boolean ongoingSwitch = SystemProperties.getBoolean(
            "persist.sys.notify.state", true);
        properties.put("ongoing", String.valueOf(ongoingSwitch));
    }

    /**
     * Description 添加音量
     */
    private static void addVolumes(Context context,
                                         HashMap<String, String> properties) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        // Without the audio service, none of the three volume keys is sent.
        if (null == audioManager) {
            return;
        }
        int volMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        properties.put("streamMusicVolume", String.valueOf(volMusic));

        // Reads STREAM_SYSTEM, which is what the streamSystemVolume key reports.
        int volRing = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        properties.put("streamSystemVolume", String.valueOf(volRing));

        int vol_alarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        properties.put("streamAlarmVolume", String.valueOf(vol_alarm));
    }

    /**
     * Description 添加情景模式
     */
    private static void addRingerMode(Context context,
                                            HashMap<String, String> properties) {
        int ringerMode = ModeHelper.getInstance(context).getCurrentRingMode();
        properties.put("ringerMode", String.valueOf(ringerMode));
    }

    /**
     * Description 添加屏幕息屏时间
     */
    private static void addScreenOffTimeout(Context context,
                                                  HashMap<String, String> properties) {
        try {
            // Any failure leaves screen_off_timeout out of the map.
            int screenOffTimeout = DisplayUtil.getLightTimeout(context);
            properties.put("screen_off_timeout", String.valueOf(screenOffTimeout));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Description 添加系统属性
     */
    private static void addSystemProperties(Context context,
                                                  HashMap<String, String> properties) {
        // Each property defaults to an empty string, so unset build properties are sent as empty
        // values. An exception partway through keeps the keys already written.
        try {
            String proVersion = SystemProperties.get("ro.product.current.softversion","");
            properties.put("system_pro_version", String.valueOf(proVersion));

            String buildNo = SystemProperties.get("ro.product.jenkins.number","");
            properties.put("system_pro_buildNo", String.valueOf(buildNo));

            String buildDate = SystemProperties.get("ro.build.date.utc","");
            properties.put("system_pro_buildDate", String.valueOf(buildDate));

            String buildType = SystemProperties.get("ro.build.type","");
            properties.put("system_pro_buildType", String.valueOf(buildType));

            String color = SystemProperties.get("ro.xtcwatch.color","");
            properties.put("system_pro_color", String.valueOf(color));

            String proCommit = SystemProperties.get("ro.product.commit","");
            properties.put("system_pro_commit", String.valueOf(proCommit));

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Description 添加输入法
     */
    private static void addInputMethod(Context context,
                                             HashMap<String, String> properties) {
        try {
            String method = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
            if(TextUtils.isEmpty(method)){
                return;
            }
            // Only the part before the first slash is kept, e.g. com.example.ime/.ImeService
            // becomes com.example.ime. A value without a slash is kept whole.
            method = method.split("/")[0];
            properties.put("input_method", String.valueOf(method));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Description 添加屏幕亮度
     */
    private static void addScreenBrightness(Context context,
                                                  HashMap<String, String> properties) {
        try {
            // An absent setting throws and leaves screen_brightness out of the map.
            int brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS);
            properties.put("screen_brightness", String.valueOf(brightness));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Description 上传ram容量
     */
    public static void reportRamCapacity(Context context) {

        HashMap<String, String> infos = new HashMap<>();
        // 内存容量
        String ramCapacity = getRamSize();
        Logger.debug(TAG, "内存容量:" + ramCapacity);
        infos.put("Capacity", ramCapacity);
        BehaviorUtil.reportEventWithStatus(context, "launcher_RamCapacity", null, "A", "C", null, infos);
    }

    /**
     * Description 获取主板版本
     */
    private static String getMainboardVersion() {
        // Concatenation with an empty string turns the returned value into text.
        return "" + HwVersion.GetHwVersion();
    }

    /**
     * Description 获取电池容量
     */
    private static String getBatteryCapacity() {
        String BatteryCapacity = "";
        try {
            // The path starts with ./, so it is resolved against the shell's working directory.
            String cat_capacity = "cat ./sys/class/power_supply/battery/charge_full_design";
            String capacity = ShellUtil.execCommand(cat_capacity).trim()
                    .toString();
            // Only output longer than three characters is used: its first three characters plus
            // mA, so 5200000 becomes 520mA. Output of three or fewer characters, or any exception,
            // gives an empty string.
            if (capacity.length() > 3) {
                BatteryCapacity = capacity.substring(0, 3) + "mA";
            }
        } catch (Exception e) {
        }
        return BatteryCapacity;
    }

    /**
     * Description 获取ram容量
     */
    private static String getRamSize() {
        return SystemProperties.get(RAM_SIZE_PROP, UNKNOWN_VALUE);
    }

    /**
     * Both values go into the map as given, with no check for null or empty.
     */
    public static void reportRestoreBindNumber(String bindNumber, String chipId) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("bindNumber", bindNumber);
        properties.put("chipId", chipId);
        BehaviorUtil.recordEvent("RestoreBindNumber", properties);
    }

    public static void reportNullBindNumber(String chipId) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("chipId", chipId);
        BehaviorUtil.recordEvent("NullBindNumber", properties);
    }

    /**
     * Description 下拉菜单
     */
    public static void reportDropDownMenu(Context context){
        // These events carry no extra fields.
        BehaviorUtil.reportEvent(context, "launcher_drop_down_menu", (HashMap<String, String>)null);
    }

    /**
     * 长按选择表盘
     */
    public static void reportLongPressDial(Context context){
        // Casting null to String picks the String overload of reportEvent at compile time, while
        // the HashMap casts elsewhere pick the map overload. A bare null would be ambiguous
        // between the two.
        BehaviorUtil.reportEvent(context, "launcher_long_press_select_dial", (String)null);
    }

    /**
     * Description 上拉菜单
     */
    public static void reportPullUpMenu(Context context){
        BehaviorUtil.reportEvent(context, "launcher_pull_up_menu", (HashMap<String, String>)null);
    }

    /**
     * Description 快捷查询相册
     */
    public static void reportQuickQueryAlbum(Context context){
        BehaviorUtil.reportEvent(context, "launcher_quick_query_album", (String)null);
    }

    public static void reportQuickAppCount(Context context, int count) {
        HashMap<String, String> map = new HashMap<>();
        // count is sent as its decimal text.
        map.put("count", String.valueOf(count));
        BehaviorUtil.reportEvent(context, "launcher_quick_app_count", map);
    }

    /**
     * Description 快捷查询运动
     */
    public static void reportQuickQuerySport(Context context){
        BehaviorUtil.reportEvent(context, "launcher_quick_query_sport", (String)null);
    }

    /**
     * Description 快捷查询步数
     */
    public static void reportQuickQueryStep(Context context){
        BehaviorUtil.reportEvent(context, "launcher_quick_query_step", (String)null);
    }

    /**
     * Description 快捷查询天气
     */
    public static void reportQuickQueryWeather(Context context){
        BehaviorUtil.reportEvent(context, "launcher_quick_query_weather", (String)null);
    }

    /**
     * Description 快捷查询AI绘画
     */
    public static void reportQuickQueryAiPainting(Context context){
        BehaviorUtil.reportEvent(context, "launcher_quick_query_ai_painting", (String)null);
    }

    /**
     * Description 手电筒
     * @param flashTime 打开手电筒所持续的时间
     */
    public static void reportFlashLight(Context context, long flashTime) {
        HashMap<String, String> map = new HashMap<>();
        // flashTime is sent as given, in whatever unit the caller measured it.
        map.put("flashTime", String.valueOf(flashTime));
        BehaviorUtil.reportEvent(context, "launcher_operation_flashLight", map);
    }

    /**
     * Description sos手电筒
     */
    public static void reportFlashlightSos(Context context) {
        BehaviorUtil.reportEvent(context, "launcher_flashlight_sos", (HashMap<String, String>)null);
    }

    /**
     * Description 热点
     */
    public static void reportHotspotConnect(Context context, int maxClientCount,
                                                                        long totalSecond, long screenOnTime, long screenOffTime,
                                                                        boolean isActiveOff, boolean isActiveOpen) {
        // Some keys differ from the parameter names: startTime comes from screenOnTime, endTime
        // from screenOffTime, and isActiveClose from isActiveOff.
        HashMap<String, String> map = new HashMap<>();
        // 最大连接数
        map.put("maxCount", String.valueOf(maxClientCount));

        // 热点连接时长
        map.put("totalTime", String.valueOf(totalSecond));

        // 开始时间
        map.put("startTime", String.valueOf(screenOnTime));

        // 结束时间
        map.put("endTime", String.valueOf(screenOffTime));

        // 是否主动关闭
        map.put("isActiveClose", String.valueOf(isActiveOff));

        // 是否主动开启
        map.put("isActiveOpen", String.valueOf(isActiveOpen));

        BehaviorUtil.reportEvent(context, "launcher_hotspot_connect", map);
    }

}
