// Stand-in for the watch's modem SIM card as the telephony service ("phone") reports it: one SIM
// with a PIN, a PUK, a PIN lock that can be turned on and off, and the attempts left before the
// PIN (3) and then the PUK (10) is blocked. Every other telephony call answers its type's default.
package com.brirevan.modem;

import android.os.Binder;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SimModem {

    /** What TelephonyManager takes as a changed lock (CHANGE_ICC_LOCK_SUCCESS). */
    private static final int LOCK_CHANGED = Integer.MAX_VALUE;

    private String pin;
    private final String puk;
    private boolean lockEnabled;
    private int pinAttempts = 3;
    private int pukAttempts = 10;

    public SimModem(String pin, String puk, boolean lockEnabled) {
        this.pin = pin;
        this.puk = puk;
        this.lockEnabled = lockEnabled;
    }

    private final Binder binder = new Binder();

    /** The telephony service interface over this SIM, for registering as "phone". */
    public ITelephony asTelephony() {
        ITelephony telephony = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
                new Class<?>[]{ITelephony.class}, (proxy, method, args) -> answer(method, args));
        binder.attachInterface(telephony, ITelephony.class.getName());
        return telephony;
    }

    public synchronized boolean isLockEnabled() {
        return lockEnabled;
    }

    public synchronized String getPin() {
        return pin;
    }

    private synchronized Object answer(Method method, Object[] args) {
        switch (method.getName()) {
            case "supplyPinReportResultForSubscriber":
                return supplyPin((String) args[1]);
            case "supplyPukReportResultForSubscriber":
                return supplyPuk((String) args[1], (String) args[2]);
            case "isIccLockEnabled":
                return lockEnabled;
            case "setIccLockEnabled":
                return setLock((Boolean) args[1], (String) args[2]);
            case "changeIccLockPassword":
                return changePin((String) args[1], (String) args[2]);
            case "asBinder":
                return binder;
            default:
                return defaultOf(method.getReturnType());
        }
    }

    /** [0 success / 1 wrong, attempts left]; a blocked PIN is never accepted. */
    private int[] supplyPin(String code) {
        if (pinAttempts > 0 && pin.equals(code)) {
            pinAttempts = 3;
            return new int[]{0, pinAttempts};
        }
        pinAttempts = Math.max(0, pinAttempts - 1);
        return new int[]{1, pinAttempts};
    }

    private int[] supplyPuk(String code, String newPin) {
        if (pukAttempts > 0 && puk.equals(code)) {
            pin = newPin;
            pinAttempts = 3;
            pukAttempts = 10;
            return new int[]{0, pukAttempts};
        }
        pukAttempts = Math.max(0, pukAttempts - 1);
        return new int[]{1, pukAttempts};
    }

    private int setLock(boolean enabled, String code) {
        if (pinAttempts > 0 && pin.equals(code)) {
            lockEnabled = enabled;
            pinAttempts = 3;
            return LOCK_CHANGED;
        }
        pinAttempts = Math.max(0, pinAttempts - 1);
        return pinAttempts;
    }

    private int changePin(String oldPin, String newPin) {
        if (pinAttempts > 0 && pin.equals(oldPin)) {
            pin = newPin;
            pinAttempts = 3;
            return LOCK_CHANGED;
        }
        pinAttempts = Math.max(0, pinAttempts - 1);
        return pinAttempts;
    }

    private static Object defaultOf(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class || type == short.class || type == byte.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == char.class) {
            return '\0';
        }
        return null;
    }
}
