/*
 * Declares the widget manager contract on top of Registrable: list widgets, refresh, create a view
 * for one, update one by action string, remove one by id, and test whether any widgets exist.
 */
package com.brirevan.i3launcher;

import android.view.View;

import java.util.List;

public interface AppWidgetManager2 extends Registrable {

    /**
     * 获取widget列表
     *
     * @return widget列表
     */
    List<AppWidgetInfo> getWidgetInfos();

    /**
     * 获取已安装的widget
     */
    void refresh();


    /**
     * 创建widget view
     */
    View createWidgetView(AppWidgetInfo widgetInfo);

    /**
     * 更新widget信息
     */
    AppWidgetInfo updateWidgetInfo(String action, AppWidgetInfo widgetInfo);

    /**
     * 删除相应的widget信息
     */
    void removeWidget(int widgetId);

    boolean hasWidgets();
}
