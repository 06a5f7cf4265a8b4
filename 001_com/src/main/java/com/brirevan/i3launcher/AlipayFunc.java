/*
 * Launches the payment app on a power-key long press when the device state allows it. execute()
 * first asks the inherited environmentChecker, which the constructor filled with the default
 * restrictions, and reports not started if it refuses. On a locked device it only shows the
 * password lock; PowerFuncManager runs execute() again after the unlock broadcast to reach the
 * launch step.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;

import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.more.alipay.view.AlipayPasswordActivity;

public class AlipayFunc extends BaseFunction {
    private static AlipayFunc instance;
    private static final String TAG = "AlipayFunc";

    public AlipayFunc(Context context, FuncCallback callback) {
        super(context, callback);
        environmentChecker.addDefaultConditions();
    }

    /**
     * Only the first call's context and callback are used; later calls return that same instance.
     */
    public static AlipayFunc getInstance(Context context, FuncCallback callback) {
        if (instance == null) {
            synchronized (AlipayFunc.class) {
                if (instance == null) {
                    instance = new AlipayFunc(context, callback);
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
        if (isDeviceLocked()) {
            showPasswordLock();
            setStarted(true);
        } else {
            Logger.info(TAG, "调起密码锁之后解锁，继续执行功能");
            // No launch when the payment app or its password screen is already on top; the
            // function still counts as started.
            if ("com.eg.android.AlipayGphone".equals(ForegroundAppUtils.getForegroundPackage(context))
                    || AlipayPasswordActivity.class.getName().equals(getTopActivityClassName())) {
                Logger.info(TAG, "the current app is the app to be launched");
                setStarted(true);
            } else {
                if (!passwordLocked) {
                    VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
                }
                launchApp(context.getString(R.string.app_name_com_eg_android_AlipayGphone)
                        ,"com.eg.android.AlipayGphone");
                setStarted(true);
            }
        }
    }
    
    private String getTopActivityClassName(){
        return ((ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE))).getRunningTasks(1).get(0).topActivity.getClassName();
    }

}
