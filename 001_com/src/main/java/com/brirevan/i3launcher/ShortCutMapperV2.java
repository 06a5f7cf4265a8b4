package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Widget variant of the conversion, routed through AppWidgetInfo.
 */
public interface ShortCutMapperV2 {
    BaseShortCutViewV2 toView(AppWidgetInfo entity);

    AppWidgetInfo toWidgetData(DbShortCutV2 shortCutV2);

    AppWidgetInfo toWidgetData(BaseShortCutViewV2 shortCutView);
}
