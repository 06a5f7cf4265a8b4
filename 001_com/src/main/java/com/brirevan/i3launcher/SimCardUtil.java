/*
 * Reads SIM state and the SIM serial number from TelephonyManager. It also asks a content provider
 * whether the SIM is locked.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimCardUtil {

  private static final String TAG = "SimCardUtil";
  private static final int SIM_LOCK_ON = 1;
  private static final int SIM_LOCK_OFF = 0;
  private static final String SIM_LOCK_URI =
      "content://com.brirevan.provider/BaseDataProvider/simLock/14";

  public static int getSimState2(Context context) {
    return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
  }

  /** 当前SIM卡的ICCID，无卡时为null */
  public static String getIccid(Context context) {
    return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
        .getSimSerialNumber();
  }

  public static boolean isSimReady(Context context) {
    // 5 is TelephonyManager.SIM_STATE_READY; every other state, including absent or PIN-locked,
    // counts as not ready.
    if (getSimState2(context) == 5) {
      return true;
    }
    return false;
  }

  /**
   * 查询sim卡是否被锁
   *
   * @param context 上下文
   * @return SIM_LOCK_ON被锁 SIM_LOCK_OFF未被锁
   */
  public static int querySimLock(Context context) {
    // The lock flag comes back as the provider's getType answer. Only the exact string "true" maps
    // to SIM_LOCK_ON; null or any other answer gives SIM_LOCK_OFF.
    String result = context.getContentResolver().getType(Uri.parse(SIM_LOCK_URI));
    Logger.debug(TAG, "result : " + result);
    if (TextUtils.equals(result, "true")) {
      return SIM_LOCK_ON;
    } else {
      return SIM_LOCK_OFF;
    }
  }

  /**
   * 判断sim状态是否被锁
   *
   * @param simState 设备sim卡状态
   * @return 状态
   */
  public static boolean isSimStateBlocked(int simState) {
    // PIN-required, PUK-required and permanently disabled states count as blocked; ready and
    // absent states do not.
    return simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
        || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
        || simState == TelephonyManager.SIM_STATE_PERM_DISABLED;
  }
}
