/*
 * Handles broadcasts for a clock or launcher module and routes each action to one task: refreshing
 * dial previews, fetching and storing a level value, recording a behaviour event, opening the
 * motion app, or saving a font-changing flag. onReceive stores the incoming context in a field,
 * and the asynchronous tasks use that field later. Two different preview actions lead to the same
 * refresh. Actions that match none of the cases are ignored.
 */
package com.brirevan.clockwidget.module.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.data.EventRefreshAdapter;
import com.brirevan.clockwidget.module.upgrade.net.impl.UpdateLevelProxy;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.AccountUtil;
import rx.functions.Action1;
import com.brirevan.i3launcher.OptionsHolder;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.R;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CustomReceiver extends BroadcastReceiver {
    public static final String TAG = "CustomReceiver";
    public static final String MOTION_PACKAGE = "com.brirevan.motion";
    public static final String MOTION_ACTIVITY = "com.brirevan.motion.module.main.MotionActivity";
    public static final String KEY_USE_FONT = "use_font";
    public static final String KEY_BEHAVIOR_MAP = "behavior_map";
    public static final String KEY_FUNCTION = "function";
    public static final String KEY_WATCH_ID = "watch_id";
    /**
     * Set on every onReceive and read later by background callbacks and listeners, so it holds the
     * context of the most recent broadcast.
     */
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "onReceive");
        this.context = context;
        if ("com.brirevan.clockwidget.module.engine.update_preview".equals(intent.getAction())) {
            updatePreview();
        } else if ("com.brirevan.launcher.update_level".equals(intent.getAction())) {
            updateLevel();
        } else if ("com.brirevan.custom.custom_behavior".equals(intent.getAction())) {
            recordBehavior(intent);
        } else if ("com.brirevan.customx.update_preview".equals(intent.getAction())){
            updatePreview();
        }else if ("com.brirevan.launcher.open_step".equals(intent.getAction())){
            launchMotionActivity();
        }else if ("com.brirevan.theme.font_changing".equals(intent.getAction())){
            saveFontChangingState();

        }
    }

    /**
     * On the I/O scheduler, sets a system property to the use_font value and persists
     * font_changing as true; sync forces the shared preferences to be written.
     */
    private void saveFontChangingState() {
        Observable.just(true).map(new Func1<Boolean, Object>() {
            @Override
            public Object call(Boolean aBoolean) {
                SystemProperties.set("log.tag.launcher.sr", KEY_USE_FONT);

                SharedManager.getInstance(context).saveBoolean("font_changing", true);
                SharedManager.getInstance(context).sync();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "saveFontChangingState onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info(TAG, "saveFontChangingState error", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.info(TAG, "saveFontChangingState onNext");
                    }
                });
    }

    /**
     * Asks FunSwitchManager whether the motion package is allowed, and only then starts its main
     * activity.
     */
    private void launchMotionActivity() {
        SingletonRegistry.get(FunSwitchManager.class)
                .queryFunSwitch(MOTION_PACKAGE, new FunSwitchListener() {
                    @Override
                    public void queryFunCompleted(NetFunSwitch netFunSwitch) {
                        // The app counts as open when the switch status is null or zero; any other
                        // value shows the forbidden toast.
                        boolean isOpen = IntegerChecks.isNullOrZero(netFunSwitch.getSwitchStatus());
                        if (isOpen) {
                            ComponentName componentName =
                                    new ComponentName(MOTION_PACKAGE, MOTION_ACTIVITY);
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setComponent(componentName);
                            intent.setPackage(MOTION_PACKAGE);
                            // NEW_TASK is needed because the activity is started from a receiver
                            // context rather than from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.show(context,
                                    context.getString(R.string.string_app_forbidden_by_parents));
                        }
                    }

                    @Override
                    public void syncAllFunCompleted(Map<String, NetFunSwitch> map) {

                    }

                    @Override
                    public void funDataChanged(NetFunSwitch netFunSwitch) {

                    }
                });
    }

    /**
     * 更新预览图，清空资源并发送刷新事件
     */
    private void updatePreview() {
        Logger.info(TAG, "updatePreview");
        //clear
        OptionsHolder.resetOptions();
        //post
        EventBus.getDefault().post(new EventRefreshAdapter());
    }

    /**
     * 记录行为
     */
    private void recordBehavior(Intent intent) {
        String functionStr = intent.getStringExtra(KEY_FUNCTION);
        Serializable extra = intent.getSerializableExtra(KEY_BEHAVIOR_MAP);
        // A missing extra is also not a Map, so it returns here before anything is recorded.
        if (!(extra instanceof Map)) {
            Logger.info(TAG, "recordBehavior: behavior map missing");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) extra).entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Copies only string keys that have string or null values; for example {"a":"1","b":2}
            // becomes {"a":"1"}.
            if (key instanceof String && (value == null || value instanceof String)) {
                params.put((String) key, (String) value);
            }
        }
        // Added after the copy, so any watch_id entry in the incoming map is replaced by the
        // account's value.
        params.put(KEY_WATCH_ID, AccountUtil.getWatchId(context));
        BehaviorUtil.record(context, functionStr, params);
    }

    /**
     * Minimum gap between level fetches: 10 * 1000 = 10000 ms.
     */
    public static final long MIN_UPDATE_INTERVAL = 10 * 1000L;

    /**
     * Starts at 0, so the first call on an instance always passes the throttle; the throttle only
     * applies across calls on the same receiver instance.
     */
    long lastUpdateLevelTime;

    /**
     * 发送更新level
     */
    public void updateLevel() {
        // For example, a call made 4000 ms after the last fetch gives 4000 < 10000 and is dropped.
        if (System.currentTimeMillis() - lastUpdateLevelTime < MIN_UPDATE_INTERVAL) {
            return;
        }
        lastUpdateLevelTime = System.currentTimeMillis();
        UpdateLevelProxy updateLevelProxy = new UpdateLevelProxy(context);
        // The timestamp is set before the fetch, so a failed fetch still blocks retries for 10
        // seconds.
        updateLevelProxy.getLevel()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer level) {
                        Logger.info(TAG, "level" + level);
                        // Runs on the I/O thread: stores the level under get_grade_sp, then
                        // broadcasts the finish action so listeners can read it.
                        SharedManager.getInstance(context)
                                .saveInt("get_grade_sp", level);
                        Intent intent = new Intent();
                        intent.setAction("com.brirevan.launcher.update_level_finish");
                        context.sendBroadcast(intent);
                    }
                })
                .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
    }
}
