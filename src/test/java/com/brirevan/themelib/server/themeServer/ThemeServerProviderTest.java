package com.brirevan.themelib.server.themeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Other apps ask the current theme through getType: the wallpaper config the Theme app last
 * applied, and the fixed capability answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeServerProviderTest {

    private static final String AUTHORITY = "content://com.brirevan.themelib.server.current_theme/";

    @Test
    public void answersTheAppliedWallpaperAndCapabilities() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        String config = "{\"sourceName\":\"Stars\",\"picPath\":\"/sdcard/xtc/themepackage/Stars/bg1.png\"}";
        context.sendBroadcast(new Intent("com.brirevan.i3launcher.action.BACKGROUND_CHANGE")
                .setClass(context, ThemeChangeReceiver.class).putExtra("background_config", config));

        String wallpaper = null;
        for (int i = 0; i < 100 && !config.equals(wallpaper); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
            wallpaper = resolver.getType(Uri.parse(AUTHORITY + "wallpaper"));
        }
        assertEquals(config, wallpaper);
        assertEquals("true", resolver.getType(Uri.parse(AUTHORITY + "supportThemePack")));
        assertEquals("1", resolver.getType(Uri.parse(AUTHORITY + "launcher_function_version")));
        assertNull(resolver.getType(Uri.parse(AUTHORITY + "unknown")));
    }
}
