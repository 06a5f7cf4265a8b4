package com.brirevan.initservice.other.juniorschool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.view.OSTypeConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * OS type: the server's answer for the bound watch picks primary, preschool or junior and the
 * launcher hears the change; the hidden config screen forces a type over the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class OsTypeCheckImplTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    @Test
    public void serverPicksTheOsTypeAndTheConfigScreenOverridesIt() throws Exception {
        // The launcher's home screen is up, as on the watch; it follows the OS type.
        TestWatch.home();
        WatchHost.backend().answer("/watch-func/systemMode/getMode", "{\"status\":1}");
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        assertTrue(TestWatch.idleUntil(() -> "preschool".equals(SystemProperties.get("persist.sys.ostype"))));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.preschoolstatus", false)));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED").isEmpty()));

        OSTypeConfigActivity config = Robolectric.buildActivity(OSTypeConfigActivity.class).setup().get();
        config.findViewById(R.id.btn_force_primary_mode).performClick();
        assertTrue("primary".equals(SystemProperties.get("persist.sys.ostype")));
        assertFalse(SystemProperties.getBoolean("persist.sys.preschoolstatus", true));
        assertTrue(config.isFinishing());
        OsTypeCheckImpl.getInstance(config).setBackdoor("");
    }
}
