package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Widget variant of the conversion, routed through WidgetEntity.
 */
public interface ShortCutMapperV2 {
    BaseShortCutViewV2 toView(WidgetEntity entity);

    WidgetEntity toWidgetData(DbShortCutV2 shortCutV2);

    WidgetEntity toWidgetData(BaseShortCutViewV2 shortCutView);
}
