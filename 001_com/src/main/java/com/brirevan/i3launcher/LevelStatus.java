/*
 * Mutable value pairing a level number with an enabled flag, both set by the constructor or the
 * setters. DEFAULT_LEVEL offers 1 as a level for callers, because the constructor applies no
 * default.
 */
package com.brirevan.i3launcher;

/**
 * @description 等级状态
 */
public class LevelStatus {

    public static final int DEFAULT_LEVEL = 1;

    /**
     * 等级
     */
    private int level;

    /**
     * 是否开启
     */
    private boolean enabled;

    public LevelStatus(int level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
