/*
 * Reports whether the default AI dial feature switch is on, and whether a dial id, given as an int
 * or a decimal string, equals the default AI dial id 586.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class DefaultAiDialUtils {

    private static final String logTag = "DefaultAIDialUtils";
    private static final int legacyDialId = 3450;
    private static final int defaultDialId = 586;

    public static boolean isDefaultAiDialEnabled(Context context) {
        return FeatureSwitch2.isEnabled(context, legacyDialId, false);
    }

    /**
     * Non-numeric or null input logs an error and returns false. For example, "586" gives true and
     * " 586" gives false.
     */
    public static boolean isDefaultAiDialByString(String dialIdStr) {
        try {
            return isDefaultAiDialId(Integer.parseInt(dialIdStr));
        } catch (NumberFormatException e) {
            Logger.error(logTag, "isDefaultAIDial but argument is illegal :" + dialIdStr);
        }
        return false;
    }

    public static int getDefaultAiDialId() {
        return defaultDialId;
    }

    public static boolean isDefaultAiDialId(int dialId) {
        return dialId == defaultDialId;
    }
}
