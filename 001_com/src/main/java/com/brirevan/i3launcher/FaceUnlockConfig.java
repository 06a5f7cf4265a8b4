/*
 * Holds the optional switches FaceUnlockClient reads on each attempt: the unlock mode, whether FAS
 * and occlusion checks run, and whether debug data is drawn into a supplied view. All fields are
 * plain mutable values with defaults, so a change takes effect on the next attempt.
 */
package com.brirevan.i3launcher;

import com.brirevan.face.unlock.basic.widget.UnlockDebugView;

/**
 * 可选参数配置
 *
 */

public class FaceUnlockConfig {

    /**
     * Default 1 decides on one frame; FaceUnlockClient switches to its history check only for
     * value 2.
     */
    private int unlockMode = 1; // 解锁的方式

    private boolean checkFas = false; // 是否开启活体攻击检测

    private boolean checkOcclusion = false;

    private boolean debugVisible = false; // debug的渲染信息是否显示

    /**
     * May stay null; debug rendering then only logs a warning.
     */
    private UnlockDebugView debugView; // 显示debug数据的控件

    public int getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(int unlockMode) {
        this.unlockMode = unlockMode;
    }

    public boolean isCheckFas() {
        return checkFas;
    }

    public void setCheckFas(boolean checkFas) {
        this.checkFas = checkFas;
    }

    public boolean isCheckOcclusion() {
        return checkOcclusion;
    }

    public void setCheckOcclusion(boolean checkOcccultation) {
        this.checkOcclusion = checkOcccultation;
    }

    public boolean isDebugVisible() {
        return debugVisible;
    }

    public void setDebugVisible(boolean debugVisible) {
        this.debugVisible = debugVisible;
    }

    public UnlockDebugView getDebugView() {
        return debugView;
    }

    public void setDebugView(UnlockDebugView debugView) {
        this.debugView = debugView;
    }

    @Override
    public String toString() {
        return "FaceUnlockConfig{" +
                "mUnlockMode=" + unlockMode +
                ", mCheckFAS=" + checkFas +
                ", mCheckOcclusion=" + checkOcclusion +
                ", mDebugVisible=" + debugVisible +
                ", mUnlockDebugView=" + debugView +
                '}';
    }
}
