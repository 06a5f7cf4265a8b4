/*
 * Decides whether to show a VoLTE reminder activity for a telecom SIM card, and keeps per-card
 * reminder state in shared preferences. showVolteReminderWindow checks the card, waits 30 seconds,
 * checks the card again and reads the VoLTE system property. While class mode or high temperature
 * is on, it registers a listener that removes itself and restarts the whole flow once that state
 * clears. A changed ICCID marks a new card: the ICCID is stored, the reminder flag is reset, a
 * message is pushed to the bound phone and the activity opens with the first-time extra set.
 */
package com.brirevan.initservice.serve.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.SimCardUtil;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.initservice.serve.impl.MsgPushServiceImpl;
import com.brirevan.initservice.status.network.TelephoneUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * VOLTE提醒服务类
 */
public class TeleComVolteRemindHelper {
    private static final String TAG = "TeleComVolteRemindHelper";

    /**
     * Volte状态
     */
    public interface TeleComVolteStatus {
        /**
         * Mirrors the integer read from the "gsm.ct.volte" property; only 1 and 2 lead to a
         * reminder, 3 clears local data, and 0 or any other value ends the check without changes.
         */
        int STATUS_DEFAULT = 0;
        int STATUS_TROUBLE_ONE = 1;
        int STATUS_TROUBLE_TWO = 2;
        int STATUS_OK = 3;
    }

    /**
     * 启动VolteReminderActivity时带上的参数，新卡时为true，否则为false
     */
    public static final String IS_FIRST_TIME = "VOLTE_IS_FIRST_TIME";

    private Context context;
    /**
     * Used as an implicit intent action, not as a component class name.
     */
    private static final String TELECOM_VOLTE_REMINDER_ACTIVITY = "com.brirevan.volte.VolteReminderActivity";
    private WatchDataObserver.ClassModeChangeListener classModeChangeListener;
    private WatchDataObserver.HighTemperatureChangeListener highTemperatureChangeListener;
    private static final AtomicReference<TeleComVolteRemindHelper> INSTANCE = new AtomicReference<>();

    private TeleComVolteRemindHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Concurrent first callers may each build an instance, but only the one stored by
     * compareAndSet is returned; a loser loops, reads the winner and drops its own object. The
     * context argument matters only on the call that creates the instance.
     */
    public static TeleComVolteRemindHelper getInstance(Context context) {
        while (true) {
            TeleComVolteRemindHelper dingyueRemindHelper = INSTANCE.get();
            if (dingyueRemindHelper != null) {
                return dingyueRemindHelper;
            }
            dingyueRemindHelper = new TeleComVolteRemindHelper(context);
            if (INSTANCE.compareAndSet(null, dingyueRemindHelper)) {
                return dingyueRemindHelper;
            }
        }
    }

    /**
     * 获取volte开启状态的系统属性
     * @return  0 默认值（系统未设置该属性）
     *          1 异常1
     *          2 异常2
     *          3 晶片正常
     */
    public static int getVolteTelecomStatus() {
        // Returns 0 when the property has never been set.
        return SystemProperties.getInt("gsm.ct.volte", TeleComVolteStatus.STATUS_DEFAULT);
    }

    /**
     * 注册 class mode 变化的监听器
     */
    public void registerClassModeListener() {
        // The listener is created once and reused, so unregistering and registering again works on
        // the same object.
        if (classModeChangeListener == null) {
            classModeChangeListener = new WatchDataObserver.ClassModeChangeListener() {
                @Override
                public void onClassModeChange(boolean classMode) {
                    // Removing itself before restarting the flow makes each registration fire at
                    // most once; the restarted flow waits another 30 seconds and redoes every
                    // check, so class mode may defer it again.
                    if (!classMode) {
                        unregisterClassModeListener();
                        showVolteReminderWindow();
                    }
                }
            };
        }
        WatchDataBase.addClassModeChangeListener(classModeChangeListener);
    }

    /**
     * 取消注册 class mode 变化的监听器
     */
    public void unregisterClassModeListener() {
        // Nothing is registered if the listener was never created. The field is not cleared, so a
        // later register call reuses the same listener.
        if (classModeChangeListener == null) {
            return;
        }
        WatchDataBase.removeClassModeChangeListener(classModeChangeListener);
    }

    /**
     * 注册 high temperature 变化的监听器
     */
    public void registerHighTemperatureChangeListener() {
        if (highTemperatureChangeListener == null) {
            highTemperatureChangeListener = new WatchDataObserver.HighTemperatureChangeListener() {
                @Override
                public void onHighTemperatureChange(boolean highTemperature) {
                    // Same one-shot pattern as the class mode listener: self-removal first, then a
                    // full re-check after the 30-second delay.
                    if (!highTemperature) {
                        unregisterHighTemperatureChangeListener();
                        showVolteReminderWindow();
                    }
                }
            };
        }
        WatchDataBase.addHighTemperatureChangeListener(highTemperatureChangeListener);
    }

    /**
     * 取消注册 high temperature 变化的监听器
     */
    public void unregisterHighTemperatureChangeListener() {
        if (highTemperatureChangeListener == null) {
            return;
        }
        WatchDataBase.removeHighTemperatureChangeListener(highTemperatureChangeListener);
    }

    /**
     * 重置本地保存的iccid与提醒标记
     */
    private void resetVolteReminderLocalData() {
        // Clears the remembered ICCID and sets the reminder flag back to true, so a telecom card
        // seen later is judged against a cleared record.
        InitSharedTool.saveVolteReminderLastIccid(context, "");
        InitSharedTool.saveVolteReminderTimes(context, true);
    }

    /**
     * 延时30秒后检查状态并显示volte开启提醒页面
     */
    public void showVolteReminderWindow() {
        // 不是电信卡，直接返回
        if (!TelephoneUtil.isCurrentTelecomCard(context)) {
            resetVolteReminderLocalData();
            return;
        }

        // RxJava 1 timer emits on its computation scheduler, so the callback runs off the calling
        // thread. The subscription is not kept, so each call schedules its own independent check
        // that cannot be cancelled.
        Observable.timer(30L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // 不是电信卡，直接返回
                        if (!TelephoneUtil.isCurrentTelecomCard(context)) {
                            resetVolteReminderLocalData();
                            return;
                        }

                        // 上课模式，注册listener并返回
                        ScreenHelper screenHelper = ScreenHelper.getInstance(context);
                        if (screenHelper.getClassModeStatus()) {
                            registerClassModeListener();
                            return;
                        }

                        // 高温状态，注册listener并返回
                        boolean highTemperature = WatchDataBase.getWatchIsHighTemperature(context);
                        if (highTemperature) {
                            registerHighTemperatureChangeListener();
                            return;
                        }

                        // Read only after the class mode and high temperature checks, so a
                        // deferred run always sees the property as it is when the reminder would
                        // show.
                        int telecomStatus = getVolteTelecomStatus();
                        // 如果晶片正常，无需弹窗，重置本地数据
                        if (telecomStatus == TeleComVolteStatus.STATUS_OK) {
                            resetVolteReminderLocalData();
                            return;
                        }

                        // 其它状态不弹窗
                        if (telecomStatus != TeleComVolteStatus.STATUS_TROUBLE_ONE
                                && telecomStatus != TeleComVolteStatus.STATUS_TROUBLE_TWO) {
                            return;
                        }

                        // 读取上次记录的iccid与当前iccid
                        String spIccid = InitSharedTool.getVolteReminderLastIccid(context);
                        String currentIccid = SimCardUtil.getIccid(context);

                        boolean isNewCard = true;
                        // A null stored value or any mismatch counts as a new card; equals also
                        // handles a null current ICCID. Example: stored "A" with current "A" gives
                        // false, stored "A" with current "B" gives true.
                        if (spIccid != null && spIccid.equals(currentIccid)) {
                            isNewCard = false;
                        }

                        Logger.debug(TAG, "spIccid = " + spIccid
                                + " , currentIccid = " + currentIccid
                                + " isNewCard = " + isNewCard
                                + "SystemProperty " + telecomStatus);

                        // 提示次数的调整
                        if (isNewCard) {
                            // Runs once per card change, because the new ICCID is stored at once
                            // and the next check with the same card finds a match.
                            InitSharedTool.saveVolteReminderLastIccid(context, currentIccid);
                            InitSharedTool.saveVolteReminderTimes(context, true);
                            pushMsgToPhone();//VOLTE换卡
                        }

                        // 弹窗显示
                        if (isNewCard || InitSharedTool.isVolteReminderTimes(context)) {
                            Intent intent = new Intent(TELECOM_VOLTE_REMINDER_ACTIVITY);
                            // True only on the run that first detects this card.
                            intent.putExtra(IS_FIRST_TIME, isNewCard);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Sends the message only when the bind-status property is true and the local account has a
     * non-empty watch id; a null account leaves the id empty, so nothing is sent.
     */
    public void pushMsgToPhone() {
        DbWatchAccount dbWatchAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        String watchId  = "";
        if (dbWatchAccount != null) {
            watchId = dbWatchAccount.getWatchId();
        }
        boolean isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        if (isBind && !TextUtils.isEmpty(watchId)) {
            new MsgPushServiceImpl().pushVolteReminderMsgToApp(context, watchId);
        }
    }
}
