package com.brirevan.i3launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动器的桌面小部件（AppWidget）管理：已安装的小部件提供方列表，为卡片分配并绑定小部件 id，创建、删除小部件视图
 */
public class AppWidgetManager2Impl implements AppWidgetManager2 {

    private static final String TAG = "AppWidgetManager2Impl";

    /** 启动器小部件宿主 id */
    private static final int HOST_ID = 1024;

    private final Context context;

    private final AppWidgetManager appWidgetManager;

    private final AppWidgetHost appWidgetHost;

    private volatile List<AppWidgetInfo> widgetInfos;

    public AppWidgetManager2Impl(Context context) {
        this.context = context.getApplicationContext();
        appWidgetManager = AppWidgetManager.getInstance(this.context);
        appWidgetHost = new AppWidgetHost(this.context, HOST_ID);
        appWidgetHost.startListening();
    }

    /**
     * 已安装的小部件提供方（包名、类名、名称、图标），首次读取后缓存，refresh 时重读
     */
    @Override
    public List<AppWidgetInfo> getWidgetInfos() {
        List<AppWidgetInfo> infos = widgetInfos;
        if (infos == null) {
            infos = loadWidgetInfos();
            widgetInfos = infos;
        }
        return infos;
    }

    @Override
    public void refresh() {
        widgetInfos = loadWidgetInfos();
    }

    @Override
    public View createWidgetView(AppWidgetInfo widgetInfo) {
        return appWidgetHost.createView(context, widgetInfo.getWidgetId(), widgetInfo.getProviderInfo());
    }

    /**
     * 卡片的小部件补全为可显示：找到提供方，没有小部件 id 时分配并绑定，再创建宿主视图
     */
    @Override
    public AppWidgetInfo updateWidgetInfo(String action, AppWidgetInfo widgetInfo) {
        AppWidgetProviderInfo providerInfo = findProvider(widgetInfo.getPackageName(), widgetInfo.getClassName());
        if (providerInfo == null) {
            Logger.warning(TAG, "updateWidgetInfo, no provider: " + action + ", " + widgetInfo);
            return widgetInfo;
        }
        widgetInfo.setProviderInfo(providerInfo);
        widgetInfo.setShowName(providerInfo.loadLabel(context.getPackageManager()));
        widgetInfo.setIcon(providerInfo.loadIcon(context, 0));
        int widgetId = widgetInfo.getWidgetId();
        if (widgetId == -1 || appWidgetManager.getAppWidgetInfo(widgetId) == null) {
            widgetId = appWidgetHost.allocateAppWidgetId();
            if (!appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, providerInfo.provider)) {
                Logger.warning(TAG, "bindAppWidgetId not allowed: " + providerInfo.provider);
                appWidgetHost.deleteAppWidgetId(widgetId);
                return widgetInfo;
            }
            widgetInfo.setWidgetId(widgetId);
        }
        AppWidgetHostView hostView = appWidgetHost.createView(context, widgetId, providerInfo);
        widgetInfo.setHostView(hostView);
        return widgetInfo;
    }

    @Override
    public void removeWidget(int widgetId) {
        appWidgetHost.deleteAppWidgetId(widgetId);
    }

    @Override
    public boolean hasWidgets() {
        return !getWidgetInfos().isEmpty();
    }

    private List<AppWidgetInfo> loadWidgetInfos() {
        List<AppWidgetInfo> infos = new ArrayList<>();
        List<AppWidgetProviderInfo> providers = appWidgetManager.getInstalledProviders();
        if (providers == null) {
            return infos;
        }
        for (AppWidgetProviderInfo providerInfo : providers) {
            ComponentName provider = providerInfo.provider;
            AppWidgetInfo info = new AppWidgetInfo();
            info.setPackageName(provider.getPackageName());
            info.setClassName(provider.getClassName());
            info.setShowName(providerInfo.loadLabel(context.getPackageManager()));
            info.setIcon(providerInfo.loadIcon(context, 0));
            info.setProviderInfo(providerInfo);
            infos.add(info);
        }
        return infos;
    }

    private AppWidgetProviderInfo findProvider(String packageName, String className) {
        for (AppWidgetInfo info : getWidgetInfos()) {
            if (TextUtils.equals(info.getPackageName(), packageName)
                    && TextUtils.equals(info.getClassName(), className)) {
                return info.getProviderInfo();
            }
        }
        return null;
    }
}
