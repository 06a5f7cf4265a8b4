/*
 * Process-wide listener for battery level, charging state and a custom temperature broadcast.
 * Callers add callbacks to two lists. The first add registers one receiver on the application
 * context, and that receiver fans each broadcast out to the matching list. When a removal leaves
 * both lists empty, the receiver is unregistered and all state is reset. A later add registers it
 * again from scratch.
 */
package com.brirevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description :电池和温度状态监听
 */

public class StatusHelper {
    private static final String TAG = StatusHelper.class.getSimpleName();
    private static final String ACTION_CHANGE_TEMPE = "com.brirevan.hightempe.action.changettempe";
    private Context context;
    private BroadcastReceiver batteryBroadcastReceiver;
    private boolean isRegister;
    private List<BatteryChangedCallback> batteryChangedCallbacks;
    private List<BatteryTemperatureCallback> mBatteryTemperatureCallbacks;
    /**
     * Volatile with the double null check in getInstance, so a thread never sees a half-built
     * instance and only one is created. The application context is kept, so no activity is held by
     * the singleton.
     */
    private static volatile StatusHelper statusHelper;
    public static StatusHelper getInstance(Context context){
        if (statusHelper == null){
            synchronized (StatusHelper.class){
                if (statusHelper == null){
                    statusHelper = new StatusHelper(context.getApplicationContext());
                }
            }
        }
        return statusHelper;
    }

    private StatusHelper(Context context) {
        this.context = context.getApplicationContext();
        // The battery list is copy-on-write, so a callback may add or remove itself while
        // dealBatteryChanged iterates. The temperature list is a plain ArrayList and has no such
        // allowance.
        batteryChangedCallbacks = new CopyOnWriteArrayList<>();
        mBatteryTemperatureCallbacks = new ArrayList<>();
    }

    /**
     * 添加电池变化监听
     * @param batteryChangedCallback
     */
    public void setBatteryChangedCallback(BatteryChangedCallback batteryChangedCallback) {
        // Duplicates are ignored here, so one callback gets one call per battery broadcast.
        if (!batteryChangedCallbacks.contains(batteryChangedCallback)) {
            batteryChangedCallbacks.add(batteryChangedCallback);
        }
        if (!isRegister) {
            registerReceiver();
        }
    }

    public void setBatteryTemperatureCallback(BatteryTemperatureCallback batteryTemperatureCallback) {
        // This list has no duplicate check, so adding the same callback twice makes it fire twice
        // per temperature broadcast.
        mBatteryTemperatureCallbacks.add(batteryTemperatureCallback);
        if (!isRegister) {
            registerReceiver();
        }
    }

    /**
     * 移除电池变化监听
     * @param batteryChangedCallback
     */
    public void removeBatteryChangedCallback(BatteryChangedCallback batteryChangedCallback) {
        // The receiver is dropped only when this removal actually found the callback and no
        // callback of either kind is left. Removing an unknown callback changes nothing.
        if (batteryChangedCallbacks.remove(batteryChangedCallback) && batteryChangedCallbacks.size() == 0 && mBatteryTemperatureCallbacks.size() == 0) {
            unregisterReceiver();
        }
    }

    public void removeBatteryTemperatureCallback(BatteryTemperatureCallback batteryTemperatureCallback) {
        if (mBatteryTemperatureCallbacks.remove(batteryTemperatureCallback) && batteryChangedCallbacks.size() == 0 && mBatteryTemperatureCallbacks.size() == 0) {
            unregisterReceiver();
        }
    }

    /**
     * 注册广播监听
     */
    private void registerReceiver() {
        // The receiver object is built once and reused until unregisterReceiver nulls it. The
        // isRegister flag in the callers keeps it from being registered twice.
        if (batteryBroadcastReceiver == null) {
            batteryBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (null == action) {
                        return;
                    }
                    switch (action){
                        case Intent.ACTION_BATTERY_CHANGED:
                            dealBatteryChanged(intent);
                            break;
                        case ACTION_CHANGE_TEMPE:
                            dealTempeChanged(intent);
                            break;
                        default:
                            Log.e(TAG, "don't care");
                            break;
                    }
                }

            };
        }
        isRegister = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_CHANGE_TEMPE);
        filter.setPriority(1000);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver at once, without waiting for the next change.
        context.registerReceiver(batteryBroadcastReceiver, filter);
    }

    /**
     * 注销广播监听
     */
    private void unregisterReceiver() {
        try {
            if (batteryBroadcastReceiver != null) {
                context.unregisterReceiver(batteryBroadcastReceiver);
                batteryBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unregistering also empties both callback lists. Any callback still wanted after this
        // must be added again.
        batteryChangedCallbacks.clear();
        mBatteryTemperatureCallbacks.clear();
        isRegister = false;
    }

    private void dealTempeChanged(Intent intent) {
        Log.i(TAG, "dealTempeChanged");
        if (intent != null) {
            // A value of -1 means the extra is missing, and then no callback is told anything.
            int tempe = intent.getIntExtra("tempe", -1);
            if (tempe != -1) {
                for (BatteryTemperatureCallback callback : mBatteryTemperatureCallbacks) {
                    if (callback != null) {
                        callback.onTemperatureChanged(tempe);
                    }
                }
            }
        }
    }

    private void dealBatteryChanged(Intent intent) {
        // The percent is level scaled to 100. For example, level 45 with scale 100 gives 45, and
        // level 3 with scale 4 gives 75. The fraction is dropped by the int cast, so 2 of 3 gives
        // 66.
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//当前电量
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);//总电量
        int percent = (int) (current * 100f / (float) total);
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);//充电方式
        // Only USB and AC count as charging. Any other plug value, including -1 when the extra is
        // absent, reports false.
        boolean isCharging = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC);//充电
        for (BatteryChangedCallback batteryChangedCallback : batteryChangedCallbacks) {
            if (batteryChangedCallback != null) {
                batteryChangedCallback.onBatteryChanged(percent,isCharging);
            }
        }
    }

    public interface BatteryChangedCallback{
        void onBatteryChanged(int battery,boolean isCharging);
    }

    public interface BatteryTemperatureCallback{
        void onTemperatureChanged(int curTemperature);
    }
}
