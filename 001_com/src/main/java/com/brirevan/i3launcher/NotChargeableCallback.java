package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.keyguard.notchargeable.NotChargeableView;

/**
 * 充电异常：开始充电出错时弹出无法充电的提示(点确定关闭)，并通知手机一次
 */
class NotChargeableCallback extends BatteryHelper.DefaultBatteryChangedCallback {

    private static final String TAG = "NotChargeableCallback";

    private final Context context;
    private boolean chargeError;
    private NotChargeableView notChargeableView;

    NotChargeableCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onBatteryChanged(int level, boolean charging, boolean full, boolean chargeError, boolean highTemperature) {
        if (chargeError && !this.chargeError) {
            Logger.info(TAG, "charge error");
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            new NotifyPhoneHelper(context).notifyPhone()
                    .subscribe(RxUtils.<NetBaseResult>logNext(TAG), RxUtils.logError(TAG));
        }
        this.chargeError = chargeError;
    }

    private void show() {
        if (notChargeableView != null) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        notChargeableView = new NotChargeableView(context);
        notChargeableView.setMessage(R.string.not_chargeable_message);
        notChargeableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(notChargeableView);
                notChargeableView = null;
            }
        });
        windowManager.addView(notChargeableView, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE));
    }
}
