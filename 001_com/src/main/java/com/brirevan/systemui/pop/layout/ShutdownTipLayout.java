/*
 * Shows the shutdown notice; calling show powers the device off 3000 ms later through
 * PowerManagerEx and records the shutdown type.
 */
package com.brirevan.systemui.pop.layout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.initservice.status.network.MonitorBehavior;
import com.brirevan.ultraframework.os.PowerManagerEx;

/**
 * 关机界面
 */
public class ShutdownTipLayout extends RelativeLayout {

    private static final String TAG = "ShutdownTipLayout";
    public static final String ACTION_SHUTDOWN_REQUEST =
            "android.intent.action.ACTION_REQUEST_SHUTDOWN";
    public static final String ACTION_SHUTDOWN_REQUEST_INTERNAL =
            "com.android.internal.intent.action.REQUEST_SHUTDOWN";
    private long lastShutdownTime;
    private Context context;

    public ShutdownTipLayout(Context context) {
        super(context);
        this.context = context;
        // 显示关机tips页面
        LayoutInflater.from(context).inflate(R.layout.layout_shutdown_tip, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow");
    }

    public void show() {
        Logger.debug(TAG, "show ShutdownTipLayout");
        // The delayed shutdown runs on the main looper of the view's context.
        new Handler(getContext().getMainLooper()).postDelayed(this::shutdownDevice, 3000);
    }

    /**
     * 关机
     */
    private void shutdownDevice() {
        // The power-off call goes to the main thread through RxUtils, and only when a
        // PowerManagerEx instance is available.
        PowerManagerEx powerManagerEx =
                PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManagerEx != null) {
            RxUtils.runOnMain(() ->
                    powerManagerEx.powerShutDown("shutdown from ShutdownTipLayout in launcher"));
        }
        // The shutdown type 1 is saved even when no PowerManagerEx instance was returned.
        MonitorBehavior.saveShutDownType(getContext(), 1);
    }

    private synchronized void startShutdown() {
        long current = System.currentTimeMillis();
        if (lastShutdownTime != 0 && (Math.abs(current - lastShutdownTime) < 30 * 1000)) {
            Logger.info(TAG, "ShutDown too frequently");
            return;
        }
        updatePowerSetting();
        lastShutdownTime = current;

        Logger.info(TAG, "SystemTools ShutDown");
        // 关闭手表
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            intent.setAction(ACTION_SHUTDOWN_REQUEST);
        } else {
            intent.setAction(ACTION_SHUTDOWN_REQUEST_INTERNAL);
        }
        // 不弹出关机确认窗口
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canResolveIntent(getContext(), intent)) {
            getContext().startActivity(intent);
        } else {
            Logger.error(TAG, "shutdown error, intent not found");
        }
    }

    private boolean canResolveIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);

        return resolveInfo != null;
    }

    /**
     * 更新开关机设置
     */
    private void updatePowerSetting() {
        Logger.info(TAG, "更新开关机设置");
        PowerOffServiceImpl.getInstance().setPowerOnOff();
    }

}
