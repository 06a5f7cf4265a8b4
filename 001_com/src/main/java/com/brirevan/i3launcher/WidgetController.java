/*
 * Builds shortcut views from the widget entries held by the AppWidgetManager2 registry, and
 * rebuilds a widget shortcut's stored record on refresh. Conversions go to the mapper, while
 * loading, refreshing and removal also work on the shared manager.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import rx.Observable;

/**
 * Adapts widget-backed shortcuts for the shortcut framework and hands every conversion to the
 * WidgetShortCutMapper given as source.
 */
public class WidgetController extends BaseShortCutHandler<WidgetShortCutMapper> {

    private static final String TAG = "WidgetController";

    public WidgetController(WidgetShortCutMapper source) {
        super(source);
    }

    @Override
    public Observable<List<BaseShortCutViewV2>> loadShortCuts() {
        List<AppWidgetInfo> widgetInfos =
                SingletonRegistry.get(AppWidgetManager2.class).getWidgetInfos();
        return Observable.fromCallable(()->transformAll(widgetInfos));
    }

    private List transformAll(List<AppWidgetInfo> widgetInfos) throws Exception{
        return CollectionUtils2.mapList(widgetInfos, source::toView);
    }

    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 shortCut) {
        Logger.info(TAG, "transformDb2ShortCutView, " + shortCut.toString());
        return source.toView(shortCut);
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView) {
        return source.toDbShortCut(shortCutView);
    }

    @Override
    public BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 shortCutView) {
        Logger.info(TAG, "refreshShortCut, " + shortCutView.toString());
        // Only type 1 is refreshed; any other type yields an InvalidShortCutView.
        if (1 != shortCutView.getData().getType()) {
            return new InvalidShortCutView();
        }

        AppWidgetInfo widgetInfo = source.toWidgetData(shortCutView);
        // The entry the manager returns after updating it under the widget's package name supplies
        // every field used below.
        AppWidgetInfo localInfo = SingletonRegistry.get(AppWidgetManager2.class)
                .updateWidgetInfo(widgetInfo.getPackageName(), widgetInfo);
        Logger.info(TAG, localInfo.toString());
        // The class name is copied into the widget data before serializing, so the stored JSON
        // carries it.
        localInfo.getWidgetData().setClassName(localInfo.getClassName());
        String widgetDataJson = JSONUtil.toJSON(localInfo.getWidgetData());
        Logger.info(TAG, "toJson -> " + widgetDataJson);
        // Order and type come from the old record, while name, unique id, JSON and package come
        // from the refreshed entry.
        ShortCutDataV2 record = new ShortCutDataV2(
                shortCutView.getData().getOrder(), localInfo.getShowName(), shortCutView.getData().getType(),
                1, WidgetShortCutMapper.getWidgetUniqueId(localInfo), widgetDataJson,
                localInfo.getPackageName());
        record.setParentLabelName(localInfo.getParentLabelName());
        Logger.info(TAG, record.toString());
        return new WidgetShortCutView(record, localInfo.getHostView(), localInfo.getWidgetId());
    }

    @Override
    public void removeShortCut(BaseShortCutViewV2 needRemove) {
        int wid = source.toWidgetData(needRemove).getWidgetId();
        // A widget id of -1 skips the manager call.
        if (-1 != wid) {
            SingletonRegistry.get(AppWidgetManager2.class).removeWidget(wid);
        }
    }

    public AppWidgetInfo transformDbToWidgetEntity(DbShortCutV2 shortCut) {
        return source.toWidgetData(shortCut);
    }
}
