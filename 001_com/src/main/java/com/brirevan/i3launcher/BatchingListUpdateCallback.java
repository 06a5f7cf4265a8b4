package com.brirevan.i3launcher;

/**
 * 合并连续的同类列表更新（相邻的插入、删除或变化）后再转给被包装的回调；
 * 最后一次更新要调用dispatchLastEvent发出
 */
public class BatchingListUpdateCallback implements ValueListener {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;
    private static final int TYPE_CHANGE = 3;

    private final ValueListener wrapped;

    private int lastEventType = TYPE_NONE;
    private int lastEventPosition = -1;
    private int lastEventCount = -1;
    private Object lastEventPayload = null;

    public BatchingListUpdateCallback(ValueListener callback) {
        this.wrapped = callback;
    }

    /**
     * 发出还在合并中的那次更新
     */
    public void dispatchLastEvent() {
        if (lastEventType == TYPE_NONE) {
            return;
        }
        switch (lastEventType) {
            case TYPE_ADD:
                wrapped.onStateChanged(lastEventPosition, lastEventCount);
                break;
            case TYPE_REMOVE:
                wrapped.onCountChanged(lastEventPosition, lastEventCount);
                break;
            case TYPE_CHANGE:
                wrapped.onStateChangedWithData(lastEventPosition, lastEventCount, lastEventPayload);
                break;
            default:
                break;
        }
        lastEventPayload = null;
        lastEventType = TYPE_NONE;
    }

    /**
     * 插入
     */
    @Override
    public void onStateChanged(int position, int count) {
        if (lastEventType == TYPE_ADD && position >= lastEventPosition
                && position <= lastEventPosition + lastEventCount) {
            lastEventCount += count;
            lastEventPosition = Math.min(position, lastEventPosition);
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = TYPE_ADD;
    }

    /**
     * 删除
     */
    @Override
    public void onCountChanged(int position, int count) {
        if (lastEventType == TYPE_REMOVE && lastEventPosition >= position
                && lastEventPosition <= position + count) {
            lastEventCount += count;
            lastEventPosition = position;
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = TYPE_REMOVE;
    }

    /**
     * 移动不能合并，直接发出
     */
    @Override
    public void onIndexChanged(int fromPosition, int toPosition) {
        dispatchLastEvent();
        wrapped.onIndexChanged(fromPosition, toPosition);
    }

    /**
     * 变化：与上一次变化相邻且payload相同时合并
     */
    @Override
    public void onStateChangedWithData(int position, int count, Object payload) {
        if (lastEventType == TYPE_CHANGE
                && !(position > lastEventPosition + lastEventCount
                || position + count < lastEventPosition || lastEventPayload != payload)) {
            int previousEnd = lastEventPosition + lastEventCount;
            lastEventPosition = Math.min(position, lastEventPosition);
            lastEventCount = Math.max(previousEnd, position + count) - lastEventPosition;
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventPayload = payload;
        lastEventType = TYPE_CHANGE;
    }
}
