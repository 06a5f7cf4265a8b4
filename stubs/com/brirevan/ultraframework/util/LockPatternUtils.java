// Stand-in for the watch framework's lock settings service (LockPatternUtils): keeps the lock password state in the app's preferences.
package com.brirevan.ultraframework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPatternUtils {

    private static final String PREFS = "lock_settings";
    private static final String KEY_PASSWORD = "lockscreen.password";
    private static final String KEY_QUALITY = "lockscreen.password_type";
    private static final String KEY_OWNER_INFO = "lock_screen_owner_info_enabled";

    private final SharedPreferences prefs;

    public LockPatternUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLockPasswordEnabled() {
        return prefs.contains(KEY_PASSWORD);
    }

    public boolean isOwnerInfoEnabled() {
        return prefs.getBoolean(KEY_OWNER_INFO, false);
    }

    public void setOwnerInfoEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_OWNER_INFO, enabled).apply();
    }

    public void saveLockPassword(String password, int quality) {
        prefs.edit().putString(KEY_PASSWORD, password).putInt(KEY_QUALITY, quality).apply();
    }

    public void clearLock() {
        prefs.edit().remove(KEY_PASSWORD).remove(KEY_QUALITY).apply();
    }
}
