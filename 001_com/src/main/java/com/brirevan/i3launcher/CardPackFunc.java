/*
 * Launches the card pack app on a power-key long press, with the same steps as the payment
 * function: default restrictions, startQuickCall(true), the password lock on a locked device, then
 * a launch unless that package is already in the foreground. Every path calls setStarted, and it
 * passes false only when the environment check refuses.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.audio.VibrateHelper;

public class CardPackFunc extends BaseFunction {
    private static CardPackFunc instance;
    private static final String TAG = "CardPackFunc";

    public CardPackFunc(Context context, FuncCallback callback) {
        super(context, callback);
        environmentChecker.addDefaultConditions();
    }

    public static CardPackFunc getInstance(Context context, FuncCallback callback) {
        if(instance == null){
            synchronized (CardPackFunc.class){
                if(instance == null){
                    instance = new CardPackFunc(context,callback);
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
        // Marked started right after showing the lock; the launch happens when PowerFuncManager
        // runs execute() again after the unlock broadcast.
        if (isDeviceLocked()) {
            showPasswordLock();
            setStarted(true);
        } else {
            Logger.info(TAG, "调起密码锁之后解锁，继续执行功能");
            // Only the foreground package is compared; no top-activity check is made here.
            if ("com.brirevan.cardpack".equals(ForegroundAppUtils.getForegroundPackage(context))) {
                Logger.info(TAG, "the current app is the app to be launched");
                setStarted(true);
            } else {
                if (!passwordLocked) {
                    VibrateHelper.getInstance(context.getApplicationContext()).shortVibrate();
                }
                launchApp(context.getString(R.string.app_name_com_brirevan_card_pack)
                        , "com.brirevan.cardpack");
                setStarted(true);
            }
        }
    }
}
