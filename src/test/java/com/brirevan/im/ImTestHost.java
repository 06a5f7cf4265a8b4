package com.brirevan.im;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemProperties;

import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.i3launcher.PushAction;
import com.brirevan.i3launcher.RsaKeyManager;
import com.brirevan.i3launcher.SyncKeyManager;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.im.watch.receiver.AppInstallerReceiver;
import com.brirevan.initservice.auth.RsaAuthManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM tests' host. The IM gateway stand-in starts as the start command starts it: -Dim names
 * the messages it pushes (src/test/resources/im/messages.txt). Around the app, the watch as the IM
 * stack meets it, where Robolectric differs:
 * <ul>
 * <li>alarms fire when the clock passes them;</li>
 * <li>the package broadcasts reach AppInstallerReceiver (Robolectric drops its filter's scheme).</li>
 * </ul>
 * The watch has passed device authentication (initservice holds its key) before IM logs in, and
 * each test gets the IM client of its own Application, as a new process would.
 */
public final class ImTestHost {

    public static final String ALIAS = "W123";

    private ImTestHost() {
    }

    /** For @BeforeClass: the next Application starts with the gateway (once per JVM). */
    public static void useGateway() throws Exception {
        System.setProperty("im", new File(ImTestHost.class.getResource("/im/messages.txt").toURI()).getPath());
    }

    /** For @AfterClass: later tests' Applications are made without it. */
    public static void leaveGateway() {
        System.clearProperty("im");
    }

    /** For @Before. */
    public static Application watch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setAutoSchedule(true);
        RsaAuthManager.getInstance().saveSelfRsaPublicKeyAndToken("BN001:1:SELFKEY");
        if (RsaKeyManager.getInstance(app).isRsaKeyInvalid()) {
            throw new IllegalStateException("the watch's key is not readable");
        }
        IMWatch.getInstance(app).destroy();
        IMWatch.getInstance(app);
        return app;
    }

    /**
     * What initservice's ImInitHelper does at start-up with the IM address of the settings: the
     * IM client is given the gateway's host and port.
     */
    public static void initIm(Application app) {
        String address = SystemProperties.get(DefaultValueSource.IM_PROPERTY);
        int colon = address.indexOf(':');
        IMWatch.getInstance(app).init(address.substring(0, colon), null, Integer.parseInt(address.substring(colon + 1)));
    }

    /**
     * For @After: the connection is closed by the app itself (no reconnect), and its end handled
     * before the next test's Application starts; the keys of this run (sync keys, the watch's own
     * key) are dropped.
     */
    public static void release() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int status = PushAction.getPushInfo().getPushStatus();
        app.sendBroadcast(new Intent("com.brirevan.im.test.disconnect").putExtra("disconnect_type", 4));
        if (status == 102 || status == 5 || status == 6 || status == 7) {
            runUntil(() -> PushAction.getPushInfo().getPushStatus() == 103);
        }
        for (int step = 0; step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        IMWatch.getInstance(app).destroy();
        ShadowAlarmManager.setAutoSchedule(false);
        ManagerFactory.getInstance().getManager(SyncKeyManager.class).clearAll();
        ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RsaKeyManager.class, "instance", null);
    }

    /**
     * Lets the watch run (the clock moves 200 ms a step, real threads get their turn) until the
     * condition holds, for at most 60 s of its clock.
     */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 300; step++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The system's package broadcasts reach AppInstallerReceiver as its manifest filter says: with
     * data scheme "package" (Robolectric registers the filter without its data scheme).
     */
    public static void packageBroadcasts() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof AppInstallerReceiver
                    && wrapper.getIntentFilter().countDataSchemes() == 0) {
                wrapper.getIntentFilter().addDataScheme("package");
            }
        }
    }

    /**
     * Installs an app that takes IM data: a receiver of "PKG.im.data" and meta-data SYNC_MSG_TYPE
     * with the given types ("[1,2]", "[all]").
     */
    public static ComponentName installSubscriber(String pkg, String syncMsgTypes) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("SYNC_MSG_TYPE", syncMsgTypes);
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName receiver = new ComponentName(pkg, pkg + ".ImDataReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(pkg + ".im.data"));
        return receiver;
    }

    /** The broadcasts the app sent with this action, in order. */
    public static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
