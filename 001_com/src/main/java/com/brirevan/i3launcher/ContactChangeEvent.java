package com.brirevan.i3launcher;

/**
 * 联系人变化事件（EventBus）：type 为变化类型（1 联系人更新），data 为变化的数据，可为空
 */
public class ContactChangeEvent {

    private final int type;
    private final Object data;

    public ContactChangeEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
