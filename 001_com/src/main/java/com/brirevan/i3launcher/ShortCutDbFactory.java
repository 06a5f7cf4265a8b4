/*
 * Creates shortcut database rows either from an installed widget or from a shortcut type, each
 * with a given order position.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * 快捷事务数据库实体类工厂
 */
public interface ShortCutDbFactory {

    DbShortCutV2 createDbShortCutFromWidget(AppWidgetInfo info, int order);

    DbShortCutV2 createDbShortCutById(int shortCutType, int order);
}
