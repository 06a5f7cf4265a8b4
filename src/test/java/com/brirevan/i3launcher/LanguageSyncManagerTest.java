package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A language chosen on the watch ("zh-CN" while the watch runs in English) is recorded and handed to
 * the system as the change-language broadcast with the watch language code (0 = Chinese).
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSyncManagerTest {

    @Test
    public void watchChosenLanguageIsBroadcastForSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder2.init(app);

        LanguageSyncManager.getInstance().switchLanguageByWatch(app, "zh-CN");

        Intent sent = null;
        for (long end = System.currentTimeMillis() + 30_000; sent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            for (Intent intent : broadcasts) {
                if (LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION.equals(intent.getAction())) {
                    sent = intent;
                }
            }
        }
        assertTrue("change-language broadcast sent", sent != null);
        assertEquals(0, sent.getIntExtra("watchLanguage", -1));
    }
}
