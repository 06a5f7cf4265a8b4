package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Null object for a missing row. Order -1, type 0 and an empty extra mark it, and isNullObject is
 * always true.
 */
public class NullDbShortCutV2 extends DbShortCutV2 {
    private static final int NULL_ORDER = -1;
    private static final String EMPTY_EXTRA = "";

    private NullDbShortCutV2(String uniqueId, int order, int type, String extra) {
        super(uniqueId, order, type, extra);
    }

    public static NullDbShortCutV2 createNullObject() {
        return new NullDbShortCutV2("nullObject", NULL_ORDER, 0, EMPTY_EXTRA);
    }

    @Override
    public boolean isNullObject() {
        return true;
    }
}
