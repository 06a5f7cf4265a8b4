/*
 * Listens for outgoing-call broadcasts. When the dialed number equals the configured 110 or 120
 * number, and at least one of those switches is on, it records a monitor event and starts the
 * datacenter seek-help service with an alarm type. A separate close-refuse-switch action skips all
 * number checks and starts the same service with the just-close flag set. onReceive stores the
 * alarm type in a field. startSeekHelpService then posts the service start to the main thread,
 * which reads that field when the task runs.
 */
package com.brirevan.systemui.pop.quickdial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PopLayoutBehavior;
import com.brirevan.i3launcher.QuickDialUtil;
import com.brirevan.i3launcher.RxUtils;

/**
 * @desc 接收呼出电话广播，若监听到某个号码拨打出去，则判断是否是110或者120，如果是就上报手表数据中心，由手表数据中心做出处理~
 */
public class OutCallReceiver extends BroadcastReceiver{

    private static final String TAG = "quick_call --> OutCallReceiver";

    public static final String ALARM_TYPE = "alarmType";

    private static final String ACTION_CLOSE_REFUSE_SWITCH = "com.brirevan.close.refuse.switch";

    private int alarmType;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.i(TAG, "接到广播 = " + action);
        // Handled first so this action bypasses the 110/120 switch check entirely.
        if (ACTION_CLOSE_REFUSE_SWITCH.equals(action)){
            startSeekHelpService(context, true);
            return;
        }
        if (!Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            Logger.w(TAG, "don't deal this action , return !");
            return;
        }
        // Continues when at least one of the two switches is on.
        if (!QuickDialUtil.is110Enabled(context) && !QuickDialUtil.is120Enabled(context)){
            Logger.w(TAG, "110 or 120 switches aren't all open , return !");
            return;
        }
        String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        Logger.d(TAG, "out call phoneNumber = " + phoneNumber);
        String number110 = QuickDialUtil.getNumber110();
        String number120 = QuickDialUtil.getNumber120();
        // Exact string equality, so a dialed number with spaces or a prefix matches neither branch
        // and falls to the else case.
        if(number110.equals(phoneNumber)) {
            alarmType = 200;
            PopLayoutBehavior.reportMonitor110(context);
        } else if(number120.equals(phoneNumber)) {
            alarmType = 120001;
            PopLayoutBehavior.reportMonitor120(context);
        } else {
            // Any other number clears the type to -1 and returns without starting the service.
            alarmType = -1;
            return;
        }
        // 手表数据中心上报呼出后台电话~
        startSeekHelpService(context, false);
    }

    /**
     * 启动服务上报手表数据中心
     *
     * @param justCloseSwitch 是否仅仅关闭拒绝陌生来电开关
     */
    private void startSeekHelpService(final Context context, final boolean justCloseSwitch) {
        // The intent is built inside the posted task, so it carries the alarmType value held when
        // the task runs.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.brirevan.location.action.CALL_SEEK_HELP");
                // Setting the package makes the intent explicit, which startService requires on
                // Android 5.0 and later.
                intent.setPackage("com.brirevan.datacenter");
                intent.putExtra(ALARM_TYPE, alarmType);
                intent.putExtra("just_close_switch", justCloseSwitch);
                context.startService(intent);
            }
        });
    }
}
