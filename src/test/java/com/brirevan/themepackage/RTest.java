package com.brirevan.themepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.brirevan.i3launcher.PluginContext;
import com.brirevan.i3launcher.PluginResourceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The theme package, as the build packs it (target/themepackage.apk), loaded the way the launcher
 * loads a resource package: its dial thumbnail resolves under the id its R gives.
 */
@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void launcherReadsTheDialThumbnailFromThePackage() {
        String apk = new File("target/themepackage.apk").getAbsolutePath();
        PluginContext plugin = new PluginResourceLoader(apk, "com.brirevan.themepackage",
                RuntimeEnvironment.getApplication()).getPlugin();
        Resources res = plugin.getResources();

        int id = PluginResourceLoader.getImageResId(res, "clock_thumb", "com.brirevan.themepackage");
        assertEquals(R.drawable.clock_thumb, id);
        Drawable thumb = res.getDrawable(id);
        assertNotNull(thumb);
        assertEquals(48, thumb.getIntrinsicWidth());
    }
}
