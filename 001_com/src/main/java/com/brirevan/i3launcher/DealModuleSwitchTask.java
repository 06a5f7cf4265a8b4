/*
 * Applies server-driven module switches to local settings. doTask captures HomeActivity.instance
 * and registers one listener for eight module ids with ModuleSwitchManager. The listener
 * dispatches by module id to handlers that do one of three things: store the HTTP or sn monitoring
 * configuration; toggle two video-chat settings and post a VideoChatEvent; or refresh the big-data
 * whitelist when its version changes. The two monitor handlers move their work to a background
 * thread, while the others run on the thread that delivers the callback. The task runs in scene 2
 * at priority 2.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.resource.base.VideoChatEvent;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.other.snmonitor.MonitorSwitchExtraParam;
import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能开关的处理
 */

public class DealModuleSwitchTask extends BaseTask {

    private static final String TAG = "DealModuleSwitchTask";

    /**
     * Captured when doTask runs; dealHttpMonitorSwitch uses it as the Context for SharedManager.
     */
    private HomeActivity homeActivity;

    public DealModuleSwitchTask(Context context) {
        super("DealModuleSwitchTask", context);
    }

    @Override
    public void doTask() {
        // The static instance is read when the task runs, so the value depends on HomeActivity
        // having been created by then.
        homeActivity = HomeActivity.instance;
        registerModuleSwitchListener();
    }



    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(2);
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    /**
     * 功能开关的统一处理
     *
     */
    private void registerModuleSwitchListener() {
        // Only changes for these ids reach the listener below.
        int[] modules = new int[]{
                2180,
                2351,
                75,
                73,
                47,
                87,
                2488,
                2711,
        };
        SingletonRegistry.get(ModuleSwitchManager.class)
                .registerModules(modules, new ModuleSwitchListener() {
                    @Override
                    public void onModuleSwitchChanged(DbModuleSwitch moduleSwitch) {
                        Logger.debug(getLogTag(), "onModuleSwitchChanged >> moduleSwitch = " + moduleSwitch);
                        // A null switch is ignored before the module id is read.
                        if (moduleSwitch == null) return;
                        switch (moduleSwitch.getModule()) {
                            case 2351:
                                dealHttpMonitorSwitch(moduleSwitch);
                                break;
                            //监控开关
                            case 2180:
                                dealSnMonitorSwitch(moduleSwitch);
                                break;
                            case 87:
                                dealVideoChatSwitchAlt(moduleSwitch);
                                break;
                            //视频聊天开关
                            case 73:
                                dealVideoChatSwitch(moduleSwitch);
                                break;
                            //大数据白名单
                            case 2711:
                                dealBigDataConfigUpdate(moduleSwitch);
                                break;
                            case 2488:
                                break;
                        }
                    }
                });
    }



    /**
     * Compares the extra with the saved "bigdata_config_version", which defaults to "1". On a
     * first run, an extra of "1" counts as unchanged and nothing is pulled, while "2" saves "2"
     * and pulls the whitelist. An empty extra is ignored. The version is saved before the pull, so
     * the pull repeats only when the version changes again.
     */
    private void dealBigDataConfigUpdate(DbModuleSwitch moduleSwitch) {
        Logger.debug(TAG, "dealBigDataConfigUpdate");
        //检测bigdata_config_version
        String oldVersion = SharedManager.getInstance(appContext).getString("bigdata_config_version", "1");
        String newVersionStr = moduleSwitch.getExtra();
        if (!TextUtils.isEmpty(newVersionStr) && !oldVersion.equals(newVersionStr)) {
            Logger.debug(TAG, "大数据黑白名单配置发生变化，拉取配置 "
                    + "newVersion= " + newVersionStr
                    + " oldVersion =" + oldVersion);
            SharedManager.getInstance(appContext).saveString("bigdata_config_version", newVersionStr);
            BigDataFilterTask.pullWhiteList(appContext);
        }
    }

    /**
     * Applies the HTTP monitoring config only when isDisplayHidden reports the switch as on and
     * the extra is non-empty. The config is passed to DynamicConfigImpl with 2 and saved under
     * "monitor_config". When the switch is off, nothing stored earlier is cleared.
     */
    private void dealHttpMonitorSwitch(final DbModuleSwitch moduleSwitch) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                //监控开关的处理
                boolean monitorSwitch = ModuleSwitchUtils.isDisplayHidden(moduleSwitch);
                Logger.info(getLogTag(), "http monitor switch = " + String.valueOf(moduleSwitch));

                String monitorConfig;
                // The extra is read inside the condition, and only after the switch test passes.
                if(monitorSwitch && !TextUtils.isEmpty(monitorConfig = moduleSwitch.getExtra())) {
                    //保存http监控配置
                    DynamicConfigImpl.getInstance().setConfig(monitorConfig, 2);
                    SharedManager.getInstance(homeActivity).saveString("monitor_config", monitorConfig);
                }
            }
        });
    }

    /**
     * Handles the sn monitoring switch on a background thread: it stores the sampling parameters
     * and config when the switch is on, then saves the switch state itself.
     */
    private void dealSnMonitorSwitch(final DbModuleSwitch moduleSwitch) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                //获取当前监控开关状态
                boolean monitorSwitch = ModuleSwitchUtils.isDisplayHidden(moduleSwitch);

                if (monitorSwitch) {  //开关打开时保存监控配置
                    Logger.info(getLogTag(), "snmonitor switch = " + moduleSwitch.toString());
                    String config = moduleSwitch.getExtra();
                    if (!TextUtils.isEmpty(config)) {
                        // The extra is JSON parsed into MonitorSwitchExtraParam. Its reset,
                        // deadline time and drop count are saved as ints before the raw config
                        // goes to DynamicConfigImpl with 1 and is saved under
                        // "monitor_trace_config".
                        MonitorSwitchExtraParam param = JSONUtil.fromJSON(config, MonitorSwitchExtraParam.class);
                        int resetValue = param.getReset();
                        int duration = param.getDeadLineTime();
                        int dropCount = param.getDropCount();

                        //先保存相关参数到本地
                        SharedManager.getInstance(ContextHolder2.getAppContext()).saveInt("Monitor_Reset", resetValue);
                        SharedManager.getInstance(ContextHolder2.getAppContext()).saveInt("Monitor_Duration", duration);
                        SharedManager.getInstance(ContextHolder2.getAppContext()).saveInt("Monitor_DropCount", dropCount);

                        //设置采样配置到底层检测模块中
                        DynamicConfigImpl.getInstance().setConfig(config,1);
                        SharedManager.getInstance(ContextHolder2.getAppContext()).saveString("monitor_trace_config", config);
                    }
                }
                Logger.info(getLogTag(), "snmonitor, 判断当前监控开关状态, monitorSwitch = " + monitorSwitch);
                // Saved whether the switch is on or off and whether or not a config was present,
                // so "Monitor_Switch" follows the most recent switch that was handled.
                SharedManager.getInstance(ContextHolder2.getAppContext()).saveBoolean("Monitor_Switch", monitorSwitch);
            }
        });
    }

    /**
     * 处理视频聊天开关
     *
     * @param moduleSwitch 开关表
     */
    private void dealVideoChatSwitch(DbModuleSwitch moduleSwitch) {
        //没有摄像头则不处理
        if (!CameraSupport.hasCamera(ContextHolder2.getAppContext())) {
            return;
        }

        // The result of isDisplayHidden is used directly as the enabled state. The event is
        // posted only when the stored state actually changes, so a repeated identical switch posts
        // nothing.
        boolean videoChatDisplay = ModuleSwitchUtils.isDisplayHidden(moduleSwitch.getDisplay());
        Logger.info(getLogTag(), "videoChatSwitch is:" + videoChatDisplay);
        //判断开关是否有更新
        if (videoChatDisplay != ContactBusinessUtil.isVideoChatModuleEnabled()) {
            ContactBusinessUtil.setVideoChatModuleEnabled(videoChatDisplay);
            // Posted with 3 here and with 4 in dealVideoChatSwitchAlt, so subscribers can tell the
            // two switches apart by that value.
            EventBus.getDefault().post(new VideoChatEvent(null, 3,-1));
        }

    }

    /**
     * Same flow as dealVideoChatSwitch, but it stores the friend-watch setting and posts the event
     * with 4. It does nothing on devices without a camera and posts only when the stored value
     * changes.
     */
    private void dealVideoChatSwitchAlt(DbModuleSwitch moduleSwitch) {
        //没有摄像头则不处理
        if (!CameraSupport.hasCamera(ContextHolder2.getAppContext())) {
            return;
        }
        boolean videoChatDisplay = ModuleSwitchUtils.isDisplayHidden(moduleSwitch.getDisplay());
        Logger.error(getLogTag(), "==videoChatSwitch==" + videoChatDisplay);
        //判断开关是否有更新
        if (videoChatDisplay != ContactBusinessUtil.isFriendWatchEnabled()) {
            ContactBusinessUtil.setFriendWatchEnabled(videoChatDisplay);
            EventBus.getDefault().post(new VideoChatEvent(null, 4,-1));
        }
    }
}
