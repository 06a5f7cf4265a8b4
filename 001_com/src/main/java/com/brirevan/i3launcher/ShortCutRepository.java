package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.List;

/**
 * 负责加载快捷事务
 */
public interface ShortCutRepository {

    /**
     * Builds views from stored rows.
     */
    Observable2<List<BaseShortCutViewV2>> loadAllShortCuts();

    Observable2<List<DbShortCutV2>> loadDbShortCuts();

    Observable2<List<DbShortCutV2>> loadDbShortCutsByType(int type);

    /**
     * Gathers views straight from every handler, bypassing the database.
     */
    Observable2<List<BaseShortCutViewV2>> loadShortCuts();

    BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 shortCut);

    Observable2<Boolean> saveShortCuts(List<BaseShortCutViewV2> shortCuts);

    Observable2<Boolean> saveDbShortCuts(List<DbShortCutV2> dbShortCuts);

    Observable2<Boolean> removeShortCuts(List<BaseShortCutViewV2> shortCuts);

    /**
     * Clears the table first, then saves the given rows.
     */
    Observable2<Boolean> replaceDbShortCuts(List<DbShortCutV2> dbShortCuts);
}
