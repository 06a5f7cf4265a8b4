/*
 * Settings screen with a single switch for watch long endurance. Flipping the switch does not
 * change any state directly; it only broadcasts the requested value. The screen redraws the switch
 * from the presenter's stored status whenever it resumes, the active mode changes, or an update
 * broadcast arrives. The mode-change callback and the update receiver are both registered in
 * onCreate and released in onDestroy.
 */
package com.brirevan.initservice.other.mode.service.watchlongendurance.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.ui.widget.item.clickScale.RightSwitchItem;

/**
 * 手表超长续航开关Activity
 */
public class WatchLongEnduranceRecorderSettingActivity extends Activity implements OnModeChangedCallBack {
    private RightSwitchItem rightSwitchItem;
    /**
     * Entry point that starts this screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,WatchLongEnduranceRecorderSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_long_endurance);
        initView();
        // Registered here and released in onDestroy, so mode changes refresh the switch for the
        // whole life of the screen, not only while it is visible.
        ModeManager.getInstance().registerModeChangedCallback(this,false);
        ListenSwitchChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made while the screen was in the background.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        // Pairs with the registration in ListenSwitchChange. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(mUpdateSwitchReceiver);
    }

    @Override
    public void onModeChanged(Mode newMode) {
        initData();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean running) {
    }

    /**
     * Copies the persisted switch state onto the toggle. If ModeManager has no presenter for this
     * mode yet, the toggle is left unchanged.
     */
    private void initData() {
        IWatchLongEndurancePresenter presenter = getPresenter();
        if (presenter == null){
            return;
        }
        boolean switchStatus = presenter.getSwitchStatus();
        rightSwitchItem.getSwitchButton().setChecked(switchStatus);
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_setting_item_title)).setText(R.string.watch_long_endurance);
        rightSwitchItem = (RightSwitchItem) findViewById(R.id.rsi_watch_long_endurance);
        rightSwitchItem.getTextView().setText(R.string.watch_long_endurance_mode);
        // The toggle only broadcasts the requested value, using an extra key equal to the action
        // name. This screen never writes the status itself; it redraws from the presenter when it
        // is told something changed.
        rightSwitchItem.getSwitchButton().setOnToggleListener(button -> {
            Intent intent = new Intent();
            intent.setAction("com.brirevan.setting.setWatchLongEnduranceStatus");
            intent.putExtra("com.brirevan.setting.setWatchLongEnduranceStatus", button.isChecked());
            sendBroadcast(intent);
        });
    }

    private IWatchLongEndurancePresenter getPresenter(){
        // The cast expects ModeManager to return the long-endurance presenter for this mode, and a
        // null result is passed back to the caller.
        return (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
    }

    private void ListenSwitchChange() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.setting.updateWatchLongEnduranceStatus");
        registerReceiver(mUpdateSwitchReceiver, intentFilter);
    }

    private final BroadcastReceiver mUpdateSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent that has an action triggers a full re-read from the presenter; the extras
            // are not used.
            if (intent != null && intent.getAction()!= null) {
                initData();
            }
        }
    };


}
