package com.brirevan.i3launcher;

/**
 * 下拉位置指示：头部高度、当前下拉的位置（像素）和下拉比例
 */
public class PtrIndicator {

    private int headerHeight;
    private int currentPosition;

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * 当前位置占头部高度的比例，头部高度为 0 时为 0
     */
    public float getPercent() {
        return headerHeight == 0 ? 0 : currentPosition * 1f / headerHeight;
    }
}
