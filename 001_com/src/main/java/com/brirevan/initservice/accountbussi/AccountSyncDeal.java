/*
 * Handles the outcome of the account sync that follows the init call. A success with no account
 * clears the local account (rebooting if something was deleted) and posts a notification. A
 * success with an account first runs change handling and then fans the data out to stored watch
 * info, settings, time zone, temperature, watch loss, Wi-Fi collection, location, OS type, battery
 * and avatar download, deferring network mode by 10 s and power-off/sleep sync by 5 s on the main
 * thread. An error whose message is "010008" posts an event and clears the local account.
 */
package com.brirevan.initservice.accountbussi;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.SingletonRegistry;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.LocationManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.RequestEventRegistry;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.initservice.R;
import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.other.juniorschool.OsTypeCheckImpl;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.sleep.ISleepModeServicePresenter;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.impl.InitDataServiceImpl;
import com.brirevan.initservice.serve.impl.WifiCollectServiceImpl;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.system.SysAgentUtil;
import com.brirevan.ultraframework.os.PowerManagerEx;

/**
 * Description : 账户信息同步处理类
 */
public class AccountSyncDeal {

    private static final String TAG = "AccountSyncDeal";
    private Context context;
    /**
     * The same value that onSyncError compares against the error message to treat a failure as a
     * bind-number problem.
     */
    public static final String BIND_CODE_EXCEPTION = "010008";


    public AccountSyncDeal(Context context) {
        this.context = context;
    }

    /**
     * 初始化接口调用成功后，账户数据请求成功后的回调
     */
    void onSyncSuccess(DbWatchAccount oldAccount, DbWatchAccount newAccount) {
        //没有账户数据时，清除本地账户并发送通知
        if (newAccount == null) {
            // The localized reason is both logged and passed as the reboot reason when local data
            // was actually removed.
            clearLocalWatchAccount(context.getString(R.string.account_error_reason_rollback));
            sendNotification(context);
            return;
        }
        // Change handling runs before initWatch, so IM upline and the watch id refresh happen
        // before the watch info is written to preferences.
        new AccountChangeDeal(context).onAccountUpdate(oldAccount, newAccount);
        // Saves watchId, bind number, inner model and openID, then initializes the watch data from
        // this account.
        initWatch(newAccount);
        new SimpleWatchSetting().onAccountUpdate(context, newAccount);
        TimeZoneSetting.dealTimeZoneFromInit(context, newAccount);
        TemperatureSetting.setThermal(newAccount.getTemperatureMap());//设置温度单位

        //延迟设置联网模式
        RxUtils.runAfterMain(() -> NetWorkUtil.setNetworkMode(context, newAccount.getNetworkMode()), 10 * 1000);

        //延迟同步定时开关机和睡眠模式
        RxUtils.runAfterMain(() -> {
            // Runs 5 s after the call; power-off sync always runs, while the sleep-mode sync is
            // skipped when no presenter is registered for SLEEP_MODE.
            PowerOffServiceImpl.getInstance().syncPowerOff();
            ISleepModeServicePresenter sleepModeService = (ISleepModeServicePresenter) ModeManager.getInstance().getPresenter(Mode.SLEEP_MODE);
            if (sleepModeService != null) {
                sleepModeService.syncSleepMode(newAccount.getWatchId());
            }
        }, 5 * 1000);

        WatchLossSetting.updateWatchLoss(context, newAccount);
        SysAgentUtil.sendOrderToSystemAgent(context, null, 4);
        checkWifiCollect(newAccount);
        checkNeedLocation(context);
        OsTypeCheckImpl.getInstance(context).checkOSTypeModeWithThreshold();

        // A null low-power-protect switch skips the battery helper entirely.
        if (newAccount.getPowerLowProtectSwitch() != null) {
            BatteryHelper.getInstance(context).onAccountUpdate(newAccount);
        }

        //下载并保存头像
        HeadDownloader headDownloader = new HeadDownloader(context);
        // Any result of the avatar download arrives later through HeadDownloader's callbacks and
        // broadcast, not through this method.
        headDownloader.downloadMyHead(newAccount);
    }

    void onSyncError(Throwable e) {
        // Only this exact message is handled; every other error is ignored apart from the log line
        // in the caller.
        if ("010008".equals(e.getMessage())) {
            // The event is posted before clearing, because clearing can trigger a reboot.
            EventBus.getDefault().post(new InitServiceEvent(6));
            clearLocalWatchAccount(context.getString(R.string.account_error_reason_bindnumber));
        }
    }

    /**
     * 发送通知
     */
    private void sendNotification(Context context) {
        long when = System.currentTimeMillis();
        // A fixed id means a repeated notification replaces the earlier one instead of stacking.
        int notificationId = 1111;
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_push_official_news_small);

        // Channel setup runs before the builder references channel id "1024".
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentTitle(context.getString(R.string.init_wx_notice))
                .setContentText(context.getString(R.string.init_downgrade_content))
                .setSmallIcon(R.drawable.ic_push_official_news_small)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setDefaults(3)
                .setWhen(when)
                .setTicker(context.getString(R.string.init_wx_notice));
        // With no NotificationManager the notification is silently dropped.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }
    }

    private void checkNeedLocation(Context context) {
        //需要获取定位信息的手表，在初始化后上报一次当前手表位置
        if (FeatureFlags.isFeature83() || FeatureFlags.isFeature128() || FeatureFlags.isFeature139()) {
            Logger.info(TAG, "current watch need location when watch on~");
            LocationManager2.getInstance(context).startLocationService(72, "");
        } else {
            Logger.info(TAG, "current watch not need location when watch on~");
        }
    }

    private void checkWifiCollect(DbWatchAccount newAccount) {
        new WifiCollectServiceImpl(context).checkWifiCollect(newAccount);
    }

    private void initWatch(DbWatchAccount newAccount) {
        if (newAccount == null) {
            // Returns without saving anything when there is no account.
            return;
        }
        //存储配置信息到sp
        RequestEventRegistry.getInstance().saveWatchInfo(context, newAccount.getWatchId(), newAccount.getBindNumber(), newAccount.getInnerModel(), newAccount.getOpenID());
        new InitDataServiceImpl(context).initWatchData(newAccount);
    }


    private void clearLocalWatchAccount(String reason) {
        // A true result leads to a reboot with the reason; false only logs that there was nothing
        // to clear.
        boolean isClearCheck = SingletonRegistry.get(WatchAccountService.class).deleteLocalWatchAccount();
        Logger.info(TAG, reason + (isClearCheck ? ",清除本地账户数据后重启一次!" : ",本地无历史账户数据清除!"));
        if (isClearCheck) {
            PowerManagerEx powerManagerEx = PowerManagerEx.getInstance(context.getApplicationContext());
            // A null PowerManagerEx leaves the account cleared but skips the reboot.
            if (powerManagerEx != null) {
                powerManagerEx.reboot(reason);
            }
        }
    }
}
