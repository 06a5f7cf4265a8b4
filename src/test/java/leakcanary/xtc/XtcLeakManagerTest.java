package leakcanary.xtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.ModuleSwitchConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import leakcanary.AppWatcher;
import leakcanary.LeakCanary;

/**
 * Memory-leak detection: with the server's switches 105 and 3063 on (3063 carrying the config), the
 * start-up's init installs the watchers with that config.
 */
@RunWith(RobolectricTestRunner.class)
public class XtcLeakManagerTest {

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
        // the watchers stay installed for the JVM: no heap dumps in the tests after this one
        LeakCanary.setConfig(LeakCanary.getConfig().newBuilder().dumpHeap(false).build());
    }

    @Test
    public void switchedOnDetectionInstallsWithTheServersConfig() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ModuleSwitchConfig.getDefault().updateSwitches(Arrays.asList(
                module(105, null), module(3063, "{\"retainedVisibleThreshold\":3}")), 0);

        new XtcLeakManager().initAsync(app);
        for (int i = 0; i < 100 && !AppWatcher.INSTANCE.isInstalled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppWatcher.INSTANCE.isInstalled());
        assertEquals(3, LeakCanary.getConfig().getRetainedVisibleThreshold());
    }

    private static DbModuleSwitch module(int id, String extra) {
        DbModuleSwitch moduleSwitch = new DbModuleSwitch();
        moduleSwitch.setModule(id);
        moduleSwitch.setDisplay(0);
        moduleSwitch.setExtra(extra);
        return moduleSwitch;
    }
}
