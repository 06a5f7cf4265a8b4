/*
 * Shortcut that opens the sport app. After the environment check it clears the lock screen and
 * wakes the display; if a device password is set it raises the password prompt instead and still
 * reports started. Without a password it returns early if the sport app is already in the
 * foreground, otherwise launches it by package.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.audio.VibrateHelper;

public class SportFunction extends BaseFunction {

    private static final String TAG = "SportFunc";

    private static SportFunction instance;

    private SportFunction(Context context, FuncCallback listener) {
        super(context, listener);
        environmentChecker.addDefaultConditions();
    }

    public static SportFunction getInstance(Context context, FuncCallback listener) {
        if (instance == null) {
            synchronized (SportFunction.class) {
                if (instance == null) {
                    instance = new SportFunction(context, listener);
                }
            }
        }
        return instance;
    }

    @Override
    public void execute() {
        if (!environmentChecker.isAllowed(context)) {
            Logger.info(TAG, "current environment not allowed to start func");
            setStarted(false);
            return;
        }
        startQuickCall(true);
        // The lock check comes after startQuickCall so the password prompt appears on a woken
        // screen with the unlock UI hidden.
        if (isDeviceLocked()) {
            showPasswordLock();
            setStarted(true);
        } else {
            Logger.info(TAG, "调起密码锁之后解锁，继续执行功能");
            // Avoids relaunching the app the user is already in; this still counts as started.
            if ("com.brirevan.sport".equals(ForegroundAppUtils.getForegroundPackage(context))) {
                Logger.info(TAG, "the current app is the app to be launched");
                setStarted(true);
                return;
            }
            // passwordLocked is true once showPasswordLock has run, and that prompt already
            // vibrated.
            if (!passwordLocked) {
                VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
            }
            launchApp(null, "com.brirevan.sport");
            setStarted(true);
        }
    }
}
