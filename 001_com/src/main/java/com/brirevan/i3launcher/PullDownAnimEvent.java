/*
 * Pull-down animation event: a frame state fixed at construction plus a visibility flag that
 * starts true; frameState has no getter, so only toString exposes it.
 */
package com.brirevan.i3launcher;

/**
 * 描述：下拉动画
 */

public class PullDownAnimEvent {

    private int frameState;
    private boolean visible = true;

    public PullDownAnimEvent(int frameState) {
        this.frameState = frameState;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "PullDownAnimEvent{" +
                "frameState=" + frameState +
                ", visible=" + visible +
                '}';
    }
}
