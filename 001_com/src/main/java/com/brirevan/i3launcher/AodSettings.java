/*
 * Plain settings holder for the always-on display page: five fields with paired getters and
 * setters, plus the enabled flag inherited from SwitchBase.
 */
package com.brirevan.i3launcher;

/**
 * 息屏显示页面设置项
 *
 */

public class AodSettings extends SwitchBase {
    /**
     * Every field keeps its Java default, 0 or false, until its setter runs; nothing limits
     * displayMode to a range.
     */
    private int displayMode;
    private boolean hallEnabled;
    private boolean autoAnswerEnabled;
    private boolean cameraEnabled;
    private boolean loopMoveEnabled;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setHallEnabled(boolean hallEnabled) {
        this.hallEnabled = hallEnabled;
    }

    public void setAutoAnswerEnabled(boolean autoAnswerEnabled) {
        this.autoAnswerEnabled = autoAnswerEnabled;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    public void setLoopMoveEnabled(boolean loopMoveEnabled) {
        this.loopMoveEnabled = loopMoveEnabled;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean isHallEnabled() {
        return hallEnabled;
    }

    public boolean isAutoAnswerEnabled() {
        return autoAnswerEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isLoopMoveEnabled() {
        return loopMoveEnabled;
    }
}
