package com.brirevan.i3launcher.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.i3launcher.PresetIconRepository;
import com.brirevan.i3launcher.PresetIconUtilities;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Other apps ask the launcher for its preset icons (the model's preset apps not yet installed) and
 * for the channel's entry of the calling app.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetIconProviderTest {

    @Before
    @After
    public void noPresetIcons() {
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(PresetIconRepository.class, "instance")).set(null);
        WatchHost.watchFile(PresetIconUtilities.getConfigPath(), null);
        WatchHost.watchFile(PresetIconUtilities.PRE_APP_PATH, null);
    }

    @Test
    public void presetAppsNotYetInstalledAreListed() throws Exception {
        WatchHost.watchFile(PresetIconUtilities.getConfigPath(), "["
                + "{\"packageName\":\"com.example.reader\",\"name\":{\"default\":\"Reader\",\"zh-CN\":\"阅读\"}},"
                + "{\"packageName\":\"com.brirevan.i3launcher\",\"name\":{\"default\":\"Launcher\"}}]");

        Bundle icons = call("com.brirevan.i3launcher.provider.preseticonprovider", "com.example.store", "getPresetIcon");
        assertEquals(Arrays.asList("com.example.reader"), icons.getStringArrayList("GET_PRESET_ICON_PACKAGE_NAME"));
        assertEquals(Arrays.asList("Reader"), icons.getStringArrayList("GET_PRESET_ICON_NAME"));
    }

    @Test
    public void theCallerGetsItsChannelEntry() throws Exception {
        String provider = "com.brirevan.i3launcher.provider.preseticonaccountprovider";
        WatchHost.watchFile(PresetIconUtilities.PRE_APP_PATH, "[\"com.example.reader,7\",\"com.example.radio,9\"]");

        assertEquals("com.example.radio,9", call(provider, "com.example.radio", "getPresetIconStr").getString("GET_PRESET_ICON_STR"));
        assertNull(call(provider, "com.example.other", "getPresetIconStr").getString("GET_PRESET_ICON_STR"));
        assertNull(call(provider, "com.example.radio", "noSuchMethod"));
    }

    private static Bundle call(String authority, String caller, String method) throws Exception {
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(Uri.parse("content://" + authority))) {
            shadowOf(client.getLocalContentProvider()).setCallingPackage(caller);
            return client.call(method, null, null);
        }
    }
}
