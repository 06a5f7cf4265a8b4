/*
 * Turns device and account events into mode-manager requests and decides when a mode switch must
 * wait. Broadcasts, contact changes, feature-switch data, battery temperature and call-state
 * changes become checkMode, resetModeIfRunning or presenter calls on ModeManager. As ModeManager's
 * status callback, it restores the boot mode once init is done. Its onRunFilter blocks switches
 * during a call or a migration and sets a flag; a later call-idle or migration-end event uses that
 * flag to rerun selection. Each construction registers every listener, so getInstance keeps to one
 * instance.
 */
package com.brirevan.initservice.other.mode.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.ContactChangeListener;
import com.brirevan.i3launcher.ContactManager;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.contact.OnModeContactSettingChangeCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.highTemp.HighTempServicePresenter;
import com.brirevan.initservice.other.mode.service.highTemp.IHighTempServicePresenter;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.watchloss.IWatchLossServicePresenter;
import com.brirevan.initservice.other.mode.utils.ModeUtils;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class ModePresenter implements FunSwitchListener, OnModeManagerStatusCallBack, BatteryHelper.BatteryTemperatureCallback {
    /**
     * Set when onRunFilter holds a switch back for a migration; the migration callback clears it
     * and retries.
     */
    protected boolean mIsWaitingMigrate;
    public static final String TAG = "[module_mode]" + "ModePresenter";

    private static final AtomicReference<ModePresenter>            INSTANCE = new AtomicReference<>();
    /**
     * One hour in milliseconds (60 × 60 × 1000 = 3,600,000), the delay of the recheck alarm set
     * while a call blocks a switch.
     */
    public static final int NEXT_CHECK_TIME = 60 * 60 * 1000;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                Logger.warning(TAG, "onReceive, intent or action is null");
                return;
            }
            // The dependent modes are rechecked whether the contact settings fetch succeeds or
            // fails, so the check happens either way.
            if ("com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS".equals(intent.getAction())) {
                ModeContactManager.getInstance(context).getHttpConfig(new OnModeContactSettingChangeCallBack() {
                    @Override
                    public void onContactChange(Set<Mode> changedMode) {
                        checkModeAfterGetContacts();
                    }

                    @Override
                    public void onGetContactFailed(Throwable e) {
                        checkModeAfterGetContacts();
                    }
                });
            } else if ("com.brirevan.initservice.action.FIRST_BIND_WATCH".equals(intent.getAction())) {
                // 首次绑定时重置正在运行的长续航模式
                ModeManager.getInstance()
                        .resetModeIfRunning(7, Mode.LONG_BATTERY_MODE);
            }
        }
    };

    /**
     * Reason code 3 only reaches ModeManager's logs. The long-battery presenter is null until its
     * service is ready, and then the auto-mode sync is skipped.
     */
    private void checkModeAfterGetContacts() {
        // 获取联系人配置后重新检查相关模式
        ModeManager.getInstance()
                .checkMode(3, Mode.WATCH_LONG_ENDURANCE,
                        Mode.OFFICIAL_DISABLE_MODE, Mode.SLEEP_MODE, Mode.CLASS_MODE);
        // 同步长续航自动模式设置
        ILongBatteryServicePresenter longBatteryPresenter = (ILongBatteryServicePresenter)ModeManager.getInstance()
                .getPresenter(Mode.LONG_BATTERY_MODE);
        if (longBatteryPresenter == null) {
            return;
        }
        longBatteryPresenter.syncAutoModeSetting(true);
    }

    public static synchronized ModePresenter getInstance(Context context) {
        // Creation is serialized by the class lock, so getInstance builds and stores one instance.
        ModePresenter modePresenter = INSTANCE.get();
        if(modePresenter == null) {
            modePresenter = new ModePresenter(context);
            INSTANCE.set(modePresenter);
        }
        return modePresenter;
    }
    public Context getContext() {
        return context;
    }

    private final Context context;
    @Override
    public void onInitDone() {
        // 模式初始化完成后，清除其他模式的系统属性
        Mode currentMode = ModeUtils.getInitMode();
        // For a non-NORMAL boot mode only its own properties survive, and it is reported ready
        // with isBoot=true so ModeManager resumes it although init already put it on top.
        if (currentMode != Mode.NORMAL) {
            Logger.info(TAG, "关机前的禁用模式为 ： " + currentMode.getModeName());
            clearModeProperty(currentMode);
            ModeManager.getInstance().preparedToRun(currentMode, true, true);
        } else{
            clearModeProperty(Mode.NORMAL);
        }
    }


    @Override
    public boolean onRunFilter() {
        // Any non-idle call state blocks. The call alarm is cancelled and set again for
        // NEXT_CHECK_TIME from now, and the flag lets handleModeCallAlarm retry once the call
        // ends.
        if (isCalling()) {// 正在通话时不执行切换模式操作
            Logger.info(TAG, "onRunFilter 通话中");
            mIsWaitingCallOffHook = true;
            SystemAlarm.cancelModeCallingAlarm(getContext());
            SystemAlarm.setModeCallingAlarm(getContext(), System.currentTimeMillis() + NEXT_CHECK_TIME);
            return true;
        } else if (MigrateManager.isMigrating(getContext())) {
            Logger.info(TAG,
                    "onRunFilter 换表助手处于迁移状态");
            mIsWaitingMigrate = true;
            return true;
        }
        return false;
    }


    protected boolean mIsWaitingCallOffHook;


    /**
     * Listeners and the receiver are registered here, so a second construction would register them
     * again.
     */
    public ModePresenter(Context context) {
        this.context = context;
        initCallback();
        initReceiver();
    }

    private void initCallback() {


        // Runs off the calling thread; this presenter is registered as the temperature callback
        // and as the listener for three switch ids.
        RxUtils.runInBackground(() -> {
            // 温度回调
            BatteryHelper.getInstance(getContext())
                    .setBatteryTemperatureCallback(ModePresenter.this);

            // 勿扰模式开关查询和动态监听
            SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.nightdisabled", this);


            SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.officialdisabled", this);
            SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.officialdisabled.whiteapplist", this);
        });

        // 联系人监听
        ContactManager.getInstance(getContext()).addContactListener(new ContactChangeListener() {
            @Override
            public void onContactRemove(final ContactBean contact) {
                refreshModeContacts();
            }

            @Override
            public void onContactAdd(final ContactBean newContact) {
                refreshModeContacts();
            }

            @Override
            public void onContactsRefresh(List<ContactBean> localContacts) {
                refreshModeContacts();
            }

            @Override
            public void onContactUpdate(final ContactBean oldContact) {
            }
        }, 1);

        // 换表助手迁移监听
        MigrateManager.getInstance(getContext())
                .addCallBack(state -> {
                    Logger.info(TAG
                            , "onStateChanged : " + state);
                    // Only a migration end that actually held a switch back reruns selection; the
                    // flag is cleared first so later state changes do not retry again.
                    if (!state && mIsWaitingMigrate) {
                        mIsWaitingMigrate = false;
                        ModeManager.getInstance().runTargetModeFromPreparedList(false);
                    }
                });
    }

    /**
     * Contact add, remove or refresh re-applies whichever of these four modes is on top; for the
     * others resetModeIfRunning does nothing, and contact updates trigger nothing.
     */
    private void refreshModeContacts() {
        ModeManager.getInstance().resetModeIfRunning(6,
                Mode.CLASS_MODE);
        ModeManager.getInstance().resetModeIfRunning(6,
                Mode.SLEEP_MODE);
        ModeManager.getInstance().resetModeIfRunning(6,
                Mode.LONG_BATTERY_MODE);
        ModeManager.getInstance().resetModeIfRunning(6,
                Mode.OFFICIAL_DISABLE_MODE);
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.initservice.action.SYNC_ACCOUNT_SUCCESS");
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction("com.brirevan.initservice.action.FIRST_BIND_WATCH");
        getContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * On idle, a switch held back by the call is retried first, then a running HIGH_TEMP mode is
     * told of the call end and re-applied.
     */
    public void onCallStateChanged(int state, String incomingNumber) {
        Mode currentMode = ModeManager.getInstance().getCurrentMode();
        if (currentMode == null) {
            return;
        }
        if(state ==  TelephonyManager.CALL_STATE_IDLE){
            handleModeCallAlarm();
            Mode mode = ModeManager.getInstance().getCurrentMode();
            if (mode == Mode.HIGH_TEMP) {
                IHighTempServicePresenter highTempServicePresenter =
                        (IHighTempServicePresenter) ModeManager.getInstance().getPresenter(Mode.HIGH_TEMP);
                if (highTempServicePresenter != null) {
                    highTempServicePresenter.handleCall();
                    // 通话结束后重置正在运行的高温模式
                    ModeManager.getInstance().resetModeIfRunning(
                            63, Mode.HIGH_TEMP);
                }
            }
        }

        // Tested against the mode read at entry; while WATCH_LOSS is on top its presenter receives
        // every state, not only idle.
        if (currentMode != Mode.WATCH_LOSS) {
            return;
        }
        IWatchLossServicePresenter watchLossServicePresenter =
                (IWatchLossServicePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LOSS);
        if (watchLossServicePresenter != null) {
            watchLossServicePresenter.handleOnCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onTemperatureChanged(boolean isCharge,final int temperature) {
        HighTempServicePresenter highTempServicePresenter =
                (HighTempServicePresenter) ModeManager.getInstance().getPresenter(Mode.HIGH_TEMP);
        highTempServicePresenter.checkTemperature(temperature);
    }

    @Override
    public void queryFunCompleted(NetFunSwitch switchObject) {

    }

    @Override
    public void syncAllFunCompleted(Map<String, NetFunSwitch> switchObjects) {
        // After all switches sync, both switch-dependent modes are rechecked with reason 9.
        ModeManager.getInstance()
                .checkMode(9, Mode.SLEEP_MODE, Mode.OFFICIAL_DISABLE_MODE);
    }

    @Override
    public void funDataChanged(NetFunSwitch object) {
        if (object != null) {
            // Reason codes add the switch status to a base of 20, 30 or 37; e.g. switch 2757 with
            // status 1 gives 21. Switch 2826 only re-applies OFFICIAL_DISABLE_MODE if it is
            // already on top, rather than rechecking readiness.
            if (object.getSwitchId() == 2757) {
                ModeManager.getInstance()
                        .checkMode(20 + object.getSwitchStatus(),
                                Mode.SLEEP_MODE);
            } else if (object.getSwitchId() == 2428) {
                ModeManager.getInstance().checkMode(30 + object
                                .getSwitchStatus(),
                        Mode.OFFICIAL_DISABLE_MODE);
            } else if (object.getSwitchId() == 2826) {

                ModeManager.getInstance().resetModeIfRunning(
                        37 + object.getSwitchStatus(),
                        Mode.OFFICIAL_DISABLE_MODE);
            }
        }
    }



    private boolean isCalling() {
        TelephonyManager manager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as calling.
        return manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 清除模式属性
     *
     * @param mode 需要保留属性的模式
     */
    public void clearModeProperty(Mode mode) {

        // Example: with SLEEP_MODE kept, every other mode's related properties are set false while
        // SLEEP_MODE's stay untouched; modes without related properties are skipped.
        for (Mode item : Mode.values()) {
            if (item == mode) {
                continue;
            }

            String[] properties = item.getModeConfig().getRelatedProperty();

            if (properties != null && properties.length > 0) {
                for (String relatedProperty : properties) {
                    SystemProperties.setBoolean(relatedProperty, false);
                }
            }
        }

        // Reset every time, whichever mode is kept.
        SystemProperties.setBoolean("persist.sys.rejectcall", false);
    }

    public void handleModeCallAlarm() {
        // Acts only when a switch was held back for a call; the flag is cleared first so a second
        // idle event or alarm does not retry again.
        if (mIsWaitingCallOffHook) {
            mIsWaitingCallOffHook = false;
            SystemAlarm.cancelModeCallingAlarm(getContext());
            ModeManager.getInstance().runTargetModeFromPreparedList(false);
        }
    }
}
