/*
 * Picks which watch dial the launcher shows and connects the launcher to the theme app's dial
 * store. A lazily created singleton keeps the application context, which every method uses for
 * resources, the content resolver and intents. The current dial comes from saved state first. If
 * nothing is saved, it falls back in turn to a default standalone dial built from the device's
 * inner model and watch color, then to the dial server's current config, and finally to a fixed
 * code dial. Most other public methods pass straight through to the dial store resolver, which
 * reads and writes dial-store data.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.clockwidget.data.HundredDial;
import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 表盘资源管理工具
 *
 */

public class DialConfigManager implements ResourceIdProvider {

    private static final String TAG = "DialTag_ClockResourceManager";

    private static final String ACTION_UPDATE_THEME = "com.brirevan.theme.action.update_theme";

    public static final String THEME_PACKAGE = "com.brirevan.theme";

    private static final String DIAL_STORE_AUTHORITY = "com.brirevan.theme.dialstore";

    private static final String RESOURCE_STATUS_PATH = "/resource_status";

    private static final int CLOCK_TYPE_SIMPLE = 1;

    /**
     * Holds the single shared manager, which starts as null until the first getInstance call.
     */
    private static final AtomicReference<DialConfigManager> instance = new AtomicReference<>();

    private Context context;

    private DialConfigManager(Context context) {
        // Storing the application context keeps the long-lived singleton from holding on to a
        // short-lived Activity passed in by a caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used to build the instance, and later context arguments
     * are ignored; since the method is synchronized, the compare-and-set loop normally succeeds on
     * its first pass.
     */
    public static synchronized DialConfigManager getInstance(Context context) {
        DialConfigManager oldInstance;
        for (; ; ) {
            oldInstance = instance.get();
            if (oldInstance != null) {
                return oldInstance;
            }
            DialConfigManager newDialManager = new DialConfigManager(context);
            if (instance.compareAndSet(null, newDialManager)) {
                return newDialManager;
            }
        }
    }

    /**
     * 获取默认默认单机无code表盘
     * <p>
     * 注：返回null意味着没有默认表盘
     *
     * @return {@link DialConfig}
     */
    public DialConfig getDefaultAloneDial() {
        Logger.info(TAG, "getDefaultAloneDial");
        int dialNum = DialUtil.getWatchColor();

        // An empty name means the device's inner model or watch color has no matching string
        // resource, so no standalone default exists.
        String defaultSourceName = getDefaultSourceName(dialNum);
        if (TextUtils.isEmpty(defaultSourceName)) {
            return null;
        }

        // 如果配置文件为null，直接构建一个新对象返回
        DialConfig dialConfig = DialFolderUtils.loadDialConfig(context, defaultSourceName);
        if (dialConfig != null) {
            return dialConfig;
        }

        dialConfig = new DialConfig();
        dialConfig.setSourceName(defaultSourceName);
        // 1000或满足单机表盘条件时使用类型7，否则使用类型1
        if (FeatureFlags.isFeature1000() || isAloneDialAllowed(dialNum)) {
            dialConfig.setClockType(7);
        } else {
            dialConfig.setClockType(CLOCK_TYPE_SIMPLE);
        }

        return dialConfig;
    }

    /**
     * 默认代码表盘
     *
     * @return {@link DialConfig}
     */
    public DialConfig getDefaultCodeDial() {
        Logger.info(TAG, "getDefaultCodeDial");
        DialConfig dialConfig = new DialConfig();
        dialConfig.setSourceName(context.getString(R.string.I20_default_0));
        // The code dial uses clock type -2, which sets it apart from the types 1 and 7 that
        // standalone defaults get.
        dialConfig.setClockType(-2);
        return dialConfig;
    }

    private boolean isAloneDialAllowed(int dialNum) {
        boolean smsMax = dialNum >= 6;
        return (smsMax) && DeviceUtil.isInnerModel("I18");
    }

    public String getCurrentDefaultSourceName() {
        return getDefaultSourceName(DialUtil.getWatchColor());
    }

    /**
     * 获取默认原生表盘名称
     *
     * @param defaultDialNum 默认表盘序号
     * @return 默认原生表盘名称
     */
    public String getDefaultSourceName(int defaultDialNum) {
        Logger.debug(TAG, "getDefaultSourceName defaultDialNum = " + defaultDialNum);
        return getSourceNameByResId(defaultDialNum);
    }

    private String getSourceNameByResId(int defaultDialNum) {
        String productInnerModel = getProductInnerModel();
        if (productInnerModel == null || TextUtils.isEmpty(productInnerModel)) {
            return "";
        }

        // Builds the resource name as inner model, then the text of the _default_ string, then the
        // number; with inner model I18 and number 3 that is "I18", the _default_ text, and "3"
        // joined together.
        String sourceNameResID = productInnerModel + context.getString(R.string._default_) + defaultDialNum;
        Logger.debug(TAG, "sourceNameResID = ".concat(sourceNameResID));
        try {
            // getIdentifier returns 0 when no such string exists, and getString(0) then throws, so
            // the catch below turns a missing resource into an empty name.
            int resValue = context.getResources().getIdentifier(sourceNameResID, "string",
                    context.getPackageName());
            return context.getString(resValue);
        } catch (Exception e) {
            Logger.error(TAG, "getSourceNameByResID:", e);
        }
        return "";
    }

    /**
     * 获取产品内部代号
     *
     * @return 产品内部代号
     */
    private String getProductInnerModel() {
        // When the system property is unset, the value "IB" is used.
        return SystemProperties.get("ro.product.innermodel", "IB");
    }

    public void startThemeUpdate() {
        Intent updateIntent = new Intent();
        updateIntent.setAction(ACTION_UPDATE_THEME);
        // Setting the package makes the intent explicit, which startService requires on Android
        // 5.0 and later.
        updateIntent.setPackage(THEME_PACKAGE);
        context.startService(updateIntent);
        Logger.info(TAG, "startThemeUpdate");
    }

    /**
     * 判断对应的Service是否在运行
     *
     * @param serviceName service名字
     * @return {@code true}  正在运行  {@code false} 没有运行
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo si : servicesList) {
            if (serviceName.equals(si.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isResourceReady() {
        String resourcePath = DIAL_STORE_AUTHORITY + RESOURCE_STATUS_PATH;
        Uri contentUri = Uri.parse("content://" + resourcePath);
        // The dial store's provider reports readiness through the MIME type string rather than
        // through a query cursor.
        String type = context.getContentResolver().getType(contentUri);
        Logger.debug(TAG, "isResourceReady status = ".concat(String.valueOf(type)));
        // This is true only when the type is a number equal to 1; a null or empty type gives
        // false.
        return type != null && !TextUtils.isEmpty(type) && Integer.parseInt(type) == 1;
    }

    public DialConfig getCurrentDial() {
        DialConfig currentDialBean = DialCurrentUtil.getCurrentDial(context);
        if (currentDialBean == null) {
            // Falls back to the preset chain only when no dial has been saved yet, so this method
            // never returns null.
            currentDialBean = getPresetDial();
        }
        Logger.debug(TAG, "getCurrentDial currentDialBean = ".concat(String.valueOf(currentDialBean)));
        return currentDialBean;
    }


    /**
     * 获取预置的表盘
     *
     * @return {@link DialConfig}
     */
    public DialConfig getPresetDial() {
        // A non-null result here means a standalone default name resolved, whether or not a saved
        // folder config existed.
        DialConfig presetDial = getDefaultAloneDial();
        if (presetDial != null) {
            return presetDial;
        }
        Logger.info(TAG, "尝试获取预制主题包中的表盘");
        DialConfig currentDialConfig = DialServer.getInstance(context).getCurrentDialConfig();
        if (currentDialConfig != null) {
            return currentDialConfig;
        }
        // The last fallback, which always returns a dial.
        return getDefaultCodeDial();
    }

    /**
     * 保存当前表盘，并在DialStore中标记其使用时间
     */
    public boolean saveDial(DialConfig currentDial) {
        // The dial is saved locally before the store is updated. The return value reflects only
        // the dial-store mark, and currentDial must be non-null.
        DialCurrentUtil.saveCurrentDial(context, currentDial);

        return DialStoreResolver.markDialInUse(context, currentDial.getSourceName(),
                System.currentTimeMillis());
    }

    public boolean isDialSet() {
        return DialStoreResolver.resetUsingDialsState(context);
    }

    /**
     * 将最近编辑过的表盘按照表盘序号放入数组
     *
     * @return 按照点击时间顺序获取的表盘列表
     */
    public List<AbstractPreviewData> getPreviewDataList() {
        return DialStoreResolver.getRecentlyDial(context);
    }

    /**
     * 将DialStore中存在的表盘按照点击时间顺序放入数组
     *
     * @return 按照点击时间顺序获取的表盘列表
     */
    public List<DialPreviewData> getDialPreviewList() {
        return DialStoreResolver.getTypeSixDials(context);
    }

    /**
     * 获取大数表盘
     *
     * @return 大数表盘
     */
    public DialPreviewData getDialPreview() {
        return DialStoreResolver.getTypeNineDial(context);
    }

    /**
     * 是否存在大数照片表盘
     *
     * @return 是否存在
     */
    public boolean isDialInstalled() {
        return DialStoreResolver.hasPhotoDial(context);
    }

    /**
     * 保存大数表盘时
     *
     * @param sourceName 修改时存到sharedPreference中的表盘名字
     */
    public void saveDialSource(String sourceName) {
        DialStoreResolver.cleanHundredStatus(context, sourceName);
    }

    /**
     * 获取大数照片表盘源
     *
     * @param sourceId 大数表盘的表盘ID
     * @return HundredDial 大数表盘
     */
    public HundredDial getHundredDial(String sourceId) {
        return DialStoreResolver.getHundredDial(context, sourceId);
    }

    /**
     * 删除大数表盘时调用
     *
     * @param sourceName sourceName
     */
    public void removeDial(String sourceName) {
        DialStoreResolver.setHundredChangeEnd(context, sourceName);
    }

    /**
     * 获取DialStore的启动Intent
     *
     * @param context context
     * @return Intent
     */
    public Intent getDialStoreIntent(Context context) {
        Intent dialStoreIntent = new Intent();
        // Chooses between the two stores by checking whether the theme package is installed, using
        // the context passed in rather than the stored one.
        if (AppUpdateUtil.hasPackageInstalled(context, THEME_PACKAGE)) {
            // 如果存在主题包，启动新的表盘商城
            dialStoreIntent.setComponent(new ComponentName(THEME_PACKAGE,
                    "com.brirevan.dialstore" + ".module.mine.view.MineDialActivity"));
        } else {
            // 启动原表盘商城
            dialStoreIntent.setComponent(new ComponentName("com.brirevan.dialstore",
                    "com.brirevan.dialstore" + ".module.MainActivity"));
        }

        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK clears any
        // existing task of the store so it opens fresh.
        dialStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return dialStoreIntent;
    }

    @Override
    public int getResourceId(Context context) {
        return 0;
    }
}
