package com.brirevan.i3launcher.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app asks the launcher's self-start provider to let a package start itself, or no
 * longer, and reads back what the watch's self-start list holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStartProviderTest {

    private static final Uri URI = Uri.parse("content://com.brirevan.i3launcher.provider.selfstartprovider");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Bundle setSelfStart(String packageName, boolean enable) {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_ENABLE", enable);
        return resolver.call(URI, "METHOD_SELF_START", packageName, extras);
    }

    private boolean isSelfStart(String packageName) {
        return resolver.call(URI, "METHOD_GET_PACKAGE_SELF_START", packageName, null).getBoolean("EXTRA_SELF_START");
    }

    @Test
    public void enablingAndDisablingChangeTheSelfStartList() {
        assertEquals("SUCCESS", setSelfStart("com.example.alarm", true).getString("SELF_START_STR"));
        assertTrue(isSelfStart("com.example.alarm"));
        assertTrue(resolver.call(URI, "METHOD_GET_LIST", "com.example.alarm", null)
                .getString("EXTRA_SELF_START_LIST").contains("\"com.example.alarm\":1"));

        assertEquals("SUCCESS", setSelfStart("com.example.alarm", false).getString("SELF_START_STR"));
        assertFalse(isSelfStart("com.example.alarm"));
        assertTrue(resolver.call(URI, "METHOD_GET_LIST", "com.example.alarm", null)
                .getString("EXTRA_SELF_START_LIST").contains("\"com.example.alarm\":0"));
    }

    @Test
    public void withFeatureSwitchOffEveryPackageMayStartAndUnknownMethodsAnswerNothing() {
        assertTrue(resolver.call(URI, "METHOD_GET_PACKAGE", "com.example.never", null)
                .getBoolean("EXTRA_SELF_START_PACKAGE"));
        assertFalse(isSelfStart("com.example.never"));
        assertNull(resolver.call(URI, "METHOD_NO_SUCH", "com.example.never", null));
    }
}
