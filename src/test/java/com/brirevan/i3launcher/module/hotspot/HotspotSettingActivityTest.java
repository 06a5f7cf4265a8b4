package com.brirevan.i3launcher.module.hotspot;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.FunDbServiceImpl;
import com.brirevan.i3launcher.HotSpotManager;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.serve.helper.HotSpotHelper;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.item.clickScale.RightSwitchItemWithExtraInfo;
import com.brirevan.ui.widget.toggleswitch.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal hotspot switch: on with a SIM and mobile data, named after the watch's bind number;
 * a tap within 3 s of the last is refused and leaves the switch as it was; its name and password
 * row shows both and leads to a new password.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the hotspot singletons hold the system services of the Application that built them
        ReflectionHelpers.setStaticField(HotSpotManager.class, "instance", null);
        ReflectionHelpers.setStaticField(HotSpotHelper.class, "instance", null);
        SystemProperties.set("ro.boot.bindnumber", "13812345678");
        SystemProperties.set("persist.sys.hotspot.name", "");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void toggle() {
        HotspotSettingActivity settings = Robolectric.buildActivity(HotspotSettingActivity.class).setup().get();
        Screens.tap(((RightSwitchItemWithExtraInfo) settings.findViewById(R.id.rsi_hot_spot)).getSwitchButton());
    }

    @Test
    public void switchingOnOpensAHotspotNamedAfterTheWatch() throws Exception {
        toggle();

        assertTrue(SystemProperties.get("persist.sys.hotspot.name").endsWith(" 5678"));
        assertTrue(SystemProperties.get("persist.sys.hotspot.password").length() >= 8);
        // the hotspot helper hands the access point to the system (after a second's pause)
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (int i = 0; i < 60 && wifi.getSoftApConfiguration() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(SystemProperties.get("persist.sys.hotspot.name"), wifi.getSoftApConfiguration().getSsid());
    }

    @Test
    public void aSecondTapWithinThreeSecondsLeavesTheOpenHotspotShownOpen() throws Exception {
        HotspotSettingActivity settings = Robolectric.buildActivity(HotspotSettingActivity.class).setup().get();
        SwitchButton hotspot = ((RightSwitchItemWithExtraInfo) settings.findViewById(R.id.rsi_hot_spot)).getSwitchButton();
        Screens.tap(hotspot);
        Screens.tap(hotspot);

        // refused as too soon: the switch stays on, and the hotspot helper still hands the access
        // point to the system (after a second's pause)
        assertEquals(app.getString(R.string.frequent_request), ShadowToast.getTextOfLatestToast());
        assertTrue(hotspot.isChecked());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (int i = 0; i < 40 && wifi.getSoftApConfiguration() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(wifi.getSoftApConfiguration());
    }

    @Test
    public void withoutABindNumberTheHotspotStillOpens() {
        SystemProperties.set("ro.boot.bindnumber", "");

        toggle();

        assertFalse(SystemProperties.get("persist.sys.hotspot.name").isEmpty());
    }

    @Test
    public void withoutASimTheHotspotStaysOff() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);

        toggle();

        assertEquals(app.getString(R.string.string_insert_sim_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", SystemProperties.get("persist.sys.hotspot.name"));
    }

    @Test
    public void withWifiOnItAsksToTurnWifiOffFirst() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        toggle();

        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("", SystemProperties.get("persist.sys.hotspot.name"));
    }

    @Test
    public void forbiddenByTheParentsTheSwitchStaysOff() throws Exception {
        // The fun switch the parents' app set (as the switch sync stores it): hotspot forbidden.
        NetFunSwitch forbidden = new NetFunSwitch();
        forbidden.setSwitchId(9);
        forbidden.setAppPackage("com.brirevan.setting.hotspot");
        forbidden.setSwitchStatus(1);
        FunDbServiceImpl.getInstance(app).insertFunSwitch(forbidden);
        try {
            HotspotSettingActivity settings = Robolectric.buildActivity(HotspotSettingActivity.class).setup().get();
            SwitchButton hotspot = ((RightSwitchItemWithExtraInfo) settings.findViewById(R.id.rsi_hot_spot)).getSwitchButton();

            Screens.tap(hotspot);
            for (int i = 0; i < 200 && hotspot.isChecked(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }

            assertFalse(hotspot.isChecked());
            assertEquals("", SystemProperties.get("persist.sys.hotspot.name"));
        } finally {
            FunDbServiceImpl.getInstance(app).deleteFunSwitch("com.brirevan.setting.hotspot");
        }
    }

    @Test
    public void nameAndPasswordLeadToAPasswordOfAtLeastEightCharacters() {
        HotspotSettingActivity settings = Robolectric.buildActivity(HotspotSettingActivity.class).setup().get();
        TextView entry = settings.findViewById(R.id.rii_hot_spot_edit);
        assertEquals("Name and password", entry.getText().toString());
        // the switch's words and the entry take the page's text colour (its title's), not white
        int pageText = ((TextView) settings.findViewById(R.id.tv_setting_item_title)).getCurrentTextColor();
        assertEquals(pageText, entry.getCurrentTextColor());
        assertEquals(pageText, ((RightSwitchItemWithExtraInfo) settings.findViewById(R.id.rsi_hot_spot)).getTvTitle().getCurrentTextColor());
        Screens.tap(entry);
        HotspotEditActivity edit = Robolectric.buildActivity(HotspotEditActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // the name is fixed: a finger on it only says so
        Screens.tap(edit.findViewById(R.id.rii_hot_spot_name));
        assertEquals("The hotspot name cannot be changed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        Screens.tap(edit.findViewById(R.id.rii_hot_spot_password));
        HotspotEdit2Activity password = Robolectric.buildActivity(HotspotEdit2Activity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        String before = SystemProperties.get("persist.sys.hotspot.password");
        EditText field = password.findViewById(R.id.edit_password);

        // OK spans the page
        View ok = password.findViewById(R.id.btn_edit);
        assertEquals(((View) ok.getParent()).getWidth(), ok.getWidth());
        field.setText("abc");
        Screens.tap(ok);
        assertEquals("At least 8 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SystemProperties.get("persist.sys.hotspot.password"));

        field.setText("sunflower88");
        Screens.tap(ok);
        assertEquals("sunflower88", SystemProperties.get("persist.sys.hotspot.password"));
        assertTrue(password.isFinishing());
    }
}
