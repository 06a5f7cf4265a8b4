package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.initservice.other.mode.service.official_disable.data.bean.DbAbnormalDisabled;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat app's share feature asks the launcher, by an explicit broadcast from its own package, to
 * open the app a shared message came from: the parent's function switch for that app (pushed over
 * IM) decides, then the app's exported activity starts with the share request.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShareAppReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The parent's function switch for the app, as the IM push delivers it. */
    private void pushFunSwitch(String packageName, int status) throws Exception {
        String content = "{\"appPackage\":\"" + packageName + "\",\"switchId\":7001,\"switchStatus\":" + status + "}";
        String data = "{\"message\":{\"type\":350,\"content\":" + org.json.JSONObject.quote(content) + "}}";
        app.sendBroadcast(new Intent("com.brirevan.funmanager.im.data").putExtra("data", data));
        Jobs.idleUntil(() -> SingletonRegistry.get(FunSwitchManager.class).getFunSwitch(packageName) != null);
    }

    private void share(String packageName, String appName) throws Exception {
        Jobs.install("com.brirevan.weichat", "com.brirevan.weichat.Main");
        String info = "{\"targetPackage\":\"" + packageName + "\",\"targetClass\":\"" + packageName + ".Main\","
                + "\"transaction\":\"tx-1\",\"extInfo\":\"page=2\",\"appName\":\"" + appName + "\"}";
        app.createPackageContext("com.brirevan.weichat", 0).sendBroadcast(new Intent()
                .setComponent(new ComponentName(app, StartShareAppReceiver.class))
                .putExtra("com.brirevan.share.start.app.type", 1)
                .putExtra("com.brirevan.share.start.app.info", info));
    }

    @Test
    public void sharedMessageOpensItsAppWhenTheParentAllowsIt() throws Exception {
        Jobs.install("com.example.reader", "com.example.reader.Main");
        pushFunSwitch("com.example.reader", 0);

        share("com.example.reader", "Reader");
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.reader.Main", started.getComponent().getClassName());
        assertEquals("tx-1", started.getStringExtra(ShowMessageFromXTC.Request.KEY_TRANSACTION));
        assertEquals("page=2", started.getStringExtra(ShowMessageFromXTC.Request.KEY_EXT_INFO));
    }

    @Test
    public void appListedAsBrokenInAVersionTheLauncherHasNotRecordedStillOpens() throws Exception {
        Jobs.install("com.example.reader", "com.example.reader.Main");
        pushFunSwitch("com.example.reader", 0);
        // the backend's list of broken apps names version 3 of the reader
        DbAbnormalDisabled broken = new DbAbnormalDisabled();
        broken.setPackageName("com.example.reader");
        broken.setVersionCode(3);
        broken.setRemark("broken");
        new DatabaseDao<>(app, DbAbnormalDisabled.class, "i3launcher.db").insert(broken);

        share("com.example.reader", "Reader");
        Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.reader.Main", started.getComponent().getClassName());
    }

    @Test
    public void appTheParentSwitchedOffOnlyShowsAToast() throws Exception {
        Jobs.install("com.example.game", "com.example.game.Main");
        pushFunSwitch("com.example.game", 1);

        share("com.example.game", "Game");
        Jobs.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This app is turned off", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appNotInstalledAsksToInstallIt() throws Exception {
        share("com.example.absent", "Absent");
        Jobs.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Install it from the app store first: Absent", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
