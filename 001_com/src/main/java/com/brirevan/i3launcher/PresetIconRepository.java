/*
 * Keeps the preset icons for apps that are not yet installed, together with their download state.
 * The default list is parsed from a config file into DbApp objects with a localized name and is
 * held only through a weak reference. The working list is loaded once, from the saved presetIcons
 * preference if present or else from the defaults, dropping installed packages and filling in
 * progress and state from the AppInfoProvider. removePresetIcon writes the shortened list back to
 * the preference, while updatePresetIcon changes only the objects in memory. The working list is a
 * CopyOnWriteArrayList, so iterating it during a removal sees a stable snapshot.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;
import com.brirevan.i3launcher.util.bean.PresetIconApp;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.utils.encode.JSONUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 预置图标仓库，管理所有预置图标。
 *
 */
public class PresetIconRepository {
    private static final String TAG = "DbFolderRepository";

    private static final String EMPTY_JSON = "[]";

    private static final AtomicReference<PresetIconRepository> instance =
        new AtomicReference<>();

    // 预置图标缓存
    private List<DbApp> presetIcons;

    // 默认预置图标缓存，使用弱引用方便存储于内存中，有利于加速，但是能随时回收
    private WeakReference<List<DbApp>> cachedDefaultIcons;

    // 上下文
    private Context context;

    // 应用信息管理
    private AppInfoProvider appInfoManager;

    /**
     * 获取预置图标仓库实例。
     *
     * @param context         上下文
     * @param appInfoProvider 应用信息管理
     * @return 预置图标仓库实例
     */
    public static PresetIconRepository getInstance(Context context, AppInfoProvider appInfoProvider) {
        // The context and provider from the first call that wins compareAndSet are kept. Arguments
        // of later calls are ignored.
        for (; ; ) {
            PresetIconRepository res = instance.get();
            if (res != null) {
                return res;
            }
            res = new PresetIconRepository(context, appInfoProvider);
            if (instance.compareAndSet(null, res)) {
                return res;
            }
        }
    }

    private PresetIconRepository(Context context, AppInfoProvider appInfoProvider) {
        this.context = context;
        appInfoManager = appInfoProvider;
    }

    /**
     * 在默认预置图标中根据包名查找图标。
     *
     * @param packageName 包名
     * @return 图标信息，没有则返回null
     */
    public DbApp findByPackageName(String packageName) {
        // Searches the parsed default config rather than the working list, so it also finds
        // presets that are installed or have been removed.
        List<DbApp> presetIcons = getDefaultPresetIcons();
        for (int i = 0; i < presetIcons.size(); i++) {
            DbApp app = presetIcons.get(i);
            if (app.getPackageName().equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * 从预置图标列表中查找图标。
     *
     * @param packageName 包名
     * @return 其对应的图标，有可能为null
     */
    public DbApp findPresetIcon(String packageName) {
        // Loads the working list on first use. Returns null when no entry's package name equals
        // packageName; a null packageName matches only an entry whose package name is also null.
        loadPresetIcons();
        return CollectionUtils2.findFirst(presetIcons, new Mapper<DbApp, Boolean>() {
            @Override
            public Boolean apply(DbApp input) {
                return Objects.equals(packageName, input.getPackageName());
            }
        });
    }

    /**
     * 获取预置图标列表。
     *
     * @return 预置图标列表
     */
    public List<DbApp> getPresetIcons() {
        loadPresetIcons();
        return presetIcons;
    }

    /**
     * 移除一个预置图标，并将剩余列表保存。
     *
     * @param packageName 包名
     */
    public void removePresetIcon(String packageName) {
        DbApp dbApp = findPresetIcon(packageName);
        if (presetIcons == null) {
            return;
        }
        presetIcons.remove(dbApp);
        // An emptied list is saved as [] rather than an empty string, so the next load does not
        // treat the preference as unset and fall back to the defaults.
        LauncherPrefs.saveString(context, "presetIcons",
            CollectionUtils2.isEmpty(presetIcons) ? EMPTY_JSON : JSONUtil.toJSON(presetIcons));
        Logger.debug(TAG, "removePresetIcon:packageName=" + packageName);
    }

    /**
     * 获取所有应用包名。
     *
     * @return 包名集合
     */
    public ArrayList<String> getPackageNames() {
        loadPresetIcons();
        ArrayList<String> packageNames = new ArrayList<>();
        if (CollectionUtils2.isEmpty(presetIcons)) {
            return packageNames;
        }
        for (DbApp dbApp : presetIcons) {
            packageNames.add(dbApp.getPackageName());
        }
        return packageNames;
    }

    /**
     * 获取所有应用名称。
     *
     * @return 应用名称集合
     */
    public ArrayList<String> getNames() {
        loadPresetIcons();
        ArrayList<String> names = new ArrayList<>();
        if (CollectionUtils2.isEmpty(presetIcons)) {
            return names;
        }
        for (DbApp dbApp : presetIcons) {
            names.add(dbApp.getName());
        }
        return names;
    }

    /**
     * 更新预置图标信息。
     *
     * @param app 要被更新的预置图标信息
     * @return true表示图标信息更新成功，false则没有对应图标，无法进行更新
     */
    public boolean updatePresetIcon(DbApp app) {
        // Does not trigger a load, so it returns false if the list has not been loaded yet. Only
        // the download state, progress, prefix drawable, network mode and plugin flag are copied,
        // onto the first entry whose package matches.
        if (presetIcons == null) {
            return false;
        }
        for (DbApp presetIcon : presetIcons) {
            if (presetIcon.getPackageName().equals(app.getPackageName())) {
                presetIcon.setDownloadState(app.getDownloadState());
                presetIcon.setProgress(app.getProgress());
                presetIcon.setNamePrefixDrawable(app.getNamePrefixDrawable());
                presetIcon.setDownloadNetworkMode(app.getDownloadNetworkMode());
                presetIcon.setAllowNotPlugin(app.getAllowNotPlugin());
                return true;
            }
        }
        return false;
    }

    /**
     * 加载预置图标列表并缓存。
     */
    private void loadPresetIcons() {
        // Runs its body only once. After that the list is reused as it is, and packages installed
        // later are not filtered out here again.
        if (presetIcons != null) {
            return;
        }
        List<DbApp> presetIcons;
        String iconStr = LauncherPrefs.getString(context, "presetIcons", "");
        if (!TextUtils.isEmpty(iconStr)) {
            presetIcons = (List<DbApp>) JSONUtil.toCollection(iconStr, List.class, DbApp.class);
        } else {
            presetIcons = null;
        }
        if (presetIcons == null) { // 没有保存的列表时使用默认预置图标
            presetIcons = getDefaultPresetIcons();
        }
        List<DbApp> tmp = new ArrayList<>();
        // When the defaults are used, these are the same DbApp objects the default cache holds, so
        // the changes made below also show there.
        for (DbApp dbApp : presetIcons) {
            if (dbApp == null) {
                continue;
            }
            String packageName = dbApp.getPackageName();
            // 已安装的应用不需要加入到预置图标列表中
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                continue;
            }
            // 设置前缀内容
            dbApp.setNamePrefixDrawable(1);
            // 获取存储的下载状态
            AppInfo info = appInfoManager.getAppInfo(packageName);
            if (info != null) {
                dbApp.setProgress(info.getProgress());
                dbApp.setDownloadState(info.getStatus());
            }
            tmp.add(dbApp);
        }
        // The copy lets getPresetIcons callers iterate while removePresetIcon edits the list.
        this.presetIcons = new CopyOnWriteArrayList<>(tmp);
    }

    /**
     * 获取默认预置图标列表，使用弱引用缓存，方便GC回收。
     *
     * @return 包含默认预置图标的列表
     */
    private List<DbApp> getDefaultPresetIcons() {
        // An empty cached list is treated like a collected one, and the config file is read again.
        if (cachedDefaultIcons != null) { // 有缓存
            List<DbApp> cache = cachedDefaultIcons.get();
            if (!CollectionUtils2.isEmpty(cache)) { // 缓存还没被回收
                return cache;
            }
        }
        Logger.debug(TAG, "DefaultPresetIcons 没有缓存，重新获取");
        List<DbApp> icons = new ArrayList<>();
        String fileName = PresetIconUtilities.getConfigPath();
        String fileString = PresetIconUtilities.readConfigFile(fileName);
        ArrayList<PresetIconApp> tmp = (ArrayList<PresetIconApp>) JSONUtil.toCollection(fileString, List.class,
            PresetIconApp.class);
        if (!CollectionUtils2.isEmpty(tmp)) {
            for (PresetIconApp presetIconApp : tmp) {
                DbApp dbApp = toDbApp(presetIconApp);
                if (dbApp != null) {
                    icons.add(dbApp);
                }
            }
        }
        // Once no caller holds the returned list, it can be garbage-collected, and the next call
        // reads the file again.
        cachedDefaultIcons = new WeakReference<>(icons);
        return icons;
    }

    /**
     * 从预置图标中转换成{@link DbApp}。
     *
     * @param app 预置图标
     * @return 其对应的数据库图标信息
     */
    private DbApp toDbApp(PresetIconApp app) {
        if (app == null) {
            return null;
        }
        HashMap<String, String> name = app.getName();
        // The caller skips entries that have no name map or no package name.
        if (name == null || app.getPackageName() == null) {
            return null;
        }

        // Lookup order is the exact locale tag, then for zh tags the paired variant from
        // getChineseName, otherwise the first key in map order that starts with the default
        // language, and finally the default key. For example, tag zh-HK with only zh-TW and
        // default keys yields the zh-TW name.
        String content = null;
        String locale = PresetIconUtilities.getLocaleTag();
        content = name.get(locale);
        if (content == null) {
            if (locale.startsWith("zh")) {
                content = getChineseName(name, locale);
            } else {
                String language = Locale.getDefault().getLanguage();
                content = name.get(locale);
                if (content == null) {
                    for (String key : name.keySet()) {
                        if (key.startsWith(language)) {
                            content = name.get(key);
                            if (content != null) {
                                break;
                            }
                        }
                    }
                }
            }
            if (content == null) {
                content = name.get("default");
            }
        }
        // The name can still be null here if no key matched.
        return createDbApp(app.getPackageName(), content, app.getApkSize(), app.getOsType());
    }

    /**
     * 获取国际化名称.
     *
     * @param name   各语言对应的名称
     * @param locale 当前语言标签
     * @return 相近中文语言下的名称，没有则返回null
     */
    private String getChineseName(HashMap<String, String> name, String locale) {
        String content = null;
        // Pairs zh-CN with zh and zh-HK with zh-TW, in both directions. Any other zh tag, such as
        // zh-SG, gets null and falls through to default.
        switch (locale) {
            case "zh-CN":
                content = name.get("zh");
                break;
            case "zh":
                content = name.get("zh-CN");
                break;
            case "zh-HK":
                content = name.get("zh-TW");
                break;
            case "zh-TW":
                content = name.get("zh-HK");
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 根据传入参数创建数据库图标对象。
     *
     * @param packageName 包名
     * @param name        应用名
     * @param apkSize     APK大小
     * @param osType      应用模式
     * @return 创建好的数据库图标对象
     */
    private DbApp createDbApp(String packageName, String name, int apkSize, int osType) {
        // Every preset is marked open, and its osType is stored as the app pattern that
        // AppPatternManager later reads.
        DbApp dbApp = new DbApp();
        dbApp.setPackageName(packageName);
        dbApp.setName(name);
        dbApp.setApkSize(apkSize);
        dbApp.setIsOpen(true);
        dbApp.setAppPattern(osType);
        return dbApp;
    }
}
