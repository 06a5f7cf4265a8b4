/*
 * Reports SIM PIN and PUK unlock counts, lock switch changes and PIN verification error codes as
 * behavior events, each with a one-entry map passed to BehaviorUtil. For unlock counts the caller
 * supplies both the event name and the key, normally the public constants here. The other two
 * reports use private names. A volatile flag records whether PIN verification is in progress.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * SIM卡PIN码开关设置大数据上报.
 */

public class SimPinSwitchHelper {

    /**
     * SIM PIN码输入成功.
     */
    public static final String SIM_PIN_UNLOCK_EVENT = "launcher_sim_pin_unlock";

    /**
     * SIM PUK码输入成功.
     */
    public static final String SIM_PUK_UNLOCK_EVENT = "launcher_sim_puk_unlock";

    /**
     * 事件参数，SIM PIN码输入成功.
     */
    public static final String PIN_UNLOCK_KEY = "pin_unlock";

    /**
     * 事件参数，SIM PUK码输入成功.
     */
    public static final String PUK_UNLOCK_KEY = "puk_unlock";

    /**
     * SIM锁切换成功.
     */
    private static final String SIM_LOCK_SWITCH_EVENT = "launcher_sim_lock_switch";

    /**
     * 输入PIN码错误的错误码.
     */
    private static final String PIN_VERIFY_ERROR_EVENT = "launcher_pin_verify_error";

    /**
     * 事件参数，SIM锁切换成功.
     */
    private static final String LOCK_SWITCH_KEY = "lock_switch";
    /**
     * 事件参数，输入PIN码错误的错误码.
     */
    private static final String UNLOCK_SYSTEM_ERROR_KEY = "unlock_system_error";

    /**
     * 是否正在校验PIN码.
     */
    private static volatile boolean verifying;

    /**
     * 记录是否正在校验PIN码.
     */
    public static void setVerifying(Context context, boolean isVerifying) {
        // The flag is volatile, so a write here is visible to other threads that read it.
        verifying = isVerifying;
    }

    /**
     * SIM PIN、PUK码成功输入大数据.
     */
    public static void reportCount(Context context, String event, String lockType, int count) {
        HashMap<String, String> params = new HashMap<>();

        // The caller's lockType becomes the key, e.g. PIN_UNLOCK_KEY with count 3 gives
        // {"pin_unlock": "3"} under the given event. Pairing the event with the matching key is
        // left to the caller.
        params.put(lockType, String.valueOf(count));
        BehaviorUtil.reportEvent(context, event, params);
    }

    /**
     * SIM锁切换成功大数据.
     */
    public static void reportSimLockSwitch(Context context, boolean isOpen) {
        HashMap<String, String> params = new HashMap<>();

        // The switch state is sent as the text "true" or "false".
        params.put(LOCK_SWITCH_KEY, String.valueOf(isOpen));
        BehaviorUtil.reportEvent(context, SIM_LOCK_SWITCH_EVENT, params);
    }

    /**
     * PIN码输入错误大数据.
     */
    public static void reportPinVerifyError(Context context, int code) {
        HashMap<String, String> params = new HashMap<>();

        // The error code is sent as its decimal text, e.g. -1 becomes "-1".
        params.put(UNLOCK_SYSTEM_ERROR_KEY, String.valueOf(code));
        BehaviorUtil.reportEvent(context, PIN_VERIFY_ERROR_EVENT, params);
    }
}
