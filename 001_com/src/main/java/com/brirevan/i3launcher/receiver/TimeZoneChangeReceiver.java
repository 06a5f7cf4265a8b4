/*
 * Responds to the system time-zone-changed broadcast and to boot completion, both handled on the
 * main thread after onReceive hands off. A zone change pushes the zone's area name to the dial
 * host and re-broadcasts. It also records and uploads the change, resets power alarms and modes,
 * wakes the screen if it is off, may pop a hint, and sets a preference flag. On boot, after five
 * seconds in the background, that flag is consumed to post one notification, and the dial host is
 * resynced with the default zone.
 */
package com.brirevan.i3launcher.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.DataCollectClient;
import com.brirevan.i3launcher.DataListCallback;
import com.brirevan.i3launcher.TimeZoneDbManager;
import com.brirevan.i3launcher.TimeZoneUtil;
import com.brirevan.i3launcher.ServiceFuture;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DialHostImpl;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.http.TimeZoneBean;
import com.brirevan.initservice.behavior.TimeZoneBehavior;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public class TimeZoneChangeReceiver extends BroadcastReceiver {

    /**
     * Standard extra of ACTION_TIMEZONE_CHANGED, which carries the id of the zone just applied.
     */
    private static final String EXTRA_TIME_ZONE = "time-zone";
    private static final String TAG = "TimeZoneChangeReceiver";
    /**
     * Custom action broadcast to the application, with no extras, once the area name has been
     * resolved.
     */
    public static final String ACTION_TIME_ZONE_CHANGE = "com.brirevan.system.time.zone.change";
    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

    /**
     * 数据库管理类
     */
    private DatabaseDao<DbWatchAccount> databaseHelper;

    private PopWindowManager popWindowManager;

    /**
     * Set in handleReceive and read by every other method, so handleReceive must run before any of
     * them.
     */
    private Context context;

    /**
     * Key under which dealDialHostData hands the trimmed area name to the dial host.
     */
    private static final String KEY_SYSTEM_TIME_ZONE = "system_time_zone";

    private PowerManager powerManager;

    /**
     * Kept across calls so a repeated change by the same instance reuses one lock object.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Routes handling through RxUtils.runOnMain so that handleReceive, and the context field
        // it sets, run on the main thread.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                handleReceive(context, intent);
            }
        });
    }

    private void handleReceive(Context context, Intent intent) {
        // Stored as the application context, which stays valid for the delayed and background
        // tasks posted below.
        this.context = context.getApplicationContext();
        String action = intent.getAction();
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            handleTimeZoneChange(intent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            //开机后判断是否需要显示重启提示
            HandlerUtil.postInBackgroundDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-shot tip runs first, then the dial host resync, both on the
                    // background handler 5000 ms after boot.
                    showRebootTip();
                    syncTimeZone();
                }
            }, 5000);
        }
    }

    private void handleTimeZoneChange(Intent intent) {
        // The extra holds the newly applied zone id; it is saved below as the stored zone and
        // reused as currentTimeZoneName.
        String lastTimeZoneId = intent.getStringExtra(EXTRA_TIME_ZONE);
        // Runs on the background handler, so the dial host update may finish after the rest of
        // this method.
        dealDialHostData(lastTimeZoneId, false);
        //时区切换埋点
        TimeZoneBehavior.timeZoneChange(context.getApplicationContext(), lastTimeZoneId,
                TimeUtil.isTimeZoneAuto(context));
        // Read before the save just below overwrites it, so this is the zone stored by the
        // previous change; on the first change it is empty, which gives an empty GMT name.
        String lastTimeZoneName = SharedManager.getInstance(context).getString("lastTimeZoneId", "");
        String lastTimeZoneGMT = getGmtDisplayName(lastTimeZoneName);
        SharedManager.getInstance(context).saveString("lastTimeZoneId", lastTimeZoneId);
        // Consumed by showRebootTip at the next boot; each change re-arms it.
        SharedManager.getInstance(context).saveBoolean("TimeZoneRebootTip", true);
        // 通知服务器时区更新
        TimeUtil.uploadTimeZone(context, WatchUtil.getWatchId());
        //设置开关机闹钟
        PowerOffServiceImpl.getInstance().setPowerOnOff();
        //检查上课睡眠模式状态
        ModeManager.getInstance().checkMode(2, Mode.CLASS_MODE, Mode.SLEEP_MODE);
        String currentTimeZoneName = lastTimeZoneId;
        // Example: extra Asia/Tokyo with Asia/Shanghai stored earlier gives two different short
        // names, so a hint is shown; two ids sharing a short display name show none.
        String currentTimeZoneGMT = getGmtDisplayName(currentTimeZoneName);
        Logger.info(TAG, "时区切换 = lastTimeZoneName = " + lastTimeZoneName + ",lastTimeZoneGMT = " + lastTimeZoneGMT + ","
                + "currentTimeZoneName" + currentTimeZoneName + ", currentTimeZoneGMT = " + currentTimeZoneGMT);

        // Fetched lazily and cached for later changes handled by this instance.
        if (powerManager == null) {
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        }
        // A lit screen skips the wake lock entirely.
        if (!powerManager.isScreenOn()) {
            //手表拨时区
            //唤醒手表
            wakeUpScreen();
        }

        if (popWindowManager == null) {
            popWindowManager = PopWindowManager.getInstance(context);
        }

        // The hint decision runs off the main thread, the hint itself on it. It uses the GMT
        // names captured above, so later preference writes do not affect it.
        RxUtils.runInBackground(() -> onTimeZoneSwitched(lastTimeZoneGMT, currentTimeZoneGMT));
    }

    /**
     * 时区切换后处理
     *
     * @param lastTimeZoneGMT    切换前时区 GMT 显示名称
     * @param currentTimeZoneGMT 切换后时区 GMT 显示名称
     */
    private void onTimeZoneSwitched(String lastTimeZoneGMT, String currentTimeZoneGMT) {
        // While a migration runs, the GMT comparison is skipped and the hint depends only on the
        // migration callback result.
        boolean isMigrating = MigrateManager.isMigrating(context);
        if (isMigrating) {
            Logger.info(TAG, "换表助手迁移中，不重启");
            // refreshPopIfManual shows the hint without the main-thread hop used further down.
            MigrateManager.getInstance(context).addCallBack(isS -> {
                refreshPopIfManual(isS);
            });
            return;
        }
        // Equal names mean no visible change, so no hint is shown; this includes both names being
        // empty when neither id is set.
        if (Objects.equals(lastTimeZoneGMT, currentTimeZoneGMT)) {
            return;
        }
        // Posted to the main thread because this method runs in the background.
        RxUtils.runOnMain(() -> popWindowManager.showChangeTimeZoneHint());
    }

    /**
     * 迁移回调，结果为 false 时显示 Pop
     *
     * @param isS 迁移回调结果
     */
    private void refreshPopIfManual(boolean isS) {
        // Only a false result shows the hint; a true result leaves the screen untouched.
        if (!isS) {
            popWindowManager.showChangeTimeZoneHint();
        }
    }

    /**
     * @param timeZoneId ①形如 America/New_York
     *                   ②或者是 GMT+09:00
     * @return 返回带有夏令时标识的 GMT 展示数据
     */
    private String getGmtDisplayName(String timeZoneId) {
        if (TextUtils.isEmpty(timeZoneId)) return "";

        // TimeZone.getTimeZone resolves unknown ids to GMT rather than null, so they yield GMT's
        // short name instead of an empty string.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
        if (timeZone == null) return "";

        // The daylight flag is taken for the current instant. America/New_York therefore gives its
        // daylight short name only while DST is in effect, and a different name the rest of the
        // year.
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    /**
     * 显示重启提示
     * 手动设置时区显示通知栏信息显示时区名称
     * 自动设置时区显示通知栏信息，广播城市
     */
    private void showRebootTip() {
        final boolean showTimeZoneTip = SharedManager.getInstance(context)
                .getBoolean("TimeZoneRebootTip", false);
        if (!showTimeZoneTip) {
            return;
        }
        // Cleared before any notification work, so each time-zone change yields at most one boot
        // tip.
        SharedManager.getInstance(context).saveBoolean("TimeZoneRebootTip", false);
        boolean timeZoneAuto = TimeUtil.isTimeZoneAuto(context);
        // Auto mode greets the city from the data service; manual mode names the zone from the
        // account database.
        if (timeZoneAuto) {
            requestCityWelcome();
        } else {
            showTimeZoneTip();
        }
    }

    /**
     * 自动设置时区请求城市欢迎语数据
     */
    private void requestCityWelcome() {
        // Offline, the generic text is shown at once and no data is requested.
        boolean isConn = NetworkUtils.isConnected(context);
        if (!isConn) {
            showNotification(context.getString(R.string.string_time_zone_talk),
                    context.getApplicationContext());
            return;
        }
        final DataCollectClient dataCollectClient = new DataCollectClient(context
                .getApplicationContext());
        final RegisterProvideListenerRequest request = new RegisterProvideListenerRequest.Builder()
                .addDataType(235)//城市欢迎语
                .build();
        // Starts in two steps: the listener is registered first, and the provider is asked for
        // data only in onSuccess, once the listener is in place.
        dataCollectClient.registerDataCollectListener(request, new DataListCallback(){
            @Override
            public void onDataUpdate(List<DataPoint> dataPointList) {
                String citySpeakText = context.getString(R.string.string_time_zone_talk);
                // Unregistered on the first update, so this request produces a single
                // notification.
                dataCollectClient.unregisterDataCollectListener(this);
                // An empty list falls back to the generic text. A present but empty city name
                // also falls back to the generic text.
                if (!CollectionUtils3.isEmpty(dataPointList)) {//数据不为空
                    // Only the first data point is read; any further points are ignored.
                    String welcomeCity = dataPointList.get(0).getStringValue(3);
                    Logger.info(TAG, "onDataUpdate() dataPointList city = [" + welcomeCity + "]");
                    if (!TextUtils.isEmpty(welcomeCity)) {
                        // The welcome line, formatted with the city, is prepended to the generic
                        // text; city Tokyo gives the formatted welcome for Tokyo followed by the
                        // talk string.
                        citySpeakText = String.format(context.getString(R.string.string_time_zone_welcome), welcomeCity) + citySpeakText;
                    }
                }
                showNotification(citySpeakText, context.getApplicationContext());
            }
        })
                .addOnFailureListener(new ServiceFuture.OnFailureListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failure still posts the generic text, so the user gets a tip either
                        // way.
                        showNotification(context.getString(R.string.string_time_zone_talk),
                                context.getApplicationContext());
                        Logger.error(TAG, "onFailure() 异常返回，高低版本兼容 throwable = ", throwable);
                    }
                }).addOnSuccessListener(new ServiceFuture.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // 监听注册成功后请求数据服务开始提供数据
                        dataCollectClient.registerProvider(request);
                    }
                });// 注册数据监听回调
    }

    /**
     * 手动设置时区通知栏信息
     * 显示时区名称
     */
    private void showTimeZoneTip() {
        String talk = context.getString(R.string.string_time_zone_tip);
        // A new DAO is built on each call and replaces the field.
        databaseHelper = new DatabaseDao<>(context, DbWatchAccount.class, "i3launcher.db");
        DbWatchAccount watchBean = databaseHelper.queryForFirst("watchId", WatchUtil.getWatchId());
        // Without a stored zone name the tip text stands alone; otherwise the label and the name
        // are added on a new line.
        if (watchBean != null && !TextUtils.isEmpty(watchBean.getTimeZoneName())) {
            String content = context.getString(R.string.string_time_zone_text);
            talk = talk + " \n" + content + watchBean.getTimeZoneName();
        }
        showNotification(talk, context);
    }

    /**
     * 弹出通知
     */
    private void showNotification(String content, Context context) {
        NotificationManager mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "1024");
        builder.setContentTitle(context.getString(R.string.notification_traffic_control_title))
                .setContentText(content).setAutoCancel(true)
                .setWhen(System.currentTimeMillis()).setTicker(content);
        NotificationUtils.setIcons(context, builder, R.drawable.ic_push_official_news_small,
                R.drawable.ic_push_official_news_large);
        // Fixed id 9003, so a new tip replaces any earlier one still shown.
        mManager.notify(9003,
                builder.build());
    }

    private void wakeUpScreen() {
        Logger.debug(TAG, "wakeUpScreen");
        // 唤醒屏幕
        if (wakeLock == null) {
            // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on rather than
            // only keeping the CPU awake.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Notification");
        }
        // The 30-second timeout releases the lock without an explicit release call.
        wakeLock.acquire(30 * 1000);
    }

    /**
     * 开机后同步当前时区信息
     */
    private void syncTimeZone() {
        // Uses the default zone at boot, because no intent extra is available here.
        String id = TimeZone.getDefault().getID();
        dealDialHostData(id, true);
    }

    /**
     * 将时区名称同步至表盘并发送时区变化广播
     *
     * @param timeZoneId 时区 id
     * @param fromBoot   是否为开机时调用
     */
    private void dealDialHostData(final String timeZoneId, final boolean fromBoot) {
        HandlerUtil.postInBackground(new Runnable() {
            @Override
            public void run() {
                // A null or empty id ends the work quietly: nothing is pushed and nothing is
                // broadcast.
                if (TextUtils.isEmpty(timeZoneId)) {
                    return;
                }

                List<DbSortTimeZone> sortTimeZones = TimeZoneDbManager.getInstance(context)
                        .getSortTimeZones();
                // An empty table means first use, so the list is rebuilt from the bundled asset,
                // sorted and saved; later calls then read it from the database.
                if (CollectionUtils3.isEmpty(sortTimeZones)) {
                    //从assets中读取
                    String timeZoneJson = TimeZoneUtil.readAssetFile(context,
                            "double_time_zone/double_time_zone.json");
                    if (TextUtils.isEmpty(timeZoneJson)) {
                        return;
                    }

                    List<TimeZoneBean> httpTimeZoneBeanList = (List<TimeZoneBean>) JSONUtil.toCollection(timeZoneJson,
                            List.class, TimeZoneBean.class);
                    if (CollectionUtils3.isEmpty(httpTimeZoneBeanList)) {
                        return;
                    }
                    List<DbBasicTimeZone> dbBasicTimeZones = TimeZoneUtil.toBasicTimeZones(
                            httpTimeZoneBeanList);
                    //排序
                    sortTimeZones = TimeZoneUtil.getSortedTimeZones(context, dbBasicTimeZones);
                    //保存到数据库
                    TimeZoneDbManager.getInstance(context).saveSortTimeZones(sortTimeZones);
                }

                if (CollectionUtils3.isEmpty(sortTimeZones)) {
                    return;
                }

                // Starts as a single space, which TextUtils.isEmpty does not count as empty. An id
                // missing from the list therefore still pushes " " and broadcasts. The empty check
                // below only stops a matched entry whose area name is null or empty.
                String timeZoneName = " ";
                for (DbSortTimeZone sortTimeZone : sortTimeZones) {
                    // The first entry with a matching id wins.
                    if (Objects.equals(sortTimeZone.getTimeZoneId(), timeZoneId)) {
                        timeZoneName = sortTimeZone.getAreaName();
                        break;
                    }
                }
                //timeZoneName空判断
                if (TextUtils.isEmpty(timeZoneName)) {
                    return;
                }
                try {
                    // Keeps the text after the last slash unless the slash is the final character,
                    // then cuts at the first comma. Example: Europe/London, UK becomes London, UK
                    // and then London.
                    if (timeZoneName.contains("/")) {
                        int positionIndex = timeZoneName.lastIndexOf("/");
                        if (positionIndex > -1 && positionIndex < timeZoneName.length() - 1) {
                            timeZoneName = timeZoneName.substring(positionIndex + 1);
                        }
                    }
                    if (timeZoneName.contains(",")) {
                        timeZoneName = timeZoneName.substring(0, timeZoneName.indexOf(","));
                    }
                    // The name is handed over before the broadcast is sent, so receivers of
                    // ACTION_TIME_ZONE_CHANGE run after the dial host already has the value.
                    DialHostImpl.getInstance(context).i1Callback(106, KEY_SYSTEM_TIME_ZONE, timeZoneName);
                    Intent intent = new Intent();
                    intent.setAction(ACTION_TIME_ZONE_CHANGE);
                    context.getApplicationContext().sendBroadcast(intent);
                    Logger.debug(TAG, "dealDialHostData: timeZoneName = " + timeZoneName);
                } catch (StringIndexOutOfBoundsException se) {
                    Logger.error(TAG, "StringIndexOutOfBoundsException: ", se);
                }
            }
        });
    }

}
