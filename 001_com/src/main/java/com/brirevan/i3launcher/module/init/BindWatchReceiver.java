/*
 * Listens for the first-bind-watch broadcast and runs the setup that follows binding. A shared
 * instance from getInstance collects BindWatchListener callbacks. Adding the first listener
 * registers the receiver and removing the last one unregisters it, so broadcasts arrive only while
 * something listens. On the action, onReceive refreshes the watch id, prepares the big-data cache,
 * notifies listeners, clears the screen password and handles a first bind after reset. It then
 * posts a guide notification, turns airplane mode off in the background, may push a VoLTE
 * reminder, and enables modules if version init succeeded.
 */
package com.brirevan.i3launcher.module.init;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.ServiceStarter;
import com.brirevan.i3launcher.ModuleSwitchManager;
import com.brirevan.i3launcher.BigdataCacheUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TelephoneUtil2;
import rx.Observable;
import rx.Subscriber;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.initservice.serve.helper.TeleComVolteRemindHelper;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;
import com.brirevan.initservice.system.SystemVersionUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 绑定手表广播接收
 ******************************************************************************/
public class BindWatchReceiver extends BroadcastReceiver {
    private static final String TAG = "BindWatchReceiver";

    /**
     * Sent as the request_type extra of the Wi-Fi service intent in requestWifiService.
     */
    private static final int REQUEST_TYPE = 9;

    private static final String ACTION_FIRST_BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";

    /**
     * Created lazily by getInstance; later calls return this same object and ignore the context
     * they pass.
     */
    private static BindWatchReceiver instance;

    /**
     * Stored as the application context, so a long-lived instance holds no shorter-lived
     * component; both registration and unregistration go through it.
     */
    private Context context;

    private List<BindWatchListener> callbacks;

    public static BindWatchReceiver getInstance(Context context) {
        if (null == instance) {
            instance = new BindWatchReceiver(context);
        }
        return instance;
    }

    public BindWatchReceiver(Context context) {
        this.context = context.getApplicationContext();
        callbacks = new ArrayList<>();
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FIRST_BIND_WATCH);
        context.registerReceiver(this, filter);
    }

    private void unregister() {
        context.unregisterReceiver(this);
    }

    /**
     * Registers the receiver only when the list grows from 0 to 1. Adding the same listener twice
     * stores it twice, so it is notified twice and needs two removals.
     */
    public void addCallback(BindWatchListener callback) {
        callbacks.add(callback);
        if (callbacks.size() == 1) {
            register();
        }
    }

    public void removeCallback(BindWatchListener callback) {
        // Unregisters only if the listener was present and the list is now empty. Removing an
        // unknown listener changes nothing, and since the list held an entry, the receiver was
        // registered.
        if (callbacks.remove(callback) && callbacks.size() == 0) {
            unregister();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive:action=" + action);
        switch (action) {
            case ACTION_FIRST_BIND_WATCH:
                WatchUtil.refreshWatchId((String) null);
                BigdataCacheUtil.initBigdataCache(context);
                // Listeners run synchronously here, before the password, reset, notification and
                // other steps below.
                CollectionUtils2.forEachNonNull(callbacks, BindWatchListener::onBindWatch);
                clearScreenPassword();
                handleSystemReset(context);
                showGuideNotification(context);
                // Runs on the io scheduler, so the steps after it do not wait for airplane mode to
                // change.
                dealBindAirPlaneRecover(context);
                handleVolteRemind();
                // Modules are enabled only when version init has succeeded; otherwise the switch
                // is left as it is.
                if (AppVersionServeImpl.getInstance(context).isHasInitVerSuccess()) {
                    ModuleSwitchManager moduleSwitchManager = SingletonRegistry.get(ModuleSwitchManager.class);
                    moduleSwitchManager.setEnabled(true);
                }
            default:
                break;
        }
    }

    private void dealBindAirPlaneRecover(Context context) {
        // Emits a single null and then completes, so logNext logs once; an exception thrown inside
        // is passed to logError.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                runAirplaneRecover((Subscriber<? super Object>) subscriber);
            }

            public void runAirplaneRecover(Subscriber<? super Object> subscriber) {
                boolean airMode = NetworkUtils.isAirplaneModeOn(context);
                Logger.info(TAG, "dealBindAirPlaneRecover airplane open " + airMode);
                // 绑定后若飞行模式开启，则将其关闭
                if (airMode) {
                    NetworkUtils.setAirplaneMode(context, false);
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(RxSchedulers.io()).subscribe(RxUtils.logNext("BindWatchReceiver_dealBindAirPlaneRecover")
                , RxUtils.logError("BindWatchReceiver_dealBindAirPlaneRecover"));
    }

    private void handleVolteRemind(){
        if (TelephoneUtil2.isTelecomSim(this.context)) {
            int msgType = TeleComVolteRemindHelper.getVolteTelecomStatus();
            Logger.error(TAG,"SystemProperty gsm.ct.volte = " + msgType);
            // Only status 1 or 2 from the helper pushes a reminder to the phone; other values, and
            // SIMs that are not Telecom SIMs, do nothing.
            if (msgType == 1 || msgType == 2){
                TeleComVolteRemindHelper.getInstance(this.context).pushMsgToPhone();
            }
        }
    }

    /**
     * 清理锁屏密码客户端本地数据
     */
    private void clearScreenPassword() {
        Logger.debug(TAG, "clearScreenPassword");
        LauncherPrefs.setScreenPassword(context, "");
        PopWindowManager.getInstance(context).hideScreenPassword();
    }

    private void handleSystemReset(Context context) {
        // When the first-restart flag is set, this requests the Wi-Fi service, stores the current
        // system version code and marks the local icons as changed. It also clears the flag, so
        // later binds take the else branch.
        if (LauncherPrefs.getFirstRestart(context)) {
            Logger.info("PromptLayout", "当前是系统重置");
            requestWifiService();
            LauncherPrefs.setFirstRestart(context, false);
            LauncherPrefs.setSoftVersion(context, SystemVersionUtil.getSystemVerisonCode());
            InitSharedTool.saveLocalIconChange(context, true);
        } else {
            Logger.info("PromptLayout", "当前不是系统重置");
        }
    }

    private void requestWifiService() {
        Intent intent = new Intent("com.brirevan.setting.action.WiFiService");
        // Setting the package makes the intent explicit, which Android requires for starting a
        // service.
        intent.setPackage("com.brirevan.setting");
        intent.putExtra("request_type", REQUEST_TYPE);
        ServiceStarter.startServiceSafely(context, intent);
    }

    /**
     * 绑定手表成功后显示通知
     */
    private void showGuideNotification(Context context) {
        long when = System.currentTimeMillis();
        // Creates the notification channel first, because the builder posts to channel id "1024".
        NotificationUtils.createNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification once it is tapped.
        builder.setContentTitle(context.getString(R.string.string_notification_guide_title))
                .setContentText(context.getString(R.string.string_notification_guide_content))
                .setAutoCancel(true)
                .setWhen(when)
                .setTicker(context.getResources().getString(R.string.string_notification_guide_title));
        NotificationUtils.setIcons(context, builder, R.drawable.ic_guide_notification_small, R.drawable.ic_guide_notification_large);
        Notification notification = builder.build();
        notification.flags |= 67108864;

        // A fixed id means a repeated bind replaces the earlier guide notification instead of
        // adding another one.
        int id = 9001;
        notificationManager.notify(id, notification);
    }

    /**
     * Implemented by whatever is passed to addCallback; onBindWatch fires once for each stored
     * entry on every first-bind broadcast.
     */
    public interface BindWatchListener {

        /**
         * 绑定手表
         */
        void onBindWatch();
    }
}
