package com.brirevan.i3launcher;

/**
 * Has no data and no view: getData() and getView() return null, and isNullObject() is true.
 */
public class InvalidShortCutView extends BaseShortCutViewV2 {
    public InvalidShortCutView() {
        super(null, null);
    }

    @Override
    boolean computeNullObject() {
        return true;
    }
}
