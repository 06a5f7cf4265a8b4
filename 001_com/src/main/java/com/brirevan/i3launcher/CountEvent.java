package com.brirevan.i3launcher;

/**
 * 通话状态事件：HomePresenter在来电时发1，通话空闲时发0
 */
public class CountEvent {

    private final int count;

    public CountEvent(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "CountEvent{count=" + count + "}";
    }
}
