package com.brirevan.i3launcher.module.pushactivity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.ultraframework.os.PowerManagerEx;

/**
 * 收到重启推送后显示的界面：提示手表即将重启，3 秒后重启
 */
public class PushRebootActivity extends Activity {

    private static final String TAG = "PushRebootActivity";

    private static final int REBOOT_DELAY_MILLIS = 3 * 1000;

    private Handler handler;

    public static void start(Context context) {
        Intent intent = new Intent(context, PushRebootActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_reboot);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PowerManagerEx pm = PowerManagerEx.getInstance(getApplicationContext());
                Logger.info(TAG, "push reboot, pm = " + pm);
                if (pm != null) {
                    pm.reboot("push reboot");
                }
                finish();
            }
        }, REBOOT_DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
