/*
 * Builds shortcut rows. A widget becomes a row keyed by its widget key, passing 1 and its widget
 * data as JSON. A shortcut type becomes a row keyed by its legacy card key, passing 3 and the type
 * number as text. Both rows carry the given order.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 默认的数据库实体类工厂
 */
public class DefaultShortCutDbFactory implements ShortCutDbFactory {

    @Override
    public DbShortCutV2 createDbShortCutFromWidget(AppWidgetInfo info, int order) {
        return new DbShortCutV2(WidgetShortCutMapper.getWidgetKey(info),
                order, 1, JSONUtil.toJSON(info.getWidgetData()));
    }

    @Override
    public DbShortCutV2 createDbShortCutById(int shortCutType, int order) {
        return new DbShortCutV2(V1ShortCutMapper.getLegacyCardKey(shortCutType),
                order, 3, String.valueOf(shortCutType));
    }
}
