package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Converts stored rows to views and back.
 */
public interface ShortCutMapper {
    BaseShortCutViewV2 toView(DbShortCutV2 shortCutV2);

    DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView);
}
