/*
 * Answers watch status lookups from other apps through a content provider whose getType method
 * does the work. A static UriMatcher maps each path under one authority to an integer code, and
 * getType switches on that code to call a small helper. Each helper returns its value as a string
 * such as "true", "false" or "57". The helpers read system properties, the battery helper and
 * validator cached by onCreate, the mode manager's current mode, and dial and push state held by
 * other classes. onCreate must succeed before any helper that uses those cached fields runs, and
 * query, insert, delete and update return no data.
 */
package com.brirevan.initservice.provider.watch;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.ContextValidator;
import com.brirevan.i3launcher.DialBackgroundPaths;
import com.brirevan.i3launcher.DialCurrentUtil;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.receiver.PushStatusChangedReceiver;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 获取手表状态
 */
public class WatchDataProvider extends ContentProvider {
    private static final String TAG = "WatchDataProvider";

    private Context mContext;
    private ContentResolver contentResolver;
    private BatteryHelper batteryHelper;
    /**
     * 通知栏桌面卡片开关
     */
    private static final String HIDE_CARD_SWITCH_KEY = "persist.sys.notify.state";

    public static final String AUTHORITY = "com.brirevan.watch.status.data";

    /**
     * Package-private, so other classes in this package can build the same path; unlike the
     * battery and state entries it is written out without a prefix constant.
     */
    static final String WATCH_DATA_BIND_STATE_PROVIDER = "WatchDataProvider/state/Bind";


    /**
     * Each path has its own integer code. The codes must stay distinct, because getType tells
     * entries apart only by the code URI_MATCHER returns. They need not follow declaration order:
     * sleep mode uses 15.
     */
    private static final int WATCH_DATA_BIND_STATE_CODE = 1;

    /**
     * Battery paths are built by appending a leaf name to this prefix, so Level becomes
     * WatchDataProvider/battery/Level.
     */
    private static final String WATCH_DATA_BASE_BATTERY_PROVIDER = "WatchDataProvider/battery/";

    private static final String WATCH_DATA_BASE_STATE_PROVIDER = "WatchDataProvider/state/";

    static final String WATCH_DATA_BATTERY_LEVEL_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "Level";

    private static final int WATCH_DATA_BATTERY_LEVEL_CODE = 2;

    static final String WATCH_DATA_IS_CHARGING_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isCharging";

    private static final int WATCH_DATA_IS_CHARGING_CODE = 3;

    static final String WATCH_DATA_IS_CHARGE_FULL_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isChargeFull";

    private static final int WATCH_DATA_IS_CHARGE_FULL_CODE = 4;

    static final String WATCH_DATA_IS_HIGH_TEMPERATURE_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isHighTemperature";

    private static final int WATCH_DATA_IS_HIGH_TEMPERATURE_CODE = 5;

    static final String WATCH_DATA_IS_PLUGGED_IN_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isPluggedIn";

    private static final int WATCH_DATA_IS_PLUGGED_IN_PROVIDER_CODE = 6;

    static final String WATCH_DATA_IS_BATTERY_LOW_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isBatteryLow";

    private static final int WATCH_DATA_IS_BATTERY_LOW_PROVIDER_CODE = 7;

    static final String WATCH_DATA_IS_POWER_SAVE_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isPowerSave";

    private static final int WATCH_DATA_IS_POWER_SAVE_PROVIDER_CODE = 8;

    static final String WATCH_DATA_IS_CLASS_MODE_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "isClassMode";
    private static final int WATCH_DATA_IS_CLASS_MODE_PROVIDER_CODE = 9;

    /**静音模式*/
    static final String WATCH_DATA_IS_SLEEP_MODE_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "isSleepMode";
    private static final int WATCH_DATA_IS_SLEEP_MODE_PROVIDER_CODE = 15;

    /**防丢宝是否激活*/
    static final String WATCH_DATA_IS_WATCH_LOSS_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "isWatchLoss";
    private static final int WATCH_DATA_IS_WATCH_LOSS_PROVIDER_CODE = 10;

    /**水中手表*/
    static final String WATCH_DATA_IN_WATER_WATCH_CALLBACK_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "isInWaterWatch";
    private static final int WATCH_DATA_IN_WATER_WATCH_CALLBACK_PROVIDER_CODE = 11;

    /**长续航模式*/
    private static final String WATCH_DATA_IS_IN_LONG_BATTERY_LIFE_PROVIDER = WATCH_DATA_BASE_BATTERY_PROVIDER + "isLongBatteryLife";
    private static final int WATCH_DATA_IS_IN_LONG_BATTERY_LIFE_PROVIDER_CODE = 12;


    public static final int WATCH_DATA_IS_PRESCHOOL_MODE_CODE = 13;
    /**
     * Written out in full rather than from the state prefix, but it resolves to the same form as
     * the other state paths. It is public, along with its code, so classes outside the package can
     * refer to it.
     */
    public static final String WATCH_DATA_IS_PRESCHOOL_MODE_PROVIDER = "WatchDataProvider/state/isPreschoolMode";

    private static final int WATCH_DATA_IS_SMART_POWER_SAVE_CODE = 14;
    static final String WATCH_DATA_IS_SMART_POWER_SAVE_PROVIDER = "WatchDataProvider/state/isSmartPowerSave";

    /**
     * Its value comes from queryNotificationCardSwitchState, which combines a feature switch with
     * the property named by HIDE_CARD_SWITCH_KEY.
     */
    static final String WATCH_DATA_IS_NOTIFICATION_CARD_SWITCH_STATE = WATCH_DATA_BASE_STATE_PROVIDER  + "notificationCardSwitch";
    private static final int WATCH_DATA_IS_NOTIFICATION_CARD_SWITCH_CODE = 16;
    static final String WATCH_DATA_CONTENT_NOTIFICATION_STATUS_CALLBACK_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "hasNotification";

    /**主动推送状态*/
    static final String WATCH_DATA_PUSH_STATUS_PROVIDER = WATCH_DATA_BASE_STATE_PROVIDER + "PushStatus";
    private static final int WATCH_DATA_PUSH_STATUS_CODE = 17;

    /**静态壁纸的路径*/
    static final String WATCH_DATA_IS_DIAL_BACKGROUND_OF_PATH = WATCH_DATA_BASE_STATE_PROVIDER + "DialBackgroundPath";
    private static final int WATCH_DATA_DIAL_BACKGROUND_PATH = 18;

    /**
     * Obtained from SingletonRegistry in onCreate, and fetched again by the smart power save query
     * if it was still null then.
     */
    private ContextValidator mISpsService;

    /**
     * Caches the context, its resolver, the battery helper and the validator for the query
     * helpers. With no context it logs, returns false and leaves every field unset.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        Logger.info(TAG, "onCreate");

        if(context == null){
            Logger.error(TAG, "BaseDataProvider context is null");
            return false;
        }
        mContext = context;
        contentResolver = context.getContentResolver();
        batteryHelper = BatteryHelper.getInstance(context);
        mISpsService = SingletonRegistry.get(ContextValidator.class);
        return true;
    }

    /**
     * Root built with NO_MATCH, so a URI with another authority or an unregistered path matches as
     * -1 and falls to the default branch of getType.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static{
        // Registration runs once, when the class is loaded, so the table is filled before any
        // provider instance handles a call.
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_BIND_STATE_PROVIDER, WATCH_DATA_BIND_STATE_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_BATTERY_LEVEL_PROVIDER, WATCH_DATA_BATTERY_LEVEL_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_CHARGING_PROVIDER, WATCH_DATA_IS_CHARGING_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_CHARGE_FULL_PROVIDER, WATCH_DATA_IS_CHARGE_FULL_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_HIGH_TEMPERATURE_PROVIDER, WATCH_DATA_IS_HIGH_TEMPERATURE_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_PLUGGED_IN_PROVIDER, WATCH_DATA_IS_PLUGGED_IN_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_BATTERY_LOW_PROVIDER, WATCH_DATA_IS_BATTERY_LOW_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_POWER_SAVE_PROVIDER, WATCH_DATA_IS_POWER_SAVE_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_CLASS_MODE_PROVIDER, WATCH_DATA_IS_CLASS_MODE_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_SLEEP_MODE_PROVIDER, WATCH_DATA_IS_SLEEP_MODE_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_WATCH_LOSS_PROVIDER, WATCH_DATA_IS_WATCH_LOSS_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IN_WATER_WATCH_CALLBACK_PROVIDER, WATCH_DATA_IN_WATER_WATCH_CALLBACK_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_IN_LONG_BATTERY_LIFE_PROVIDER, WATCH_DATA_IS_IN_LONG_BATTERY_LIFE_PROVIDER_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_PRESCHOOL_MODE_PROVIDER, WATCH_DATA_IS_PRESCHOOL_MODE_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_SMART_POWER_SAVE_PROVIDER, WATCH_DATA_IS_SMART_POWER_SAVE_CODE);

        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_NOTIFICATION_CARD_SWITCH_STATE, WATCH_DATA_IS_NOTIFICATION_CARD_SWITCH_CODE);

        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_PUSH_STATUS_PROVIDER, WATCH_DATA_PUSH_STATUS_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_DATA_IS_DIAL_BACKGROUND_OF_PATH, WATCH_DATA_DIAL_BACKGROUND_PATH);
    }

    /**
     * Returns no cursor for any URI; status values are served only through getType.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Acts as the read path for status values: the matched code picks a helper, and its string
     * result is returned in place of a MIME type. Example: .../battery/isCharging matches code 3,
     * and queryWatchIsCharging returns "true" while the battery helper reports charging.
     */
    @Override
    public String getType(Uri uri) {
        int code = URI_MATCHER.match(uri);
        Thread.currentThread().getName();

        switch (code) {
            case WATCH_DATA_BIND_STATE_CODE:
                return queryWatchBindState();

            case WATCH_DATA_BATTERY_LEVEL_CODE:
                return queryWatchBatteryLevel();

            case WATCH_DATA_IS_CHARGING_CODE:
                return queryWatchIsCharging();

            case WATCH_DATA_IS_CHARGE_FULL_CODE:
                return queryWatchIsChargeFull();

            case WATCH_DATA_IS_HIGH_TEMPERATURE_CODE:
                return queryWatchIsHighTemperature();

            case WATCH_DATA_IS_PLUGGED_IN_PROVIDER_CODE:
                return queryWatchIsPluggedIn();

            case WATCH_DATA_IS_BATTERY_LOW_PROVIDER_CODE:
                return queryWatchIsBatteryLow();

            case WATCH_DATA_IS_POWER_SAVE_PROVIDER_CODE:
                return queryWatchIsPowerSave();

            case WATCH_DATA_IS_CLASS_MODE_PROVIDER_CODE:
                return queryWatchIsClassMode();

            case WATCH_DATA_IS_WATCH_LOSS_PROVIDER_CODE:
                return queryWatchIsWatchLoss();

            case WATCH_DATA_IS_IN_LONG_BATTERY_LIFE_PROVIDER_CODE:
                return queryWatchIsLongBatteryLife();
            case WATCH_DATA_IS_PRESCHOOL_MODE_CODE:
                // Answered inline from the OS type controller rather than through a helper, giving
                // "true" or "false".
                return String.valueOf(OsTypeController.isCurrentPreSchoolOsType());
            case WATCH_DATA_IS_SMART_POWER_SAVE_CODE:
                return queryWatchIsSmartPowerSave();
            case WATCH_DATA_IS_SLEEP_MODE_PROVIDER_CODE:
                return queryWatchIsSleepMode();

            case WATCH_DATA_IS_NOTIFICATION_CARD_SWITCH_CODE:
                return queryNotificationCardSwitchState();
            case WATCH_DATA_PUSH_STATUS_CODE:
                return queryPushStatues();
            case WATCH_DATA_DIAL_BACKGROUND_PATH:
                return queryDialBackgroundPath();
            // Unmatched URIs, and any matched code without a case here, yield null.
            default:
                break;
        }
        return null;
    }

    /**
     * Logs each frame of the current thread's stack, then logs an error telling callers to run the
     * lookup on a worker thread rather than the main thread. It then throws a RuntimeException
     * with that same message, so the method never returns normally.
     */
    public void warn(){
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for(int i=0;i<stackTraces.length;i++){
            Logger.error(TAG,"stack = "+stackTraces[i].toString() + "\n");
        }
        Logger.error(TAG,"请在子线程中进行查询！！！，禁止在主线程执行耗时操作。（" +
                "具体堆栈请看上面几行，如果不是自己的模块的问题，请寻找对应模块负责人解决。）");
        throw new RuntimeException("请在子线程中进行查询！！！，禁止在主线程执行耗时操作。（" +
                "具体堆栈请看上面几行，如果不是自己的模块的问题，请寻找对应模块负责人解决。）");
    }

    private String queryWatchBindState(){
        // Reads persist.sys.bindstatus. When the property is unset, the false default gives
        // "false".
        boolean bindState = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        String bindStatus = String.valueOf(bindState);
        Logger.info(TAG, "watch bindStatus:" + bindState);
        return bindStatus;
    }

    /**
     * Battery level from the battery helper as a decimal string: a level of 57 becomes "57".
     */
    private String queryWatchBatteryLevel(){
        int batteryLevel = batteryHelper.getBatteryLevel();
        return String.valueOf(batteryLevel);
    }

    private String queryWatchIsCharging(){
        boolean isCharging = batteryHelper.isCharging();
        return String.valueOf(isCharging);
    }

    private String queryWatchIsChargeFull(){
        boolean isChargeFull = batteryHelper.isChargeFull();
        return String.valueOf(isChargeFull);
    }

    private String queryWatchIsHighTemperature(){
        // This and the class, sleep, watch loss and long battery queries each compare
        // ModeManager's current mode with one Mode constant. They all read the same single current
        // value at call time.
        boolean isHighTemperature = ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP;
        return String.valueOf(isHighTemperature);
    }

    private String queryWatchIsPluggedIn(){
        boolean isPluggedIn = batteryHelper.isPluggedIn();
        return String.valueOf(isPluggedIn);
    }

    private String queryWatchIsBatteryLow (){
        boolean isBatteryLow = batteryHelper.isBatteryLow();
        return String.valueOf(isBatteryLow);
    }

    private String queryWatchIsPowerSave(){
        boolean isPowerSave = batteryHelper.isPowerSave();
        return String.valueOf(isPowerSave);
    }

    private String queryWatchIsClassMode(){
        boolean isClassMode = ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE;
        return String.valueOf(isClassMode);
    }

    private String queryWatchIsSleepMode(){
        boolean isSleepMode = ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE;
        return String.valueOf(isSleepMode);
    }

    private String queryWatchIsWatchLoss(){
        boolean isWatchLoss = ModeManager.getInstance().getCurrentMode() == Mode.WATCH_LOSS;
        return String.valueOf(isWatchLoss);
    }

    private String queryWatchIsLongBatteryLife(){
        boolean isLongBatteryLife = ModeManager.getInstance().getCurrentMode() ==Mode.LONG_BATTERY_MODE;
        return String.valueOf(isLongBatteryLife);
    }

    private String queryWatchIsSmartPowerSave() {
        // Fetches the validator again if onCreate did not obtain one. The result is whatever
        // isValid reports for the cached context.
        if (mISpsService == null) {
            mISpsService = SingletonRegistry.get(ContextValidator.class);
        }
        boolean isSmartPowerSave = mISpsService.isValid(mContext);
        return String.valueOf(isSmartPowerSave);
    }

    private String queryNotificationCardSwitchState(){
        // Both sources must agree. Feature switch 3155 defaults to off, and the property defaults
        // to on. Example: switch enabled and property unset gives true && true, so "true". A
        // disabled switch gives "false" whatever the property holds.
        boolean state = FeatureSwitch2.isEnabled(mContext, 3155, false);
        boolean isCardTrue = SystemProperties.getBoolean(HIDE_CARD_SWITCH_KEY, true);
        return String.valueOf(state&&isCardTrue);
    }

    /**
     * Reads the receiver's static PUSH_STATUS at call time, so the answer follows whatever that
     * receiver last stored.
     */
    private String queryPushStatues(){
        return String.valueOf(PushStatusChangedReceiver.PUSH_STATUS);
    }

    /**
     * Looks up the current dial configuration, then returns the photo background path
     * DialBackgroundPaths gives for that dial, without changing it.
     */
    private String queryDialBackgroundPath(){
        DialConfig id = DialCurrentUtil.getCurrentDial(mContext);
        return DialBackgroundPaths.getPhotoBackgroundPath(mContext, id);
    }
}
