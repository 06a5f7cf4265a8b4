/*
 * Shortcut that raises the system shutdown/restart dialog. execute() passes only when the
 * environment conditions allow it and ADB over a network port is enabled; otherwise it calls
 * setStarted(false) and leaves the key press to the system's own long-press handling. When
 * allowed, it vibrates, wakes the screen without clearing the lock, shows the dialog and calls
 * setStarted(true).
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brirevan.initservice.audio.VibrateHelper;

public class ShutdownFunction extends BaseFunction {

    private static final String TAG = "ShutdownFunc";

    private static final String CALL_ADMIN_KEY = "com.brirevan.setting.keyset.calladmin";

    /**
     * Created on first getInstance call; later calls return that instance and ignore their context
     * and listener.
     */
    private static ShutdownFunction instance;

    public ShutdownFunction(Context context, FuncCallback listener) {
        super(context, listener);
        environmentChecker.addDefaultConditions();
    }

    public static ShutdownFunction getInstance(Context context, FuncCallback listener) {
        if (instance == null) {
            synchronized (ShutdownFunction.class) {
                if (instance == null) {
                    instance = new ShutdownFunction(context, listener);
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
        // When this check fails the app does nothing further, leaving shutdown or restart to the
        // system's long press.
        if (!AdbPortChecker.isAdbOverPortEnabled()) {
            Logger.info(TAG, "出厂版本，应用不触发，等长按8s系统触发关机/重启");
            setStarted(false);
            return;
        }
        VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
        // false keeps the lock screen in place; the shutdown dialog is only shown over a woken
        // screen.
        startQuickCall(false);
        showShutdownDialog(context);
        setStarted(true);
    }

    public static void showShutdownDialog(Context context) {
        Logger.info(TAG, "未出厂版本，应用唤出关机/重启界面");
        Intent intent = new Intent();
        // The action depends on API level: on API 26 the older public action is used, and from API
        // 27 onward the internal one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            intent.setAction("android.intent.action.ACTION_REQUEST_SHUTDOWN");
        } else {
            intent.setAction("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        }
        intent.putExtra("android.intent.extra.KEY_CONFIRM", true);
        intent.putExtra("android.intent.extra.USER_REQUESTED_SHUTDOWN", true);
        // Required because the context may not be an Activity, and starting an activity from such
        // a context without a new task throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids an ActivityNotFoundException on builds that lack a handler for
        // the chosen action; the failure is only logged.
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        } else {
            Logger.error(TAG, "shutdown error, intent not found");
        }
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        int resultCode = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES).size();
        return resultCode > 0;
    }
}
