/*
 * Mutable holder of a large and a small Size2. Each setter builds a new Size2, and each getter
 * returns null until its setter has run.
 */
package com.brirevan.i3launcher;

public class SizePair {

    private Size2 largeSize;

    private Size2 smallSize;

    public Size2 getLargeSize() {
        return largeSize;
    }

    public void setLargeSize(int width, int height) {
        this.largeSize = new Size2(width, height);
    }

    public Size2 getSmallSize() {
        return smallSize;
    }

    public void setSmallSize(int width, int height) {
        this.smallSize = new Size2(width, height);
    }
}
