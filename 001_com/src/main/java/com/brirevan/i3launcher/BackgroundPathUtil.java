/*
 * Builds the expected PNG path for a background of a resource pack and returns the first one that
 * exists, checking the external theme pack directory before the internal one; returns an empty
 * string when neither file is present.
 */
package com.brirevan.i3launcher;

import java.io.File;

public class BackgroundPathUtil {

    public static String findBackgroundPath(String sourceName, String backgroundId) {
        String picPath = buildBackgroundPath(BackgroundConstants.externalThemePackDir, sourceName, backgroundId);
        if (new File(picPath).exists()) {
            return picPath;
        }
        picPath = buildBackgroundPath(BackgroundConstants.themePackDir, sourceName, backgroundId);
        if (new File(picPath).exists()) {
            return picPath;
        }
        return "";
    }

    private static String buildBackgroundPath(String baseDir, String sourceName, String backgroundId) {
        // Example: sourceName "A" and backgroundId "3" give baseDir + "A/background/bg_3.png",
        // with the platform separator between parts; baseDir is concatenated as is, so it must
        // already end with a separator.
        return baseDir + sourceName + File.separator + "background" + File.separator + "bg_" + backgroundId + ".png";
    }
}
