package com.brirevan.i3launcher;

/**
 * 防沉迷退出提示的开关状态（提示弹出时置为开启）。
 */
public class AntiExitState {

    private static final AntiExitState INSTANCE = new AntiExitState();

    private volatile boolean enabled;

    private AntiExitState() {
    }

    public static AntiExitState getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
