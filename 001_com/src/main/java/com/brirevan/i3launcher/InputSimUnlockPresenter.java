/*
 * Drives the SIM PIN and PUK entry screens: it verifies, changes, enables and disables the SIM
 * lock and reports outcomes by broadcasts and by calls on the attached InputSimUnlockView. On
 * Android 11 (API 30) and later the work goes through SimPinLockUtils; older releases get
 * ACTION_CODE_VERIFY broadcasts instead. Lock toggling and password change run through
 * PhoneSimStateEx on the main thread and are handed the shared message, which targets
 * ResultHandler. The PIN flows keep state across calls: setPendingPin or verifyPinWithType set
 * operationType, onNewPinEntered saves newPin, and confirmNewPin checks the repeated entry against
 * it before acting.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.view.activity.simState.InputUnlockCodeActivity;
import com.brirevan.ultraframework.telephony.PhoneSimStateEx;

import java.lang.ref.WeakReference;

public class InputSimUnlockPresenter extends BasePresenter<InputSimUnlockView> {
    private static final String TAG = "InputSimUnlockPresenter";

    /**
     * Custom power-key action that the verify receiver treats the same as a verification failure.
     */
    private static final String POWER_KEY_EVENT_ACTION = "com.brirevan.i3launcher.module.powerkey.event.broadcast";

    /**
     * New PIN from the first entry; confirmNewPin compares the second entry against it.
     */
    private String newPin;

    /**
     * Obtained once in the constructor with ResultHandler as target and SIM_RESULT_WHAT as what,
     * and passed to both PhoneSimStateEx calls.
     */
    private Message message;

    private BroadcastReceiver receiver;

    private final Context context;

    /**
     * Attempts left, as last read from PhoneSimStateEx after a failed enable or disable.
     */
    private int remainCount;

    /**
     * Current PIN, stored by setSimLockEnabled or a verify-success broadcast; used as the old PIN
     * for a password change and sent in setting callbacks.
     */
    private String pinCode;

    /**
     * Code held by setPendingPin; the VERIFY_TYPE_PIN branch of confirmNewPin submits it as the
     * PUK together with the new PIN.
     */
    private String pendingPin;

    private static final int SIM_RESULT_WHAT = 10001;

    private ResultHandler handler;
    /**
     * Flow selector set by verifyPinWithType or setPendingPin; confirmNewPin branches on it.
     */
    private int operationType;

    // 静态内部类Handler
    static class ResultHandler extends Handler {
        // 弱引用持有Context
        private final WeakReference<Context> contextRef;

        /**
         * Holds the context weakly so a queued message does not keep the screen alive; the context
         * must be an InputUnlockCodeActivity, because handleMessage casts it.
         */
        public ResultHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            Context context = contextRef.get();
            // Messages that arrive after the context has been collected are dropped.
            if (context != null) {
                InputUnlockCodeActivity activity = (InputUnlockCodeActivity) context;
                PhoneSimStateEx phoneSimStateEx = PhoneSimStateEx.getInstance(context);
                activity.showLockState(phoneSimStateEx.isSuccess(message));
                Logger.debug(TAG, "isSuccess : " + PhoneSimStateEx.getInstance(context).isSuccess(message)
                        + ",remainCount : " + PhoneSimStateEx.getInstance(context).getRemainCount());
            }
        }
    }

    public InputSimUnlockPresenter(Context context) {
        this.context = context;
        // The handler binds to the Looper of the constructing thread, so the presenter must be
        // created on a thread that has one.
        handler = new ResultHandler(context);
        message = Message.obtain(handler, SIM_RESULT_WHAT);
    }

    /**
     * pendingPin travels in the PUK extra and showType tells the receiver which screen the codes
     * belong to.
     */
    public void sendPinBroadcast(String pin, String pendingPin, int showType, String action) {
        Intent intent = new Intent();
        intent.putExtra(SimConstants.ExtraKeys.KEY_SHOW_TYPE, showType);
        intent.putExtra(SimConstants.ActionNames.EXTRA_PIN_CODE, pin);
        intent.putExtra(SimConstants.ActionNames.EXTRA_PUK_CODE, pendingPin);
        intent.setAction(action);
        context.sendBroadcast(intent);

    }

    /**
     * Reports a finished lock setting together with the stored pinCode.
     */
    public void sendSettingCallback(int showType, boolean isLock, boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra(SimConstants.ExtraKeys.KEY_SHOW_TYPE, showType);
        intent.putExtra(SimConstants.ActionNames.EXTRA_LOCK_ENABLED, isLock);
        intent.putExtra(SimConstants.ActionNames.EXTRA_SETTING_SUCCESS, isSuccess);
        intent.putExtra(SimConstants.ActionNames.EXTRA_PIN_CODE, pinCode);
        intent.setAction(SimConstants.ActionNames.ACTION_SETTING_CALLBACK);
        context.sendBroadcast(intent);
    }

    /**
     * Callers in this class pass the failing verify type, e.g. VERIFY_TYPE_ENABLE, as errorCode.
     */
    public void sendSettingErrorCallback(int showType, int remainCount, int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(SimConstants.ExtraKeys.KEY_SHOW_TYPE, showType);
        intent.putExtra(SimConstants.ExtraKeys.KEY_ERROR_TYPE, errorCode);
        intent.putExtra(SimConstants.ActionNames.EXTRA_REMAIN_COUNT, remainCount);
        intent.setAction(SimConstants.ActionNames.ACTION_SETTING_CALLBACK);
        context.sendBroadcast(intent);
    }

    /**
     * Sent when no attempts remain.
     */
    private void sendLockCallback() {
        Intent intent = new Intent();
        intent.setAction(SimConstants.ActionNames.ACTION_LOCK_CALLBACK);
        context.sendBroadcast(intent);
    }

    public void verifyPin(String pin,int operationType) {
        Logger.debug(TAG, "verifyPin");
        // Android 11+ verifies directly; older releases hand the PIN to a receiver by broadcast.
        // View calls throughout are skipped when no view is attached.
        if(isAndroid11OrLater()){
            SimPinLockUtils.verifyPin(pin,context);
        }else {
            sendPinBroadcast(pin, "", operationType,
                    SimConstants.ActionNames.ACTION_CODE_VERIFY);
        }
        if (getView() == null) return;
        getView().showVerifyFailure();
    }
    /**
     * Records operationType so confirmNewPin can branch on it later; on Android 11+ this calls
     * changePinCode rather than a plain verify.
     */
    public void verifyPinWithType(String pin,int operationType) {
        this.operationType = operationType;
        if(isAndroid11OrLater()){
            SimPinLockUtils.changePinCode(pin,context);
        }else {
            sendPinBroadcast(pin, "", operationType,
                    SimConstants.ActionNames.ACTION_CODE_VERIFY);
        }
    }

    /**
     * Saves the first entry and moves the view to step 4.
     */
    public void onNewPinEntered(String newPin) {
        this.newPin = newPin;
        if (getView() == null) return;
        getView().showStep(4);
    }

    public void confirmNewPin(String pin) {
        // TextUtils.equals also handles nulls; on a mismatch the user is sent back to step 3 and
        // newPin stays until the next onNewPinEntered.
        if (!TextUtils.equals(pin, newPin)) {
            ToastUtil.showToast(context, context.getString(R.string.string_input_pin_no_same));
            if (getView() == null) return;
            getView().showStep(3);
        } else {
            // PUK branch: the setting callback is broadcast first, then the change from pinCode to
            // newPin is posted to the main thread.
            if (operationType == SimConstants.VerifyTypes.VERIFY_TYPE_PUK) {
                onSimOperationResult(true,operationType);
                RxUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PhoneSimStateEx.getInstance(context).changeIccLockPassword(context,pinCode,newPin,message);
                    }
                });
            } else if (operationType == SimConstants.VerifyTypes.VERIFY_TYPE_PIN) {
                // PIN branch: pendingPin and newPin are submitted together as PUK plus new PIN.
                if(isAndroid11OrLater()){
                    SimPinLockUtils.verifyPuk(pendingPin, newPin,context);
                }else {
                    sendPinBroadcast(newPin, pendingPin, operationType,
                            SimConstants.ActionNames.ACTION_CODE_VERIFY);
                }
                if (getView() == null) return;
                getView().showVerifyFailure();
            }
        }
    }

    /**
     * Stores the first code and type, then moves the view to step 3 for the new PIN.
     */
    public void setPendingPin(String pin,int operationType) {
        pendingPin = pin;
        this.operationType = operationType;
        if (getView() == null) return;
        getView().showStep(3);
    }

    /**
     * Stores the PIN first so a later sendSettingCallback reports it, then posts the lock change
     * to the main thread with the shared message.
     */
    public void setSimLockEnabled(String pinCode, boolean enabled) {
        storePinCode(pinCode);
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                PhoneSimStateEx.getInstance(context).setIccLockEnabled(context,enabled,pinCode,message);
            }
        });
        Logger.debug(TAG,"setSimLockEnabled enabled = " + enabled + ".message ：" + message);
    }

    /**
     * Each call creates and registers a new receiver and overwrites the field, so only the latest
     * one can be unregistered.
     */
    public void registerVerifyReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug(TAG, "registerReceiveSimCardVerifyReceiver action = " + action);
                // Broadcasts arriving while no view is attached are ignored, including any PIN
                // they carry.
                if (getView() == null) return;
                if (SimConstants.ActionNames.ACTION_CHANGE_VERIFY_SUCCESS.equals(action)) {
                    String pinCode = intent.getStringExtra(SimConstants.ActionNames.EXTRA_PIN_CODE);
                    storePinCode(pinCode);
                    getView().showStep(3);
                } else if (SimConstants.ActionNames.ACTION_CHANGE_VERIFY_FAILURE.equals(action)||POWER_KEY_EVENT_ACTION.equals(action)) {
                    getView().showVerifyFailure();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SimConstants.ActionNames.ACTION_CHANGE_VERIFY_SUCCESS);
        intentFilter.addAction(SimConstants.ActionNames.ACTION_CHANGE_VERIFY_FAILURE);
        intentFilter.addAction(POWER_KEY_EVENT_ACTION);
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregisterVerifyReceiver() {
        // Does nothing when no receiver was ever registered.
        if (receiver != null) context.unregisterReceiver(receiver);
    }

    private void storePinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * Routes a SIM result by operation type; types other than PUK, DISABLE and ENABLE are ignored,
     * and the PUK branch does not read result.
     */
    public void onSimOperationResult(boolean result,int operationType) {
        switch (operationType) {
            case SimConstants.VerifyTypes.VERIFY_TYPE_PUK:
                sendPinBroadcast(newPin,"",SimConstants.ExtraKeys.SHOW_TYPE_CHANGE_PIN_RESULT,
                        SimConstants.ActionNames.ACTION_SETTING_CALLBACK);
                if (getView() == null) return;
                getView().showVerifyFailure();
                break;
            case SimConstants.VerifyTypes.VERIFY_TYPE_DISABLE:
                // DISABLE reports isLock true and ENABLE reports false.
                notifyRemainCount(true, result, SimConstants.VerifyTypes.VERIFY_TYPE_DISABLE);
                break;
            case SimConstants.VerifyTypes.VERIFY_TYPE_ENABLE:
                notifyRemainCount(false, result, SimConstants.VerifyTypes.VERIFY_TYPE_ENABLE);
                break;
            default:
                break;
        }

    }
    /**
     * On success sends the setting callback; on failure reads the remaining attempts and sends the
     * lock callback when it is 0, otherwise an error callback, e.g. 2 attempts left gives
     * SHOW_TYPE_PUK with remainCount 2. Nothing is broadcast without an attached view.
     */
    private void notifyRemainCount(boolean isLock, boolean result, int verifyType){
        if (getView() == null) return;
        if (result) {
            sendSettingCallback(SimConstants.ExtraKeys.SHOW_TYPE_SETTING_RESULT, isLock,true);
        } else {
            remainCount = PhoneSimStateEx.getInstance(context).getRemainCount();
            if (remainCount == 0) {
                sendLockCallback();
            } else {
                sendSettingErrorCallback(SimConstants.ExtraKeys.SHOW_TYPE_PUK,
                        remainCount, verifyType);
            }
        }
        getView().showVerifyFailure();
    }

    private boolean isAndroid11OrLater() {
        // VERSION_CODES.R is API level 30, Android 11.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
