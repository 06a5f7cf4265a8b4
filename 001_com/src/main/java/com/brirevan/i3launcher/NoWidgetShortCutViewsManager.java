/*
 * Keeps an ordered set of legacy shortcut types that are shown as cards. The set starts from every
 * type in ShortCutInfoMap. When legacyEnabled is true it drops the types whose package has a
 * widget; otherwise it adds 8 and 1. In both cases 7 is added. Package change events then remove
 * or add single types as widgets appear and disappear. findWidgetInfo returns a mapped package's
 * widget info only while that package's type is not in the set.
 */
package com.brirevan.i3launcher;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快捷事务显示位顺序
 */
public class NoWidgetShortCutViewsManager {

    private static final String TAG = "NoWidgetShortcutV1ViewsManager";
    private static volatile NoWidgetShortCutViewsManager instance;
    /**
     * LinkedHashSet keeps insertion order, which is the order the types are listed in, and a type
     * that is removed and added back goes to the end.
     */
    private Set<Integer> enabledShortCutTypes = new LinkedHashSet<>();
    private final AppWidgetManager2 widgetManager = SingletonRegistry.get(AppWidgetManager2.class);
    /**
     * Field initializers run in declaration order before the constructor body, so widgetManager is
     * already set here, and this value stays fixed for the life of the singleton.
     */
    private final boolean legacyEnabled = widgetManager.hasWidgets();

    private NoWidgetShortCutViewsManager() {
        enabledShortCutTypes = initShortCutTypes();
        // Registration happens once, because the instance is a singleton, and this class never
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    public static NoWidgetShortCutViewsManager getInstance() {
        if (instance == null) {
            synchronized (NoWidgetShortCutViewsManager.class) {
                if (instance == null) {
                    // The volatile field together with the second null check makes concurrent
                    // first calls create only one instance.
                    instance = new NoWidgetShortCutViewsManager();
                }
            }
        }
        return instance;
    }

    @Subscribe(
        priority = 1000,
        threadMode = ThreadMode.MAIN
    )
    public void onPackageStateChangeEvent(PackageStateChangeEvent event) {
        Logger.debug(TAG, "onPackageStateChangeEvent() -> " + event);
        // Runs on the main thread, and only events that report updated widget info change the set.
        if (event.isWidgetInfoUpdated()) {
            updateShortCutTypes(event.getPackageName());
        }
    }

    public AppWidgetInfo findWidgetInfo(String packageName) {
        // A package with no mapped type yields null.
        if (!ShortCutInfoMap.typeByPackage.containsKey(packageName)) {
            return null;
        }

        // A type still in the enabled set yields null even when a widget for the package exists.
        if (enabledShortCutTypes.contains(ShortCutInfoMap.typeByPackage.get(packageName))) {
            return null;
        }

        // 查询指定包名的小部件
        List<AppWidgetInfo> widgetInfos = widgetManager.getWidgetInfos();
        for (AppWidgetInfo appWidgetInfoEntity : widgetInfos) {
            Logger.debug(TAG, "whetherHasWidget() -> appWidgetInfoEntity.pkgName is "
                    + appWidgetInfoEntity.getPackageName());
            if (appWidgetInfoEntity.getPackageName().equals(packageName)) {
                return appWidgetInfoEntity;
            }
        }
        return null;
    }

    public Set<Integer> getEnabledShortCutTypes() {
        // Returns the live set rather than a copy, so later event updates show through to anyone
        // holding it.
        return enabledShortCutTypes;
    }

    private void updateShortCutTypes(String packageName) {
        // When legacyEnabled is false the set never changes after construction.
        if (!legacyEnabled) {
            return;
        }
        if (!ShortCutInfoMap.typeByPackage.containsKey(packageName)) {
            return;
        }
        boolean oNInstalledCard = false;
        List<AppWidgetInfo> widgetInfos = widgetManager.getWidgetInfos();
        for (AppWidgetInfo appWidgetInfoEntity : widgetInfos) {
            if (packageName.equals(appWidgetInfoEntity.getPackageName())) {
                oNInstalledCard = true;
                break;
            }
        }
        int shortCutType = ShortCutInfoMap.typeByPackage.get(packageName);
        // For example, if type 4 is enabled and its package gains a widget, 4 is removed; once
        // that widget is gone, 4 is added back at the end. A widget whose type is already absent
        // leaves the set unchanged.
        if (oNInstalledCard && enabledShortCutTypes.contains(shortCutType)) {
            // 小部件类型在列表中，则将小部件类型从事务中去掉。
            enabledShortCutTypes.remove(shortCutType);
        } else if (!oNInstalledCard) {
            // 卸载的小部件类型没有在列表中，则将小部件类型加入到事务中，未变化的小部件类型，列表顺序会保持不变。
            enabledShortCutTypes.add(shortCutType);
        }
    }

    private Set<Integer> initShortCutTypes() {
        // Starts from the mapped types in the map's value order, and duplicate values collapse
        // into one entry.
        Set<Integer> types = new LinkedHashSet<>(ShortCutInfoMap.typeByPackage.values());

        if (legacyEnabled) {
            // 去除已安装小部件的类型
            List<AppWidgetInfo> widgetInfos = widgetManager.getWidgetInfos();
            for (AppWidgetInfo appWidgetInfoEntity : widgetInfos) {
                String packageName = appWidgetInfoEntity.getPackageName();
                if (ShortCutInfoMap.typeByPackage.containsKey(packageName)) {
                    int cardType = ShortCutInfoMap.typeByPackage.get(packageName);
                    types.remove(cardType);
                }
            }
        } else {
            // add leaves 8 or 1 in its current position if it is already present.
            Set<Integer> extraTypes = SetUtil.setOf(new Integer[]{8, 1});
            types.addAll(extraTypes);
        }

        // 7 is appended last unless it is already in the set.
        types.add(7);
        return types;
    }

    public boolean isLegacyEnabled() {
        return legacyEnabled;
    }
}
