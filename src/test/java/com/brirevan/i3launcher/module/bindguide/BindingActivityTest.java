package com.brirevan.i3launcher.module.bindguide;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.TextView;

import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bind guide: the QR page waits for the bind, and the post-bind permission page grants the chat app. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void noGuidePage() {
        // The page on show is kept per process (reset when the guide closes); none is up here.
        ReflectionHelpers.setStaticField(BindingActivity.class, "guideType", -1);
        ReflectionHelpers.setStaticField(BindingActivity.class, "previousGuideType", -1);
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
        for (int i = 0; i < 300 && (next == null || next.getIntExtra("guide_type", -1) != 4); i++) {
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
}
