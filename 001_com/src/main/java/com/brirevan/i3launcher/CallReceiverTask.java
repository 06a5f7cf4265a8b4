package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

public class CallReceiverTask extends BaseTask {

    private static final String TASK_TAG = "RegisterCallReceiverTask";
    private HomeActivity activity;
    private boolean idlePending = false;
    private boolean receiverRegistered = false;
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(getLogTag(), "callReceiver action = " + action);
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
                Logger.debug(getLogTag(), "callReceiver callState = " + callState);
                switch (callState) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        dealCallIdle();
                        break;
                }
            } else if ("com.brirevan.simcard.change.account".equals(action)) {
                LauncherPrefs.setSimAccountChange(context, true);
            }
        }
    };

    public CallReceiverTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        activity = HomeActivity.instance;
        registerReceiver();
    }

    @Override
    public void release() {
        unregisterReceiver();
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction("com.brirevan.simcard.change.account");
        appContext.registerReceiver(callReceiver, filter);
        receiverRegistered = true;
    }

    private void dealCallIdle() {
        Logger.info(getLogTag(), "dealCallIdle");
        if (idlePending) {
            idlePending = false;
            idlePending = activity.isFrameIdle();
        }
    }

    private void unregisterReceiver() {
        if (!receiverRegistered) {
            return;
        }

        appContext.unregisterReceiver(callReceiver);
        receiverRegistered = false;
    }
}
