/*
 * Replaces a placeholder token in app strings with a brand name that depends on the device region;
 * both resource getters load text through the Context and pass each string through
 * replaceBrandName.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class BrandStringUtils {

    public static String getBrandedString(Context context, int resId) {
        String string = context.getString(resId);
        return replaceBrandName(string);
    }

    public static String[] getBrandedStringArray(Context context, int resId) {
        String[] stringArray = context.getResources().getStringArray(resId);
        for (int i = 0; i < stringArray.length; i++) {
            // The array returned by Resources is overwritten in place, element by element, and
            // then returned.
            stringArray[i] = replaceBrandName(stringArray[i]);
        }
        return stringArray;
    }

    public static String replaceBrandName(String string) {
        String brandName;
        // The region is checked again on every call, so a string array of n entries makes up to 3n
        // DeviceInfo6.isRegion calls.
        if (DeviceInfo6.isRegion("CN") || DeviceInfo6.isRegion("HK") || DeviceInfo6.isRegion("TW")) {
            brandName = "\u661f\u8fb0";
        } else {
            brandName = "Brandex";
        }
        // replaceAll takes a regular expression, so the dollar sign and braces are escaped to be
        // matched literally.
        return string.replaceAll("\\$\\{XTC\\}", brandName);
    }

}
