/*
 * Drives the personal-hotspot switch screen. Each toggle passes a chain of guards before
 * HotSpotManager closes or opens the hotspot: a SIM must be present, the feature switch must not
 * forbid it, and no other toggle may have been accepted in the last 3 seconds. Opening may first
 * ask the user to turn off Wi-Fi, or warn that mobile data is not connected. The switch and its
 * label change only through refreshState. The guards use it to put the switch back, and the
 * activity also calls it as an IHotSpotListener. The listener is registered at the end of
 * initViews and removed in onDestroy.
 */
package com.brirevan.i3launcher.module.hotspot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.HotSpotManager;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.LongHollowBtnWithTitleBean;
import com.brirevan.i3launcher.LongHollowBtnWithTitleDialog;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.serve.helper.IHotSpotListener;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.item.clickScale.RightSwitchItemWithExtraInfo;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;
import com.brirevan.ultraframework.os.SystemProperties;

public class HotspotSettingActivity extends Activity implements IHotSpotListener{
    private static final String TAG = "HotspotSettingActivity";
    /**
     * Minimum gap in milliseconds between two accepted toggles.
     */
    private static final int FREQUENT_REQUEST_INTERVAL_MS = 3 * 1000;
    private RightSwitchItemWithExtraInfo hotSpotItem;
    private View editEntry;
    private TextView stateText;
    private ConnectivityManager connectivityManager;
    /**
     * Time of the last toggle that passed every guard; it starts at 0, so the first toggle is
     * never throttled.
     */
    private long lastToggleTime;
    private WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_spot_setting);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Used only to check and turn off Wi-Fi before opening the hotspot.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initViews();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_setting_item_title)).setText(R.string.title_hot_spot);

        hotSpotItem = (RightSwitchItemWithExtraInfo) findViewById(R.id.rsi_hot_spot);
        hotSpotItem.getTvTitle().setText(R.string.personal_hot_spot);
        // Starts unchecked; the real state is applied by refreshState at the end of initViews.
        hotSpotItem.setSwitchState(false,false);
        hotSpotItem.getSwitchButton().setOnToggleListener(new SwitchButton.OnToggleListener() {
            @Override
            public void onToggle(SwitchButton switchButton) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Only an absent SIM blocks the toggle; any other SIM state goes on to the next
                // checks.
                boolean isSIMCardIdle = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
                if (isSIMCardIdle) {
                    ToastUtil.show(HotspotSettingActivity.this, getString(R.string.string_insert_sim_tip));
                    // Sets the switch and label to the opposite of the switch's current checked
                    // state, then leaves without touching the hotspot.
                    refreshState(!switchButton.isChecked());
                    return;
                }

                // Read before any action, because it decides whether this toggle closes or opens
                // the hotspot, and the forbidden branch restores the switch to it.
                boolean curHotSpot = HotSpotManager.getInstance(HotspotSettingActivity.this).isHotSpotEnabled();
                // A null or zero status lets the toggle through; any other value shows the
                // forbidden popup and restores the switch to the state read above.
                if (!IntegerChecks.isNullOrZero(FeatureSwitch2.getFeatureSwitch(HotspotSettingActivity.this, "com.brirevan.setting.hotspot", true).getSwitchStatus())) {
                    PopWindowManager popWindowManager = PopWindowManager.getInstance(HotspotSettingActivity.this);
                    popWindowManager.showDisabledForbid(getResources().getString(R.string.title_hot_spot));
                    RxUtils.runInBackground(() -> refreshState(curHotSpot));
                    return;
                }

                // 防止频繁操作，3秒内只允许请求一次
                if (System.currentTimeMillis() - lastToggleTime < FREQUENT_REQUEST_INTERVAL_MS) {
                    ToastUtil.show(HotspotSettingActivity.this, getString(R.string.frequent_request));
                    refreshState(!switchButton.isChecked());
                    return;
                }
                // Updated only after the SIM and feature-switch checks pass, so rejected toggles
                // do not restart the window. Example: if a toggle was accepted at 10 000 ms, one
                // at 12 500 ms is rejected (gap 2 500 < 3 000), while one at 13 000 ms goes
                // through.
                lastToggleTime = System.currentTimeMillis();
                Logger.info(TAG, "onToggle, curHotSpot state = " + curHotSpot);
                // An open hotspot is closed with no further checks, and this branch does not call
                // refreshState itself.
                if (curHotSpot) {
                    HotSpotManager.getInstance(HotspotSettingActivity.this).closeHotSpot();
                } else {
                    // Opening while Wi-Fi is on goes through a confirmation dialog, and the switch
                    // stays as it is until the user chooses.
                    if (wifiManager.isWifiEnabled()) {
                        showEnableWifiDialog();
                        return;
                    }

                    // Without a connected mobile network, the hotspot opens only after the user
                    // acknowledges the tips dialog.
                    if (!isNetworkConnected()) {

                        showOpenTipsDialog();
                    } else {
                        HotSpotManager.getInstance(HotspotSettingActivity.this).openHotSpot();
                        refreshState(true);
                    }

                }
            }
        });


        editEntry = findViewById(R.id.rii_hot_spot_edit);
        editEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HotspotSettingActivity.this, HotspotEditActivity.class));
            }
        });

        stateText = hotSpotItem.getTvExtra();
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.switch_state_text_size));
        boolean curHotSpot = HotSpotManager.getInstance(this).isHotSpotEnabled();
        Logger.info(TAG, "isHotSpotEnabled = " + curHotSpot);

        refreshState(curHotSpot);

        HotSpotManager.getInstance(this).addListener(this);
    }

    /**
     * Two-button dialog. Cancel sets the switch to closed. Confirm sets it to open, disables
     * Wi-Fi, asks HotSpotManager to open the hotspot and sets the persist.sys.wifi_visible_status
     * property to false.
     */
    private void showEnableWifiDialog() {
        final CommonDialog2 dialog = DialogUtils.createDialog(HotspotSettingActivity.this, new DoubleFlatBtnWithTitleBean(
                HotspotSettingActivity.this, true, getString(R.string.open_tips),
                String.format(getString(R.string.open_hot_spot_or_wifi_switch_tips), getString(R.string.open_hot_spot_when_wifi_open_tips)), null,
                R.string.cancel, R.string.sure));
        dialog.getTitleView().setTextSize(20);
        dialog.getTitleView().setTextColor(getResources().getColor(R.color.color_00DE71));
        dialog.getContentView().setGravity(Gravity.START);
        dialog.getButtonBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshState(false);
                DialogUtils.dismiss(dialog);
            }
        });

        dialog.getButtonBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch shows open before the Wi-Fi and hotspot calls are made.
                refreshState(true);
                wifiManager.setWifiEnabled(false);
                HotSpotManager.getInstance(HotspotSettingActivity.this).openHotSpot();

                SystemProperties.setBoolean("persist.sys.wifi_visible_status", false);
                DialogUtils.dismiss(dialog);
            }
        });
        DialogUtils.show(dialog);
    }

    /**
     * Single-button notice whose only button both dismisses the dialog and opens the hotspot, so
     * acknowledging it means going ahead.
     */
    private void showOpenTipsDialog() {
        final LongHollowBtnWithTitleDialog dialog = DialogUtils.createLongHollowBtnWithTitleDialog(HotspotSettingActivity.this, new LongHollowBtnWithTitleBean(HotspotSettingActivity.this, true, getString(R.string.init_wx_notice), getString(R.string.hot_spot_open_tips), R.string.i_know));
        dialog.getContentView().setGravity(Gravity.START);
        dialog.getBottomButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
                HotSpotManager.getInstance(HotspotSettingActivity.this).openHotSpot();
                refreshState(true);
            }
        });
        DialogUtils.show(dialog);
    }

    /**
     * The only place in this class that sets the switch and its label, which keeps the two in
     * step. True gives the open text and a checked switch; false gives the closed text and an
     * unchecked one.
     */
    private void refreshState(boolean isOpen) {
        Logger.info(TAG, "refreshState = " + isOpen);
        if (isOpen) {
            stateText.setText(getString(R.string.switch_is_open));
            hotSpotItem.getSwitchButton().setChecked(true);
        } else {
            stateText.setText(getString(R.string.switch_is_close));
            hotSpotItem.getSwitchButton().setChecked(false);
        }
    }

    /**
     * Checks only the mobile network type, so a Wi-Fi link does not count. A null manager or null
     * NetworkInfo gives false, which sends the toggle to the tips dialog.
     */
    private boolean isNetworkConnected() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }



    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so HotSpotManager stops delivering callbacks to this
        // screen.
        HotSpotManager.getInstance(this).removeListener(this);
        super.onDestroy();

    }

    @Override
    public void onHotspotEnable(boolean hotspotStatus) {
        refreshState(hotspotStatus);
    }

    @Override
    public void onHotSpotConnectedChange(int conntcedNum) {

    }

    @Override
    public void onWifiEnable(boolean wifiStatus) {

    }
}
