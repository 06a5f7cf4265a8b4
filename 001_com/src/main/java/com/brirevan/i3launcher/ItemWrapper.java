/*
 * Holds one BaseShortCutViewV2 set at construction and returns it unchanged from getItem.
 */
package com.brirevan.i3launcher;

public class ItemWrapper {
    private final BaseShortCutViewV2 item;

    public ItemWrapper(BaseShortCutViewV2 item) {
        this.item = item;
    }

    public BaseShortCutViewV2 getItem() {
        return item;
    }
}
