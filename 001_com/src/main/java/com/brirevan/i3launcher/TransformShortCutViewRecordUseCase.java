/*
 * Migrates a stored comma-separated record of old card type names into database shortcut rows.
 * Names are ordered by their registered type number and unshowable types are dropped. Each kept
 * type becomes a row built from a matching AppWidgetInfo when one exists, or from the type id
 * otherwise. The old record is then cleared, and the rows replace the database shortcuts, whose
 * Boolean result is emitted.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.business.iot.appwidget.IotAppWidget;
import com.brirevan.i3launcher.other.appwidget.address.AddressWidgetProvider;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.Observable;

/**
 * <p>转换 DB</p>
 * <p/>
 * 1.先提取旧记录并排序 2.映射 WidgetInfos
 * <p/>
 */
public class TransformShortCutViewRecordUseCase extends UseCase<Boolean, Void> {

    private static final String TAG = "TransformShortCutViewRecordUseCase";
    /**
     * 新应用 AppWidget 类型
     */
    public static final Map<String, Integer> WIDGET_PROVIDER_TYPES = MapUtils.mapOf(
            AddressWidgetProvider.class.getName(), 1,
            IotAppWidget.class.getName(), 8);

    private final ShortCutRepository shortCutRepository;
    private final ShortCutDbFactory shortCutFactory;
    private final OldRecordRepository oldRecordStore;

    public TransformShortCutViewRecordUseCase(ShortCutRepository shortCutRepository,
                                              ShortCutDbFactory shortCutFactory,
                                              OldRecordRepository oldRecordStore
    ) {
        this.shortCutRepository = shortCutRepository;
        this.shortCutFactory = shortCutFactory;
        this.oldRecordStore = oldRecordStore;
    }

    @Override
    protected Observable<Boolean> buildObservable(Void aVoid) {
        return transformRecords();
    }

    /**
     * 生成卡片记录，并保存进数据库
     */
    private Observable<Boolean> transformRecords() {
        // All the work below runs when buildObservable is called, not on subscription; only the
        // final database replacement is returned as an Observable. An empty record emits true and
        // changes nothing.
        String record = oldRecordStore.getRecord();
        if (TextUtils.isEmpty(record)) {
            Logger.debug(TAG, "transform() -> 因老记录为空中断");
            return Observable.just(true);
        }

        // Only the whole string is trimmed, so a name next to a comma keeps any surrounding space
        // and is looked up with it.
        String[] recordS = record.trim().split(",");
        List<DbShortCutV2> newOrders = new ArrayList<>();
        List<AppWidgetInfo> widgetInfos = SingletonRegistry.get(AppWidgetManager2.class).getWidgetInfos();
        Map<Integer, AppWidgetInfo> infoMap = mapWidgetInfos(widgetInfos);

        Logger.debug(TAG, "transform() -> 含WidgetInfo的 老卡片类型有 " + infoMap.keySet());

        // Sorts by type number. Names not in TYPE_BY_NAME sort last and are skipped by the
        // validity check below.
        Arrays.sort(recordS, (objectLhs, objectRhs) -> Integer.compare(sortKey(objectLhs), sortKey
                (objectRhs)));

        // Arrays.sort on objects is stable, so names that share a sort key keep their record
        // order.
        for (String typeName : recordS) {

            Integer cardType = ShortCutRegistry.TYPE_BY_NAME.get(typeName);
            if (!ShortCutUtils.canShowCardType(cardType)) {
                Logger.debug(TAG, "transform() -> 记录无效，不予转换！ 老记录为：" + typeName);
                continue;
            }
            // order counts only the rows kept so far, so orders stay dense. For example, kept type
            // 3, then an unshowable type, then kept type 5 give the two rows orders 0 and 1.
            int order = newOrders.size();

            if (infoMap.containsKey(cardType)) {
                AppWidgetInfo entity = infoMap.get(cardType);
                newOrders.add(shortCutFactory.createDbShortCutFromWidget(entity, order));
            } else {
                newOrders.add(shortCutFactory.createDbShortCutById(cardType, order));
            }
        }

        oldRecordStore.clearRecord();
        Logger.debug(TAG, "transform() -> 新纪录为 " + newOrders);

        return shortCutRepository.replaceDbShortCuts(newOrders);
    }

    private static int sortKey(String typeName) {
        Integer type = ShortCutRegistry.TYPE_BY_NAME.get(typeName);
        return type == null ? Integer.MAX_VALUE : type;
    }

    private Map<Integer, AppWidgetInfo> mapWidgetInfos(List<AppWidgetInfo> widgetInfos) {
        Map<Integer, AppWidgetInfo> infoMap = new HashMap<>();
        for (AppWidgetInfo entity : widgetInfos) {
            String pkgName = entity.getPackageName();
            String clsName = entity.getClassName();

            // A package match takes priority over a class-name match. For a type matched by
            // package, the first widget info found is kept.
            if (ShortCutInfoMap.typeByPackage.containsKey(pkgName)) { // 内置桌面插件，先判断包名
                int type = ShortCutInfoMap.typeByPackage.get(pkgName);
                if (!infoMap.containsKey(type)) {
                    infoMap.put(type, entity);
                    Logger.debug(TAG, "WidgetInfos 添加： " + entity.getParentLabelName());
                }
            } else if (WIDGET_PROVIDER_TYPES.containsKey(clsName)) { // 新应用插件，判断类名
                // WIDGET_PROVIDER_TYPES maps provider class names to card types. Here a later info
                // with the same class-mapped type overwrites an earlier one.
                infoMap.put(WIDGET_PROVIDER_TYPES.get(clsName), entity);
                Logger.debug(TAG, "WidgetInfos 添加： " + entity.getParentLabelName());
            }
        }
        return infoMap;
    }

}
