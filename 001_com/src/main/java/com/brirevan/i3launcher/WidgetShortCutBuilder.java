/*
 * Builds the default shortcut rows used before any custom layout is saved. Each entry in a fixed
 * default list pairs a type with a widget's package and class names. If a currently known widget
 * matches both names, the entry becomes a widget row; otherwise it becomes a legacy row for its
 * type. Rows are numbered by their position in the list, starting from 1.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.api.widget.WidgetDataExtra;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;

public class WidgetShortCutBuilder {

    private final DefaultShortCutDbFactory dbShortCutFactory = new DefaultShortCutDbFactory();

    public Observable<List<DbShortCutV2>> loadShortCuts(){
        // The rows are built when loadShortCuts is called, not on subscription, so the widget
        // lookup reflects the state at call time.
        return Observable.just(buildShortCuts(getDefaultWidgets()));
    }

    private List<DbShortCutV2> buildShortCuts(List<Pair<Integer, WidgetDataExtra>> defaultCards){
        if (CollectionUtils2.isEmpty(defaultCards)) {
            return new ArrayList<>();
        }

        List<DbShortCutV2> list = new ArrayList<>();
        List<AppWidgetInfo> widgetInfoList = SingletonRegistry.get(AppWidgetManager2.class)
                .getWidgetInfos();
        // Order numbers follow the default list whichever branch is taken: the first pair gets 1,
        // the second gets 2, and so on.
        int i = 1;
        for (Pair<Integer, WidgetDataExtra> pair : defaultCards) {
            // A match needs both the package and the class name to be equal, and a pair with no
            // widget data never matches.
            AppWidgetInfo info = CollectionUtils2.findFirst(widgetInfoList,
                    item -> item != null && pair.second != null &&
                            TextUtils.equals(item.getPackageName(), pair.second.getPackageName()) &&
                            TextUtils.equals(item.getClassName(), pair.second.getClassName()));
            if (info == null) {
                list.add(dbShortCutFactory.createDbShortCutById(pair.first, i++));
            } else {
                list.add(dbShortCutFactory.createDbShortCutFromWidget(info, i++));
            }
        }
        return list;
    }

    private List<Pair<Integer, WidgetDataExtra>> getDefaultWidgets() {
        List<Pair<Integer, WidgetDataExtra>> list = new ArrayList<>();
        list.add(new Pair<>(3,
                new WidgetDataExtra("com.brirevan.weather", "com.brirevan.weather.appwidget.WeatherWidgetProvider")));
        // This entry has no widget data, so it always becomes a legacy row for type 7.
        list.add(new Pair<>(7, null));
        list.add(new Pair<>(4,
                new WidgetDataExtra("com.brirevan.sport", "com.brirevan.sport.app_widget.SportWidgetProvider")));
        list.add(new Pair<>(5,
                new WidgetDataExtra("com.brirevan.camera.app", "com.brirevan.camera.app.widget.albumWidget.AlbumWidgetProvider")));
        list.add(new Pair<>(6,
                new WidgetDataExtra("com.eg.android.AlipayGphone", "com.alipay.watch.appwidget.PayShortcutsWidgetProvider")));
        list.add(new Pair<>(1,
                new WidgetDataExtra("com.brirevan.i3launcher", "com.brirevan.i3launcher.other.appwidget.address.AddressWidgetProvider")));
        list.add(new Pair<>(8,
                new WidgetDataExtra("com.brirevan.i3launcher", "com.brirevan.business.iot.appwidget.IotAppWidget")));
        return list;
    }
}
