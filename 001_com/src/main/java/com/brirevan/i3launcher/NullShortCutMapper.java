package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Fallback mapper. Every row becomes an InvalidShortCutView and every view becomes a null-object
 * row, so unknown kinds never throw here.
 */
public class NullShortCutMapper implements ShortCutMapper {

    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 shortCutV2) {
        //invalid view
        return new InvalidShortCutView(); // 创建并返回无效快捷方式视图
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView) {
        // 返回空数据库对象
        return NullDbShortCutV2.createNullObject();
    }
}
