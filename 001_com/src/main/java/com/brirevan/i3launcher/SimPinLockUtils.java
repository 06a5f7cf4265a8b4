/*
 * Submits SIM PIN and PUK codes through PhoneSimStateEx and turns the returned int array into the
 * next screen, a count report and, on success, a stored PIN. result[0] is the status, with 0 for
 * success, and result[1] is the remaining tries; a null array or one shorter than two does
 * nothing. verifyPin and changePinCode treat statuses other than 0 or 1 as an error screen, while
 * verifyPuk treats every non-zero status as a failure. Successful codes are persisted per phone
 * number by savePinCode on an IO thread.
 */
package com.brirevan.i3launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardLockVerifyActivity;
import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardStateActivity;
import com.brirevan.i3launcher.status.SimLock.DbSimLock;
import com.brirevan.ultraframework.telephony.PhoneSimStateEx;

import java.util.Arrays;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SimPinLockUtils {

    private static final String TAG = "SimPinLockUtils";

    //启动sim卡锁的信息展示界面
    public static void startSimLockVerifyActivity(Context context, int showType,
            int remainCount, String pinCode, boolean lockEnable, boolean isPinChange,
            int errorType) {
        // Packs every argument as an extra under a fixed key and starts the verify screen from the
        // given context.
        Intent intent = new Intent(context, SimCardLockVerifyActivity.class);
        intent.putExtra("show_type", showType);
        intent.putExtra("error_type", errorType);
        intent.putExtra("pin_code", pinCode);
        intent.putExtra("lock_enabled", lockEnable);
        intent.putExtra("is_change_pin", isPinChange);
        intent.putExtra("remain_count", remainCount);
        context.startActivity(intent);
    }

    public static void verifyPin(String pinCode, Context context) {
        int[] result = PhoneSimStateEx.getInstance(context)
                .supplyPinReportResult(pinCode);
        Logger.d(TAG, "verifyPin result ： " + Arrays.toString(result));
        if (result != null && result.length >= 2) {
            //0 操作成功  1 操作失败
            if (result[0] == 0) {
                // 解锁成功
                startSimLockVerifyActivity(context.getApplicationContext(),
                        7, 0, pinCode,
                        true, false, 0);
                // The same event is reported with value 0 here and value 1 in the failure branch.
                SimPinSwitchHelper.reportCount(context, "launcher_sim_pin_unlock", "pin_unlock", 0);
                //解锁成功后将pin码保存
                savePinCode(context, pinCode);
            } else if (result[0] == 1) {
                // For example, [1, 2] opens the retry screen with show type 2, error type 8 and 2
                // tries left, while [1, 0] opens the card-state screen instead.
                int retryNum = result[1];
                SimPinSwitchHelper.reportCount(context, "launcher_sim_pin_unlock", "pin_unlock", 1);
                if (retryNum == 0) {
                    //剩余次数已用完
                    context.startActivity(new Intent(context, SimCardStateActivity.class)
                            .putExtra("show_card_state", 3));
                    // Returns before the retry screen, so only the card-state screen opens when no
                    // tries remain.
                    return;
                }
                startSimLockVerifyActivity(context.getApplicationContext(),
                        2, retryNum, "",
                        true, false, 8);
            } else {
                // For example, [5, 0] reports error 2 and opens the verify screen with show type 8
                // and error type 2, passing no other extras.
                SimPinSwitchHelper.reportPinVerifyError(context, 2);
                Intent intent = new Intent(context, SimCardLockVerifyActivity.class);
                intent.putExtra("show_type", 8);
                intent.putExtra("error_type", 2);
                context.startActivity(intent);
            }
        }
    }

    public static void verifyPuk(String puk, String pin, Context context) {
        int[] result = PhoneSimStateEx.getInstance(context)
                .supplyPukReportResult(puk, pin);
        Logger.d(TAG, "VERIFY_PUK result ： " + Arrays.toString(result));
        if (result != null && result.length >= 2) {
            //0 操作成功  1 操作失败
            if (result[0] == 0) {
                // Unlike verifyPin, the report comes before saving and showing; the stored code is
                // the new PIN, not the PUK.
                SimPinSwitchHelper.reportCount(context, "launcher_sim_puk_unlock", "puk_unlock", 0);
                //解锁成功后将pin码保存
                savePinCode(context, pin);
                //跳到锁定页面
                startSimLockVerifyActivity(context.getApplicationContext(),
                        6, 0, pin,
                        true, false, 0);
            } else {
                int remainNum = result[1];
                // A failure with no tries left returns with no screen and no report. For example,
                // [1, 3] shows show type 4 with 3 tries left, and a status such as [2, 5] also
                // lands on show type 4 with 5.
                if (result[0] == 1 && remainNum == 0) {
                    return;
                }

                startSimLockVerifyActivity(context.getApplicationContext(),
                        4, remainNum, "",
                        true, false, 0);
                SimPinSwitchHelper.reportCount(context, "launcher_sim_puk_unlock", "puk_unlock", 1);
            }
        }
    }

    /**
     * Uses the same PIN supply call as verifyPin, but answers success with a broadcast instead of
     * a screen.
     */
    public static void changePinCode(String newPinCode, Context context) {
        int[] result = PhoneSimStateEx.getInstance(context)
                .supplyPinReportResult(newPinCode);
        Logger.d(TAG, "changePinCode result ： " + Arrays.toString(result));
        if (result != null && result.length >= 2) {
            if (result[0] == 0) {
                Intent intent = new Intent();
                intent.setAction("com.brirevan.i3launcher_sim_change_verity_success_callback");
                // The success broadcast is limited to this package and carries the new code under
                // pin_code.
                intent.setPackage(context.getPackageName());
                intent.putExtra("pin_code", newPinCode);
                context.sendBroadcast(intent);
            } else if (result[0] == 1) {
                int retryNum = result[1];
                Intent intent = new Intent();
                intent.setAction("com.brirevan.i3launcher_sim_change_verity_failure_callback");
                context.sendBroadcast(intent);
                // The failure broadcast is sent even when no tries remain; only the retry screen
                // is skipped then.
                if (retryNum == 0) {
                    return;
                }
                // isPinChange is true here, unlike in verifyPin, and the error type is 0.
                startSimLockVerifyActivity(context.getApplicationContext(),
                        2, retryNum, "", true,
                        true, 0);
            } else {
                SimPinSwitchHelper.reportPinVerifyError(context, 2);
                Intent intent = new Intent(context, SimCardLockVerifyActivity.class);
                intent.putExtra("show_type", 8);
                intent.putExtra("error_type", 2);
                context.startActivity(intent);
            }
        }
    }

    //将pin码保存到数据库
    @SuppressLint("CheckResult")
    public static void savePinCode(Context context, String pinCode) {
        // 保存到数据库
        final String phoneNumber = LauncherPrefs.getSimImNumber(context);
        // Looks up the lock row by the stored phone number. switchIfEmpty feeds null when no row
        // exists, so flatMap inserts a new row; otherwise the found row gets the new PIN and is
        // updated. The chain runs on the IO scheduler, and its result or error is only logged,
        // never returned to the caller.
        SimLockServiceImpl.getInstance(context)
                .queryLock("phoneNumber", phoneNumber)
                .switchIfEmpty(Observable.just(null))
                .flatMap(result -> {
                    if (result == null) {
                        DbSimLock dbSimLock = new DbSimLock();
                        dbSimLock.setPinCode(pinCode);
                        dbSimLock.setPhoneNumber(phoneNumber);
                        return SimLockServiceImpl.getInstance(context).insertLock(dbSimLock);
                    } else {
                        result.setPinCode(pinCode);
                        return SimLockServiceImpl.getInstance(context).updateLock(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Logger.d(TAG,
                        "update result: " + String.valueOf(result)),
                        throwable -> Logger.e(TAG, throwable.getMessage()));
    }
}
