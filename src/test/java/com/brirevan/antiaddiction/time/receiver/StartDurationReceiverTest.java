package com.brirevan.antiaddiction.time.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.brirevan.antiaddiction.anti.view.AntiAddDebugActivity;
import com.brirevan.antiaddiction.anti.view.AntiAddSecretCodeActivity;
import com.brirevan.i3launcher.AntiAddictionPrefs;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hidden anti-addiction screens: the Settings app's secret code opens the code screen, which
 * leads to the stored limits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDurationReceiverTest {

    private static final String ACTION = "com.brirevan.setting.SECRET_CODE";

    @Test
    public void secretCodeOpensTheDebugScreens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        // Robolectric registers manifest receivers by their actions alone, and such a filter takes no
        // intent with data: the Settings app's broadcast is addressed to the receiver here
        app.sendBroadcast(new Intent(ACTION, Uri.parse("setting_secret_code://00000000"))
                .setClass(app, StartDurationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(ACTION, Uri.parse("setting_secret_code://07691233"))
                .setClass(app, StartDurationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent codeScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiAddSecretCodeActivity.class.getName(), codeScreen.getComponent().getClassName());

        AntiAddSecretCodeActivity codes = Robolectric.buildActivity(AntiAddSecretCodeActivity.class, codeScreen).setup().get();
        codes.findViewById(R.id.bt_anti_add).performClick();
        Intent debug = shadowOf(codes).getNextStartedActivity();
        assertEquals(AntiAddDebugActivity.class.getName(), debug.getComponent().getClassName());

        AntiAddictionPrefs.saveAntiAddictionDuration(app, 90);
        AntiAddDebugActivity limits = Robolectric.buildActivity(AntiAddDebugActivity.class, debug).setup().get();
        String text = ((TextView) limits.findViewById(R.id.tv_anti_info)).getText().toString();
        assertTrue(text, text.contains("限额总时长(m) : 90"));
    }
}
