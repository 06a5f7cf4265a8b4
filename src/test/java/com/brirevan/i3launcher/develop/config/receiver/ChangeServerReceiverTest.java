package com.brirevan.i3launcher.develop.config.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.develop.config.view.ConfigActivity;
import com.brirevan.i3launcher.develop.gps.AgentConfigurationReceiver;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Developer hooks: the secret code *#7583# opens the server configuration, which lists the routes
 * from the server and stays locked behind its licence password; the overlay permission is granted
 * to the maker's own apps only; configuration broadcasts are handed on to the data center.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeServerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void secretCodeOpensTheConfigWhichKeepsItsPassword() throws Exception {
        WatchHost.backend();
        // the settings app's secret code, routed as the system does (action, scheme and host)
        Intent code = new Intent("com.brirevan.setting.SECRET_CODE", Uri.parse("setting_secret_code://7583"));
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(code, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, code);
        }
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.i3launcher.ACTION.ConfigActivity", opened.getAction());

        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class,
                opened.setClass(app, ConfigActivity.class).putExtra("psw", "0000")).setup().get();

        assertNotNull(WatchHost.awaitRequest("POST /route-service/route/getRouteInfo"));
        assertEquals(app.getString(R.string.environment_password_check_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, config.findViewById(R.id.layout_environment_info).getVisibility());
    }

    @Test
    public void overlayOnlyForTheMakersAppsAndAgentConfigGoesToTheDataCenter() throws Exception {
        int uid = 10077;
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.brirevan.weather", AppOpsManager.MODE_IGNORED);
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.evil.app", AppOpsManager.MODE_IGNORED);
        app.sendBroadcast(new Intent("com.brirevan.permission.overlay").putExtra("uid", uid).putExtra("pkg", "com.brirevan.weather"));
        app.sendBroadcast(new Intent("com.brirevan.permission.overlay").putExtra("uid", uid).putExtra("pkg", "com.evil.app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppOpsManager.MODE_ALLOWED, appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.brirevan.weather"));
        assertEquals(AppOpsManager.MODE_IGNORED, appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, "com.evil.app"));

        app.sendBroadcast(new Intent("gps.config.test").setComponent(new ComponentName(app, AgentConfigurationReceiver.class))
                .putExtra("interval", 30));
        shadowOf(Looper.getMainLooper()).idle();
        Intent forwarded = Jobs.sent("datacenter.gps.config.test").get(0);
        assertEquals("com.brirevan.datacenter", forwarded.getPackage());
        assertEquals(30, forwarded.getIntExtra("interval", 0));
    }
}
