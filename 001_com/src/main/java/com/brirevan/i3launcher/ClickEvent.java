package com.brirevan.i3launcher;

/**
 * 表盘点击事件：LongClickView点击时经EventBus发出，ClockStatusPresenter转发给壁纸进程
 */
public class ClickEvent {

    private final int x;
    private final int y;

    public ClickEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
