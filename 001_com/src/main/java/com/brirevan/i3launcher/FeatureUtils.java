/*
 * Answers hardware capability questions through PackageManager system features, and returns false
 * instead of failing when the Context is null or the feature name is empty; the PPG and NFC checks
 * build on hasFeature.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class FeatureUtils {

    public static final String PPG_FEATURE = "android.hardware.sensor.ppg";

    public static boolean hasFeature(Context context, String feature) {
        if (context == null || TextUtils.isEmpty(feature)) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static boolean hasFeatureVersion(Context context, String feature, int version) {
        if (context == null || TextUtils.isEmpty(feature)) {
            return false;
        }
        // PackageManager reports true only when the feature is declared at this version or a
        // higher one.
        return context.getPackageManager().hasSystemFeature(feature, version);
    }

    public static boolean hasPpgSensor(Context context) {
        if (context == null) {
            return false;
        }
        // These models report true before any system feature is consulted, so they count as having
        // the sensor even if they do not declare the feature.
        if (DeviceInfo6.isModel("I25") || DeviceInfo6.isModel("I32")) {
            //I25/I32 支持PPG功能
            return true;
        }

        return hasFeature(context, PPG_FEATURE);
    }

    public static boolean hasNfc(Context context) {
        if (context == null) {
            return false;
        }
        return hasFeature(context, PackageManager.FEATURE_NFC);
    }
}
