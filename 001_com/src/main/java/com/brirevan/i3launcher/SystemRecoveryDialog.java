/*
 * Shows a full-screen dialog that can appear over the lock screen and asks to confirm a factory
 * reset. Confirming reads the battery level off the main thread, then on the main thread either
 * switches to a low-battery notice or requests a reboot that wipes user data. The constructor sets
 * up the window, and onCreate wires the views and buttons.
 */
package com.brirevan.i3launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ultraframework.os.RecoverySystemEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.Callable;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SystemRecoveryDialog extends AlertDialog {
    private static final String TAG = "SystemRecoveryDialog";
    public Context context;
    private ConstraintLayout layoutRestoreFactory;
    private TextView restoreFactoryText;
    private DoubleFlatButton restoreButtons;
    private TextView knownButton;
    private ConstraintLayout layoutLowBattery;

    public SystemRecoveryDialog(Context context) {
        super(context, AppResources14.StyleRes.TipDialogStyle);
        this.context = context;

        // Below API level R the dialog uses the status bar panel window type; from R on it uses
        // the application overlay type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_STATUS_BAR_PANEL);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // These flags let the dialog dismiss the keyguard, turn the screen on, show on top of the
        // lock screen and keep the screen on while showing.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.setTitle("shutDownDialogWindow");
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Sizes the window to the full display in pixels as reported by the context's resources.
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources14.LayoutRes.dialog_tip_recovery);
        layoutRestoreFactory = findViewById(AppResources14.IdRes.layout_restore_factory);
        layoutLowBattery = findViewById(AppResources14.IdRes.layout_low_battery);
        knownButton = findViewById(AppResources14.IdRes.tv_i_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        restoreFactoryText = findViewById(AppResources14.IdRes.restore_factory_tv);
        String originText = context.getResources().getString(AppResources14.StringRes.restore_factory_content);
        // The content string is parsed as HTML so its markup is rendered.
        restoreFactoryText.setText(Html.fromHtml(originText));
        restoreButtons = findViewById(AppResources14.IdRes.btn_restore_factory);
        TextView left = restoreButtons.getLeftButton();
        TextView right = restoreButtons.getRightButton();
        left.setText(AppResources14.StringRes.cancel);
        right.setText(AppResources14.StringRes.sure);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The battery query runs on the io scheduler and the result is handled on the main thread,
        // where the views are touched and the reboot is requested.
        right.setOnClickListener((view) -> {
            Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return queryBattery();
                }
                public Integer queryBattery() throws Exception {
                    return queryBatteryLevel(context.getApplicationContext());
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object result) {
                            onBatteryLevel((Integer) result);
                        }
                        public void onBatteryLevel(Integer curBattery) {
                            Logger.debug(TAG, "用户点击恢复出厂设置 curBattery = " + curBattery);

                            // Example: with persist.sys.bindstatus true, 79% shows the low-battery
                            // layout and stops; at 80%, or with the property false or unset, the
                            // wipe proceeds.
                            if (SystemProperties.getBoolean("persist.sys.bindstatus", false) && curBattery < 80) {
                                layoutRestoreFactory.setVisibility(View.GONE);
                                layoutLowBattery.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Otherwise hands the wipe request with its reason text to
                            // RecoverySystemEx.
                            RecoverySystemEx.rebootWipeUserData(context, "WipeUserData clear psw");
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object throwable) {
                            onRestoreError((Throwable) throwable);
                        }
                        public void onRestoreError(Throwable throwable) {
                            // Errors from the battery query are only logged; the dialog stays as
                            // it is.
                            Logger.error(TAG, "call: " + throwable);
                        }
                    });
        });
    }

    /**
     * Reads the sticky battery broadcast without registering a receiver and scales the level to a
     * percentage of the scale extra, capped at 100. Example: level 40 with scale 50 gives 80; a
     * missing level reads as 0 and a missing scale as 100.
     */
    public int queryBatteryLevel(Context appContext) {
        Intent intent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int batteryCapacity = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return Math.min(100, (int) (batteryLevel * 100.0f / batteryCapacity));
    }
}
