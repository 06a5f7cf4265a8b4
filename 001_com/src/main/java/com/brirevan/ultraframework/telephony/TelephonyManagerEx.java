/*
 * Gives one entry point for telephony settings: preferred network mode, data roaming, mobile data,
 * airplane mode, VoLTE and IMS state, and ending calls. For each, it picks between public calls,
 * hidden calls and reflection through invokeHidden, depending on the Android version. Where a
 * method looks up a system service, a missing service gives false, -1 or "UNKNOWN" instead of an
 * exception. Reflection runs only on older versions, and an absent method there throws
 * NoSuchMethodError rather than returning a failure value.
 */
package com.brirevan.ultraframework.telephony;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.ims.ImsManager;

/**
 * 描述: 电话相关
 */
public class TelephonyManagerEx {

    /**
     * Returned by getPreferredNetworkType only when no TelephonyManager is available. The other
     * NETWORK_MODE values are passed to and read from the platform unchanged.
     */
    public static final int NETWORK_MODE_UNKNOWN = -1;
    /** Preferred network mode 0: WCDMA preferred. */
    public static final int NETWORK_MODE_WCDMA_PREF = 0;
    /** only GSM mode (only frequency 900 / 1800). */
    public static final int NETWORK_MODE_GSM_ONLY = 1;
    /** only WCDMA mode. */
    public static final int NETWORK_MODE_WCDMA_ONLY = 2;
    /** GSM/WCDMA auto mode (frequency band auto-detection). */
    public static final int NETWORK_MODE_GSM_UMTS = 3;
    /** CDMA and EvDo auto mode. */
    public static final int NETWORK_MODE_CDMA = 4;
    /** CDMA only mode. */
    public static final int NETWORK_MODE_CDMA_NO_EVDO = 5;
    /** EvDo only mode. */
    public static final int NETWORK_MODE_EVDO_NO_CDMA = 6;
    /** GSM/WCDMA, CDMA and EvDo (auto mode, according to PRL)
     * AVAILABLE Application Settings menu*/
    public static final int NETWORK_MODE_GLOBAL = 7;
    /** LTE, CDMA and EvDo. */
    public static final int NETWORK_MODE_LTE_CDMA_EVDO = 8;
    /** LTE, GSM/WCDMA. */
    public static final int NETWORK_MODE_LTE_GSM_WCDMA = 9;
    /** LTE, CDMA, EvDo, GSM/WCDMA. */
    public static final int NETWORK_MODE_LTE_CDMA_EVDO_GSM_WCDMA = 10;
    /** LTE Only mode. */
    public static final int NETWORK_MODE_LTE_ONLY = 11;
    /** LTE/WCDMA. */
    public static final int NETWORK_MODE_LTE_WCDMA = 12;
    /** TD-SCDMA only */
    public static final int NETWORK_MODE_TDSCDMA_ONLY = 13;
    /** TD-SCDMA and WCDMA */
    public static final int NETWORK_MODE_TDSCDMA_WCDMA = 14;
    /** LTE,TDSCDMA */
    public static final int NETWORK_MODE_LTE_TDSCDMA = 15;
    /** TD-SCDMA and GSM */
    public static final int NETWORK_MODE_TDSCDMA_GSM = 16;
    /** LTE, TDSCDMA and GSM */
    public static final int NETWORK_MODE_LTE_TDSCDMA_GSM = 17;
    /** TD-SCDMA, GSM and WCDMA */
    public static final int NETWORK_MODE_TDSCDMA_GSM_WCDMA = 18;
    /** LTE, TDSCDMA and WCDMA */
    public static final int NETWORK_MODE_LTE_TDSCDMA_WCDMA = 19;
    /** LTE, TDSCDMA, GSM and WCDMA */
    public static final int NETWORK_MODE_LTE_TDSCDMA_GSM_WCDMA = 20;
    /** TD-SCDMA,GSM,WCDMA, CDMA and EvDo */
    public static final int NETWORK_MODE_TDSCDMA_CDMA_EVDO_GSM_WCDMA = 21;
    /** TD-SCDMA,LTE,CDMA,EvDo,GSM and WCDMA */
    public static final int NETWORK_MODE_LTE_TDSCDMA_CDMA_EVDO_GSM_WCDMA = 22;
    /**
     * Intent.ACTION_AIRPLANE_MODE_CHANGED
     */
    public static final String EXTRA_AIRPLANE_MODE_STATE = "state";

    /**
     * Lazily creates one shared instance; the context from the first call is kept and later ones
     * are ignored.
     */
    public static synchronized TelephonyManagerEx getInstance(Context context) {
        if (instance == null) {
            instance = new TelephonyManagerEx(context);
        }
        return instance;
    }

    private final Context context;

    public TelephonyManagerEx(Context context) {
        this.context = context;
    }

    private static TelephonyManagerEx instance;

    /** 设置首选网络 */
    public boolean setPreferredNetworkType(int NetworkMode) {
        // From N, the platform call's own result is returned for the default subscription. Before
        // N, the hidden setter is called by reflection, and true is returned once it runs without
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            TelephonyManager tManager = getTelephonyManager();
            if (tManager == null) {
                return false;
            }
            return tManager.setPreferredNetworkType(subId, NetworkMode);
        } else {
            TelephonyManager telManager = getTelephonyManager();
            if (telManager == null) {
                return false;
            }
            invokeHidden(telManager, "setInternalPreferredNetworkType", new Class<?>[]{int.class}, NetworkMode);
        }
        return true;
    }

    /** 获取首选网络 */
    public int getPreferredNetworkType() {
        // Both branches overwrite this 0. The pre-N branch unboxes the reflective result, so a
        // null return would throw NullPointerException.
        int NetworkMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            TelephonyManager tManager = getTelephonyManager();
            if (tManager == null) {
                return NETWORK_MODE_UNKNOWN;
            }
            NetworkMode = tManager.getPreferredNetworkType(subId);
        } else {
            TelephonyManager telManager = getTelephonyManager();
            if (telManager == null) {
                return NETWORK_MODE_UNKNOWN;
            }
            NetworkMode = (Integer) invokeHidden(telManager, "getInternalPreferredNetworkType", new Class<?>[0]);
        }
        return NetworkMode;
    }

    /** 是否数据漫游 */
    public boolean isDataRoaming() {
        // From N, this reports whether the default subscription is on a roaming network. Before N,
        // it reads the global data-roaming setting, where any nonzero value means on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            SubscriptionManager subscriptionManager = getSubscriptionManager();
            if (subscriptionManager == null) {
                return false;
            }
            return subscriptionManager.isNetworkRoaming(subId);
        } else {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DATA_ROAMING, 0) != 0;
        }
    }

    /** 设置数据漫游 */
    public boolean setDataRoaming(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int subId = SubscriptionManager.getDefaultSubscriptionId();
            SubscriptionManager subscriptionManager = getSubscriptionManager();
            if (subscriptionManager == null) {
                return false;
            }
            // enabled maps to 1 and disabled to 0. A status of 0 or more is taken as success, and
            // a negative one as failure.
            int status = subscriptionManager.setDataRoaming(enabled?1:0, subId);
            return (status >= 0);
        } else {
            return Settings.Global.putInt(context.getContentResolver(),
                    Settings.Global.DATA_ROAMING, enabled ? 1 : 0);
        }
    }

    /** 是否启用了移动网络 */
    public boolean isDataEnable() {
        // The TelephonyManager route is used from Lollipop on; older versions ask
        // ConnectivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager tManager = getTelephonyManager();
            if (tManager == null) {
                return false;
            }
            return tManager.getDataEnabled();
        } else {
            ConnectivityManager cManager = getConnectivityManager();
            if (cManager == null) {
                return false;
            }
            return cManager.getMobileDataEnabled();
        }
    }

    public boolean setDataEnable(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TelephonyManager tManager = getTelephonyManager();
            if (tManager == null) {
                return false;
            }
            // The result of the call is not checked, so a true return only means the call was made
            // without throwing. The same holds for the reflective path below.
            tManager.setDataEnabled(enabled);
        } else {
            ConnectivityManager cManager = getConnectivityManager();
            if (cManager == null) {
                return false;
            }
            invokeHidden(cManager, "setMobileDataEnabled", new Class<?>[]{boolean.class}, enabled);
        }
        return true;
    }

    /**
     * 调用旧版系统才有的隐藏接口；当前系统没有该方法时抛出NoSuchMethodError
     */
    private static Object invokeHidden(Object target, String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods on the runtime class, inherited ones included.
            // Every reflective failure is rethrown as NoSuchMethodError naming the method,
            // including an exception thrown inside the invoked method and wrapped in
            // InvocationTargetException. NoSuchMethodError is an Error, so it escapes catch blocks
            // written for Exception.
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new NoSuchMethodError(name);
        }
    }

    /** 是否飞行模式 */
    public boolean isAirplaneMode() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** 设置飞行模式 */
    public boolean setAirplaneMode(boolean enabled) {
        // The setting is written before the broadcast so that receivers which re-read it see the
        // new value. If the write fails, nothing is broadcast.
        if (!Settings.Global.putInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, enabled ? 1 : 0)) {
            return false;
        }
        // 发送一个广播告知系统修改飞行模式状态
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The new state is sent as a boolean under the "state" key.
        intent.putExtra(EXTRA_AIRPLANE_MODE_STATE, enabled);
        context.sendBroadcast(intent);
        return true;
    }

    public void setVltEnabled(boolean enable) {
        ImsManager.setEnhanced4gLteModeSetting(context, enable);
    }

    public boolean isVltEnable() {
        // Before Lollipop MR1, only the user's enhanced 4G LTE switch counts. From then on, the
        // TTY check must also pass, so the result is true only when both are true.
        boolean isTurnOn = ImsManager.isEnhanced4gLteModeSettingEnabledByUser(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return isTurnOn;
        } else {
            boolean nonTtyOrTtyOnVolte = ImsManager.isNonTtyOrTtyOnVolteEnabled(context);
            return isTurnOn && nonTtyOrTtyOnVolte;
        }
    }

    /**
     * Hang up the current call.
     *
     * @return Call End Result
     */
    public boolean endCall() {
        // Strictly above O_MR1, that is from P on, calls end through TelecomManager; earlier
        // versions use TelephonyManager.endCall.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (manager == null) {
                return false;
            }
            return manager.endCall();
        } else {
            TelephonyManager tManager = getTelephonyManager();
            if (tManager == null) {
                return false;
            }
            return tManager.endCall();
        }
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private SubscriptionManager getSubscriptionManager() {
        return (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getNetworkTypeName() {
        TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            return telephonyManager.getNetworkTypeName();
        }
        // Fallback name when no TelephonyManager is available.
        return "UNKNOWN";
    }

    public boolean isImsRegistered() {
        TelephonyManager telephonyManager = getTelephonyManager();
        // Both IMS checks answer false, rather than throwing, when no TelephonyManager is
        // available.
        return telephonyManager != null && telephonyManager.isImsRegistered();
    }

    public boolean isVolteAvailable() {
        TelephonyManager telephonyManager = getTelephonyManager();
        return telephonyManager != null && telephonyManager.isVolteAvailable();
    }

}
