/*
 * Keeps one process-wide controller that opens and closes the hotspot through HotSpotHelper,
 * creating the network name and password once and storing them in persist system properties. It
 * registers itself as a HotSpotHelper listener, so enable and client-count callbacks drive an
 * ongoing notification and per-session statistics that are reported when the hotspot goes off.
 * Incoming calls and video-chat start suspend the hotspot, and resumeOnCallEnd reopens it
 * afterwards. An outgoing call, the close and mobile-data broadcasts, and any mode other than
 * NORMAL close it with no resume. Open and close are skipped while MigrateManager reports a
 * migration.
 */
package com.brirevan.i3launcher;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirevan.i3launcher.module.hotspot.HotspotSettingActivity;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.HotSpotHelper;
import com.brirevan.initservice.serve.helper.IHotSpotListener;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.security.SecureRandom;
import java.util.Random;
import rx.Completable;
import rx.functions.Action0;

@SuppressLint("StaticFieldLeak")
public class HotSpotManager implements IHotSpotListener {

    private static final String TAG = "XtcHotSpotManager";

    /**
     * Used by both notify and cancel, so each client-count update replaces the same notification;
     * OR with zero leaves the value 0x0698.
     */
    private static final int HOTSPOT_NOTIFICATION_ID = 0x00000000 | 0x0698;
    private static final int REQUEST_CLOSE_CODE = 1788;
    private static final int REQUEST_CONTENT_CODE = 1789;

    /**
     * Video-chat start and stop follow the same suspend and resume path as a call; see
     * handleAction.
     */
    private static final String ACTION_VIDEOCHAT_START = "com.brirevan.videochat.start";
    /**
     * Public action sent to this package by the notification's close control and caught by
     * actionReceiver, which closes the hotspot.
     */
    public static final String ACTION_HOTSPOT_CLOSE = "com.brirevan.i3launcher.action.hotspot.close";
    private static final String ACTION_VIDEOCHAT_STOP = "com.brirevan.videochat.stop";

    /**
     * Prepended to the device model and the last four bind-number characters when no stored name
     * exists.
     */
    private static final String NAME_PREFIX = "XTC ";
    /**
     * 36 characters, the letters a to z and the digits 0 to 9, used for the first six password
     * characters.
     */
    private static final String PASSWORD_CHARSET = "a0bc1def2gh3ij4kl5mn6op7qr8st9uvwxyz";
    private static final String DIGITS = "0123456789";

    /* 热点是否被主动开启 */
    private boolean activeOpen;
    /* 热点是否被主动关闭 */
    private boolean activeClose;
    /**
     * Milliseconds with at least one client connected in the current hotspot session; zeroed in
     * onHotspotEnable.
     */
    private long totalConnectTime;
    /**
     * Wall time when the client count last rose from zero; 0 means no connected interval is open.
     */
    private long connectStartTime;
    /**
     * Highest client count seen in the current session, reported when the hotspot is disabled.
     */
    private int maxConnectCount;
    /**
     * Set when the hotspot is enabled and reported with the stop time when it is disabled.
     */
    private long hotSpotStartTime;
    /* 用于来电结束后是否需要恢复热点 */
    private volatile boolean resumeOnCallEnd = false;


    private PhoneStateListener phoneStateListener;
    private NotificationManager notificationManager;
    private HotSpotHelper hotSpotHelper;
    private Context context;
    private TelephonyManager telephonyManager;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HotSpotManager instance;

    /**
     * The context from the first caller is kept for the life of the process; later calls ignore
     * their argument.
     */
    public static HotSpotManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HotSpotManager.class) {
                if (instance == null) {
                    instance = new HotSpotManager(context);
                }
            }
        }

        return instance;
    }


    /**
     * hotSpotHelper must be set before addListener, which delegates to it, and telephonyManager
     * must be set before registerCallStateListener, whose action reads it.
     */
    private HotSpotManager(Context context) {
        this.context = context;

        hotSpotHelper = HotSpotHelper.getInstance(context);
        addListener(this);

        notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        registerCallStateListener();

        // register broadcast handler
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_HOTSPOT_CLOSE);
        intentFilter.addAction(ACTION_VIDEOCHAT_START);
        intentFilter.addAction(ACTION_VIDEOCHAT_STOP);
        intentFilter.addAction("com.brirevan.android.CLOSE_MOBILE_DATA");
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Registered on the application context, so the receiver does not depend on the lifetime
        // of the context passed in.
        context.getApplicationContext().registerReceiver(actionReceiver, intentFilter);

        // Every mode change is routed to handleModeChange; battery-preparation changes are
        // ignored.
        ModeManager.getInstance().registerModeChangedCallback(new OnModeChangedCallBack() {
            @Override
            public void onModeChanged(Mode mode) {
                handleModeChange(mode);
            }

            @Override
            public void onLongBatteryPreparedChanged(boolean longBatteryPrepared) {
            }
        }, false);
    }

    /**
     * Builds the PhoneStateListener and subscribes it for call-state changes on the main-thread
     * scheduler, logging errors through RxUtils.logError. Does nothing when no TelephonyManager is
     * available.
     */
    private void registerCallStateListener() {
        Completable.fromAction(new Action0() {
                    @Override
                    public void call() {
                        if (telephonyManager != null) {
                            phoneStateListener = new PhoneStateListener() {
                                @Override
                                public void onCallStateChanged(int state, String phoneNumber) {
                                    super.onCallStateChanged(state, phoneNumber);
                                    try {
                                        // IDLE reopens the hotspot only if suspendForCall had
                                        // closed it. RINGING and OFFHOOK both suspend, so an
                                        // answered call finds the hotspot already off and leaves
                                        // resumeOnCallEnd as set. Exceptions are logged, not
                                        // thrown from the callback.
                                        switch (state) {
                                            case TelephonyManager.CALL_STATE_IDLE:
                                                Logger.info(TAG, "\u6b63\u5e38\u7ed3\u675f\u6765\u7535,\u6839\u636e\u60c5\u51b5\u6062\u590d\u70ed\u70b9...");
                                                resumeAfterCall();
                                                break;
                                            case TelephonyManager.CALL_STATE_RINGING:
                                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                                Logger.info(TAG, "\u6765\u7535,\u6682\u65f6\u5173\u95ed\u70ed\u70b9...");
                                                suspendForCall();
                                                break;
                                        }
                                    } catch (Exception e) {
                                        Logger.warning(TAG, "onCallStateChanged error = " + e);
                                    }

                                }
                            };
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        }
                    }
                })
                .subscribeOn(MainThreadScheduler.mainThread())
                .subscribe(RxUtils.emptyCompletedAction(), RxUtils.logError(TAG));
    }

    /**
     * 获取热点名称
     *
     * @return 热点名称
     */
    public String getHotSpotName() {
        // Returns the stored name if there is one. Otherwise it builds NAME_PREFIX + model + a
        // space + the last four bind-number characters and stores the result.
        String hotSpotName = SystemPropertyHelper.getString("persist.sys.hotspot.name", "");
        if (!TextUtils.isEmpty(hotSpotName)) {
            return hotSpotName;
        }

        String bindNumber = SystemProperties.get("ro.boot.bindnumber", "");
        // Math.max keeps the whole string when it is shorter than four characters: 13800005678
        // gives 5678, 42 gives 42, and an empty bind number leaves the name ending in a space.
        String lastFourBindNumber = bindNumber.substring(Math.max(0, bindNumber.length() - 4));
        hotSpotName = NAME_PREFIX + DeviceUtil.getDeviceModel() + " " + lastFourBindNumber;

        Logger.info(TAG, "getHotSpotName, bindNumber = " + bindNumber
                + ", last4BindNumber = " + lastFourBindNumber + ", hotSpotName = " + hotSpotName);
        // Stored so later calls return this name instead of rebuilding it.
        SystemPropertyHelper.setString("persist.sys.hotspot.name", hotSpotName);
        return hotSpotName;
    }

    /**
     * 获取热点密码
     *
     * @return 热点密码
     */
    public String getHotSpotPassword() {
        // A stored password wins. Otherwise eight characters are generated, six from
        // PASSWORD_CHARSET and then two digits, and stored so later opens reuse them.
        String hotSpotPassword = SystemPropertyHelper.getString("persist.sys.hotspot.password", "");
        if (!TextUtils.isEmpty(hotSpotPassword)) {
            return hotSpotPassword;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(randomString(6, PASSWORD_CHARSET));
        builder.append(randomString(2, DIGITS));
        hotSpotPassword = builder.toString();

        Logger.info(TAG, "getHotSpotPassword, password generated");
        SystemPropertyHelper.setString("persist.sys.hotspot.password", hotSpotPassword);
        return hotSpotPassword;
    }

    /**
     * Draws each of the length characters independently and uniformly from values with
     * SecureRandom. Length 0 gives an empty string, and an empty values string makes nextInt(0)
     * throw IllegalArgumentException.
     */
    public String randomString(int length, String values) {
        char[] chars = values.toCharArray();
        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            char ch = chars[random.nextInt(chars.length)];
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Null or empty input is ignored. When the hotspot is running it is closed and reopened, and
     * openHotSpot then reads the password just stored.
     */
    public void updatePassword(String newPassword) {
        Logger.info(TAG, "updatePassword");
        if (TextUtils.isEmpty(newPassword)) {
            return;
        }
        SystemPropertyHelper.setString("persist.sys.hotspot.password", newPassword);

        if (isHotSpotEnabled()) {
            closeHotSpot();
            openHotSpot();
        }
    }

    /**
     * Only NORMAL leaves the hotspot alone; every other mode closes it, and returning to NORMAL
     * does not reopen it here.
     */
    private void handleModeChange(Mode mode) {
        Logger.info(TAG, "dealHotSpotStateOnModeChange, curMode = " + mode.toString());
        if (Mode.NORMAL == mode) {
            return;
        }
        closeHotSpot();
    }

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(context, intent);
        }

    };

    /**
     * The work is handed to RxUtils.runInBackground instead of running inside onReceive; a null
     * intent or an empty action is ignored.
     */
    private void handleAction(Context context, final Intent intent) {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (null == intent) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                Logger.info(TAG, "handleAction, action = " + action);
                switch (action) {
                    // Start suspends the hotspot and remembers it was on; stop reopens it only if
                    // the start had closed it.
                    case ACTION_VIDEOCHAT_START:
                        suspendForCall();
                        break;
                    case ACTION_VIDEOCHAT_STOP:
                        resumeAfterCall();
                        break;
                    case ACTION_HOTSPOT_CLOSE:
                    // These close without setting resumeOnCallEnd, so none of these actions leads
                    // to a later reopen.
                    case Intent.ACTION_NEW_OUTGOING_CALL:
                    case "com.brirevan.android.CLOSE_MOBILE_DATA":
                        closeHotSpot();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets the flag only when the hotspot was on, so a call that starts with it off leaves nothing
     * to resume.
     */
    private void suspendForCall() {
        if (isHotSpotEnabled()) {
            resumeOnCallEnd = true;
            closeHotSpot();
        }
    }

    /**
     * The flag is cleared after openHotSpot even when the open was skipped for a migration, so one
     * call end triggers at most one reopen attempt.
     */
    protected void resumeAfterCall() {
        if (resumeOnCallEnd) {
            openHotSpot();
            resumeOnCallEnd = false;
        }
    }

    public boolean isHotSpotEnabled() {
        return hotSpotHelper.isHotSpotEnable();
    }

    /**
     * The name and password are created and stored on the first open if none exist yet.
     */
    public void openHotSpot() {
        if(MigrateManager.isMigrating(context)){
            Logger.info(TAG,"\u6362\u8868\u52a9\u624b\u8fc1\u79fb\u4e2d\uff0c\u4e0d\u5f00\u542f\u4e2a\u4eba\u70ed\u70b9");
            return;
        }
        String ssid = getHotSpotName();
        String password = getHotSpotPassword();
        startHotSpot(ssid, password);
    }

    /**
     * activeOpen records that this class asked for the open; onHotspotEnable(false) reports it and
     * resets it.
     */
    private void startHotSpot(String ssid, String password) {
        hotSpotHelper.openHotSpot(ssid, password);
        activeOpen = true;
    }

    /**
     * Synchronized on this instance. activeClose records a close requested here and is reported
     * and reset in onHotspotEnable(false).
     */
    public synchronized void closeHotSpot() {
        if(MigrateManager.isMigrating(context)){
            Logger.info(TAG,"\u6362\u8868\u52a9\u624b\u8fc1\u79fb\u4e2d\uff0c\u4e0d\u5173\u95ed\u4e2a\u4eba\u70ed\u70b9");
            return;
        }
        Logger.info(TAG, "closeHotSpot...");
        hotSpotHelper.closeHotSpot();
        activeClose = true;
    }

    /**
     * On disable, the notification is removed and the session is reported. For example, enabled at
     * 1000 ms and disabled at 61000 ms, with two clients for 20 s, reports max 2, total 20000,
     * start 1000, stop 61000. On enable, only the start time is recorded. Both branches then zero
     * the peak count and the connected time.
     */
    @Override
    public void onHotspotEnable(boolean hotSpotEnable) {
        Logger.info(TAG, "onHotspotEnable = " + hotSpotEnable);

        if (!hotSpotEnable) {
            cancelNotification();
            long hotSpotStopTime = System.currentTimeMillis();
            SystemBehaviorReporter.reportHotspotConnect(context, maxConnectCount,
                    totalConnectTime, hotSpotStartTime, hotSpotStopTime, activeClose, activeOpen);
            Logger.debug(TAG, "the hotspot connect max count : " + maxConnectCount
                    + " total time : " + totalConnectTime
                    + " start time : " + hotSpotStartTime
                    + " end time : " + hotSpotStopTime
                    + " isActiveClose : " + activeClose
                    + " isActiveOpen : " + activeOpen);
            activeClose = false;
            activeOpen = false;
        } else {
            hotSpotStartTime = System.currentTimeMillis();
        }

        maxConnectCount = 0;
        totalConnectTime = 0;
    }

    @Override
    public void onWifiEnable(boolean wifiEnable) {
        Logger.info(TAG, "onWifiEnable = " + wifiEnable);
    }

    /**
     * A positive size posts the count, raises the peak and opens an interval if none is open. Zero
     * removes the notification and adds the open interval to totalConnectTime. Example: 1 client
     * at 0 s, 3 at 5 s and 0 at 12 s gives peak 3 and adds 12000 ms.
     */
    @Override
    public void onHotSpotConnectedChange(int size) {
        Logger.info(TAG, "onHotSpotConnectedChange size = " + size);
        if (size > 0) {
            String msg = String.format(context.getString(R.string.number_of_hot_spot_show), size);
            postNotification(msg);

            maxConnectCount = Math.max(maxConnectCount, size);
            if (connectStartTime == 0) {
                connectStartTime = System.currentTimeMillis();
            }
        } else {
            cancelNotification();

            if (connectStartTime != 0) {
                totalConnectTime += (System.currentTimeMillis() - connectStartTime);
                connectStartTime = 0;
                Logger.debug(TAG, "current connect total time is : " + totalConnectTime);
            }
        }
    }

    /**
     * Below API 21 no notification is shown, though statistics are still kept.
     */
    private void postNotification(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showNotification(msg);
        }
    }

    /**
     * Builds an ongoing notification whose custom layout shows msg and a close control; tapping
     * the body opens HotspotSettingActivity.
     */
    private void showNotification(String msg) {
        Logger.info(TAG, "dealNotificationShow msg = " + msg);
        notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a channel is required; createNotificationChannel is called on every post
        // with the same id and IMPORTANCE_MIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String notificationChannelId = "NOTIFICATION_CHANNEL";
            String notificationChannelDescription = context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelDescription, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, notificationChannelId);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = context.getString(R.string.app_name);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setOngoing(true);
        builder.setCategory("2");
        Bundle bundle = new Bundle();
        bundle.putBoolean("marqueeEnable", false);
        bundle.putBoolean("showLargeIcon", false);
        builder.addExtras(bundle);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifacation_hot_spot);
        remoteViews.setTextViewText(R.id.tv_hotspot_content, msg);

        // The close control sends ACTION_HOTSPOT_CLOSE to this package only, where actionReceiver
        // turns it into closeHotSpot. FLAG_UPDATE_CURRENT reuses the PendingIntent for the same
        // request code.
        Intent intent = new Intent();
        intent.setAction(ACTION_HOTSPOT_CLOSE);
        // Lets the broadcast reach the package even while it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CLOSE_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_close_hot_spot, pendingIntent);

        intent = new Intent(context, HotspotSettingActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_CONTENT_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        builder.setContent(remoteViews);
        builder.setSmallIcon(R.drawable.icon_small_hot_spot);
        builder.setWhen(TimeUtil2.getCurrentTime());

        builder.setAutoCancel(false);
        Notification notification = builder.build();
        // The assignment replaces the flags set by build() with this value, so the ongoing flag is
        // OR'd back in on the next line.
        notification.flags = 0x04000000;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(HOTSPOT_NOTIFICATION_ID, notification);
    }

    private void cancelNotification() {
        notificationManager.cancel(HOTSPOT_NOTIFICATION_ID);
    }

    /**
     * The constructor registers this instance through here; other listeners receive the same
     * HotSpotHelper callbacks.
     */
    public void addListener(IHotSpotListener hotSpotListener) {
        hotSpotHelper.addListener(hotSpotListener);
    }

    public void removeListener(IHotSpotListener hotSpotListener) {
        hotSpotHelper.removeListener(hotSpotListener);
    }

}
