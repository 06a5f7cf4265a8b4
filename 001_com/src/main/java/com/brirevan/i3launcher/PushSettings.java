/*
 * Stores two push-related settings through SharedManager: a flag for local app authorities and the
 * name of a package recorded as a failed permission case. Each getter and setter calls
 * SharedManager.getInstance(context) with one fixed key; unset values read back as false and as an
 * empty string.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class PushSettings {
    private static final String KEY_LOCAL_APP_AUTHORITIES = "push_local_app_authorities";
    private static final String KEY_FAIL_PERMISSION_PACKAGE ="push_fail_permission_packageName";

    public static void setLocalAppAuthoritiesEnabled(Context context, boolean enabled) {
        SharedManager.getInstance(context).
                saveBoolean(KEY_LOCAL_APP_AUTHORITIES, enabled);
    }

    public static boolean isLocalAppAuthoritiesEnabled(Context context) {
        return SharedManager.getInstance(context).
                getBoolean(KEY_LOCAL_APP_AUTHORITIES, false);
    }

    public static void setFailPermissionPackageName(Context context, String packageName) {
        SharedManager.getInstance(context).
                saveString(KEY_FAIL_PERMISSION_PACKAGE, packageName);
    }

    public static String getFailPermissionPackageName(Context context) {
        return SharedManager.getInstance(context).
                getString(KEY_FAIL_PERMISSION_PACKAGE, "");
    }
}
