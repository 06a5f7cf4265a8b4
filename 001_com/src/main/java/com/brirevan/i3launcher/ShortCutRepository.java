/*
 * Declares how shortcuts are loaded, as views or as database rows, and how one shortcut is
 * refreshed. It also covers saving, removing and fully replacing shortcuts, with writes reporting
 * their outcome through Observable<Boolean>. Views come either from stored rows or directly from
 * the per-type loaders.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.List;
import rx.Observable;

/**
 * 负责加载快捷事务
 */
public interface ShortCutRepository {

    Observable<List<BaseShortCutViewV2>> loadAllShortCuts();

    Observable<List<DbShortCutV2>> loadDbShortCuts();

    Observable<List<DbShortCutV2>> loadDbShortCutsByType(int type);

    Observable<List<BaseShortCutViewV2>> loadShortCuts();

    BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 shortCut);

    Observable<Boolean> saveShortCuts(List<BaseShortCutViewV2> shortCuts);

    Observable<Boolean> saveDbShortCuts(List<DbShortCutV2> dbShortCuts);

    Observable<Boolean> removeShortCuts(List<BaseShortCutViewV2> shortCuts);

    Observable<Boolean> replaceDbShortCuts(List<DbShortCutV2> dbShortCuts);
}
