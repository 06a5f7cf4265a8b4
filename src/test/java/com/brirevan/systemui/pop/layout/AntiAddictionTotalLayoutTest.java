package com.brirevan.systemui.pop.layout;

import android.app.Application;

import com.brirevan.api.antiaddiction.bean.AntiAddEvent;
import com.brirevan.i3launcher.AntiAddictionUtil;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Parental-control and limit pops: the anti-addiction limits reached (today's total, one app's
 * time, the reminder) reach the home screen as events and open their pops; a launch the parent
 * forbade opens the "disabled" pop with the app and, for a period, its times.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTotalLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void limitEventsOpenTheirPops() throws Exception {
        AntiAddictionUtil.showAntiAddictionLayout(app);
        assertTrue(Screens.await(() -> Screens.window(AntiAddictionTotalLayout.class) != null));

        AntiAddEvent single = new AntiAddEvent(AntiAddEvent.ANTI_TYPE.SINGLE);
        single.setAppName("Camera");
        single.setDuration("30");
        EventBus.getDefault().post(single);
        assertTrue(Screens.await(() -> Screens.window(SingleAntiAddictionLayout.class) != null));

        AntiAddEvent remind = new AntiAddEvent(AntiAddEvent.ANTI_TYPE.REMIND);
        remind.setDuration("45");
        EventBus.getDefault().post(remind);
        assertTrue(Screens.await(() -> Screens.window(AntiAddictionRemindLayout.class) != null));
    }

    @Test
    public void forbiddenLaunchOpensTheDisabledPops() throws Exception {
        PopWindowManager.getInstance(app).showDisabledForbid("Camera");
        PopWindowManager.getInstance(app).showDisabledForbidPeriod("Games", "com.brirevan.games", "08:00-12:00");
        Screens.idle(java.time.Duration.ofMillis(200));

        assertNotNull(Screens.window(DisabledForbidLayout.class));
        String period = Screens.text(Screens.window(DisabledForbidPeriodLayout.class));
        assertTrue(period, period.contains("Games") && period.contains("[08:00-12:00]"));
    }
}
