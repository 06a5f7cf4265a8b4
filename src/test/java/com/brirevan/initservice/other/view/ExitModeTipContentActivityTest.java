package com.brirevan.initservice.other.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "How to exit this mode": in class mode the tip screens show how to leave it, and close when
 * the mode changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitModeTipContentActivityTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void tipsShowTheModesExitTextAndCloseWhenItEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(1));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));

        ExitModeTipContentActivity content = Robolectric.buildActivity(ExitModeTipContentActivity.class)
                .setup().get();
        ExitModeTipTitleActivity title = Robolectric.buildActivity(ExitModeTipTitleActivity.class)
                .setup().get();
        assertEquals(app.getString(R.string.tip_class_mode_content),
                ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.tip_class_mode_sub_ccontent),
                ((TextView) content.findViewById(R.id.tv_content)).getText().toString().replace("$", ""));
        assertTrue(TestWatch.text(title.getWindow().getDecorView())
                .contains(app.getString(R.string.exit_mode_tip_title)));

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(0));
        assertTrue(TestWatch.idleUntil(() -> content.isFinishing() && title.isFinishing()));
        assertFalse(ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE);
    }
}
