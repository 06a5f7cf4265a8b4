/*
 * Caches, for the process lifetime, whether the theme provider reports theme pack support, found
 * from the MIME type it returns for the supportThemePack URI.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;

public class SupportThemeChecker {
    private static Boolean supportThemePackCache;

    public static boolean isSupportThemePack(Context context) {
        if (supportThemePackCache == null) {
            try {
                Uri uri = Uri.parse(ThemeProviderConstants.supportThemePackUri);
                String type = context.getContentResolver().getType(uri);
                // Boolean.valueOf is true only for "true" in any case, so a null type or any other
                // text caches false.
                supportThemePackCache = Boolean.valueOf(type);
            } catch (Exception e) {
                supportThemePackCache = false;
            }
        }
        return supportThemePackCache;
    }
}
