/*
 * Process-wide holder for one class-mode flag, which starts false and is read and written through
 * plain accessors. The instance is created lazily by the holder-class idiom on the first
 * getInstance call.
 */
package com.brirevan.i3launcher;

/**
 * 手表禁用状态的全局状态
 */
public class WatchProhibitGlobalStatus {
    private static final String TAG = "WatchProhibitGlobalStat";

    private boolean inClassMode;

    public static WatchProhibitGlobalStatus getInstance() {
        return WatchProhibitGlobalStatus.InstanceHolder.INSTANCE;
    }

    public void setInClassMode(boolean inClassMode) {
        this.inClassMode = inClassMode;
    }

    public boolean isInClassMode() {
        return inClassMode;
    }

    @Override
    public String toString() {
        return "WatchProhibitGlobalStatus{" +
                "inClassMode=" + inClassMode +
                '}';
    }

    /**
     * The JVM initializes this nested class only when getInstance first touches it, so the
     * instance is created once and only on demand.
     */
    static class InstanceHolder {
        private static final WatchProhibitGlobalStatus INSTANCE = new WatchProhibitGlobalStatus();

        private InstanceHolder() {
        }
    }
}
