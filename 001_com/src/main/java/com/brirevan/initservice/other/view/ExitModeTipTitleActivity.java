/*
 * Shows a fixed screen about leaving the current mode, laid out from a static layout. It registers
 * with ModeManager on create and unregisters on destroy, and it closes as soon as any mode change
 * is reported.
 */
package com.brirevan.initservice.other.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

/**
 * description：退出模式的提示页面
 */
public class ExitModeTipTitleActivity extends Activity implements OnModeChangedCallBack {
    public static final String TAG = "ExitModeTipTitleActivity";

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, ExitModeTipTitleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_tip_title);
        // Registration ties this screen's lifetime to the mode. It must be undone in onDestroy.
        ModeManager.getInstance().registerModeChangedCallback(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    @Override
    public void onModeChanged(Mode mode) {
        // Any new mode makes the exit tip obsolete, whichever mode it is.
        finish();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean prepared) {

    }
}
