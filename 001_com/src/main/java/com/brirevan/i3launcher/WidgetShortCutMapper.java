package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirevan.api.widget.WidgetDataExtra;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;

/**
 * Maps app widgets to WidgetShortCutView, either from a AppWidgetInfo or from a stored row.
 */
public class WidgetShortCutMapper implements ShortCutMapper, ShortCutMapperV2 {

    private static final String TAG = "WidgetMapper";

    private static final String PACKAGE_NAME = "packageName";
    private static final String APP_WIDGET_ID = "appWidgetId";
    private static final String SHOW_NAME = "showName";

    /**
     * A new widget gets order 1, type 1 and showState 2, and shows its icon rather than the host
     * view.
     */
    @Override
    public BaseShortCutViewV2 toView(AppWidgetInfo entity) {
        ImageView icon = new ImageView(ContextHolder2.getAppContext());
        icon.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        icon.setImageDrawable(entity.getIcon());
        String json = JSONUtil.toJSON(entity.getWidgetData());
        Logger.info(TAG, "toJson -> " + json);
        ShortCutDataV2 shortCutData = new ShortCutDataV2(
                1,
                entity.getShowName(),
                1,
                2,
                getWidgetUniqueId(entity),
                json,
                entity.getPackageName());
        shortCutData.setParentLabelName(entity.getParentLabelName());
        BaseShortCutViewV2 baseShortCutView = new WidgetShortCutView(
                shortCutData,
                icon,
                entity.getWidgetId()
        );

        return baseShortCutView;
    }

    /**
     * Returns an empty entity when the row is null, the extra is empty or the JSON does not parse.
     * The widget id then stays unset.
     */
    @Override
    public AppWidgetInfo toWidgetData(DbShortCutV2 shortCutV2) {
        AppWidgetInfo entity = new AppWidgetInfo();
        if (shortCutV2 != null && !TextUtils.isEmpty(shortCutV2.getExtra())) {
            String json = shortCutV2.getExtra();
            WidgetDataExtra dataExtra = JSONUtil.fromJSON(json, WidgetDataExtra.class);
            if (dataExtra != null) {
                entity.setWidgetId(dataExtra.getWidgetId());
                entity.setWidgetData(dataExtra);
            }
        }
        return entity;
    }

    @Override
    public AppWidgetInfo toWidgetData(BaseShortCutViewV2 shortCutView) {
        AppWidgetInfo entity = new AppWidgetInfo();
        ShortCutDataV2 data = shortCutView.getData();
        if (data != null && !TextUtils.isEmpty(data.getExtra())) {
            String json = data.getExtra();
            WidgetDataExtra dataExtra = JSONUtil.fromJSON(json, WidgetDataExtra.class);
            if (dataExtra != null) {
                entity.setWidgetId(dataExtra.getWidgetId());
                entity.setWidgetData(dataExtra);
            }
        }
        return entity;
    }

    /**
     * Restores a stored widget. The type comes from the row, showState is 1, and the host view is
     * shown.
     */
    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 shortCutV2) {
        AppWidgetInfo entity = toWidgetData(shortCutV2);
        AppWidgetManager2 dao = SingletonRegistry.get(AppWidgetManager2.class);
        entity = dao.updateWidgetInfo(entity.getPackageName(), entity);
        Logger.info(TAG, entity.toString());
        WidgetDataExtra dataExtra = entity.getWidgetData();
        // The class name is copied into the extra before serialising, so the stored JSON carries
        // it.
        dataExtra.setClassName(entity.getClassName());
        String json = JSONUtil.toJSON(entity.getWidgetData());
        Logger.info(TAG, "toJson -> " + json);
        ShortCutDataV2 shortCutData = new ShortCutDataV2(
                shortCutV2.getOrder(),
                entity.getShowName(),
                shortCutV2.getShortCutType(),
                1,
                getWidgetUniqueId(entity),
                json,
                dataExtra.getPackageName()
        );
        shortCutData.setParentLabelName(entity.getParentLabelName());
        Logger.info(TAG, shortCutData.toString());
        BaseShortCutViewV2 baseShortCutView = new WidgetShortCutView(
                shortCutData,
                entity.getHostView(),
                entity.getWidgetId()
        );
        return baseShortCutView;
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView) {
        return new DbShortCutV2(
                shortCutView.getData().getUniqueId(),
                shortCutView.getData().getOrder(),
                shortCutView.getData().getType(),
                shortCutView.getData().getExtra()
        );
    }


    /**
     * 1 + the unique id, the same as the type-1 prefix in ShortCutDataV2: "p/p.W" gives "1p/p.W".
     */
    public static String getWidgetKey(AppWidgetInfo entity) {
        return 1 + getWidgetUniqueId(entity);
    }

    /**
     * Package and class name joined with File.separator, which is "/" on Android.
     */
    public static String getWidgetUniqueId(AppWidgetInfo entity) {
        return entity.getPackageName() + File.separator + entity.getClassName();
    }

}
