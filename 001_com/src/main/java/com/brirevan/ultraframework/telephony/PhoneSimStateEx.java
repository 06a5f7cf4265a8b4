/*
 * Handles SIM PIN/PUK entry and the SIM lock (turning it on or off and changing its PIN). It calls
 * TelephonyManager on Android R and later, and the default phone's IccCard before R. Lock
 * operations report back through a Message from the caller, and the handler then passes that
 * Message to isSuccess. On R and later, isSuccess reads the count this object stored just before
 * sending the message; before R, it reads the AsyncResult the IccCard put in it. Because
 * remainCount is shared, a lock call and its isSuccess check must use the same instance, one
 * operation at a time.
 */
package com.brirevan.ultraframework.telephony;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Build;
import android.os.Message;
import android.telephony.PinResult;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.PhoneFactory;

/**
 * 描述: 手机的sim卡状态改变
 */
public class PhoneSimStateEx {

    /**
     * Attempts left after the last lock operation, or Integer.MAX_VALUE after a success on R and
     * later. It stays 0 until an operation has completed.
     */
    private int remainCount;

    private final Context context;

    public PhoneSimStateEx(Context context) {
        this.context = context;
    }

    private static PhoneSimStateEx instance;

    /**
     * The context from the first call is kept for the process; contexts passed later are ignored.
     */
    public synchronized static PhoneSimStateEx getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneSimStateEx(context);
        }
        return instance;
    }

    public int[] supplyPinReportResult(String pin) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tManager) {
            return null;
        }
        return tManager.supplyPinReportResult(pin);
    }

    public int[] supplyPukReportResult(String puk, String pin) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tManager) {
            return null;
        }
        return tManager.supplyPukReportResult(puk, pin);
    }

    /**
     * On R and later the call is synchronous: remainCount is stored before msg is sent, so the
     * handler's isSuccess sees it. If no TelephonyManager exists, msg is never sent. Before R, the
     * IccCard fills and sends msg itself. The service comes from the context argument here, not
     * from the field.
     */
    public void setIccLockEnabled(Context context, boolean locking, String password, Message msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tManager) {
                return;
            }
            remainCount = toRemainCount(tManager.setIccLockEnabled(locking, password));
            msg.sendToTarget();
        } else {
            PhoneFactory.getDefaultPhone().getIccCard().setIccLockEnabled(locking, password, msg);
        }
    }

    /**
     * Same flow as setIccLockEnabled, including storing remainCount before sending, but for
     * changing the lock PIN.
     */
    public void changeIccLockPassword(Context context, String oldPassword, String newPassword, Message message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tManager) {
                return;
            }
            remainCount = toRemainCount(tManager.changeIccLockPin(oldPassword, newPassword));
            message.sendToTarget();
        } else {
            PhoneFactory.getDefaultPhone().getIccCard().changeIccLockPassword(oldPassword, newPassword, message);
        }
    }

    /**
     * Any RuntimeException from either path is printed and read as not enabled, the same answer
     * given when the service is missing.
     */
    public boolean getIccLockEnabled() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return PhoneFactory.getDefaultPhone().getIccCard().getIccLockEnabled();
            } else {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null == tManager) {
                    return false;
                }
                return tManager.isIccLockEnabled();
            }

        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        return false;

    }

    /**
     * Integer.MAX_VALUE on success, as the earlier int form of these calls returned; otherwise the
     * attempts left.
     */
    private static int toRemainCount(PinResult result) {
        // For example, a non-success result with 2 attempts remaining yields 2, which isSuccess
        // then reports as a failure.
        return result.getResult() == PinResult.PIN_RESULT_TYPE_SUCCESS ? Integer.MAX_VALUE
                : result.getAttemptsRemaining();
    }

    /**
     * Before R, a message whose obj is not an AsyncResult counts as a failure and leaves
     * remainCount unchanged. Otherwise arg1 becomes the remaining count, and a null exception
     * means success.
     */
    public boolean isSuccess(Message msg) {
        boolean isSuccess = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (remainCount != Integer.MAX_VALUE) {
                isSuccess = false;
            }
        } else {
            boolean flag = true;
            if (msg.obj instanceof AsyncResult) {
                AsyncResult ar = (AsyncResult) msg.obj;
                setRemainCount(msg.arg1);
                if (ar.exception == null) {
                    // 成功时 ar.exception == null
                    flag = false;
                }
            }
            isSuccess = !flag;
        }
        return isSuccess;
    }

    private void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getRemainCount() {
        return remainCount;
    }
}
