package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import com.brirevan.initservice.OsTypeController;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 风格配置管理器
 * <p>
 * 这是一个单例类，用于管理不同OS版本的风格配置。
 * 它根据当前OS类型自动加载对应的配置，并提供统一的接口来获取风格相关的资源。
 * <p>
 *     1、新版本UI接入时候，只需要
 *     创建一个新的配置类如（CoolOSStyleConfig）并且实现StyleConfig
 *     然后再loadConfig()中设置对应的新版本配置
 * </p>
 */
public class OsStyleConfigManager implements StyleConfig {

    private final String tag = "OsStyleConfigManager";
    
    // 单例实例，使用volatile确保多线程安全
    private static volatile OsStyleConfigManager sInstance;

    // 当前使用的配置，实现了<code>StyleConfig</code>接口
    private StyleConfig config;

    // <code>StyleConfigListener</code>集合，使用CopyOnWriteArrayList确保多线程安全
    protected final List<StyleConfigListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 私有构造函数，防止外部直接实例化
     * 初始化时加载配置
     */
    private OsStyleConfigManager() {
        // Loading in the constructor ensures config is set before getInstance returns. Every
        // delegating getter relies on this.
        loadConfig();
    }

    /**
     * 获取配置管理器单例实例的方法
     * 使用双重检查锁定模式确保线程安全的懒加载
     *
     * @return OsStyleConfigManager单例实例
     */
    public static OsStyleConfigManager getInstance() {
        // The first call runs loadConfig, so the OS type is read at that moment. Later changes are
        // picked up only through refresh.
        if (sInstance == null) {
            synchronized (OsStyleConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new OsStyleConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载配置
     * 根据当前OS类型选择对应的配置实现
     */
    private void loadConfig() {
        // Only two outcomes exist: Junior, or Primary for every other OS type. A new style needs
        // its own branch here.
        if (OsTypeController.isCurrentJuniorOsType()) {
            // 当前为Junior OS类型，使用Junior配置
            config = new JuniorStyleConfig();
        } else {
            // 默认使用Primary OS配置
            config = new PrimaryStyleConfig();
        }
        Logger.debug(tag,"cur config is : " + config.getStyleName());
    }

    /**
     * 通知所有监听器配置已发生变化
     */
    private void notifyConfigChanged() {
        // CopyOnWriteArrayList iterates over a snapshot. A listener that removes itself during the
        // callback does not break the loop, and one added meanwhile is not called this round.
        for (StyleConfigListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    /**
     * 添加配置变化监听器
     *
     * @param listener 配置变化监听器
     */
    public void addListener(StyleConfigListener listener) {
        // Null is ignored, but duplicates are not filtered. Adding a listener twice notifies it
        // twice, and one remove drops only one copy.
        if (listener == null) return;
        listeners.add(listener);
    }

    /**
     * 移除配置变化监听器
     *
     * @param listener 配置变化监听器
     */
    public void removeListener(StyleConfigListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    /**
     * 刷新配置
     * 重新加载配置并通知所有监听器
     */
    public void refresh() {
        // The config is reloaded before notifying, so listeners read the new style. They are
        // notified even when the style did not change.
        loadConfig();
        notifyConfigChanged();
    }

    /**
     * 获取当前配置的风格名称
     *
     * @return 风格名称
     */
    @Override
    public String getStyleName() {
        // Each getter reads the config current at call time. Values fetched before a refresh are
        // not updated.
        return config.getStyleName();
    }

    /**
     * 获取未选中状态的指示器图标
     *
     * @param resources 应用资源
     * @return 未选中状态的指示器图标位图
     */
    @Override
    public Bitmap getUnselectedIndicator(Resources resources) {
        // Both configs decode a new Bitmap on every call, so callers should keep the result
        // instead of calling repeatedly.
        return config.getUnselectedIndicator(resources);
    }

    /**
     * 获取选中状态的指示器图标映射表
     *
     * @param resources 应用资源
     * @return 选中状态的指示器图标映射表
     */
    @Override
    public Map<String, Bitmap> getSelectedIndicators(Resources resources) {
        return config.getSelectedIndicators(resources);
    }

    /**
     * 获取指示器宽度
     *
     * @param context 上下文
     * @return 指示器宽度（像素）
     */
    @Override
    public float getIndicatorWidth(Context context) {
        return config.getIndicatorWidth(context);
    }

    /**
     * 获取指示器间距
     *
     * @param context 上下文
     * @return 指示器间距（像素）
     */
    @Override
    public float getIndicatorSpacing(Context context) {
        return config.getIndicatorSpacing(context);
    }

    /**
     * 获取背景Drawable
     *
     * @param context 上下文
     * @return 背景Drawable
     */
    @Override
    public Drawable getBackground(Context context) {
        return config.getBackground(context);
    }

    /**
     * 获取模式背景Drawable
     *
     * @param context 上下文
     * @return 模式背景Drawable
     */
    @Override
    public Drawable getModeBackground(Context context) {
        return config.getModeBackground(context);
    }

    /**
     * 获取应用列表快捷方式背景Drawable
     *
     * @param context 上下文
     * @return 应用列表快捷方式背景Drawable
     */
    @Override
    public Drawable getAppListShortcutBackground(Context context) {
        return config.getAppListShortcutBackground(context);
    }

    /**
     * 获取上拉添加快捷方式图标Drawable
     *
     * @param context 上下文
     * @return 上拉添加快捷方式图标Drawable
     */
    @Override
    public Drawable getPullUpAddShortcutIcon(Context context) {
        return config.getPullUpAddShortcutIcon(context);
    }

    /**
     * 获取负屏添加图标Drawable
     *
     * @param context 上下文
     * @return 负屏添加图标Drawable
     */
    @Override
    public Drawable getNegativeScreenAddIcon(Context context) {
        return config.getNegativeScreenAddIcon(context);
    }

    /**
     * 获取上拉预览图标Drawable
     *
     * @param context 上下文
     * @return 上拉预览图标Drawable
     */
    @Override
    public Drawable getPullUpPreviewIcon(Context context) {
        return config.getPullUpPreviewIcon(context);
    }

    /**
     * 获取上拉完成按钮Drawable
     *
     * @param context 上下文
     * @return 上拉完成按钮Drawable
     */
    @Override
    public Drawable getPullUpFinishButton(Context context) {
        return config.getPullUpFinishButton(context);
    }

    /**
     * 获取主题颜色
     *
     * @param context 上下文
     * @return 主题颜色
     */
    @Override
    public int getThemeColor(Context context) {
        return config.getThemeColor(context);
    }

    /**
     * 获取项目宽度
     *
     * @param context 上下文
     * @return 项目宽度（像素）
     */
    @Override
    public int getItemWidth(Context context) {
        return config.getItemWidth(context);
    }

    /**
     * 获取项目高度
     *
     * @param context 上下文
     * @return 项目高度（像素）
     */
    @Override
    public int getItemHeight(Context context) {
        return config.getItemHeight(context);
    }

    /**
     * 是否显示标题
     *
     * @return 如果显示标题返回true，否则返回false
     */
    @Override
    public boolean isShowTitle() {
        return config.isShowTitle();
    }

    /**
     * 获取图标映射表
     *
     * @return 图标映射表
     */
    @Override
    public ArrayMap<String, Integer> getIconMap() {
        return config.getIconMap();
    }

    /**
     * 获取特殊页面类型集合
     *
     * @return 特殊页面类型集合
     */
    @Override
    public HashSet<String> getSpecialPageTypes() {
        return config.getSpecialPageTypes();
    }

}
