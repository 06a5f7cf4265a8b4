package com.brirevan.initservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 调用方签名校验。
 */
public class SafeUtil {

    /**
     * 调用方的签名与本应用或系统（android）的签名一致时合法。
     */
    public static boolean isPkgSignLegal(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH
                || pm.checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
