package com.brirevan.i3launcher.module.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.resource.bean.IMSimProtectBean;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.ShareHelper;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.i3launcher.BitmapUtil;
import com.brirevan.i3launcher.BroadcastUtil;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SportDataUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.ServiceStarter;
import com.brirevan.i3launcher.AppPatternService;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.SimPinSwitchHelper;
import com.brirevan.i3launcher.ServerTimeSync;
import com.brirevan.i3launcher.LanguageSyncManager;
import com.brirevan.i3launcher.MsgTypeInfoInitTask;
import com.brirevan.i3launcher.PushReceiverRegistry;
import com.brirevan.i3launcher.BindNumberVerifyManager;
import com.brirevan.i3launcher.LinkUserNotification;
import com.brirevan.i3launcher.PhoneStatusUtils;
import com.brirevan.i3launcher.BigDataDivertReportUtil;
import com.brirevan.i3launcher.FolderNameSensitiveChecker;
import com.brirevan.i3launcher.ChangeBandServiceImpl;
import com.brirevan.i3launcher.ChangeBandService;
import com.brirevan.i3launcher.NvIdentityUtil;
import com.brirevan.i3launcher.BatteryMonitorHelper;
import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.ApnUtils;
import com.brirevan.i3launcher.SafeHelper;
import com.brirevan.i3launcher.SystemAgentUtil;
import com.brirevan.i3launcher.DeviceFeature;
import com.brirevan.i3launcher.EarthquakeBehavior;
import com.brirevan.i3launcher.FindWatchServeImpl;
import com.brirevan.i3launcher.WearDetectManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SmartPowerSaveManager;
import com.brirevan.i3launcher.LockPasswordAttempts;
import com.brirevan.i3launcher.TrafficPushDataHelper;
import com.brirevan.i3launcher.TrafficHelper;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.UnlockUtil;
import com.brirevan.i3launcher.TimeUtil2;
import com.brirevan.i3launcher.DeviceInfo6;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscriber;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardLockVerifyActivity;
import com.brirevan.i3launcher.module.im.bean.Article;
import com.brirevan.i3launcher.module.im.bean.BetaVersionInvitationBean;
import com.brirevan.i3launcher.module.im.bean.ImAppRingInter;
import com.brirevan.i3launcher.module.im.bean.ImAutoTest;
import com.brirevan.i3launcher.module.im.bean.ImCycleDayBean;
import com.brirevan.i3launcher.module.im.bean.ImLinkUrl;
import com.brirevan.i3launcher.module.im.bean.ImOfficialNewsData;
import com.brirevan.i3launcher.module.im.bean.ImPushData;
import com.brirevan.i3launcher.module.im.bean.ImPushPlatformOfficialNewsData;
import com.brirevan.i3launcher.module.im.bean.ImPushScreenAndWlan;
import com.brirevan.i3launcher.module.im.bean.ImThirdMessage;
import com.brirevan.i3launcher.module.im.bean.ImThresholdBean;
import com.brirevan.i3launcher.module.im.bean.SwitchLanguageMessage;
import com.brirevan.i3launcher.module.pushactivity.bean.ContentJump;
import com.brirevan.i3launcher.module.pushactivity.bean.LinkUserPush;
import com.brirevan.i3launcher.module.pushactivity.view.OfficialNewsActivity;
import com.brirevan.i3launcher.status.band.bean.ChangeBand;
import com.brirevan.i3launcher.util.bean.ApnNode;
import com.brirevan.im.core.app.bean.ImMessage;
import com.brirevan.im.core.app.bean.ImMessageData;
import com.brirevan.im.watch.dispatch.MsgTypeManager;
import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.initservice.event.IdentifyCodeEvent;
import com.brirevan.initservice.event.RefreshBindCodeEvent;
import com.brirevan.initservice.net.watch.bean.NetRecycleWiFi;
import com.brirevan.initservice.net.watch.bean.NetWiFiChange;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.contact.OnModeContactSettingChangeCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.GetAvailableTimeResponse;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.official_disable.IOfficialDisableModePresenter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.impl.LogCollectServiceImpl;
import com.brirevan.keyguard.earthquake.EarthquakeService;
import com.brirevan.keyguard.earthquake.data.EarthquakeInfo;
import com.brirevan.keyguard.earthquake.net.EarthquakeServiceProxy;
import com.brirevan.keyguard.earthquake.view.EarthquakeActivity;
import com.brirevan.smartpowersave.heat.net.bean.SpsUserSettingPushCallbackBean;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收IM推送数据，按消息类型处理并分发到各业务模块
 */

public class PushDataReceiver extends BroadcastReceiver {

    private static final String TAG = "PushDataReceiver";

    /**
     * 链接推送的通知ID
     */
    private static final int NOTIFICATION_ID_LINK_USER = 2003;

    private static final int CONFIG_TWO = 2;
    private static final int CONFIG_SEVEN = 7;
    private static final int CONFIG_EIGHT = 8;
    private static final String UPDATE_BLACK_APP_TYPE = "updateBlackApp";
    //无效推送，每种类型每天打印一次（记录每种类型最近一次打印时间）
    private static final SparseArray<Long> invalidPushTimes = new SparseArray<>();

    //忽略的无效推送不需要打印
    private static final int[] ignoredMsgTypes = new int[]{
            23,
            123,
            305
    };

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(() -> dispatchImDataIntent(intent, context));
    }

    /**
     * 分发推送数据广播到具体的业务模块
     *
     * @param intent
     * @param context
     */
    private void dispatchImDataIntent(Intent intent, Context context) {
        String action = intent.getAction();
        String appCustomActionToReceiveImData = context.getPackageName() + ".im.data";
        if (TextUtils.equals(action, appCustomActionToReceiveImData)) {
            //自定义action，检验数据逻辑
            String imMessageString = intent.getStringExtra("data");
            ImMessageData imMessageData = JSONUtil.fromJSON(imMessageString, ImMessageData.class);
            if (imMessageData == null) {
                return;
            }
            Context appContext = context.getApplicationContext();

            //每一次收到推送后进行测试数据的收集
            dealAutoTest(appContext, imMessageData);

            // 处理不同类型的IM数据
            dealImMessageByType(context, imMessageData, imMessageString);
        } else {
            Logger.d(TAG, "onReceive:action=" + action + ",don't care action");
        }
    }

    /**
     * 根据message类型派发至其他模块
     *
     * @param context
     * @param imMessageData
     * @param checkInvalidPushType 是否检查无效推送
     * @param data
     */
    private void dispatchImMsgToModule(Context context, ImMessageData imMessageData, boolean checkInvalidPushType, String data) {
        ImMessage imMessage = imMessageData.getMessage();
        Integer msgType = imMessage.getType();
        if (msgType == null) {
            Logger.e(TAG, "imMessage.getType() is null");
            return;
        }

        List<String> moduleNameList = MsgTypeManager.getMobuleNameListByMsgType(msgType);
        if (moduleNameList.isEmpty() && !MsgTypeInfoInitTask.msgTypeInitialized) {//未初始化就尝试初始化，然后再获取一次
            MsgTypeInfoInitTask.putMsgTypeInfo();
            moduleNameList = MsgTypeManager.getMobuleNameListByMsgType(msgType);//重新获取一次
        }
        Logger.d(TAG, "dispatchImMsgToModule:type=" + msgType + ",moduleNameList=" + moduleNameList);
        if (moduleNameList.isEmpty()) {
            if (checkInvalidPushType) {
                checkInvalidPushType(context, msgType);
            }
        } else {
            for (String moduleName : moduleNameList) {
                sendDataToModule(context, moduleName, data);
            }
        }
    }

    /**
     * send data to module
     *
     * @param moduleName
     * @param data
     */
    private void sendDataToModule(final Context context, String moduleName, final String data) {
        //获取所有匹配的广播接收器
        PackageManager packageManager = context.getPackageManager();
        String action = moduleName + ".im.data";
        final Intent intent = new Intent(action);
        final List<ResolveInfo> infoList = packageManager.queryBroadcastReceivers(intent
                , PackageManager.GET_INTENT_FILTERS);
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        //收到推送后根据action找到对应的receiver转发
        for (ResolveInfo info :
                infoList) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            if (!activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            if (activityInfo.name.equals(this.getClass().getName())) {
                continue;
            }

            if (!context.getPackageName().equals(activityInfo.processName)) {
                Logger.w(TAG, "current process:" + context.getPackageName() + ",target receiver process:"
                        + activityInfo.processName);
            }

            try {
                Class<?> aClass = Class.forName(activityInfo.name);
                final BroadcastReceiver receiver = (BroadcastReceiver) aClass.newInstance();
                intent.putExtra("data", data);
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
                Logger.i(TAG, "send data to module successfully,data:"
                        + data + ",className:" + activityInfo.name);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                Logger.d(TAG, e);
            }
        }
    }

    /**
     * 解析推送数据内容，根据推送类型递交给不同的模块处理
     *
     * @param imMessageData
     */
    private void dealImMessageByType(Context context, ImMessageData imMessageData, String data) {
        ImMessage imMessage = imMessageData.getMessage();

        if (imMessage == null
                || imMessage.getType() == null) {
            Logger.e(TAG, "imMessage is null or type is null");
            return;
        }
        int imMessageType = imMessage.getType();
        String content = imMessage.getContent();
        Logger.d(TAG, "imMessage type = " + imMessageType + " , content = " + content);
        boolean checkInvalidPushType = false;
        //解析Content分发至不同广播模块
        switch (imMessageType) {
            case 35: // 语言切换
                dealSwitchLanguage(context, content, true);
                break;
            case 56: // 显示验证码
                dealShowIdentifyCode(content);
                break;
            case 116://应用商店
                dealAppStore(context, content);
                break;
            case 402:
                notifyChangeAccount(context);
                break;
            case 420:
                if (null != content) {
                    dealTrafficControl(context, content);
                }
                break;
            case 403: //收到Im更换手表号码的请求
                Logger.i(TAG, "PUSH_TYPE_CHANGE_BAND");
                dealChangeBand(context, content);
                break;
            case 466:
                if (null != content) {
                    dealCycleDay(context, content);
                }
                break;
            case 394:
                Logger.i(TAG, "收集Wifi的推送");
                dealRecycleWifi(context, content);
                break;
            case 290:
                dealChangeWiFi(context, content);
                break;

            case 183:
                Logger.i(TAG, "收到查询上报app电量详情的推送");
                dealBatteryLevelReport();
                break;
            case 465:
                if (FeatureFlags.alwaysTrueE()) {
                    TrafficHelper.requestRefresh(context);
                }
                break;
            case 54://活动通知
                dealOfficialNews(context, content);
                break;
            case 237:
                dealLinkUserPush(context, content);
                break;
            case 188:
                dealPendingService(context, content);
                break;
            case 405:
                dealPhotoClock(context, content);
                break;
            case 185:
                dealThirdPush(context, content);
                break;
            case 20000:
                dealThirdMessage(context, content);
                break;

            case 1100:
                startAddApnTask(context, content, null);
                break;
            case 10002: //验证绑定监护码
                Logger.i(TAG, "收到App扫码绑定验证推送");
                BindNumberVerifyManager.getInstance(context).checkImReceive();
                EventBus.getDefault().post(new RefreshBindCodeEvent());
                break;
            case 10020:
                SafeHelper.startPushReboot(context);
                break;
            case 49:
                dealPlatformOfficialNews(context, content);
                break;
            case 10165: // 语言切换
                dealSwitchLanguage(context, content, false);
                break;
            case 320: //日志上传接口
                dealLogUpload(context, content);
                break;
            case 106: //下发手表的铃声模式和音量
                Logger.d(TAG, "PUSH_TYPE_MODIFY_RING_MODE_AND_VOLUME send to setting");
                break;
            case 11010://学校定位轨迹（权限开启）
            case 11011://学校定位轨迹（位置上报）
                IOfficialDisableModePresenter presenter = (IOfficialDisableModePresenter) ModeManager.getInstance().getPresenter(Mode.OFFICIAL_DISABLE_MODE);
                if (null != presenter) {
                    presenter.dealSchoolLocation(imMessageType);
                }
                break;
            case 26002: //敏感词推送
                Logger.i(TAG, "敏感词鉴别结果的推送");
                FolderNameSensitiveChecker.getInstance().pushCheckResult(content);
                break;
            case 16001: //内测的推送通知
                saveBetaVersionInvitation(context, content, imMessage.getTimestamp());
                dealJoinPubTest(context, content);
                break;
            case 311:
                ShareHelper.getInstance().startUpload();
                break;

            case 24502: // 收到低流量开关的推送
                Logger.i(TAG, "收到低流量模式关闭的推送");
                dealOpenMobileData(context, imMessage);
                break;


            case 24503://smartPowerSave 智能续航 设置
                dealSmartPowerSave(context, content);
                break;

            case 30517: //包名黑名单更新推送
                dealAppStore(context, UPDATE_BLACK_APP_TYPE);
                break;

            case 11107: // 一键寻表
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    FindWatchServeImpl.getInstance(context).setFindWatchStatus(content);
                }
                break;

            case 24008:    //下发功能标识列表
                dealCasContent(context, content);
                break;
            case 33001:    //手表登录解锁网络成功
                if (!DeviceFeature.isPasswordUnlock()) {
                    return;
                }
                dealShowSuccess(context);
                break;
            case 30511:
                dealCanPush(context, content);
                break;
            case 30513:
                dealCanPushOperate(context, content);
                break;
            case 310://类型1
                dealConfigUpdateType1(context, content);
                break;
            case 321://类型3
                dealConfigUpdateType3(context, content);
                break;
            case 400:
                dealUnusedType(context, content);
                break;
            case 15103://下发运动大目标
                SportDataUtils.dealSportGoalChange(context, content);
                break;
            case 24007://智能续航可用时长变化
                dealUpdateAvailableTime(context, content);
                break;
            case 10010:
                dealPerfTestPush2(context, content);
                break;
            case 26308:
                dealEarthquakeSwitch(context, content);
                break;
            case 26306:
                Logger.i(TAG, "收到地震预警推送");
                dealEarthquakeWarning(context, content);
                break;
            case 24506:
                // 收到通知手表开启SIM卡PIN码保护
                dealSimProtect(context, content);
                break;
            case 24014: //安全模式联系人推送
                dealModeContact(context, content);
                break;
            case 48001: //通讯录黑名单
                dealAddressBlack(context, content);
                break;
            case 30501:
                dealAutoModeSwitch(context, content);
                break;
            case 30503:
                SingletonRegistry.get(AntiAddictionService.class).refresh();
                break;
            default:
                Logger.e(TAG, "don't care type.");
                checkInvalidPushType = true;
                break;
        }
        //依据收到的类型将推送内容递交给对应的广播Receive处理
        dispatchImMsgToModule(context, imMessageData, checkInvalidPushType, data);
        PushReceiverRegistry.getInstance().dispatchPush(imMessageType, data);
    }

    private void dealUnusedType(Context context, String content) {

    }

    /**
     * 处理地震通知总开关
     *
     * @param context 上下文
     * @param content 推送数据
     */
    private void dealEarthquakeSwitch(final Context context, String content) {
        int masterSwitch = (int) JSONUtil.get(content, "earthquakeSwitch");
        int noticeSwitch = (int) JSONUtil.get(content, "weakEarthquakeSwitch");
        int threshold = (int) JSONUtil.get(content, "intensity");
        int defaultMaster = SystemProperties.getInt("persist.sys.earthquake.master.switch", 0);
        String salutation = (String) JSONUtil.get(content, "salutation");
        Logger.i(TAG, "烈度阈值: " + threshold);
        Logger.i(TAG, "地震预警总开关: " + masterSwitch);
        Logger.i(TAG, "弱警提示开关: " + noticeSwitch);
        Logger.i(TAG, "开启角色: " + salutation);
        if (masterSwitch != defaultMaster && masterSwitch == 1) {
            showEarthquakeNotification(context, salutation);
        }
        SystemProperties.setInt("persist.sys.earthquake.master.switch", masterSwitch);
        SystemProperties.setInt("persist.sys.earthquake.notice.switch", noticeSwitch);
        SystemProperties.setInt("persist.sys.earthquake.threshold", threshold);
        final EarthquakeServiceProxy earthquakeServiceProxy = new EarthquakeServiceProxy(context);
        earthquakeServiceProxy.postEarthquakeSwitch();
    }

    /**
     * 处理语言切换消息
     *
     * @param context    上下文
     * @param content    通知数据
     * @param cleanCache 传给语言同步检查的标记
     */
    private void dealSwitchLanguage(Context context, String content, boolean cleanCache) {
        Logger.d(TAG, "dealSwitchLanguage 收到切换语言推送 " + content + "isFromInit: " + cleanCache);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SwitchLanguageMessage message = JSONUtil.fromJSON(content, SwitchLanguageMessage.class);
        Logger.d(TAG, "dealSwitchLanguage message = null " + (message == null));
        if (message != null) {
            LanguageSyncManager.getInstance().checkLanguageSettingOnServer(context, cleanCache);
        }
    }

    /**
     * 应用设置成可推送
     *
     * @param context
     * @param content
     */
    private void dealCanPush(Context context, String content) {
        SingletonRegistry.get(AppPatternService.class).enableApp(context, content);
    }

    /**
     * 应用设置成不可推送
     *
     * @param context
     * @param content
     */
    private void dealCanPushOperate(Context context, String content) {
        SingletonRegistry.get(AppPatternService.class).disableApp(context, content);
    }

    /**
     * 保存内测版本邀请码
     */
    private void saveBetaVersionInvitation(Context context, String content, Long timestamp) {
        if (TextUtils.isEmpty(content)) {
            Logger.e(TAG, "saveBetaVersionInvitationContent error: content is null!");
            return;
        }

        BetaVersionInvitationBean invitationBean = JSONUtil.fromJSON(content, BetaVersionInvitationBean.class);
        if (invitationBean == null
                || TextUtils.isEmpty(invitationBean.getVersion())
                || TextUtils.isEmpty(invitationBean.getVersionId())) {
            Logger.e(TAG, "saveBetaVersionInvitationContent error: invitationBean is null!");
            return;
        }

        // 设置过期时间为邀请码接收当天的24点钟
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(timestamp);
        currentTime.set(Calendar.HOUR_OF_DAY, 24);
        currentTime.set(Calendar.MINUTE, 00);
        currentTime.set(Calendar.SECOND, 00);
        currentTime.set(Calendar.MILLISECOND, 00);
        invitationBean.setExpireTime(currentTime.getTimeInMillis());

        LauncherPrefs.setBetaVersionInvitation(context, JSONUtil.toJSON(invitationBean));
        Logger.d(TAG, "saveBetaVersionInvitationContent: " + invitationBean);
    }

    /**
     * 接收到内测邀请推送
     */
    private void dealJoinPubTest(Context context, String content) {
        Logger.d(TAG, "receive push join pub test ,content = " + content);
        try {
            Map<String, Object> map = JSONUtil.fromJSON(content, Map.class);
            int flag = Integer.parseInt(map.get("type").toString());
            BigDataDivertReportUtil.savePubTestUserFlag(context, flag);
            BigDataDivertReportUtil.updateDiversionReportConfig(context);
        } catch (Exception e) {
            Logger.v("Exception", e);
        }
    }

    /**
     * smartPowerSave 智能续航 切换智能续航开关 setting响应
     *
     * @param context
     * @param content
     */
    private void dealSmartPowerSave(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            Logger.i(TAG, "dealSmartPowerSave: 推送内容为空");
            return;
        }
        Logger.i(TAG, "dealSmartPowerSave --> 推送同步 智能续航 设置");
        try {
            JSONObject jsonObject = new JSONObject(content);
            int updateType = jsonObject.optInt("updateType");
            if (3 != updateType) {
                Logger.i(TAG, "dealLongBatteryLifeAutoModeChange:本次推送为长续航设置");
                return;
            }
            int smartPowerSaveSwitch = jsonObject.optInt("smartPowerSaveSwitch");
            String mobileId = jsonObject.optString("mobileId");
            String watchId = jsonObject.optString("watchId");

            SpsUserSettingPushCallbackBean spsUserSettingPushCallbackBean = new SpsUserSettingPushCallbackBean(
                    watchId, mobileId, updateType, smartPowerSaveSwitch);
            SmartPowerSaveManager.getInstance(context).setSwitch(smartPowerSaveSwitch);
            SmartPowerSaveManager.getInstance(context).updateSetting(spsUserSettingPushCallbackBean);
        } catch (JSONException e) {
            Logger.e(TAG,  "推送同步 智能续航 设置 失败",e);
        }
    }

    /**
     * 解析对应的开启移动数据推送的类型
     *
     * @param context
     * @param imMessage
     */
    private void dealOpenMobileData(Context context, ImMessage imMessage) {
        try {
            JSONObject jsonObject = new JSONObject(imMessage.getContent());
            String mobileId = jsonObject.getString("mobileId");
            Intent intent = new Intent();
            intent.putExtra("isClickBtn", true);
            intent.setAction("com.brirevan.android.OPEN_MOBILE_DATA");
            intent.putExtra("mobileId", mobileId);
            context.sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知切换自动模式
     */
    private void dealAutoModeSwitch(Context context, String content) {
        SingletonRegistry.get(AntiAddictionService.class)
                .setEnabled(true);
    }

    /**
     * 插入apn
     *
     * @param context
     */
    public static void startAddApnTask(Context context, String content, ApnNode data) {
        try {
            if (data == null) {
                data = JSONUtil.fromJSON(content, ApnNode.class);
            }
            if (data != null) {
                final ApnNode apnNode = data;
                final ApnUtils apnUtils = ApnUtils.getInstance();
                apnUtils.addApnAsync(context, data).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.i(TAG, "startAddAPNTask onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(TAG, "startAddAPNTask onError " + e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        boolean updateResult = false;
                        if (!aBoolean) {
                            updateResult = apnUtils.updateApn(context, apnNode, null);
                            Logger.i(TAG, "startAddAPNTask tryUpdateUniqueAPN " + updateResult);
                        }
                        if (content == null) {
                            if (aBoolean || updateResult) {
                                Logger.i(TAG, "the content is null and  have insert the apn");
                                LauncherPrefs.setHaveInsertApn(context, true);
                            }
                        }
                        Logger.i(TAG, "startAddAPNTask onNext " + aBoolean);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "dealAPNSetting error " + e);
        }
    }

    /**
     * 修改本地apn
     *
     * @param context
     */
    public static void startUpdateApnTask(final Context context, ApnNode node) {
        try {
            if (node != null) {
                ApnUtils.getInstance().updateApnAsync(context, node).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.i(TAG, "startUpdateAPNTask onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i(TAG, "startUpdateAPNTask onError " + e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.i(TAG, "startUpdateAPNTask onNext " + aBoolean);
                        LauncherPrefs.setHaveUpdateApn(context, true);
                    }
                });
            }
        } catch (Exception e) {
            Logger.e(TAG, "dealUpdateAPNSetting error " + e);
        }
    }

    /**
     * 还原apn
     */
    public static void dealDeleteApn(final Context context) {
        try {
            ApnUtils.getInstance().restoreApnAsync(context).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                    Logger.i(TAG, "dealDeleteAPNSetting onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.i(TAG, "dealDeleteAPNSetting onError ", e);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    Logger.i(TAG, "the delete result is " + aBoolean);
                    LauncherPrefs.setHaveDeleteApn(context, aBoolean);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "dealDeleteAPNSetting error ", e);
        }
    }

    private void dealRingModeBusiness(Context context, String content) {
        ImAppRingInter.ImAppRingBaseBean imAppRingBaseBean = JSONUtil.fromJSON(content, ImAppRingInter.ImAppRingBaseBean.class);
        Logger.d(TAG, "dealRingModeBusiness:baseBean=" + imAppRingBaseBean);
        int type = imAppRingBaseBean.getType();
        Map<String, String> stringStringMap = null;
        ImAppRingInter.ImAppRingModeBean imAppRingModeBean = null;
        ImAppRingInter.ImAppRingQueryBean imAppRingQueryBean = null;
        switch (type) {
            case 0:
                stringStringMap = imAppRingBaseBean.getData();
                imAppRingQueryBean = new ImAppRingInter.ImAppRingQueryBean();
                imAppRingQueryBean.setMobileId(stringStringMap.get("mobileId"));
                imAppRingQueryBean.setWatchId(stringStringMap.get("watchId"));
                sendRingModeQuery(context, imAppRingQueryBean);
                break;
            case 1:
                stringStringMap = imAppRingBaseBean.getData();
                imAppRingModeBean = new ImAppRingInter.ImAppRingModeBean();
                imAppRingModeBean.setMobileId(stringStringMap.get("mobileId"));
                imAppRingModeBean.setWatchId(stringStringMap.get("watchId"));
                imAppRingModeBean.setSoundMode(Integer.parseInt(stringStringMap.get("soundMode")));
                sendRingModeRequest(context, imAppRingModeBean);
                break;
            default:
                break;
        }
    }

    /**
     * 收到验证码时通过事件通知界面显示当前的验证码
     */
    private void dealShowIdentifyCode(String content) {

        try {
            JSONObject jsonObject = new JSONObject(content);
            String code = jsonObject.getString("randcode");
            if (TextUtils.isEmpty(code)) {
                return;
            }
            Logger.d(TAG, "dealShowIdentifyCode code = " + code);
            IdentifyCodeEvent identifyCodeEvent = new IdentifyCodeEvent(code, 1);
            EventBus.getDefault().post(identifyCodeEvent);

        } catch (JSONException e) {
            Logger.d(TAG, "getContent Code == " + e.getMessage());
        }
    }

    /**
     * 通过服务把铃声模式设置发送到设置应用
     *
     * @param context 上下文
     * @param data    显示和铃声设置
     */
    private void sendRingModeRequest(Context context, ImAppRingInter.ImAppRingModeBean data) {
        Logger.d(TAG, "dealRingModeQueryRequest:imAppRingModeBean=" + data);
        if (data == null) {
            return;
        }
        Intent intent = new Intent("com.brirevan.setting.action.AppRingModeService");
        String packageName = "com.brirevan.setting";
        intent.setPackage(packageName);
        intent.putExtra("request_type", 2);
        intent.putExtra("mobile_id", data.getMobileId());
        intent.putExtra("sound_mode", data.getSoundMode());
        context.startService(intent);
    }

    /**
     * 通过服务向设置应用发送铃声模式查询
     *
     * @param context 上下文
     * @param data    查询信息
     */
    private void sendRingModeQuery(Context context, ImAppRingInter.ImAppRingQueryBean data) {
        Logger.d(TAG, "dealRingModeQueryRequest:");
        Intent intent = new Intent("com.brirevan.setting.action.AppRingModeService");
        String packageName = "com.brirevan.setting";
        intent.setPackage(packageName);
        intent.putExtra("request_type", 1);
        intent.putExtra("mobile_id", data.getMobileId());
        context.startService(intent);
    }

    /**
     * 处理第三方消息推送，转发给对应的应用
     *
     * @param context 上下文
     * @param content 消息
     */
    private void dealThirdMessage(Context context, String content) {
        Logger.d(TAG, "dealThirdMessage content = " + content);
        ImThirdMessage imThirdMessage = JSONUtil.fromJSON(content, ImThirdMessage.class);
        if (imThirdMessage == null
                || TextUtils.isEmpty(imThirdMessage.getPackageName())
                || TextUtils.isEmpty(imThirdMessage.getMessage())) {
            return;
        }
        Intent intent = new Intent("com.brirevan.push.THIRD_MESSAGE");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(imThirdMessage.getPackageName());
        intent.putExtra("message", imThirdMessage.getMessage());
        context.sendBroadcast(intent);
    }

    /**
     * 处理第三方文章推送
     *
     * @param context 上下文
     * @param content 消息
     */
    private void dealThirdPush(Context context, String content) {
        Logger.d(TAG, "dealThirdPush content = " + content);
        try {
            JSONObject imThirdData = new JSONObject(content);
            String packageName = imThirdData.getString("packageName");
            String articleStr = imThirdData.getString("article");
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(articleStr)) {
                return;
            }
            Article article = JSONUtil.fromJSON(articleStr, Article.class);
            showPackageNotification(context, packageName, article.getTitle(), article.getContent(), articleStr);
            Logger.d(TAG, "imThirdData:" + imThirdData
                    + " packageName:" + packageName
                    + " title:" + article.getTitle()
                    + " content:" + article.getContent()
                    + " extra:" + articleStr);
        } catch (Exception e) {
            Logger.d(TAG, e);
        }
    }

    /**
     * 地震预警开关开启通知
     */
    public void showEarthquakeNotification(Context context, String salutation) {
        Intent intent = new Intent(context, EarthquakeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent == null) {
            return;
        }
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "1024");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String content = String.format(context.getString(R.string.earthquake_switch_open_tip), salutation);

        builder.setTicker(context.getResources().getString(R.string.notification_traffic_control_title))
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.notification_traffic_control_title))
                .setContentText(content);
        NotificationUtils.setIcons(context, builder, R.drawable.ic_notice_earthqueka_switch, R.drawable.ic_notice_earthqueka_switch);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        notification.sound = notificationUri;
        notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        if (notificationManager != null) {
            notificationManager.notify(2002, notification);
        } else {
            Logger.e(TAG, "notificationManager is null");
        }
    }


    public void showPackageNotification(Context context, String packageName, String title, String content, String extra) throws Exception {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent!=null && title != null && content != null) {
            if (extra != null) {
                launchIntent.putExtra("extra", extra);
            }
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bitmap largeIcon = BitmapUtil.toBitmap(pm.getApplicationIcon(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 185,
                    launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationUtils.createNotificationChannel(context);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "1024")
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(R.drawable.ic_push_official_news_small)
                    .setWhen(TimeUtil2.getCurrentTime())
                    .setAutoCancel(true)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent);
            mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = mNotifyBuilder.build();
            notification.flags = Integer.MIN_VALUE;
            notificationManager.notify(185, notification);
        }

    }

    /**
     * 处理网络过滤规则或屏幕日志开关的推送
     */
    private void dealScreenOrWlanSwitch(Context context, String content) {
        Logger.d(TAG, "ScreenOrWlanSwitch content = " + content);
        ImPushData imPushData = JSONUtil.fromJSON(content, ImPushData.class);
        if (imPushData == null) {
            return;
        }
        ImPushScreenAndWlan imPushScreenAndWlan = JSONUtil.fromJSON(imPushData.getData(), ImPushScreenAndWlan.class);
        if (imPushScreenAndWlan == null) {
            return;
        }
        if (imPushScreenAndWlan.getType() == 1) {
            dealWlanRules(imPushScreenAndWlan);
        } else if (imPushScreenAndWlan.getType() == 2) {
            dealScreenLogSwitch(context, imPushScreenAndWlan);
        }
    }

    /**
     * 写入规则
     */
    private void dealWlanRules(final ImPushScreenAndWlan imPushScreenAndWlan) {
        if (imPushScreenAndWlan == null) {
            return;
        }
        Logger.d(TAG, "dealWlanRules content = " + imPushScreenAndWlan);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (imPushScreenAndWlan.getValue() == 1 && imPushScreenAndWlan.getRules() != null) {
                    writeListToFile(imPushScreenAndWlan.getRules(), "/xtc/pktfilter.txt");
                }
                SystemProperties.setInt("persist.sys.pktfilter", imPushScreenAndWlan.getValue());
            }
        });
    }

    /**
     * 开关屏日志开关
     */
    private void dealScreenLogSwitch(final Context context, ImPushScreenAndWlan imPushScreenAndWlan) {
        if (imPushScreenAndWlan == null) {
            return;
        }
        Logger.d(TAG, "dealScreenLogSwitch content = " + imPushScreenAndWlan);
        SystemProperties.setInt("sys.tpdebug", imPushScreenAndWlan.getValue());
        if (imPushScreenAndWlan.getValue() == 1) {
            startScreenLog(context);
        }
    }

    /**
     * 开启日志，点亮屏幕5分钟后恢复原来的灭屏时间
     */
    private void startScreenLog(final Context context) {
        final int screenTimeOut = DisplayUtil.getScreenOffTimeout(context);
        PowerUtil.cancelSleep();
        DisplayUtil.brightenFlag = true;
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "dealScreenLog:");
        wakeLock.setReferenceCounted(true);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        Logger.d(TAG, "screenWakeLock5m" + wakeLock);
        wakeLock.acquire();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.brightenFlag = false;
                DisplayUtil.setLightTimeout(context, screenTimeOut);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }, 300000L);
    }

    /**
     * 写入規則
     *
     * @param relativePath 保存的相对路径
     */
    public void writeListToFile(List<String> data, String relativePath) {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + relativePath;
        Logger.d(TAG, "filePath:" + filePath);

        File file;
        FileOutputStream fos = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            StringBuffer writeData = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                writeData.append(data.get(i) + "\r\n");
            }
            fos.write(writeData.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 流量分发与预警
     */
    private void dealTrafficControl(Context context, String content) {
        if (!FeatureFlags.alwaysTrueE()) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(content);
            final int limit = jsonObject.getInt("stream");
            if (limit > TrafficSettings.getThreshold(context)) {
                TrafficSettings.saveWarningByte(context, false);
                SystemProperties.setBoolean("persist.sys.trafclosenet", false);
            }
            notifyTrafficUsageWithId(context, limit, new JSONObject(content).getString("mobileId"));
        } catch (JSONException e) {
            Logger.e(TAG, "dealPushData error=" + e);
        }

    }

    public void notifyChangeAccount(Context context) {
        Logger.d(TAG, "come into notifyChangeAccount ");
        final Intent intent = new Intent();
        intent.setAction("com.brirevan.simcard.change.account");
        context.sendBroadcast(intent);
    }

    /**
     * 切换流量结算日或流量阈值
     */
    private void dealCycleDay(final Context context, String content) {
        if (!FeatureFlags.alwaysTrueE()) {
            return;
        }

        final ImCycleDayBean imCycleDayBean = JSONUtil.fromJSON(content, ImCycleDayBean.class);
        if (imCycleDayBean != null && imCycleDayBean.getBalanceDate() != 0) {
            Logger.d(TAG, "imCycleDayBean.getBalanceDate()" + imCycleDayBean.getBalanceDate());
            notifyTrafficUsageDefault(context, imCycleDayBean.getBalanceDate());
        } else {
            final ImThresholdBean imThresholdBean = JSONUtil.fromJSON(content, ImThresholdBean.class);
            if (imThresholdBean != null && imThresholdBean.getThreshold() != 0) {
                Logger.d(TAG, "imThresholdBean.getThreshold()" + imThresholdBean.getThreshold());
                String mobileId = (String) JSONUtil.get(content, "mobileId");
                notifyTrafficUsageWithId(context, imThresholdBean.getThreshold(), mobileId);
            }
        }
    }

    /**
     * 流量阈值通知
     */
    private void notifyTrafficUsageWithId(Context context, int threshold, String mobileId) {
        TrafficPushDataHelper.setThresholdWithSubject(context, threshold
                , true, mobileId);
    }

    private void notifyTrafficUsage(Context context, int threshold) {
        notifyTrafficUsageWithId(context, threshold, null);
    }

    /**
     * 流量结算日通知
     */
    private void notifyTrafficUsageDefault(Context context, int cycleDay) {
        TrafficPushDataHelper.setCycleDay(context, cycleDay
                , true);
    }


    /**
     * 收集Wifi的推送
     *
     * @param context
     */
    private void dealRecycleWifi(Context context, String content) {
        NetRecycleWiFi wiFi = JSONUtil.fromJSON(content, NetRecycleWiFi.class);
        if (wiFi == null || TextUtils.isEmpty(wiFi.toString())) {
            Logger.w(TAG, "recycleWiFi push content is null");
            return;
        }

        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        String packageName = "com.brirevan.setting";
        intent.setPackage(packageName);
        intent.putExtra("request_type", 7);
        intent.putExtra("mobileId", wiFi.getMobileId());
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * 收集启动器的电量情况
     *
     */
    private void dealBatteryLevelReport() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (BatteryInfoUtil.isSupportBatteryMonitor(ContextHolder2.getAppContext())) {
                    BatteryHelper batteryHelper = BatteryHelper.getInstance(ContextHolder2.getAppContext());
                    int batteryLevel = batteryHelper.getBatteryLevel();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryMonitorHelper.getInstance(ContextHolder2.getAppContext())
                                .uploadAppBatteryInfos(batteryLevel);
                    }
                }
            }
        });
    }

    /**
     * 处理切换更换Wifi开关的推送
     *
     * @param context
     * @param content
     */
    private void dealChangeWiFi(Context context, String content) {
        Logger.i(TAG, "dealChangeWiFi" + content);
        NetWiFiChange wiFiChange = JSONUtil.fromJSON(content, NetWiFiChange.class);
        Logger.i(TAG, "wiFiChange" + wiFiChange);
        if (wiFiChange == null || TextUtils.isEmpty(wiFiChange.toString())) {
            Logger.w(TAG, "dealChangeWiFi push content is null");
            return;
        }
        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        String packageName = "com.brirevan.setting";
        intent.setPackage(packageName);
        intent.putExtra("request_type", 8);
        Bundle bundle = new Bundle();
        bundle.putParcelable("wiFiChange", wiFiChange);
        intent.putExtras(bundle);
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * 改变手表ID
     *
     * @param content
     */
    private void dealChangeBand(Context context, String content) {
        ChangeBandService changeBandService = new ChangeBandServiceImpl(context);
        ChangeBand changeBandInfo = getCurrentChangeBand();
        ChangeBand changeBand = JSONUtil.fromJSON(content, ChangeBand.class);
        if (changeBand != null) {
            Logger.i(TAG, "changeBand.toString" + changeBand.toString());
            NvIdentityUtil.writeImeiToNv(changeBand.getImei());
            NvIdentityUtil.writeWifiToNv(changeBand.getWifiAddr());
            if (!TextUtils.isEmpty(changeBand.getMeid())) {
                NvIdentityUtil.writeMeidToNv(changeBand.getMeid());
            } else {
                NvIdentityUtil.writeMeidToNv("00000000000000");
            }
            NvIdentityUtil.writeWifiAltToNv(changeBand.getBtAddr());
            NvIdentityUtil.writeBarcodeToNv(changeBand.getBarcode());
        }
        Logger.i(TAG, "成功了");
        if (changeBand == null) {
            Logger.w(TAG, "changeBand push content is null");
            return;
        }

        boolean isSuccess = verifyChangeBandWritten(changeBand);
        Logger.i(TAG, "writeSuccess" + isSuccess);

        if (!isSuccess) {
            restoreChangeBand(changeBandInfo);
        }

        changeBandService.changeBand(changeBand.getId(), isSuccess, changeBandInfo);
    }

    /**
     * 获取当前id组成的ChangeBand对象
     *
     * @return
     */
    private ChangeBand getCurrentChangeBand() {
        ChangeBand nvIdentityChangeBand = new ChangeBand();
        nvIdentityChangeBand.setImei(NvIdentityUtil.readImeiFromNv());
        nvIdentityChangeBand.setMeid(NvIdentityUtil.readMeidFromNv());
        nvIdentityChangeBand.setWifiAddr(NvIdentityUtil.readWifiFromNv());
        nvIdentityChangeBand.setBtAddr(NvIdentityUtil.readWifiAltFromNv());
        nvIdentityChangeBand.setBarcode(NvIdentityUtil.readBarcodeFromNv());
        return nvIdentityChangeBand;
    }

    /**
     * 恢复ID信息
     */
    private void restoreChangeBand(ChangeBand changeBandInfo) {
        NvIdentityUtil.writeImeiToNv(changeBandInfo.getImei());
        NvIdentityUtil.writeWifiToNv(changeBandInfo.getWifiAddr());
        if (!TextUtils.isEmpty(changeBandInfo.getMeid())) {
            NvIdentityUtil.writeMeidToNv(changeBandInfo.getMeid());
        } else {
            NvIdentityUtil.writeMeidToNv("00000000000000");
        }
        NvIdentityUtil.writeWifiAltToNv(changeBandInfo.getBtAddr());
        NvIdentityUtil.writeBarcodeToNv(changeBandInfo.getBarcode());
    }

    /**
     * 改变手表ID，写入新的手表ID信息，失败时恢复原来的信息
     *
     * @param content
     */
    private void dealZxChangeBand(Context context, String content) {
        ChangeBandService changeBandService = new ChangeBandServiceImpl(context);
        ChangeBand changeBandInfo = buildZxChangeBand();
        ChangeBand changeBand = JSONUtil.fromJSON(content, ChangeBand.class);
        boolean writeBtSuccess = false;
        boolean writeWifiSuccess = false;
        boolean writeIMEISuccess = false;
        boolean writeBarCodeSuccess = false;
        if (changeBand != null) {
            writeBtSuccess = NvIdentityUtil.setBtMac(changeBand.getBtAddr());
            writeWifiSuccess = NvIdentityUtil.setWifiMac(changeBand.getWifiAddr());
            writeIMEISuccess = NvIdentityUtil.setImei(changeBand.getImei());
            writeBarCodeSuccess = NvIdentityUtil.setBarcode(changeBand.getBarcode());
        }
        Logger.d(TAG, "dealZXChangeBand:changeBand=" + changeBand
                + ",writeBtSuccess" + writeBtSuccess
                + "writeWifiSuccess" + writeWifiSuccess
                + "writeIMEISuccess" + writeIMEISuccess
                + "writeBarCodeSuccess" + writeBarCodeSuccess);
        boolean isSuccess = writeBtSuccess && writeWifiSuccess && writeIMEISuccess && writeBarCodeSuccess;
        Logger.i(TAG, "是否全部信息更换正确" + isSuccess);
        //是否复原原始信息
        if (!isSuccess) {
            restoreZxChangeBand(changeBandInfo);
        }
        changeBandService.changeBand(changeBand.getId(), isSuccess, changeBandInfo);
    }

    /**
     * 利用ChangeBand bean 保存当前的ID信息
     *
     * @return
     */
    private ChangeBand buildZxChangeBand() {
        ChangeBand changeBandInfo = new ChangeBand();
        changeBandInfo.setImei(NvIdentityUtil.getImei());
        changeBandInfo.setWifiAddr(NvIdentityUtil.getWifiMac());
        changeBandInfo.setBtAddr(NvIdentityUtil.getBtMac());
        changeBandInfo.setBarcode(NvIdentityUtil.getBarcode());
        return changeBandInfo;
    }

    private void restoreZxChangeBand(ChangeBand changeBandInfo) {
        NvIdentityUtil.setImei(changeBandInfo.getImei());
        NvIdentityUtil.setWifiMac(changeBandInfo.getWifiAddr());
        NvIdentityUtil.setBtMac(changeBandInfo.getBtAddr());
        NvIdentityUtil.setBarcode(changeBandInfo.getBarcode());
    }

    /**
     * 返回更换手表的覆盖结果
     *
     * @param changeBand
     * @return
     */
    private boolean verifyChangeBandWritten(ChangeBand changeBand) {
        if (changeBand.getImei().equals(NvIdentityUtil.readImeiFromNv())) {
            Logger.d(TAG, "Imei write success");
        } else {
            Logger.d(TAG, "Imei write error");
            return false;
        }

        if (changeBand.getWifiAddr().equalsIgnoreCase(NvIdentityUtil.readWifiFromNv())) {
            Logger.d(TAG, "wifi write success");
        } else {
            Logger.d(TAG, "wifi write error");
            return false;
        }

        if (changeBand.getBtAddr().equalsIgnoreCase(NvIdentityUtil.readWifiAltFromNv())) {
            Logger.d(TAG, "bt write success");
        } else {
            Logger.d(TAG, "bt write error");
            return false;
        }

        if (changeBand.getBarcode().equals(NvIdentityUtil.readBarcodeFromNv())) {
            Logger.d(TAG, "barcode write success");
        } else {
            Logger.d(TAG, "barcode write error");
            return false;
        }
        if (!TextUtils.isEmpty(changeBand.getMeid())) {
            if (changeBand.getMeid().equalsIgnoreCase(NvIdentityUtil.readMeidFromNv())) {
                Logger.d(TAG, "Meid write success");
            } else {
                Logger.d(TAG, "Meid write error");
                return false;
            }
        } else {
            Logger.d(TAG, "changeBand.getMeid is null");
        }
        return true;
    }

    /**
     * 处理定制相框的推送
     *
     * @param context
     * @param content
     */
    private void dealPhotoClock(Context context, String content) {
        Logger.i(TAG, "dealPhotoClock = " + content);
        Intent intent = new Intent("com.brirevan.dialstore.photo.clock");
        String packageName = "com.brirevan.theme";
        intent.setPackage(packageName);
        intent.putExtra("photo_clock", content);
        context.sendBroadcast(intent);
    }

    /**
     * 处理应用商店第三方黑名单和包名黑名单推送
     *
     * @param context 上下文
     * @param content 推送信息
     */
    private void dealAppStore(Context context, String content) {
        Intent intent = new Intent("com.brirevan.action.intent.APP_STORE");
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }

    /**
     * 处理官方消息推送
     *
     * @param context
     * @param content
     */
    private void dealOfficialNews(Context context, String content) {
        ImOfficialNewsData officialNews = JSONUtil.fromJSON(content, ImOfficialNewsData.class);
        if (officialNews == null) {
            return;
        }
        final long timestamp = System.currentTimeMillis();
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder.setContentTitle(context.getString(R.string.string_official_news))
                .setContentText(officialNews.getActivityTitle())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setWhen(timestamp)
                .setTicker(context.getResources().getString(R.string.string_new_official_news))
        ;
        Intent activityIntent = new Intent(context, OfficialNewsActivity.class);

        Bundle bundle = new Bundle();
        Date date = new Date(timestamp);
        bundle.putInt("push.data.official.news.type", 54);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String formatStr = format.format(date);
        bundle.putString("push.data.official.news.time", formatStr);
        bundle.putString("push.data.official.news.content", content);
        activityIntent.putExtras(bundle);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 2000,
                activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotifyBuilder.setContentIntent(contentIntent);
        NotificationUtils.setIcons(context, mNotifyBuilder, R.drawable.ic_push_official_news_small, R.drawable.ic_push_official_news_large);
        notificationManager.notify(2002, mNotifyBuilder.build());
    }

    /**
     * LinkUser 推送
     */
    private void dealLinkUserPush(Context context, String content) {
        LinkUserPush push = JSONUtil.fromJSON(content, LinkUserPush.class);
        showLinkUserPush(context, push);
    }

    /**
     * 显示LinkUser推送，已过期的不显示
     *
     * @param linkUserPush
     */
    public void showLinkUserPush(Context context, LinkUserPush linkUserPush) {
        if (linkUserPush == null) {
            Logger.e(TAG, "LinkUserPush is Empty! ");
            return;
        }
        long currentTime = System.currentTimeMillis();
        long expTime = linkUserPush.getExpTime();
        int voiceMode = linkUserPush.getVoiceMode();
        if (expTime > 0 && expTime < currentTime) {
            Logger.e(TAG, "deal LinkUserPush expTime = " + expTime);
            return;
        }

        LinkUserNotification linkUserNotification = new LinkUserNotification(linkUserPush);
        linkUserNotification.show(context, voiceMode);
    }

    /**
     * 等待新的业务
     *
     * @param context
     * @param content
     */
    private void dealPendingService(Context context, String content) {
        Logger.w(TAG, "等待新的业务接口");
    }

    private void dealPlatformOfficialNews(Context context, String content) {
        ImPushPlatformOfficialNewsData imPushPlatformOfficialNewsData = JSONUtil.fromJSON(content, ImPushPlatformOfficialNewsData.class);
        if (imPushPlatformOfficialNewsData == null) {
            Logger.i(TAG, "imPushPlatformOfficialNewsData == null");
            return;
        }
        Logger.d(TAG, "dealPushPlatformOfficialNews imPushPlatformOfficialNewsData = " + imPushPlatformOfficialNewsData.toString());
        if (imPushPlatformOfficialNewsData.getPushId() != null) {
            MonitorBehavior.pushPlatformReceiveEvent(context, imPushPlatformOfficialNewsData.getPushId());
        }
        if (imPushPlatformOfficialNewsData.getType() == 2) {
            dealLinkUrl(context, content);
            return;
        }
        if (imPushPlatformOfficialNewsData.getExpTime() == null || TextUtils.isEmpty(imPushPlatformOfficialNewsData.getMsgContent())
                || TextUtils.isEmpty(imPushPlatformOfficialNewsData.getPrimaryTitle())
                || TextUtils.isEmpty(imPushPlatformOfficialNewsData.getTitle())) {
            Logger.e(TAG, "dealPushPlatformOfficialNews field is null");
            return;
        }
        long currentTime = System.currentTimeMillis();
        long expTime = imPushPlatformOfficialNewsData.getExpTime();
        if (expTime != -1 && expTime < currentTime) {
            Logger.e(TAG, "dealPushPlatformOfficialNews expTime = " + expTime);
            return;
        }
        if (imPushPlatformOfficialNewsData.getType() == 0) {
            showPlatformOfficialNotification(context, content, imPushPlatformOfficialNewsData, currentTime);
        } else if (imPushPlatformOfficialNewsData.getType() == 1) {
            showLinkUserPushFromOfficialNews(context, content, imPushPlatformOfficialNewsData, currentTime);
        }
    }

    private void dealLinkUrl(Context context, String content) {
        ImLinkUrl bean = JSONUtil.fromJSON(content, ImLinkUrl.class);
        if (bean == null) {
            Logger.w(TAG, "bean == null");
            return;
        }
        if (bean.getExpTime() < System.currentTimeMillis()) {
            Logger.w(TAG, "push is expire");
            return;
        }
        Intent linkIntent = new Intent(Intent.ACTION_VIEW)
                .setPackage(bean.getPackageName())
                .setData(Uri.parse(bean.getUrl()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.resolveActivity(linkIntent, 0) == null) {
            Logger.w(TAG, "No matching activity found: " + content);
            return;
        }

        Bitmap largeIcon;
        String packageName;
        int icon;
        NotificationCompat.Builder notifyBuilder;
        try {
            packageName = bean.getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    0);
            Context packageContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            largeIcon = BitmapFactory.decodeResource(packageContext.getResources(),
                    applicationInfo.icon);
            icon = applicationInfo.icon;

            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    2000, linkIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notifyBuilder = new NotificationCompat
                    .Builder(packageContext, "1024")
                    .setContentTitle(bean.getTitle())
                    .setContentText(bean.getContent())
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setTicker(bean.getTitle());
        } catch (PackageManager.NameNotFoundException e) {
            Logger.v(TAG, e);
            return;
        }

        Notification notification = notifyBuilder.build();
        applyRingMode(context, bean.getVoiceMode(), notification);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID_LINK_USER, notification);
    }

    /**
     * 处理官方推送内容,转换成link user进行展示
     *
     * @param context
     * @param imPushPlatformOfficialNewsData
     * @param currentTime
     */
    private void showLinkUserPushFromOfficialNews(Context context, String content, ImPushPlatformOfficialNewsData imPushPlatformOfficialNewsData, long currentTime) {
        LinkUserPush linkUserPush = new LinkUserPush();
        linkUserPush.setTitle(imPushPlatformOfficialNewsData.getPrimaryTitle());
        linkUserPush.setSummary(imPushPlatformOfficialNewsData.getMsgContent());
        linkUserPush.setSubTitle(imPushPlatformOfficialNewsData.getTitle());
        linkUserPush.setType(3);
        linkUserPush.setId(imPushPlatformOfficialNewsData.getPushId());
        linkUserPush.setExpTime(imPushPlatformOfficialNewsData.getExpTime());
        linkUserPush.setVcName(imPushPlatformOfficialNewsData.getVcName());
        ContentJump contentJump = new ContentJump();
        contentJump.setId(imPushPlatformOfficialNewsData.getPushId());
        contentJump.setJump(imPushPlatformOfficialNewsData.getJump());
        contentJump.setText(imPushPlatformOfficialNewsData.getButtonText());
        contentJump.setQuestion(imPushPlatformOfficialNewsData.getMsgContent());
        linkUserPush.setContent(JSONUtil.toJSON(contentJump));
        showLinkUserPush(context, linkUserPush);
    }

    /**
     * @param context
     * @param content
     * @param imPushPlatformOfficialNewsData
     * @param currentTime
     */
    private void showPlatformOfficialNotification(Context context, String content, ImPushPlatformOfficialNewsData imPushPlatformOfficialNewsData, long currentTime) {


        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBuilder.setContentTitle(imPushPlatformOfficialNewsData.getPrimaryTitle())
                .setContentText(imPushPlatformOfficialNewsData.getTitle())
                .setAutoCancel(true)
                .setWhen(currentTime)
                .setTicker(context.getResources().getString(R.string.string_new_official_news))
        ;
        NotificationUtils.setIcons(context, mNotifyBuilder, R.drawable.ic_push_official_news_small, R.drawable.ic_push_official_news_large);

        Intent activityIntent = new Intent(context, OfficialNewsActivity.class);

        Bundle bundle = new Bundle();
        Date date = new Date(currentTime);
        bundle.putInt("push.data.official.news.type", 49);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String formatStr = format.format(date);
        bundle.putString("push.data.official.news.time", formatStr);
        bundle.putString("push.data.official.news.content", content);
        bundle.putString("push.data.official.news.buttontext", imPushPlatformOfficialNewsData.getButtonText());
        activityIntent.putExtras(bundle);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 2000,
                activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotifyBuilder.setContentIntent(contentIntent);

        //根据推送数据中的铃声模式设置提醒方式
        Notification notification = mNotifyBuilder.build();
        applyRingMode(context, imPushPlatformOfficialNewsData.getVoiceMode(), notification);
        notificationManager.notify(2002, notification);

    }

    /**
     * 根据推送配置铃声模式
     *
     * @param context
     * @param voiceMode
     * @param notification
     */
    private void applyRingMode(Context context, int voiceMode, Notification notification) {

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int localRingerMode = am.getRingerMode();
        Logger.i(TAG, "localRingMode：" + localRingerMode + ";remoteRingMode：" + voiceMode);

        switch (voiceMode) {
            case 3:
                applyVoiceVibrateMode(localRingerMode, notification, context);
                break;
            case 2:
                applyVibrateMode(localRingerMode, notification, context);
                break;
            case 4:
                break;
            case 1:
                applyLocalRingMode(localRingerMode, notification);
                break;
            default:
                notification.defaults = Notification.DEFAULT_VIBRATE
                        | Notification.DEFAULT_SOUND;
                break;
        }
    }

    /**
     * 跟随本地铃声模式
     *
     * @param localRingerMode
     * @param notification
     */
    private void applyLocalRingMode(int localRingerMode, Notification notification) {
        if (AudioManager.RINGER_MODE_VIBRATE == localRingerMode) {
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (AudioManager.RINGER_MODE_NORMAL == localRingerMode) {
            notification.defaults = Notification.DEFAULT_SOUND;
        }
    }

    /**
     * 弱提醒（振动）
     *
     * @param localRingerMode
     * @param notification
     */
    private void applyVibrateMode(int localRingerMode, Notification notification, Context context) {
        if (AudioManager.RINGER_MODE_VIBRATE == localRingerMode) {
            Logger.i(TAG, "voice mode = vibrate");
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (AudioManager.RINGER_MODE_NORMAL == localRingerMode) {
            if (isVibrateWhenRinging(context)) {
                Logger.i(TAG, "voice mode = voice + vibrate");
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
        }
    }

    /**
     * 强提醒（声音+振动）
     *
     * @param localRingerMode
     * @param notification
     */
    private void applyVoiceVibrateMode(int localRingerMode, Notification notification, Context context) {
        if (AudioManager.RINGER_MODE_VIBRATE == localRingerMode) {
            //如果当前是振动模式 那么默认开启振动
            notification.defaults = Notification.DEFAULT_VIBRATE;
        } else if (AudioManager.RINGER_MODE_NORMAL == localRingerMode) {
            if (isVibrateWhenRinging(context)) {//响铃时是否同时振动
                notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
            } else {//只有声音
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }
    }

    /**
     * 判断响铃时是否振动
     *
     * @param context
     * @return
     */
    private Boolean isVibrateWhenRinging(Context context) {

        int vibrateState = 0;
        try {
            vibrateState = Settings.System.getInt(context.getContentResolver(),
                    "vibrate_when_ringing");
            Logger.i(TAG, "isVibrate when ringing：" + (vibrateState == 1));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return vibrateState == 1;
    }

    private void dealConfigUpdateType1(Context context, String content) {
        SystemAgentUtil.sendToSystemAgent(context, content, 1);
    }

    private void dealConfigUpdateType3(Context context, String content) {
        SystemAgentUtil.sendToSystemAgent(context, content, 3);
    }

    private void dealLogUpload(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            new LogCollectServiceImpl(context).uploadFile(content);
        }
    }

    /**
     * 检查无效推送类型，并上大数据
     *
     * @param context 上下文
     * @param msgType 推送类型
     */
    private void checkInvalidPushType(Context context, int msgType) {
        if (isIgnoredMsgType(msgType)) {
            //若配置为忽略，不进行下面的操作
            return;
        }

        //同一类型，每天上传一次
        if (isInvalidPushNotLoggedToday(msgType)) {
            invalidPushTimes.put(msgType, System.currentTimeMillis());
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("msg_type", String.valueOf(msgType));
            BehaviorUtil.onEvent(context, "invalid_push_msg_type", dataMap);
        }
    }

    /**
     * 判断无效推送是否是需要忽略的
     *
     * @param msgType 推送类型
     * @return 若忽略，返回true; 否则false
     */
    private boolean isIgnoredMsgType(int msgType) {
        for (int ignoredMsgType : ignoredMsgTypes) {
            if (ignoredMsgType == msgType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该无效推送是否在今天上传
     * 若上传当天为其它时间上传的，重新上传一次
     *
     * @param msgType 推送类型
     * @return 若该推送今天没打印，返回true; 否则false
     */
    private boolean isInvalidPushNotLoggedToday(int msgType) {
        Long logTime = invalidPushTimes.get(msgType);
        if (logTime == null) {
            return true;
        }

        Calendar calendar = Calendar.getInstance();
        int toady = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(logTime);
        int logDay = calendar.get(Calendar.DAY_OF_YEAR);

        return toady != logDay;
    }

    /**
     * 测试专用：收到自动化测试推送时记录推送的接收信息
     *
     * @param appContext
     * @param imMessageData
     */
    private void dealAutoTest(final Context appContext, final ImMessageData imMessageData) {
        ImMessage imMessage = imMessageData.getMessage();
        if (imMessageData.getMessage() == null
                || imMessageData.getMessage().getType() == null) {
            return;
        }
        int imMessageType = imMessage.getType();

        if (imMessageType == 2000) {
            Logger.d(TAG, "autoTest msg = " + imMessage.getContent());
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    emit((Subscriber<? super String>) o);
                }

                public void emit(Subscriber<? super String> subscriber) {
                    recordPushInfo(appContext, imMessageData);
                    subscriber.onNext("");
                    subscriber.onCompleted();
                }
            }).subscribeOn(RxSchedulers.io())
                    .subscribe(RxUtils.logNext(TAG + "_autoTest"), RxUtils.logError(TAG
                            + "_autoTest"));
        }
    }

    private void recordPushInfo(Context appContext, ImMessageData imMessageData) {
        StringBuffer sb = new StringBuffer();
        ImMessage imMessage = imMessageData.getMessage();
        if (imMessage != null && !TextUtils.isEmpty(imMessage.getContent())) {

            ImAutoTest imAutoTest = JSONUtil.fromJSON(imMessage.getContent(), ImAutoTest.class);

            if (imAutoTest != null && imAutoTest.getTcpdump() != null) {
                if (imAutoTest.getTcpdump() == 1) {
                    sendTcpDumpBroadcast(appContext, true);
                } else if (imAutoTest.getTcpdump() == 2) {
                    sendTcpDumpBroadcast(appContext, false);
                }
            }

            if (imAutoTest != null && imAutoTest.getModemlog() != null) {
                if (imAutoTest.getModemlog() == 1) {
                    setModemLog(true);
                } else if (imAutoTest.getModemlog() == 2) {
                    setModemLog(false);
                }
            }
        }

        sb.append("MsgId:");
        sb.append(imMessageData.getMsgId());
        sb.append(", CreateTime:");
        sb.append(imMessageData.getCreateTime());
        sb.append(", ReceiveTime:");

        long createTime = imMessageData.getCreateTime();
        long receiveTime = ServerTimeSync.getServerTime(appContext);
        long currentTime = System.currentTimeMillis();
        if (currentTime < receiveTime) { //如果当前的设备时间小于此刻的服务器时间
            if (currentTime > createTime) { //而且设备时间大于消息发出时间，则 receiveTime = currentTime
                receiveTime = currentTime;
            }
        }
        Logger.d(TAG, "doRecordPushInfo receiveTime = " + receiveTime + "---imMessage = " + imMessage);

        sb.append(receiveTime);

        sb.append(", SpendTime:");
        sb.append(receiveTime - createTime);
        sb.append("ms");

        sb.append(", Model:");
        sb.append(DeviceInfo6.getModel());

        sb.append(", Version:");
        sb.append("12.1.75.Develop_AW_Launcher_J894_G656e131");

        sb.append(", NetworkType:");
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        boolean wifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        if (mobileConnected) {

            sb.append("Mobile");

            sb.append(", Operators:");
            sb.append(SignalHelper.getInstance(appContext).currentMobileState.networkName);


            sb.append(", SignalStrength:");
            sb.append(SignalHelper.getInstance(appContext).currentMobileState.level);

        } else if (wifiConnected) {
            sb.append("WIFI");

            sb.append(", Operators:");
            sb.append(WifiHelper.getInstance(appContext).currentWIfiState.bssid);

            sb.append(", SignalStrength:");
            sb.append(WifiHelper.getInstance(appContext).currentWIfiState.level);
        } else {
            sb.append("Disconnect");
        }

        PrintWriter pw = null;
        try {
            File file = getAutoTestFile();

            if (file.exists()) {
                pw = new PrintWriter(new FileWriter(file, true));
                pw.append(sb.toString());
                pw.append("\r\n");
                pw.flush();
            }
        } catch (Exception e) {
            Logger.d(TAG, e);
        } finally {
            try {
                if (pw != null) {
                    pw.close();
                }
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
        }

    }

    /**
     * 在接收到推送数据时，处理TcpDump
     *
     * @param appContext
     * @param start
     */
    private void sendTcpDumpBroadcast(Context appContext, boolean start) {
        Logger.d(TAG, "sendTcpDumpBroadcast start = " + start);
        Intent intent = new Intent("com.android.server.xtclog.TCPDUMP_TRIGGERED");
        intent.putExtra("start", start);

        appContext.sendBroadcast(intent);
    }

    /**
     * 在接收到推送数据时，处理ModemLog
     *
     * @param isOpen
     */
    private void setModemLog(boolean isOpen) {
        int oldValue = 0;
        String modemLogTag = SystemProperties.get("log.tag.modem", "");
        if (!TextUtils.isEmpty(modemLogTag) && modemLogTag.equals("1")) {
            oldValue = 1;
        }

        int newValue = isOpen ? 1 : 0;
        Logger.d(TAG, "setModemLog currentStatus = " + (oldValue == 1) + "---isOpen = " + isOpen);
        if (oldValue != newValue) {
            SystemProperties.setInt("log.tag.modem", isOpen ? 1 : 0);
        }
    }

    /**
     * 获取保存自动化测试数据的文件
     *
     * @return
     * @throws IOException
     */
    private File getAutoTestFile() throws IOException {
        final String folderPath = "/mnt/sdcard/xtc/AutoTest/";
        File folder = new File(folderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }

        String filePath = folderPath + "ImAutoTest.txt";
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }

        return file;
    }

    /**
     * @param context
     * @param content
     */
    private void dealUpdateAvailableTime(final Context context, final String content) {
        if (TextUtils.isEmpty(content)) {
            Logger.i(TAG, "dealUpdateAvailableTime:  content is empty");
            return;
        }
        GetAvailableTimeResponse responseProfile = JSONUtil.fromJSON(content, GetAvailableTimeResponse.class);
        if (responseProfile == null) {
            Logger.i(TAG, "dealUpdateAvailableTime, response is null");
            return;
        }

        int availableTime = responseProfile.getLongBatteryAvailableTime();
        Logger.i(TAG, "dealUpdateAvailableTime ; availableTime = " + availableTime);
        Intent intent = new Intent();
        intent.setAction("com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED");
        intent.putExtra("availableTime", availableTime);
        BroadcastUtil.sendBroadcastAsync(context, intent);
        if (availableTime > 0) {
            ILongBatteryServicePresenter presenter = (ILongBatteryServicePresenter) ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
            if (null != presenter) {
                presenter.updateAvailableTimeFromIm(availableTime);
            }
        }
    }

    private void dealPerfTestPush2(Context context, String content) {
        Logger.d(TAG, "dealPerfTestPush() called with: " + "context = [" + context + "], content = ["
                + content + "]");
        Intent intent = new Intent("com.brirevan.perftool.job");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.brirevan.perftool");
        intent.putExtra("job", content);
        BroadcastUtil.sendBroadcastAsync(context, intent);
    }

    private void dealCasContent(Context context, String content) {
        SingletonRegistry.get(FunSwitchManager.class).deleteFunSwitch(content);
    }

    private void dealShowSuccess(Context context) {
        LockPasswordAttempts.reset(context);
        UnlockUtil.resetUnlockState();
        UnlockUtil.notifyUnlockCode("ShowSuccessActivity");

        PopWindowManager.getInstance(context).releaseAllPopWindows();
        WearDetectManager.getInstance().setWearing(false);
    }


    /**
     * 收到通讯录黑名单推送信息
     */
    private void dealAddressBlack(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent("action_address_black");
        intent.putExtra("address_black_content", content);
        context.sendBroadcast(intent);
    }

    /**
     * 处理安全模式中更改的联系人
     *
     * @param context
     * @param content
     */
    private void dealModeContact(Context context, String content) {
        ModeContactManager.getInstance(context).handleImContent(content, new OnModeContactSettingChangeCallBack() {
            @Override
            public void onGetContactFailed(Throwable e) {

            }

            @Override
            public void onContactChange(Set<Mode> modes) {
                if (null != modes && !modes.isEmpty()) {
                    for (Mode mode : modes) {
                        ModeManager.getInstance().resetModeIfRunning(93, mode);
                    }
                }
            }
        });

    }

    private void dealSimProtect(Context context, String content) {
        IMSimProtectBean imSimProtectBean = JSONUtil.fromJSON(content, IMSimProtectBean.class);
        if (imSimProtectBean == null) {
            return;
        }
        Logger.d(TAG, "dealSimProtect:imSimProtectBean =" + imSimProtectBean.toString());
        String number = imSimProtectBean.getNumber();
        Integer appOperate = imSimProtectBean.getAppOperate();
        String mobileId = imSimProtectBean.getMobileId();
        String watchId = imSimProtectBean.getWatchId();
        Integer watchRemember = imSimProtectBean.getWatchRemember();
        int simState = SimCardUtil.querySimLock(context);
        boolean passwordUnlock = DeviceFeature.isPasswordUnlock();
        boolean isNormal = ModeManager.getInstance().getCurrentMode() != Mode.NORMAL;
        boolean isVideoChat = PhoneStatusUtils.isVideoChatForeground(context);
        boolean isLock = SimCardUtil.isSimStateBlocked(SimCardUtil.getSimState2(context));
        Logger.d(TAG, "passwordLock =" + passwordUnlock + ",isNormalMode = " + isNormal + ", isVideoChat = " + isVideoChat + ", isLock =" + isLock);
        if (passwordUnlock) {//密码锁
            return;
        }
        if (isNormal) {//非正常模式
            return;
        }
        if (isVideoChat) {//视频通话
            return;
        }
        if (isLock) {//sim锁
            return;
        }
        if (appOperate == null) {
            return;
        }

        Intent intent_sim = new Intent(context, SimCardLockVerifyActivity.class);
        intent_sim.putExtra("remember_pin", watchRemember);
        LauncherPrefs.setSimImNumber(context, number);
        LauncherPrefs.setSimImMobileId(context, mobileId);
        LauncherPrefs.setSimAutoVerify(context, watchRemember != null && watchRemember > 0);
        switch (appOperate) {
            case 1: //开启
                if (appOperate == simState) { //当前已经处在开启锁的状态上
                    intent_sim.putExtra("show_type", 8);
                    intent_sim.putExtra("error_type", 3);
                    //已经开启了SIM卡锁定,发送开启失败通知
                    SimPinSwitchHelper.reportPinVerifyError(context, 3);
                } else {
                    intent_sim.putExtra("net_lock_sync", 0);
                    intent_sim.putExtra("show_type", 0);
                    LauncherPrefs.setSimLockState(context, 3);
                }
                context.startActivity(intent_sim);
                break;
            case 2: //关闭
                if (simState == 0) { //已经处在关闭锁的状态上
                    intent_sim.putExtra("show_type", 8);
                    intent_sim.putExtra("error_type", 3);
                    SimPinSwitchHelper.reportPinVerifyError(context, 3);
                } else {
                    intent_sim.putExtra("net_lock_sync", 1);
                    intent_sim.putExtra("show_type", 0);
                    LauncherPrefs.setSimLockState(context, 5);
                }
                context.startActivity(intent_sim);
                break;
            case 3:
                if (simState != 1) {
                    intent_sim.putExtra("show_type", 8);
                    intent_sim.putExtra("error_type", 3);
                    SimPinSwitchHelper.reportPinVerifyError(context, 3);
                } else {
                    intent_sim.putExtra("net_lock_sync", 3);
                    intent_sim.putExtra("show_type", 1);
                    LauncherPrefs.setSimLockState(context, 7);
                }
                context.startActivity(intent_sim);
                break;
            default:
                break;
        }
    }

    /**
     * 收到云端地震预警推送
     *
     * @param context
     * @param content
     */
    private void dealEarthquakeWarning(Context context, String content) {
        Intent intent = new Intent(context, EarthquakeService.class);
        EarthquakeInfo earthquakeInfo = JSONUtil.fromJSON(content, EarthquakeInfo.class);
        if (earthquakeInfo == null) {
            return;
        }
        EarthquakeBehavior.logEvent(context, "Earthquake_IM_receive", earthquakeInfo.getEventId(), earthquakeInfo.getUpdate());
        Logger.d(TAG, "earthquakeInfo :" + earthquakeInfo);
        intent.putExtra("earthquakeInfo", earthquakeInfo);
        context.getApplicationContext().startService(intent);
    }


}
