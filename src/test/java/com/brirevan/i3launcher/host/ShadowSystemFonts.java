package com.brirevan.i3launcher.host;

import android.graphics.Typeface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowNativeTypeface;

import java.io.File;

/**
 * The host's stand-in for the watch's font folder /system/fonts, which only the device has: in
 * the NATIVE graphics mode, Typeface.createFromFile for a file there loads the font of the same
 * name that Robolectric's native runtime ships (fonts/ of nativeruntime-dist-compat, unpacked to
 * its font folder). The LEGACY mode keeps Robolectric's own typeface shadow.
 */
@Implements(value = Typeface.class, shadowPicker = ShadowSystemFonts.Picker.class,
        isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowSystemFonts extends ShadowNativeTypeface {
    private static final String SYSTEM_FONTS = "/system/fonts/";

    @Implementation
    protected static Typeface createFromFile(String path) {
        if (path.startsWith(SYSTEM_FONTS)) {
            path = new File(getSystemFontConfigLocation(), path.substring(SYSTEM_FONTS.length()))
                    .getPath();
        }
        return Typeface.createFromFile(new File(path));
    }

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyTypeface.class, ShadowSystemFonts.class);
        }
    }
}
