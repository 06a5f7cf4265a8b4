package com.brirevan.i3launcher;

/**
 * @file TaskNames.java
 */
public interface TaskNames {

    /**
     * InitSupportPermissionTask
     */
    String INIT_SUPPORT_PERMISSION_TASK = "InitSupportPermissionTask";

    /**
     * InitSystemUITask
     */
    String INIT_SYSTEM_UI_TASK = "InitSystemUITask";

    /**
     * InitPowerKeyReceiverTask
     */
    String INIT_POWER_KEY_RECEIVER_TASK = "InitPowerKeyReceiverTask";

    /**
     * InitCatonBuryTask
     */
    String INIT_CATON_BURY_TASK = "InitCatonBuryTask";

    /**
     * InitMsgTypeInfoTask
     */
    String INIT_MSG_TYPE_INFO_TASK = "InitMsgTypeInfoTask";

    /**
     * OpenNetTask
     */
    String OPEN_NET_TASK = "OpenNetTask";

    /**
     * RegisterCallReceiverTask
     */
    String REGISTER_CALL_RECEIVER_TASK = "RegisterCallReceiverTask";

    /**
     * InitWatchDataObserverTask
     */
    String INIT_WATCH_DATA_OBSERVER_TASK = "InitWatchDataObserverTask";

    /**
     * RegisterInitSuccessReceiverTask
     */
    String REGISTER_INIT_SUCCESS_RECEIVER_TASK = "RegisterInitSuccessReceiverTask";

    /**
     * InitBatteryTask
     */
    String INIT_BATTERY_TASK = "InitBatteryTask";

    /**
     * StartLiftUpLightOnServiceTask
     */
    String START_LIFT_UP_LIGHT_ON_SERVICE_TASK = "StartLiftUpLightOnServiceTask";

    /**
     * InitPowerSaveModeTask
     */
    String INIT_POWER_SAVE_MODE_TASK = "InitPowerSaveModeTask";

    /**
     * StartFlipSnapServiceTask
     */
    String START_FLIP_SNAP_SERVICE_TASK = "StartFlipSnapServiceTask";

    /**
     * SetScreenListenerTask
     */
    String SET_SCREEN_LISTENER_TASK = "SetScreenListenerTask";

    /**
     * StartSafeGuardTask
     */
    String START_SAFE_GUARD_TASK = "StartSafeGuardTask";

    /**
     * SetWiFiCaptiveTask
     */
    String SET_WIFI_CAPTIVE_TASK = "SetWiFiCaptiveTask";

    /**
     * StartAutoPowerOnOff
     */
    String START_AUTO_POWER_ON_OFF = "StartAutoPowerOnOff";

    /**
     * StartActivityControllerTask
     */
    String START_ACTIVITY_CONTROLLER_TASK = "StartActivityControllerTask";

    /**
     * RegisterStartAppHandlerTask
     */
    String REGISTER_START_APP_HANDLER_TASK = "RegisterStartAppHandlerTask";

    /**
     * InitIMSdkTask
     */
    String INIT_IM_SDK_TASK = "InitIMSdkTask";

    /**
     * BootRecordTask
     */
    String BOOT_RECORD_TASK = "BootRecordTask";

    /**
     * StartTimeChangeAlarmTask
     */
    String START_TIME_CHANGE_ALARM_TASK = "StartTimeChangeAlarmTask";

    /**
     * StartWakeupServiceTask
     */
    String START_WAKEUP_SERVICE_TASK = "StartWakeupServiceTask";

    /**
     * InsertApnTask
     */
    String INSERT_APN_TASK = "InsertApnTask";

    /**
     * RegisterTrafficScreenReceiverTask
     */
    String REGISTER_TRAFFIC_SCREEN_RECEIVER_TASK = "RegisterTrafficScreenReceiverTask";

    /**
     * RegisterScreenPowerCostListenerTask
     */
    String REGISTER_SCREEN_POWER_COST_LISTENER_TASK = "RegisterScreenPowerCostListenerTask";

    /**
     * InitAssistantTask
     */
    String INIT_ASSISTANT_TASK = "InitAssistantTask";

    /**
     * StartMotionAppTask
     */
    String START_MOTION_APP_TASK = "StartMotionAppTask";

    /**
     * RegisterAppStoreDownloadCallbackTask
     */
    String REGISTER_APP_STORE_DOWNLOAD_CALLBACK_TASK = "RegisterAppStoreDownloadCallbackTask";

    /**
     * ResetBleTask
     */
    String RESET_BLE_TASK = "ResetBleTask";

    /**
     * HeadsetTask
     */
    String HEADSET_TASK = "HeadsetTask";

    /**
     * SendLauncherStartedBroadcastTask
     */
    String SEND_LAUNCHER_STARTED_BROADCAST_TASK = "SendLauncherStartedBroadcastTask";

    /**
     * CopyNetConfigToPublicDirTask
     */
    String COPY_NET_CONFIG_TO_PUBLIC_DIR_TASK = "CopyNetConfigToPublicDirTask";

    /**
     * InitMTSdkTask
     */
    String INIT_MT_SDK_TASK = "InitMTSdkTask";

    /**
     * StatisticsSystemInfoTask
     */
    String STATISTICS_SYSTEM_INFO_TASK = "StatisticsSystemInfoTask";

    /**
     * RegisterPermissionChangeReceiverTask
     */
    String REGISTER_PERMISSION_CHANGE_RECEIVER_TASK = "RegisterPermissionChangeReceiverTask";

    /**
     * RegisterWifiTimeoutHandlerTask
     */
    String REGISTER_WIFI_TIMEOUT_HANDLER_TASK = "RegisterWifiTimeoutHandlerTask";

    /**
     * 处理响铃模式功能开关同步
     */
    String DEAL_RING_MODE_FUN_SWITCH_SYNC_TASK = "DealRingModeFunSwitchSyncTask";

    /**
     * InitSNMonitorTask
     */
    String INIT_SN_MONITOR_TASK = "InitSNMonitorTask";

    /**
     * 云音乐同步
     */
    String INIT_CLOUD_MUSIC_RECEIVER_TASK = "InitCloudMusicReceiverTask";

    /**
     * startCupProfileMonitor
     */
    String START_CUP_PROFILE_MONITOR_TASK = "StartCupProfileMonitorTask";

    /**
     * InitWatchDropTask
     */
    String INIT_WATCH_DROP_TASK = "InitWatchDropTask";

    /**
     * CheckBindNumberTask
     */
    String CHECK_BIND_NUMBER_TASK = "CheckBindNumberTask";

    /**
     * InitAppVersionServiceTask
     */
    String INIT_APP_VERSION_SERVICE_TASK = "InitAppVersionServiceTask";

    /**
     * StartQueryBillTask
     */
    String START_QUERY_BILL_TASK = "StartQueryBillTask";

    /**
     * 启动随机同步数据。
     */
    String START_RANDOM_SYNC_DATA_TASK = "StartRandomSyncDataTask";

    /**
     * 检查自动更新，并下载apk。
     */
    String CHECK_VERSION_TASK = "CheckVersionTask";

    /**
     * 检查语言更新，下载语言包。
     */
    String CHECK_LANGUAGE_TASK = "CheckLanguageTask";

    /**
     * 启动流量推送。
     */
    String START_TRAFFIC_PUSH_TASK = "StartTrafficPushTask";

    /**
     * 启动防拆卸监听。
     */
    String START_SAFE_TASK = "StartSafeTask";

    /**
     * 打印手表APP信息。
     */
    String LOG_APP_INFO_TASK = "LogAppInfoTask";

    /**
     * 处理模块功能开关
     */
    String DEAL_MODULE_SWITCH_TASK = "DealModuleSwitchTask";

    /**
     * 开启智能的省电模式
     */
    String SMART_POWER_SAVE = "SmartPowerSave";

    /**
     * 大数据日志过滤
     */
    String BIG_DATA_FILTER_TASK = "BigDataFilterTask";

    /**
     * 日志分流上报开关与url设置
     */
    String BIG_DATA_DIVERT_REPORT_CONFIG_TASK = "BigDataDivertReportConfigTask";

    /**
     * 同步主题
     */
    String SYNC_THEME_TASK = "SyncThemeTask";

    /**
     * SportHealthTask
     */
    String SPORT_HEALTH_TASK = "SportHealthTask";

    /**
     * PluginTask
     */
    String PLUGIN_TASK = "PluginTask";

    /**
     * IotTask
     */
    String IOT_TASK = "IotTask";

    /**
     * StartDaemonServiceTask
     */
    String START_DAEMON_SERVICE_TASK = "StartDaemonServiceTask";
    /**
     * InitModeTask
     */
    String INIT_MODE_TASK = "InitModeTask";
    /*
     * IM拦截生级加固
     */
    String IM_INTERCEPT_TASK = "IMInterceptTask";
    /*
     * 初始化异常捕获
     */
    String CRASH_INIT_TASK = "CrashInitTask";
}
