package com.brirevan.i3launcher.module.bindguide;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.BindPermissionTipActivity;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.NotSupportSimCard;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bind guide: the QR page waits for the bind, the bind-success page offers to connect Wi-Fi,
 * and the post-bind permission page grants the chat app.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void noGuidePage() {
        // The page on show is kept per process (reset when the guide closes); none is up here.
        ReflectionHelpers.setStaticField(BindingActivity.class, "guideType", -1);
        ReflectionHelpers.setStaticField(BindingActivity.class, "previousGuideType", -1);
        // The pop-up manager is kept per process, with the Application it was made for.
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PopWindowManager.class, "instance")).set(null);
        // So is the preference store, with the Application it was made for; the guide's flags live there.
        ReflectionHelpers.setStaticField(SharedManager.class, "instance", null);
    }

    private BindingActivity guide(int type) {
        return Robolectric.buildActivity(BindingActivity.class,
                new Intent(app, BindingActivity.class).putExtra("guide_type", type)).setup().get();
    }

    @Test
    public void qrPageShowsTheBindCodeAndMovesOnOnceBound() throws Exception {
        SystemProperties.set("ro.boot.bindcode", "7Q2K9X");
        BindingActivity qr = guide(3);
        assertEquals("7Q2K9X", ((TextView) qr.findViewById(R.id.bind_number)).getText().toString());
        assertFalse(SystemProperties.getBoolean("persist.sys.permit.use", true));

        SystemProperties.set("persist.sys.bindstatus", "true");

        // The page checks the bind state every 2 s.
        Intent next = null;
        for (long end = System.currentTimeMillis() + 30_000; (next == null || next.getIntExtra("guide_type", -1) != 4) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            next = started != null ? started : next;
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("guide_type", -1));
    }

    @Test
    public void chatPermissionAgreeRecordsTheConsent() {
        BindingActivity remind = guide(12);

        ((DoubleFlatButton) remind.findViewById(R.id.dfib_operate)).getRightArea().performClick();

        assertTrue(LauncherPrefs.getHasShowWeiChatTip(app));
        assertFalse(CtaPermissionUtil.isPermissionPending(app, "com.brirevan.weichat.module.WeiChatActivity"));
    }

    @Test
    public void aPageRecreatedByAConfigurationChangeShowsOnce() {
        ActivityController<BindingActivity> guide = Robolectric.buildActivity(BindingActivity.class,
                new Intent(app, BindingActivity.class).putExtra("guide_type", 1)).setup();

        // e.g. the language set from the phone
        guide.recreate();

        assertEquals(1, ((ViewGroup) guide.get().findViewById(R.id.bind_unslide_container)).getChildCount());
    }

    private int nextGuidePage() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !started.hasExtra("guide_type"));
        return started == null ? -1 : started.getIntExtra("guide_type", -1);
    }

    @Test
    public void bindSuccessIKnowLeadsThroughTheUnseenDescriptions() {
        boolean cta = ReflectionHelpers.getStaticField(CtaPermissions.class, "ctaPermission");
        try {
            BindingActivity success = guide(4);
            assertTrue(LauncherPrefs.getHasShowBindSuc(app));
            assertTrue(CtaPermissions.isCtaPermission());
            nextGuidePage();

            success.findViewById(R.id.tv_jump_over).performClick();
            assertEquals(11, nextGuidePage());

            LauncherPrefs.setHasShowAutoStart(app, true);
            success.findViewById(R.id.tv_jump_over).performClick();
            assertEquals(10, nextGuidePage());

            LauncherPrefs.setHasShowCarrierService(app, true);
            success.findViewById(R.id.tv_jump_over).performClick();
            assertEquals(6, nextGuidePage());
        } finally {
            ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", cta);
        }
    }

    @Test
    public void bindSuccessWithoutWifiOffersToConnectIt() {
        boolean cta = ReflectionHelpers.getStaticField(CtaPermissions.class, "ctaPermission");
        try {
            BindingActivity success = guide(4);
            View content = success.findViewById(R.id.content_view);
            assertEquals("[Wi-Fi not connected. Tap to connect]", Screens.text(content));
            shadowOf(app).clearNextStartedActivities();

            Screens.tap(content);

            Intent wifi = shadowOf(app).getNextStartedActivity();
            assertEquals("com.brirevan.setting.module.wifi.view.WifiSettingActivity", wifi.getComponent().getClassName());
            assertTrue(wifi.getBooleanExtra("jump_connect_wifi", false));
        } finally {
            ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", cta);
        }
    }

    @Test
    public void insertSimPageMovesToTheQrPageOnceASimIsIn() throws Exception {
        boolean cta = ReflectionHelpers.getStaticField(CtaPermissions.class, "ctaPermission");
        CtaPermissions.setCtaPermission(true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        try {
            PopWindowManager.getInstance(app).showPopByType(2);
            shadowOf(Looper.getMainLooper()).idle();
            Intent insertSim = shadowOf(app).getNextStartedActivity();
            assertEquals(2, insertSim.getIntExtra("guide_type", -1));
            BindingActivity page = Robolectric.buildActivity(BindingActivity.class, insertSim).setup().get();

            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);

            // The page checks the SIM every 2 s.
            int next = -1;
            for (long end = System.currentTimeMillis() + 30_000; next != 3 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                next = Math.max(next, nextGuidePage());
            }
            assertEquals(3, next);
            assertTrue(page.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", cta);
        }
    }

    @Test
    public void oldWatchDataAsksForThePermissionThenMigratesAndWelcomes() {
        // An I25: its feature list offers moving an old watch's data (feature 31020).
        ShadowSystemProperties.override("ro.product.innermodel", "I25");
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
        // No consent yet (an earlier test's bound watch gave it for the process).
        LauncherPrefs.setCtaPermission(false);
        try {
            BindingActivity method = guide(9);
            method.findViewById(R.id.btn_use_old_data).performClick();
            assertEquals(BindPermissionTipActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            LauncherPrefs.setCtaPermission(true);
            method.findViewById(R.id.btn_use_old_data).performClick();
            ShadowActivity.IntentForResult migrate = shadowOf(method).getNextStartedActivityForResult();
            assertEquals("com.brirevan.migration.action.MIGRATE_IN", migrate.intent.getAction());

            shadowOf(method).receiveResult(migrate.intent, Activity.RESULT_OK, null);
            assertEquals(6, nextGuidePage());
        } finally {
            ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
        }
    }

    @Test
    public void carrierPageLeadsOnByTheSimAndTheBindStateBeforeAReset() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        BindingActivity carrier = guide(10);
        nextGuidePage();

        // A China Telecom SIM: its service is not supported.
        shadowOf(telephony).setSubscriberId("460031234567890");
        carrier.findViewById(R.id.btn_i_know).performClick();
        assertTrue(LauncherPrefs.getHasShowCarrierService(app));
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().stream().anyMatch(view -> view instanceof NotSupportSimCard));

        // Another carrier: the recovery tip, or the welcome when the watch was bound before a reset.
        shadowOf(telephony).setSubscriberId("460001234567890");
        carrier.findViewById(R.id.btn_i_know).performClick();
        assertEquals(1, nextGuidePage());
        File backup = new File(FolderManager.getInstance().getFactoryResetBackPath(), "last_bindstatus");
        Files.write(backup.toPath(), "true".getBytes(StandardCharsets.UTF_8));
        try {
            carrier.findViewById(R.id.btn_i_know).performClick();
            assertEquals(6, nextGuidePage());
        } finally {
            backup.delete();
        }
    }
}
