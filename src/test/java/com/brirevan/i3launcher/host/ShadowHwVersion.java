package com.brirevan.i3launcher.host;

import com.evmerel.hwversion.HwVersion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the watch's hardware-info JNI library, which only the device has: the
 * library isn't loaded, and the instrumented native calls answer 0 (no board version).
 */
@Implements(HwVersion.class)
public class ShadowHwVersion {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
