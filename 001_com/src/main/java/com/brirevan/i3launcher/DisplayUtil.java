/*
 * Wraps screen power and display settings: a wake lock that lights the screen, reads and writes of
 * the Settings.System brightness and screen-off timeout, and conversion between raw brightness and
 * five levels, 0 to 4. Two conversion tables exist, chosen by DeviceUtil.isLegacyDevice, and
 * toBrightnessValue returns the top of each band that toBrightnessLevel uses, so converting a
 * level to a value and back gives the same level. getLightTimeout prefers a persist.sys property
 * over the system setting.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.brirevan.ultraframework.os.SystemProperties;

public class DisplayUtil {
    private static final String TAG = "DisplayUtil";

    /**
     * Only one lock is kept. A second light=true call while it is held does nothing.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * 屏幕最小亮度值
     */
    public static final int MIN_SCREEN_BRIGHTNESS = 10;

    /**
     * System property holding a user-chosen light time; getLightTimeout reads it with -1 meaning
     * unset.
     */
    public static final String LIGHT_TIME_PROP = "persist.sys.lighttime";

    /**
     * 亮屏时间：5s
     */
    public static final int SHORT_LIGHT_TIME = 5 * 1000;

    /**
     * 亮屏时间：5s
     */
    public static final int MEDIUM_LIGHT_TIME = 5 * 1000;

    /**
     * 默认亮屏时间：10s
     */
    private static final int DEFAULT_LIGHT_TIME = 10 * 1000;

    /**
     * 亮屏时间：10s
     */
    public static final int LONG_LIGHT_TIME = 10 * 1000;

    public static Boolean brightenFlag = false;

    /**
     * 获取或释放点亮屏幕的唤醒锁
     */
    public static void setScreenAwake(Context context, boolean light) {
        Logger.debug("startWakeLock", "startWakeLock light = " + light);
        if (light) {
            // A new lock is created only when none exists or the previous one is no longer held.
            // The 30000 ms timeout lets a forgotten lock release itself; after that isHeld is
            // false, and the next call creates a fresh lock.
            if (null == wakeLock || !wakeLock.isHeld()) {
                PowerManager powerManager = (PowerManager)
                    context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of
                // only keeping an already-lit screen on.
                wakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "start_brighten_screen");
                wakeLock.acquire(30000);
            }
        } else {
            // Release is skipped when the lock has already timed out; nulling the field makes the
            // next light=true call build a new lock.
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * 获取屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        // Returns 0 when the brightness setting does not exist.
        int result = 0;
        try {
            int brightness = Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Logger.debug(TAG, "屏幕亮度：" + brightness);
            result = brightness;
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug(TAG, e);
            result = 0;
        }
        return result;
    }

    /**
     * 设置屏幕亮度
     */
    public static void setScreenBrightness(Context context, int brightness) {
        Logger.debug(TAG, "设置屏幕亮度：" + brightness);
        // brightness and context are captured by the Runnable handed to RxUtils.runOnMain, which
        // performs the write.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        });
    }

    public static int getScreenBrightnessLevel(Context context) {
        int result = 0;
        try {
            int brightness = Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Logger.debug(TAG, "屏幕亮度：" + brightness);
            result = toBrightnessLevel(brightness);
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug(TAG, e);
            result = 0;
        }
        return result;
    }

    /**
     * Thresholds are inclusive upper bounds. For example, 125 gives level 2 on legacy devices (at
     * most 127) but 3 otherwise (above 120); 20 gives 0 only on non-legacy devices; anything above
     * 255 falls back to 2, and negative values give 0.
     */
    private static int toBrightnessLevel(int value) {
        if (DeviceUtil.isLegacyDevice()) {
            if (value <= MIN_SCREEN_BRIGHTNESS) {
                return 0;
            } else if (value <= 70) {
                return 1;
            } else if (value <= 127) {
                return 2;
            } else if (value <= 191) {
                return 3;
            } else if (value <= 255) {
                return 4;
            } else {
                return 2;
            }
        } else {
            if (value <= (MIN_SCREEN_BRIGHTNESS + 10)) {
                return 0;
            } else if (value <= 70) {
                return 1;
            } else if (value <= 120) {
                return 2;
            } else if (value <= 162) {
                return 3;
            } else if (value <= 255) {
                return 4;
            } else {
                return 2;
            }
        }
    }

    /**
     * Each level maps to the upper bound of its band in toBrightnessLevel, so a round trip is
     * stable: on a non-legacy device, level 3 becomes 162, which reads back as 3. Unknown levels
     * give 70, which reads back as level 1.
     */
    public static int toBrightnessValue(int level) {
        if (DeviceUtil.isLegacyDevice()) {
            switch (level) {
            case 0:
                return MIN_SCREEN_BRIGHTNESS;
            case 1:
                return 70;
            case 2:
                return 127;
            case 3:
                return 191;
            case 4:
                return 255;
            default:
                return 70;
            }
        } else {
            switch (level) {
            case 0:
                return (MIN_SCREEN_BRIGHTNESS + 10);
            case 1:
                return 70;
            case 2:
                return 120;
            case 3:
                return 162;
            case 4:
                return 255;
            default:
                return 70;
            }
        }
    }

    /**
     * 获得亮屏时间
     */
    public static int getScreenOffTimeout(Context context) {
        // The third argument makes this return 10000 ms when the setting is missing, instead of
        // throwing.
        int result = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                DEFAULT_LIGHT_TIME);
        Logger.debug(TAG, "亮屏时间 = " + result);
        return result;
    }

    /**
     * 设置亮屏时间(外部调用)
     */
    public static void setLightTimeout(Context context, int lightTime) {
        Logger.debug(TAG, "设置亮屏时间 = " + lightTime);
        // Does not write Settings; the timing is left to PowerUtil.goToSleepDelayed.
        PowerUtil.goToSleepDelayed(context, lightTime);
    }

    /**
     * 设置亮屏时间
     */
    public static void setScreenOffTimeout(Context context, int lightTime) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, lightTime);
    }

    /**
     * 获得亮屏时长，优先取用户设置的值
     */
    public static int getLightTimeout(Context context) {
        int lightTime = DEFAULT_LIGHT_TIME;
        try {
            // Any property value other than -1 is returned as is, with no lower bound; 3000 stays
            // 3000.
            int userLightTime = SystemProperties.getInt(LIGHT_TIME_PROP, -1);
            Logger.debug(TAG, "获取用户设置的亮屏时间：" + userLightTime);
            if (userLightTime != -1) {
                return userLightTime;
            }
            lightTime = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
            // The system setting gets a floor of 10000 ms: 5000 returns 10000, while 30000 returns
            // 30000.
            if (lightTime < DEFAULT_LIGHT_TIME) {
                Logger.info(TAG, "获取亮屏时间异常 ： " + lightTime);
                return DEFAULT_LIGHT_TIME;
            }
        } catch (Exception e) {
            // If the setting is missing, the exception leaves lightTime at its 10000 default,
            // which is then returned.
            Logger.error(TAG, "getSystemLightTimeout()", e);
        }
        Logger.debug(TAG, "获取亮屏时间：" + lightTime);
        return lightTime;
    }
}
