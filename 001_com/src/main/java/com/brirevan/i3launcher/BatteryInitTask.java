/*
 * Wires battery and connectivity listeners when the task runs, and unregisters the battery
 * receiver on release. registerBatteryCallbacks registers the BatteryHelper singleton's receiver
 * through RxUtils.runOnMain. It then attaches the auto-reboot, app-update, off-screen power,
 * app-serve and not-chargeable callbacks to that same helper. It also sets the update dispatcher
 * as WifiHelper's connectivity callback.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.auto.reboot.AutoRebootHelper;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;

public class BatteryInitTask extends BaseTask {

    private static final String TASK_NAME = "InitBatteryTask";

    public BatteryInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    @Override
    public void doTask() {
        registerBatteryCallbacks();
    }

    @Override
    public void release() {
        BatteryHelper.getInstance(appContext).unregisterReceiver();
    }

    /**
     * 注册电量变化的回调
     */
    private void registerBatteryCallbacks() {
        final BatteryHelper batteryHelper = BatteryHelper.getInstance(appContext);
        // Receiver registration goes through the main-thread runner, while the callback
        // assignments below run at once on the calling thread, so they may be in place before the
        // receiver is registered.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                batteryHelper.registerReceiver();
            }
        });
        batteryHelper.setBatteryChangedCallback(AutoRebootHelper.getInstance(appContext));
        // The AppUpdateDispatcher singleton is attached to both the battery helper and, on the
        // next line, the Wi-Fi helper.
        batteryHelper.setBatteryChangedCallback(AppUpdateDispatcher.getInstance(appContext));
        WifiHelper.getInstance(appContext).setConnectivityCallback(AppUpdateDispatcher.getInstance(appContext));
        batteryHelper.setBatteryChangedCallback(new OffScreenPowerCostUtil());
        batteryHelper.setBatteryChangedCallback(AppServeImpl.getInstance(appContext));
        batteryHelper.setBatteryChangedCallback(new NotChargeableCallback(appContext));
    }
}
