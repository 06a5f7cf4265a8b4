/*
 * Starts and stops the smart battery saving module and exposes manual control through broadcast
 * actions. The constructor registers `actionReceiver` on the application context for the
 * `ACTION_*` strings. Each action is forwarded to whichever collaborator exists at that moment, so
 * most actions do nothing before initialization. `init` asks `SpsFuncManager` whether the feature
 * is enabled. If it is, `init` builds and wires the data service, model recorder, tick manager and
 * data collector once, registers a screen/unlock receiver and applies today's model. Otherwise it
 * tears those parts down through `shutdown`.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.smartpowersave.heat.SpsSwitchReceiver;
import com.brirevan.smartpowersave.heat.statistics.bean.SpsParam;
import com.brirevan.utils.storage.SharedManager;

import java.util.Calendar;
import java.util.List;

public class SpsInitManager {

    /**
     * Custom action strings dispatched by `actionReceiver`; they are used for manual ticks, model
     * control, data resets and debug printing.
     */
    public static final String ACTION_FREE_TIME_TICK = "ACTION_FREE_TIME_TICK";

    public static final String ACTION_ENTER_SMART_POWER_SAVE = "ACTION_ENTER_SMART_POWER_SAVE";
    public static final String ACTION_EXIT_SMART_POWER_SAVE = "ACTION_EXIT_SMART_POWER_SAVE";
    public static final String ACTION_RECOVERY_MODEL = "ACTION_RECOVERY_MODEL";

    public static final String ACTION_DATA_RESET = "ACTION_DATA_RESET";
    public static final String ACTION_PRINT_DATA= "ACTION_PRINT_DATA";
    public static final String ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES = "ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES";
    public static final String ACTION_REFRESH_DATE_VALID_CHECK_DATE = "ACTION_REFRESH_DATE_VALID_CHECK_DATE";
    public static final String ACTION_PRINT_DB_AND_MODEL = "ACTION_PRINT_DB_AND_MODEL";
    public static final String ACTION_APPLY_BATTERY_MODEL = "ACTION_APPLY_BATTERY_MODEL";
    public static final String ACTION_RENEW_DATABASE = "ACTION_RENEW_DATABASE";

    private static final String TAG = "SpsInitManager";
    private static SpsInitManager INSTANCE;

    private SpsFuncManager funcManager;
    private SpsDataService spsCallback;
    private SpsModelService modeController;
    private TimeTickManager timeTickManager;
    private SpsDataCollectManager batteryModelManager;
    private SpsSwitchReceiver switchReceiver;

    private final Context appContext;
    private boolean receiverRegistered;

    /**
     * Double-checked creation keeps one module manager, built with the first caller's context.
     */
    public static SpsInitManager getInstance(Context ctx) {
        if (INSTANCE == null) {
            synchronized (SpsInitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpsInitManager(ctx);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The application context is used so that the registration outlives any calling component.
     */
    public SpsInitManager(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FREE_TIME_TICK);
        intentFilter.addAction(ACTION_ENTER_SMART_POWER_SAVE);
        intentFilter.addAction(ACTION_EXIT_SMART_POWER_SAVE);
        intentFilter.addAction(ACTION_RECOVERY_MODEL);
        intentFilter.addAction(ACTION_DATA_RESET);
        intentFilter.addAction(ACTION_PRINT_DATA);
        intentFilter.addAction(ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES);
        intentFilter.addAction(ACTION_REFRESH_DATE_VALID_CHECK_DATE);
        intentFilter.addAction(ACTION_PRINT_DB_AND_MODEL);
        intentFilter.addAction(ACTION_APPLY_BATTERY_MODEL);
        intentFilter.addAction(ACTION_RENEW_DATABASE);

        appContext.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Does nothing until `init` has created the data service.
     */
    private void clearExitTimes() {
        Logger.info(TAG, "清除当前区间退出次数");
        if (spsCallback != null) {
            spsCallback.getCurrentNode().setExitTimes(0);
        }
    }

    /**
     * 打印当前节点数据及存储参数
     */
    private void printData() {
        Logger.info(TAG, "print...");
        TimeNodeDao dao = TimeNodeDao.getInstance(appContext);
        List list = dao.queryForAll();
        if (list == null || list.size() == 0) {
            Logger.info(TAG, "节点数据为空");
        } else {
            for (int i = 0; i < list.size(); i++) {
                Logger.info(TAG, "timeNode:" + list.get(i));
            }
        }
        // Reads the same two preference keys that `clearAllData` removes.
        Logger.info(TAG, "sp数据 lastCalculateDate:" + SharedManager.getInstance(appContext).getString("last_calculate_date", "") + ", currentModel : " + SharedManager.getInstance(appContext).getString("current_model", ""));

        if (funcManager != null) {
            funcManager.notifyStatusChanged();
        }
    }

    /**
     * `receiverRegistered` guards against registering a second `SpsSwitchReceiver`; `shutdown`
     * clears it so a later `init` can register again.
     */
    private synchronized void registerSwitchReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            localIntentFilter.addAction("com.brirevan.i3launcher.action.UNLOCK");
            localIntentFilter.addAction("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE");
            // Priority 1000 puts this receiver first among ordered receivers for these actions.
            localIntentFilter.setPriority(1000);
            switchReceiver = new SpsSwitchReceiver(appContext);
            context.registerReceiver(switchReceiver, localIntentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Safe to call repeatedly: the switch state is re-evaluated each time, but wiring happens only
     * once per enabled period.
     */
    public synchronized void init() {
        funcManager = SpsFuncManager.getInstance(appContext);
        // `isSpsEnabled` also refreshes the date-gated status, so a disabled result leads straight
        // to teardown.
        if (funcManager.isSpsEnabled()) {
            // 开关支持 执行业务流程

            if (initialized) {
                Logger.info(TAG, "智能续航 不可重复初始化");
                return;
            }
            initialized = true;
            Logger.info(TAG, "智能续航 开始初始化");

            SpsParam param = funcManager.getSpsParam();
            spsCallback = SpsDataService.getInstance(appContext, param);
            modeController = spsCallback.getModelRecorder();

            // The listener is set before the tick manager and collector are set up, so status
            // changes they trigger can reach the data service.
            funcManager.setListener(spsCallback);

            timeTickManager = TimeTickManager.getInstance(appContext);
            timeTickManager.setup(spsCallback, funcManager);

            batteryModelManager = SpsDataCollectManager.getInstance(appContext);
            batteryModelManager.init(spsCallback, funcManager);

            registerSwitchReceiver(appContext);
            Logger.info(TAG, "智能续航 完成初始化");

            Calendar calendar = Calendar.getInstance();
            // Closes the model for today's date with a null second argument, then applies a model
            // immediately instead of waiting for the next tick.
            spsCallback.endModel(SpsUtil.DATE_FORMAT.format(calendar.getTime()), null);
            timeTickManager.applyModel();
        } else {
            Logger.info(TAG, "智能续航 开关不支持");
            shutdown();
        }
    }

    /**
     * Ignored until `init` has created the data service.
     */
    public void setPowerSaveEnabled(boolean powerSmartLeft) {
        if (spsCallback == null) {
            return;
        }
        spsCallback.updateSmartPowerLeft(powerSmartLeft);
    }

    /**
     * Unregisters from `appContext`, matching the context that `init` passes to
     * `registerSwitchReceiver`. `spsCallback` and `modeController` stay set, so later actions that
     * use them still reach the old instances.
     */
    private void shutdown() {
        Logger.info(TAG,  "关闭智能续航模块");
        if (receiverRegistered) {
            appContext.unregisterReceiver(switchReceiver);
            receiverRegistered = false;
        }
        if (batteryModelManager != null) {
            batteryModelManager.onDestroy();
        }
        if (timeTickManager != null) {
            timeTickManager.stopTick();
        }

        if (funcManager != null) {
            funcManager.reset();
        }

        initialized = false;
    }

    public void onFreeTimeTick() {
        if (batteryModelManager != null) {
            batteryModelManager.onTouch();
        }
    }

    /**
     * Set by `init` once wiring is done and cleared by `shutdown`; it is read only under the
     * synchronized `init`.
     */
    private boolean initialized;

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch null-checks its target because actions can arrive before `init` or after
            // the feature is disabled. Data reset and the print action still run without
            // initialization.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Logger.info(TAG, "action:" + action);
            if (ACTION_FREE_TIME_TICK.equals(action)) {
                if (timeTickManager != null) {
                    Logger.info(TAG, "手动 timeTick");
                    timeTickManager.onTimeTick();
                }
            } else if (ACTION_ENTER_SMART_POWER_SAVE.equals(action)) {
                if (modeController != null) {
                    modeController.setEnterModel();
                }
            } else if (ACTION_EXIT_SMART_POWER_SAVE.equals(action)) {
                if (modeController != null) {
                    modeController.setExitModel();
                }
            } else if (ACTION_RECOVERY_MODEL.equals(action)) {
                if (modeController != null) {
                    modeController.recoverModel();
                }
            } else if (ACTION_DATA_RESET.equals(action)) {
                // 重置数据
                clearAllData();
            } else if (ACTION_CLEAR_CURRENT_NODE_EXIT_TIMES.equals(action)) {
                clearExitTimes();
            } else if (ACTION_PRINT_DATA.equals(action)) {
                printData();
            } else if (ACTION_REFRESH_DATE_VALID_CHECK_DATE.equals(action)) {
                if (funcManager != null) {
                    funcManager.resetDateCheck();
                }
            } else if (ACTION_PRINT_DB_AND_MODEL.equals(action)) {
                Logger.debug(TAG, ACTION_PRINT_DB_AND_MODEL);
                printDbAndModel();
            } else if (ACTION_APPLY_BATTERY_MODEL.equals(action)) {
                Logger.debug(TAG, ACTION_APPLY_BATTERY_MODEL);
                applyBatteryModel();
            } else if (ACTION_RENEW_DATABASE.equals(action)) {
                Logger.debug(TAG, ACTION_RENEW_DATABASE);
                renewDatabase();
            }
        }
    };

    /**
     * Removes every stored time node and both saved preference keys, then lets the model recorder
     * re-evaluate if it exists.
     */
    public void clearAllData() {
        Logger.info(TAG, "手动清除所有数据");
        TimeNodeDao dao = TimeNodeDao.getInstance(appContext);
        dao.deleteAll();
        SharedManager.getInstance(appContext).remove("last_calculate_date");
        SharedManager.getInstance(appContext).remove("current_model");

        if (modeController != null) {
            modeController.refreshStatus();
        }
    }

    /**
     * Runs on a background handler so the broadcast thread is not blocked; exceptions are only
     * printed.
     */
    private void printDbAndModel() {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, ": printCode");
                    if (spsCallback != null) {
                        spsCallback.printAllNodes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies the current model off the broadcast thread, as `init` does at startup; a failure is
     * printed and not rethrown.
     */
    private void applyBatteryModel() {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, ": apply");
                    if (timeTickManager != null) {
                        timeTickManager.applyModel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cleans old nodes off the broadcast thread; errors are printed and not rethrown.
     */
    private void renewDatabase() {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug(TAG, ": renewDB");
                    if (spsCallback != null) {
                        spsCallback.cleanOldNodes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
