/*
 * Collapses any package name containing KUGOU_PACKAGE, including KUGOU_LITE_PACKAGE itself, to
 * KUGOU_LITE_PACKAGE so both share one key. Null or empty names give an empty string.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class PackageAliasUtils {

    private static final String KUGOU_PACKAGE = "com.kugou.android.watch";
    private static final String KUGOU_LITE_PACKAGE = "com.kugou.android.watch.lite";

    public static String mapToLitePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return packageName.contains(KUGOU_PACKAGE) ? KUGOU_LITE_PACKAGE : packageName;
    }
}
