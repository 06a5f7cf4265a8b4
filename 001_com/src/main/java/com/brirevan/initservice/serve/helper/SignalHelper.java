/*
 * Tracks the phone's cellular state and passes each change on to registered listeners. A single
 * instance, built lazily by getInstance, registers a broadcast receiver for SIM, SPN,
 * airplane-mode and IMS intents and a PhoneStateListener for signal, service and data-connection
 * changes. Each event writes into the shared MobileState object and then calls
 * dealMobileStateChange, which refreshes the IMS flag, may report a no-service event and notifies
 * every MobileStateCallback. SIM-state strings and presence booleans go to SimStateCallback
 * listeners, SPN updates go to SignalUpdateCallback listeners, and connectivity changes go to
 * WifiHelper together with the connectivity callback list. Static helpers map signal levels and
 * network types to drawables or labels.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.serve.ISimService;
import com.brirevan.initservice.serve.impl.SimServiceImpl;
import com.brirevan.initservice.status.network.MonitorBehavior;
import com.brirevan.initservice.system.NetWorkUtil;
import com.brirevan.initservice.util.SpnDisplayUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 描述：手机信号辅助类
 */

public class SignalHelper {
    private static final String TAG = "SignalHelper";
    /**
     * Last raw SIM state string from a SIM_STATE_CHANGED broadcast, written by
     * dealSimStateChange(String) and read through getSimState; being static, it reads "NONE" until
     * the first such broadcast arrives.
     */
    private static String simState = "NONE";
    /**
     * Compared against the values that getVoiceRoamingType and getDataRoamingType read
     * reflectively from ServiceState; a match on either one makes internationalRoaming true.
     */
    private static final int ROAMING_TYPE_INTERNATIONAL = 3;
    /**
     * Intent extra key from which the receiver reads the raw SIM state string.
     */
    public static final String KEY_SIM_STATE = "ss";
    private static final AtomicReference<SignalHelper> INSTANCE = new AtomicReference<>();

    /**
     * Set when a NOT_READY or ABSENCE state string is seen, passed to changePhoneNumber on the
     * next LOADED state, then cleared, so it records whether the SIM went away between two loads.
     */
    private boolean hasNotReadyOrAbsence = false;
    /**
     * Static once-per-SIM-load latch: after one in-service operator report it stays true until a
     * LOADED SIM state resets it.
     */
    private static boolean sHasOperatorBehavior;

    private Context context;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    /**
     * Copy-on-write lists let callbacks be added or removed while another thread iterates them for
     * a notification; each loop works on a snapshot.
     */
    private List<MobileStateCallback> mobileStateCallbacks;
    private final List<SignalUpdateCallback> signalUpdateCallbacks = new CopyOnWriteArrayList<>();
    private List<SimStateCallback> simStateCallbacks;
    private List<WifiHelper.ConnectivityCallback> connectivityCallbacks;

    private ISimService simService;

    private static final String ACTION_IMSCONNECTION = "com.android.imsconnection.imsstate";
    /**
     * Time of the last no-service report; it starts at 0, so the first no-service state that
     * dealMobileStateChange sees is reported at once.
     */
    private long serviceRecordTime ;
    /**
     * One shared, mutable state object: listeners and getCurrentMobileState receive this same
     * instance, and each event overwrites its fields in place.
     */
    public MobileState currentMobileState = new MobileState();

    private SignalHelper(Context context) {

        // Only the application context is kept, so this long-lived singleton does not keep a
        // shorter-lived context reachable.
        this.context = context.getApplicationContext();
        // The callback lists are created before registration, because the receiver and the
        // listener iterate them as soon as events arrive.
        mobileStateCallbacks = new CopyOnWriteArrayList<>();
        simStateCallbacks = new CopyOnWriteArrayList<>();
        connectivityCallbacks = new CopyOnWriteArrayList<>();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The receiver and listener fields are already set at this point, since Java runs field
        // initializers before the constructor body.
        registerReceiver();
        simService = new SimServiceImpl(context);
        simService.initAutoReportNumberReceiver();
        registerPhoneStateListener();
    }

    public static synchronized SignalHelper getInstance(Context context) {

        // Creation is serialized by the class lock, so only one instance is ever built and
        // stored, and every caller gets the same object.
        SignalHelper current = INSTANCE.get();
        if (current == null) {
            current = new SignalHelper(context);
            INSTANCE.set(current);
        }
        return current;
    }

    public void registerPhoneStateListener() {
         // Registration is deferred through HandlerUtil.runWhenIdle, so no phone-state events
         // arrive until that runnable executes; the mask passed to listen selects which of
         // phoneStateListener's callbacks fire.
         HandlerUtil.runWhenIdle(new Runnable() {
             @Override
             public void run() {
                 //用以监听通话状态(是否有通话)、数据连接状态(可用的交通工具)、信号强度、信号源、手机终端（电话）的相关信息
                 telephonyManager.listen(phoneStateListener, 66017);
             }
         });
    }

    public void setMobileStateCallback(MobileStateCallback callback) {
        // The new callback is called at once with the current state on the caller's thread, before
        // it joins the list, so it starts from a snapshot; a null callback throws
        // NullPointerException here and is never added.
        callback.onMobileStateChange(currentMobileState);
        mobileStateCallbacks.add(callback);
    }

    /**
     * 获取当前手机信号状态相关信息
     *
     * @return MobileState
     */
    public MobileState getCurrentMobileState() {
        // Returns the live shared object, so its fields can change after the call as events
        // arrive.
        return currentMobileState;
    }

    public void removeMobileStateCallback(MobileStateCallback callback) {
        mobileStateCallbacks.remove(callback);
    }

    public void setSimStateCallback(SimStateCallback callback) {
        // Unlike setMobileStateCallback, no current value is pushed on registration; the listener
        // hears only later SIM events.
        simStateCallbacks.add(callback);
    }

    public void removeSimStateCallback(SimStateCallback callback) {
        simStateCallbacks.remove(callback);
    }

    public void setConnectivityCallback(WifiHelper.ConnectivityCallback callback) {
        // These callbacks are not called from this class; the list is handed to
        // WifiHelper.dealConnectivityChanged on each SIM, airplane-mode or data-connection event.
        connectivityCallbacks.add(callback);
    }

    public void removeConnectivityCallback(WifiHelper.ConnectivityCallback callback) {
        connectivityCallbacks.remove(callback);
    }

    private void registerReceiver() {
        // The body runs through RxUtils.runOnMain. The airplane flag is seeded before
        // registration, so MobileState starts from the current setting instead of the false
        // default.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                currentMobileState.airplaneMode = getAirplaneMode();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
                intentFilter.addAction("android.provider.Telephony.SPN_STRINGS_UPDATED");
                intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intentFilter.addAction(ACTION_IMSCONNECTION);
                context.registerReceiver(signalBroadcastReceiver, intentFilter);
            }
        });
    }

    private boolean getAirplaneMode() {
        // Reads Settings.System with a default of 0, so a missing setting counts as off; only the
        // stored value 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    private BroadcastReceiver signalBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "onReceive:action=" + action);

            // The steps for the SIM broadcast run in a fixed order: raw state callbacks first,
            // then the derived presence flag, then mobile-state listeners, then connectivity. As a
            // result, presence listeners run after the new state string is already stored.
            if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                String simStateSystem = intent.getStringExtra(KEY_SIM_STATE);
                dealSimStateChange(simStateSystem);
                // 非sim卡情况下，有网络直接解析
                boolean hasSimCard = !Objects.equals(SimState.ABSENT, simStateSystem) || NetworkUtils.isSimCardAvailable(context);
                // hasSimCard is false only when the extra equals ABSENT and
                // NetworkUtils.isSimCardAvailable returns false; a missing extra gives true,
                // because Objects.equals treats null as unequal to ABSENT.
                Logger.debug(TAG, "onReceive:hasSimCard=" + hasSimCard);
                currentMobileState.simCard = hasSimCard;
                dealSimStateChange(currentMobileState.simCard);
                dealMobileStateChange();
                dealConnectivityChanged(action);
            } else if (action.equals("android.provider.Telephony.SPN_STRINGS_UPDATED")) {
                // The SPN extras default to false and null when absent, and they are passed
                // unchanged to updateNetworkName.
                boolean showSpn = intent.getBooleanExtra("showSpn", false);
                String spn = intent.getStringExtra("spn");
                boolean showPlmn = intent.getBooleanExtra("showPlmn", false);
                String plmn = intent.getStringExtra("plmn");
                updateNetworkName(showSpn, spn, showPlmn, plmn);
                dealMobileStateChange();
            } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // The broadcast's "state" extra, which defaults to false, overwrites the value
                // seeded from Settings at registration.
                currentMobileState.airplaneMode = intent.getBooleanExtra("state", false);
                dealMobileStateChange();
                dealConnectivityChanged(action);
            } else if (ACTION_IMSCONNECTION.equals(action)) {
                //延时1秒后更新IMS注册状态并通知
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        updateImsRegistered();
                        for (MobileStateCallback callback : mobileStateCallbacks) {
                            if (callback == null) {
                                continue;
                            }
                            callback.onMobileStateChange(currentMobileState);
                        }
                    }
                };
                // This path refreshes IMS and notifies listeners directly after the 1000L delay
                // instead of going through dealMobileStateChange, so the no-service report check
                // does not run here.
                HandlerUtil.postInBackgroundDelayed(runnable, 1000L);
            } else {
                // Reached only for an action other than the four checked above.
                Logger.error(TAG, "don't care");
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            Logger.debug(TAG, "signalStrength " + signalStrength);
            // 根据 static final int SIGNAL_STRENGTH_GREAT = 4; static final
            // int SIGNAL_STRENGTH_GOOD = 3; static final int
            // SIGNAL_STRENGTH_MODERATE = 2; static final int
            // SIGNAL_STRENGTH_POOR = 1; static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN =
            // 0; 获取信号等级
            currentMobileState.level = signalStrength.getLevel();
            // SignalStrength.getLevel yields 0 to 4, which getSignalLevelResId maps to icons; the
            // level is stored before listeners are notified.
            dealMobileStateChange();
        }

        @Override
        public void onServiceStateChanged(final ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            // The work moves to a background handler, so the reflective reads and the
            // TelephonyManager query run outside the listener callback; serviceState is final so
            // the runnable can capture it.
            HandlerUtil.postInBackground(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "serviceState = " + serviceState.toString());
                    //  判断是否是国际漫游,并判断是否有服务,关于该状态具体参考serviceState.getState()
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        // On KITKAT and older, the TelephonyManager roaming flag is used, which
                        // covers any roaming and not only the international kind; a null manager
                        // leaves the previous value.
                        if (telephonyManager != null) {
                            boolean isRoamingInt = telephonyManager.isNetworkRoaming();
                            Logger.info(TAG, "isNetworkRoaming " + isRoamingInt);
                            currentMobileState.internationalRoaming = isRoamingInt;
                        }
                    } else {
                        // Newer releases read the roaming types reflectively. A failed read yields
                        // 0, which never equals 3, so a failure counts as not international.
                        // Example: voice type 0 and data type 3 give true.
                        currentMobileState.internationalRoaming = getVoiceRoamingType(serviceState) == ROAMING_TYPE_INTERNATIONAL
                                || getDataRoamingType(serviceState) == ROAMING_TYPE_INTERNATIONAL;
                    }
                    // hasService is evaluated before listeners are notified, and the operator
                    // report is tried afterwards from the same ServiceState.
                    currentMobileState.hasService = hasService(serviceState);
                    dealMobileStateChange();
                    dealOperatorBehavior(serviceState);
                }
            });
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            // Holds a TelephonyManager NETWORK_TYPE value, which getNetWorkTypeResId or
            // getNetWorkType later maps to an icon or a label.
            currentMobileState.networkType = networkType;
            dealMobileStateChange();
            dealConnectivityChanged("DataConnectionStateChanged");
        }
    };

    private void updateNetworkName(final boolean showSpn, final String spn, final boolean showPlmn,
            final String plmn) {
        // TelephonyManager is queried inside the Callable given to RxUtils.callPairOnMain, and the
        // results are applied after observeOn(MainThreadScheduler.mainThread()). An error in
        // either step reaches the logError subscriber instead of propagating to the receiver.
        RxUtils.callPairOnMain(new Callable<Pair<String, Integer>>() {
            @Override
            public Pair<String, Integer> call() throws Exception {
                String simOperator = telephonyManager.getSimOperator();
                int simState = telephonyManager.getSimState();
                Logger.debug(TAG, "updateNetworkName showSpn = " + showSpn + "---spn = " + spn + "---showPlmn = " + showPlmn
                    + "---plmn = " + plmn + "---simOperator = " + simOperator + "---simState = " + simState);
                return new Pair<>(simOperator, simState);
            }
        }).observeOn(MainThreadScheduler.mainThread()).doOnNext(new Action1<Pair<String, Integer>>() {
            @Override
            public void call(Pair<String, Integer> result) {

                // The pair carries the SIM operator code and the integer SIM state, read together
                // in the Callable.
                String operator = result.first;
                Integer simState = result.second;
                // simCard is reset to true on every SPN update, overwriting what the SIM broadcast
                // set. It goes false only when the SIM reads as absent
                // (TelephonyManager.SIM_STATE_ABSENT is 1) and NetworkUtils.isSimCardAvailable returns false.
                currentMobileState.simCard = true;
                //sim状态为1并且没有网络时，视为没有卡
                if (!NetworkUtils.isSimCardAvailable(context) && simState == TelephonyManager.SIM_STATE_ABSENT){
                    currentMobileState.simCard = false;
                }
                // Presence listeners are told again here, which can repeat a value the SIM
                // broadcast already sent.
                dealSimStateChange(currentMobileState.simCard);
                // 未开启该特性的情况下,如果是电信运营商的卡,显示运营商没有服务
                if (!FeatureFlags.isFeature67() && isChinaTelecom(telephonyManager)) {
                    // When isFeature67 is off and the operator matches the four-prefix check, the
                    // name becomes the no-service string whatever the SPN extras say; otherwise
                    // SpnDisplayUtil builds the name from those extras.
                    currentMobileState.networkName = context.getString(R.string.operator_no_service);
                } else {
                    currentMobileState.networkName = SpnDisplayUtil.getSpnDisplay(showSpn,
                            spn, showPlmn, plmn);
                }
                // SignalUpdateCallbacks receive the raw SPN extras plus the SIM operator code, not
                // the composed networkName.
                for (SignalUpdateCallback callback : signalUpdateCallbacks) {
                    if (callback != null) {
                        callback.onUpdateName(showSpn, spn, showPlmn, plmn, operator);
                    }
                }
            }
        }).subscribe(RxUtils.<Pair<String, Integer>>logNext(TAG), RxUtils.<Throwable>logError(TAG));
    }

    /**
     *是否是中国电信
     * */
    private boolean isChinaTelecom(TelephonyManager manager) {
        // Checks the operator code of the registered network, not the SIM's; a null or empty code
        // returns false. Example: a code starting "46011" matches, one starting "46001" does not.
        String networkOperator = manager.getNetworkOperator();
        Logger.debug(TAG, "network operator = " + networkOperator);
        return !TextUtils.isEmpty(networkOperator) && (networkOperator.startsWith("46003")
            || networkOperator.startsWith("46005")
            || networkOperator.startsWith("46011")
            || networkOperator.startsWith("46012"));
    }

    /**
     * 手机卡运营商产品行为
     *
     * @param serviceState ServiceState
     */
    private void dealOperatorBehavior(ServiceState serviceState) {
        // Reports at most once until a LOADED SIM state resets sHasOperatorBehavior; a null state,
        // or data that is not in service, leaves the latch open for the next call.
        if (!sHasOperatorBehavior && serviceState != null) {
            // 有服务就上报一次
            if (getDataRegState(serviceState) == ServiceState.STATE_IN_SERVICE) {
                MonitorBehavior.phoneOperatorBehavior(context);
                sHasOperatorBehavior = true;
            }
        }
    }

    private boolean hasService(ServiceState serviceState) {
        boolean returnVal = false;
        // A null ServiceState returns false.
        if (serviceState != null) {
            //未开启该特性且为电信卡时，视为无服务
            if (!FeatureFlags.isFeature67() && isChinaTelecom(telephonyManager)){
                // This check runs before the switch, so with the flag off a matching operator
                // always reads as having no service.
                return false;
            }
            // The voice state decides first: OUT_OF_SERVICE or EMERGENCY_ONLY fall back to the
            // data registration, POWER_OFF gives false, and IN_SERVICE or any other value gives
            // true.
            switch (serviceState.getState()) {
                case ServiceState.STATE_OUT_OF_SERVICE:
                case ServiceState.STATE_EMERGENCY_ONLY:
                    // 语音无服务时，以数据注册状态为准
                    if (getDataRegState(serviceState) == ServiceState.STATE_IN_SERVICE &&
                            getDataNetworkType(serviceState) != TelephonyManager.NETWORK_TYPE_IWLAN) {
                        // Example: voice OUT_OF_SERVICE with data IN_SERVICE over LTE gives true,
                        // while the same state over IWLAN gives false. If the reflective read
                        // fails, data reads as OUT_OF_SERVICE and the result stays false.
                        returnVal = true;
                    }
                    break;
                case ServiceState.STATE_POWER_OFF:
                    returnVal = false;
                    break;
                default:
                    returnVal = true;
                    break;
            }
        }
        return returnVal;
    }

    private int getDataRegState(ServiceState s)// 通过反射调用隐藏方法
    {
        // Callers check for null first, because s.getClass runs outside the try and would throw.
        int dataRegState = ServiceState.STATE_OUT_OF_SERVICE;
        // getDeclaredMethod looks only at the runtime class itself, not its superclasses. Any
        // failure is logged and out-of-service is returned.
        Class clazz = s.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getDataRegState");
            method.setAccessible(true);
            // The unboxing cast expects the method to return an int; a null result or any other
            // type ends in the catch.
            dataRegState = (Integer) method.invoke(s);
            Logger.debug(TAG, "getDataRegState sataRegState = " + dataRegState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataRegState;
    }

    private int getDataNetworkType(ServiceState serviceState) {
        // The fallback on any reflection failure is 0, and hasService compares this value only
        // with NETWORK_TYPE_IWLAN, so a failed read counts as a non-IWLAN link.
        int dataNetworkType = 0;
        Class clazz = serviceState.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getDataNetworkType");
            method.setAccessible(true);
            dataNetworkType = (Integer) method.invoke(serviceState);
            Logger.debug(TAG, "getDataNetworkType dataNetworkType = " + dataNetworkType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataNetworkType;
    }

    private int getDbm(SignalStrength signalStrength) {
        // Follows the same reflective pattern as the ServiceState readers: 0 is returned if the
        // method is missing or the call fails.
        int dbm = 0;
        Class clazz = signalStrength.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getDbm");
            method.setAccessible(true);
            dbm = (Integer) method.invoke(signalStrength);
            Logger.debug(TAG, "getDbm dbm = " + dbm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbm;
    }

    private int getAsuLevel(SignalStrength signalStrength) {
        // Follows the same reflective pattern; 0 is returned if the lookup or the call fails.
        int asuLevel = 0;
        Class clazz = signalStrength.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getAsuLevel");
            method.setAccessible(true);
            asuLevel = (Integer) method.invoke(signalStrength);
            Logger.debug(TAG, "getAsuLevel asuLevel = " + asuLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return asuLevel;
    }

    private int getVoiceRoamingType(ServiceState serviceState) {
        // Reflective read of the voice roaming type; a failure returns 0, which
        // onServiceStateChanged treats as not international.
        int voiceRoamingType = 0;
        Class clazz = serviceState.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getVoiceRoamingType");
            method.setAccessible(true);
            voiceRoamingType = (Integer) method.invoke(serviceState);
            Logger.debug(TAG, "getVoiceRoamingType voiceRoamingType = " + voiceRoamingType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceRoamingType;
    }


    private int getDataRoamingType(ServiceState serviceState) {
        // Reflective read of the data roaming type, with the same 0 fallback as the voice reader.
        int dataRoamingType = 0;
        Class clazz = serviceState.getClass();
        try {
            Method method = clazz.getDeclaredMethod("getDataRoamingType");
            method.setAccessible(true);
            dataRoamingType = (Integer) method.invoke(serviceState);
            Logger.debug(TAG, "getDataRoamingType dataRoamingType = " + dataRoamingType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataRoamingType;
    }


    /**
     * 手机的信号变化和运营商的信号变化都要调用这个方法，在IO线程中通知状态变化
     */
    public void dealMobileStateChange() {
        // Each call emits one item subscribed on RxSchedulers.io(), so listeners run off the
        // caller's thread, and errors go to the logError subscriber.
        Observable.just("dealMobileStateChange")
                .subscribeOn(RxSchedulers.io())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The IMS flag is refreshed first, so each notification carries a current
                        // isImsRadioTechnology value.
                        updateImsRegistered();
                        // No-service reports are limited to one per 120 * 1000 = 120000 ms.
                        // Example: after a report at T, a no-service state at T+90000 is skipped
                        // and one at T+130000 is reported; states that have service never report.
                        if (!currentMobileState.hasService && (System.currentTimeMillis() - serviceRecordTime) > 120 * 1000){
                            recordServiceChanged(currentMobileState);
                        }
                        for (MobileStateCallback callback : mobileStateCallbacks) {
                            if (callback == null) {
                                continue;
                            }
                            callback.onMobileStateChange(currentMobileState);
                        }
                    }
                })
                .subscribe(RxUtils.<String>logNext(TAG), RxUtils.<Throwable>logError(TAG));
    }

    /**
     * isImsRadioTechnology becomes true only when NetWorkUtil reports VoLTE as enabled and IMS as
     * registered; if either is false, the flag is false.
     */
    private void updateImsRegistered() {
        //是否VOLTE、VILTE可用
        boolean isVolteAvailable = NetWorkUtil.isVolteEnable(context);
        //根据服务状态判断VOLTE、VILTE是否注册
        boolean isImsRegistered = NetWorkUtil.isImsRegistered(context);
        //是否支持VOLTE业务
        currentMobileState.isImsRadioTechnology = isVolteAvailable && isImsRegistered;
        Logger.debug(TAG, "updateImsRegistered isImsRegistered = " + isImsRegistered + ";isVolteAvailable = " + isVolteAvailable);
    }

    private void recordServiceChanged(final MobileState state) {
        // The timestamp is set before the report is sent, so the 120000 ms window counts from this
        // attempt even if reportEvent throws.
        serviceRecordTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        // The whole MobileState toString output is sent as a single map value.
        map.put("CURRENT_MOBILE_STATE", state.toString());
        BehaviorUtil.reportEvent(context, "WATCH_NETWORK_SERVICE", map);
    }


    /**
     * 网络连接状态变化处理
     *
     * @param action 触发变化的来源
     */
    private void dealConnectivityChanged(String action) {
        // The action string names the source of the change: the receiver passes broadcast actions
        // and the data-connection listener passes "DataConnectionStateChanged".
        WifiHelper.dealConnectivityChanged(context, action, connectivityManager, connectivityCallbacks);
    }

    // 通知sim卡有无变化
    private void dealSimStateChange(boolean hasSim) {
        Logger.debug(TAG, "dealSimStateChange simCard = " + hasSim);
        for (SimStateCallback callback : simStateCallbacks) {
            if (callback != null) {
                callback.onSimStateChange(hasSim);
            }
        }
    }

    /**
     * sim卡状态更新广播
     *
     * @param simStateSystem 系统抛出的状态
     */
    private void dealSimStateChange(String simStateSystem) {
        // The static simState is stored before listeners are notified, so a callback that reads
        // getSimState sees the new value; a null extra is stored as null.
        simState = simStateSystem;
        Logger.debug(TAG, "dealSimStateChange simState = " + simStateSystem);
        for (SimStateCallback callback : simStateCallbacks) {
            if (callback != null) {
                callback.onSimStateChange(simStateSystem);
            }
        }

        // NOT_READY and ABSENCE only set the flag and return, which skips the LOADED handling.
        if (SimState.NOT_READY.equals(simStateSystem) || SimState.ABSENCE.equals(simStateSystem)) {
            hasNotReadyOrAbsence = true;
            return;
        }

        // On LOADED, the SIM check is reset and a fresh SimServiceImpl, not the simService field,
        // gets the gap flag. Both latches are then cleared, so the next in-service state reports
        // the operator again, and the VoLTE reminder is shown. Any other string only notifies
        // listeners.
        if (SimState.LOADED.equals(simStateSystem)) {
            Logger.debug(TAG, "dealSimStateChange check phone number\uff1a" + simStateSystem);
            SimServiceImpl.setCheckSimCompleted(false);
            SimServiceImpl simServiceImpl = new SimServiceImpl(context);
            simServiceImpl.changePhoneNumber(hasNotReadyOrAbsence);
            hasNotReadyOrAbsence = false;
            sHasOperatorBehavior = false;
            TeleComVolteRemindHelper.getInstance(context).showVolteReminderWindow();
        }
    }

    /**
     * sim卡状态
     */
    public interface SimState {
        String NOT_READY = "NOT_READY";
        String READY = "READY";
        String LOCKED = "LOCKED";
        String IMSI = "IMSI";
        String LOADED = "LOADED";
        String ABSENCE = "ABSENCE";
        String ABSENT = "ABSENT";
    }

    /**
     * Static accessor for the last broadcast state; it needs no instance, but the value changes
     * only after getInstance has built one and a SIM broadcast arrives.
     */
    public static String getSimState() {
        return simState;
    }


    /**
     * the mobile is now connected
     */
    public boolean mobConnected() {
        // A missing ConnectivityManager or a missing mobile NetworkInfo counts as not connected.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    /**
     * the Wi-Fi is now connected
     */
    public boolean wifiConnected() {
        // The same null handling as mobConnected, applied to the Wi-Fi network.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    /**
     * Query airplane mode
     *
     * @param context
     * @return true if in airplane mode
     */
    public static boolean isAirplaneMode(Context context) {
        // Reads Settings.Global with a default of 0, so only a stored 1 reports airplane mode;
        // this static check needs no SignalHelper instance.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Inner, non-static class, so each instance is tied to a SignalHelper. The defaults assume a
     * SIM with service at level 1 until events overwrite them, and networkName stays null until
     * the first SPN update.
     */
    public class MobileState {

        public boolean isImsRadioTechnology = false;

        public boolean airplaneMode = false;

        public boolean internationalRoaming = false;

        public boolean hasService = true;

        public boolean simCard = true;

        public String networkName;

        /**
         * Signal bar level, 0 to 4 from SignalStrength.getLevel; the initial value 1 shows one bar
         * before the first strength event.
         */
        public int level = 1;

        /**
         * Stays 0 until the first data-connection event, and both mappers treat 0 as an unlisted
         * type.
         */
        public int networkType = 0;

        @Override
        public String toString() {
            return "MobileState{" +
                    "isImsRadioTechnology=" + isImsRadioTechnology +
                    ", airplaneMode=" + airplaneMode +
                    ", internationalRoaming=" + internationalRoaming +
                    ", hasService=" + hasService +
                    ", simCard=" + simCard +
                    ", networkName='" + networkName + '\'' +
                    ", level=" + level +
                    ", networkType=" + networkType +
                    '}';
        }
    }

    /**
     * 信号状态Callback
     */
    public interface MobileStateCallback {
        /**
         * Reached from several paths: on the registering thread in setMobileStateCallback, on the
         * RxSchedulers.io() subscription, and in the delayed IMS runnable, so implementations
         * should not assume the main thread.
         */
        void onMobileStateChange(MobileState currentMobileState);
    }

    public interface SimStateCallback {
        /**
         * Receives the raw state string, possibly null, after it has been stored in simState.
         */
        void onSimStateChange(String simState);

        /**
         * Receives the derived presence flag, from either the SIM broadcast or the SPN update
         * path.
         */
        void onSimStateChange(boolean hasSim);
    }

    /**
     * signal level drawable
     */
    public static int getSignalLevelResId(int level) {
        // Levels 1 to 4 pick the matching icons; 0 and any other value, whether negative or above
        // 4, fall back to the zero-bar icon.
        int imgRes = R.drawable.ic_signal_zero;
        switch (level) {
            case 1:
                imgRes = R.drawable.ic_signal_one;
                break;
            case 2:
                imgRes = R.drawable.ic_signal_two;
                break;
            case 3:
                imgRes = R.drawable.ic_signal_three;
                break;
            case 4:
                imgRes = R.drawable.ic_signal_four;
                break;
        }
        return imgRes;
    }
    /**
     * the mobile network type drawable
     */
    public static int getNetWorkTypeResId(int netType) {
        // Returns 0, meaning no drawable, for any type not listed, including NETWORK_TYPE_UNKNOWN,
        // so callers must handle 0.
        int imgRes = 0;
        switch (netType) {

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_GSM:
                imgRes = R.drawable.ic_data_traffic_network_g;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                imgRes = R.drawable.ic_data_traffic_network_e;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                imgRes = R.drawable.ic_data_traffic_network_3g;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is shown as 4G here, while hasService treats an IWLAN-only data link as having
            // no service.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA
                imgRes = R.drawable.ic_data_traffic_network_4g;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                imgRes = R.drawable.ic_data_traffic_network_2g;
                break;
            default:
                break;
        }
        return imgRes;
    }

    public interface SignalUpdateCallback {
        void onUpdateName(boolean showSpn, String spn, boolean showPlmn, String plmn, String currOperator);
    }

    public void addSignalUpdateCallback(SignalUpdateCallback callback){
        // The list is copy-on-write, so an add during an SPN notification does not disturb that
        // loop; the new callback first hears the next SPN update.
        signalUpdateCallbacks.add(callback);
    }

    public void removeSignalUpdateCallback(SignalUpdateCallback callback){
        signalUpdateCallbacks.remove(callback);
    }

    public static String getNetWorkType(int netType) {
        // Any type not listed returns the literal "Unknow"; the groups match getNetWorkTypeResId
        // case for case, so the label and the icon stay consistent.
        String imgRes = "Unknow";
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_GSM:
                imgRes = "G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                imgRes = "E";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                imgRes = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                imgRes = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA
                imgRes = "4G";
                break;
            default:
                break;
        }
        return imgRes;
    }
}
