/*
 * Reads lock-related system properties, and lets callers override two of them with cached values
 * that the getters prefer over the property.
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 设备相关的锁屏特征，能力判断
 */

public class DeviceFeature {

    private static final String TAG                = "DeviceFeature";
    private static final String KEY_UNLOCK_ATTACH  = "sys.unlock.attach";

    /**
     * Null means not yet read or reset, so the getters fall back to the system property.
     */
    private static Boolean sAttached;
    private static Boolean sPasswordUnlock;

    public static boolean isAttached() {
        // The first call caches the property value, so later property changes are ignored until
        // setAttached(null) clears the cache.
        boolean attached = sAttached != null ? sAttached : SystemProperties.getBoolean(KEY_UNLOCK_ATTACH, false);
        sAttached = attached;
        return attached;
    }

    public static boolean isPasswordUnlock() {
        // Unlike isAttached, this does not cache a property read; only a value set through
        // setPasswordUnlock is reused.
        return sPasswordUnlock != null ? sPasswordUnlock : SystemProperties.getBoolean("persist.sys.password.unlock", false);
    }

    public static boolean isLocked() {
        // Reads both properties fresh on every call and ignores the cached overrides; if either
        // flag is true, the device counts as locked.
        boolean slideLock = SystemPropertyHelper.getBoolean(KEY_UNLOCK_ATTACH, false);
        boolean passwordLock = SystemPropertyHelper.getBoolean("persist.sys.passwordlock", false);
        Logger.info(TAG, "锁状态 slideLock : " + slideLock + ", passwordLock : " + passwordLock);
        return slideLock || passwordLock;
    }

    /**
     * Passing null clears the override, so the property is read again.
     */
    public static void setPasswordUnlock(Boolean passwordUnlock) {
        sPasswordUnlock = passwordUnlock;
    }

    public static void setAttached(Boolean attached) {
        sAttached = attached;
    }
}
