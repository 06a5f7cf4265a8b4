/*
 * Opens lock-screen unlock pages in the settings package and forwards lock-screen actions to a
 * MomentRouter service. startUnlockActivity builds an explicit intent carrying the current lock
 * state and starts it only when the target resolves; the reset and title methods look up the
 * router inside a background runnable and do nothing when none is registered.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 描述：重置状态
 */
public class UnlockUtil{

    private static final String logTag = "UnlockUtil ";

    /**
     * Fully qualified activity class names inside settingPackage, for use as the activity argument
     * of startUnlockActivity.
     */
    public static final String localUnlockActivity = "com.brirevan.setting.module.lockscreen.view.LocalUnlockActivity";
    public static final String sendVerificationCodeActivity = "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeActivity";
    public static final String sendVerificationCodeSuccessActivity = "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeSuccessActivity";
    public static final int unlockTypeLocal = 0;
    public static final int unlockTypeRemote = 1;
    public static final String settingPackage = "com.brirevan.setting";

    public static boolean startUnlockActivity(Context context, String activity) {
        final Intent intent = new Intent();
        int applicationType = LockPasswordAttempts.getLockState(context);
        intent.putExtra("startFromSystemUI", true);
        intent.putExtra("applicationType", applicationType);
        // unlockType is always unlockTypeRemote here, whatever activity is passed.
        intent.putExtra("unlockType", unlockTypeRemote);
        intent.setComponent(new ComponentName(settingPackage, activity));

        // 目标页面不存在时不启动，只提示
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
            return true;
        } else {
            ToastUtil.show(context, context.getResources().getString(R.string.no_find_application));
            return false;
        }
    }

    /**
     * 重置锁屏状态
     */
    public static void resetUnlockState() {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (momentRouter != null) {
                    momentRouter.hideLockScreenPasswordLayout(false);
                }
            }
        });

    }

    /**
     * 更新锁屏title
     */
    public static void notifyUnlockCode(final String code) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                MomentRouter momentRouter = RouterFactory.getService(MomentRouter.class);
                if (momentRouter != null) {
                    momentRouter.showTitle(code);
                }
            }
        });
    }



}
