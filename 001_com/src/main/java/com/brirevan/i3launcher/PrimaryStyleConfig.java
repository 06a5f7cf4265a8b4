/*
 * Supplies the Primary look, the config that OsStyleConfigManager falls back to whenever the OS
 * type is not Junior. It gives page-specific selected indicators, a fixed image for non-normal
 * modes, a black theme colour and five special preview pages. As in the Junior config, each call
 * decodes or builds its result anew.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Map;

/**
 * Primary风格配置实现
 * 这是StyleConfig接口的Primary版本实现，用于提供Primary风格的UI资源和属性
 */
public class PrimaryStyleConfig implements StyleConfig {

    /** Primary配置类的标识符 */
    private static final String tag = "PrimaryOsStyleConfig";
    
    /**
     * 获取未选中状态的指示器位图资源
     * 
     * @param resources 应用程序资源对象
     * @return 对应的未选中状态位图资源
     */
    @Override
    public Bitmap getUnselectedIndicator(Resources resources) {
        // Decodes a fresh Bitmap on each call; the Junior config uses its own unselected drawable.
        return BitmapFactory.decodeResource(resources, R.drawable.head_indicator_unselect);
    }

    /**
     * 获取选中状态的指示器位图资源
     * 
     * @param resources 应用程序资源对象
     * @return 对应的选中状态位图资源映射
     */
    @Override
    public Map<String, Bitmap> getSelectedIndicators(Resources resources) {
        // Each page key gets its own drawable, unlike Junior, where all keys share one. There is
        // no NEGATIVE_SCREEN or CLOCK key, so lookups for those pages find nothing.
        return MapUtils.unmodifiableMapOf(
                "CONTACT", BitmapFactory.decodeResource(resources, R.drawable.head_indicator_contact),
                "WEICHAT", BitmapFactory.decodeResource(resources, R.drawable.head_indicator_weichat),
                "PERSONAL_CENTER", BitmapFactory.decodeResource(resources, R.drawable.head_indicator_personal),
                "PERSONAL_CENTERQchIPlugin", BitmapFactory.decodeResource(resources, R.drawable.head_indicator_youth),
                "APP", BitmapFactory.decodeResource(resources, R.drawable.head_indicator_app)
        );
    }

    /**
     * 获取指示器宽度
     * 从资源文件中获取指示器的宽度尺寸值
     * 
     * @param context 应用程序上下文
     * @return 指示器的宽度（像素）
     */
    @Override
    public float getIndicatorWidth(Context context) {
        // The width is dp_1 rounded to whole pixels, against Junior's dp_4.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_1);
    }

    /**
     * 获取指示器间距
     * Primary风格中指示器间距为0
     * 
     * @param context 应用程序上下文
     * @return 指示器的间距（像素）
     */
    @Override
    public float getIndicatorSpacing(Context context) {
        // No spacing between indicators, against Junior's dp_2.
        return 0;
    }

    /**
     * 获取背景资源
     * 通过背景管理器获取当前设置的背景资源
     * 
     * @param context 应用程序上下文
     * @return 对应的背景Drawable资源
     */
    @Override
    public Drawable getBackground(Context context) {
        // Same source as Junior: the background that BackgroundManager currently holds.
        return BackgroundManager.getInstance(context).getBackground();
    }

    /**
     * 获取模式背景资源
     * 返回Primary特定的模式背景
     * 
     * @param context 应用程序上下文
     * @return 对应的模式背景Drawable资源
     */
    @Override
    public Drawable getModeBackground(Context context) {
        // A fixed drawable rather than the BackgroundManager background, so in any non-normal mode
        // OsV2HomePage shows this image.
        return context.getResources().getDrawable(R.drawable.ic_mode_bg);
    }

    /**
     * 获取应用列表快捷方式背景资源
     * 返回Primary特定的应用列表快捷方式背景
     * 
     * @param context 应用程序上下文
     * @return 对应的应用列表快捷方式背景Drawable资源
     */
    @Override
    public Drawable getAppListShortcutBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.bg_app_list_shortcut_primary);
    }

    /**
     * 获取上拉添加快捷方式图标资源
     * 返回Primary特定的上拉添加快捷方式图标
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉添加快捷方式图标Drawable资源
     */
    @Override
    public Drawable getPullUpAddShortcutIcon(Context context) {
        // Shared with Junior, which loads the same pull-up add drawable.
        return context.getResources().getDrawable(R.drawable.ic_pull_up_add_shortcuts_primary);
    }

    /**
     * 获取负屏添加快捷方式图标资源
     * 返回Primary特定的负屏添加快捷方式图标
     * 
     * @param context 应用程序上下文
     * @return 对应的负屏添加快捷方式图标Drawable资源
     */
    @Override
    public Drawable getNegativeScreenAddIcon(Context context) {
        // Here Primary differs from Junior, which loads a negative-screen add drawable.
        return context.getResources().getDrawable(R.drawable.ic_pull_up_add_btn_primary);
    }

    /**
     * 获取上拉预览图标资源
     * 返回Primary特定的上拉预览图标
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉预览图标Drawable资源
     */
    @Override
    public Drawable getPullUpPreviewIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.pullup_preview_applist_primary);
    }

    /**
     * 获取上拉完成按钮资源
     * 返回Primary特定的上拉完成按钮Drawable资源
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉完成按钮Drawable资源
     */
    @Override
    public Drawable getPullUpFinishButton(Context context) {
        // Junior uses the negative-screen button background here instead.
        return context.getResources().getDrawable(R.drawable.bg_pull_up_finish_btn);
    }

    /**
     * 获取主题颜色
     * 返回Primary特定的主题颜色值
     * 
     * @param context 应用程序上下文
     * @return 对应的主题颜色值（黑色）
     */
    @Override
    public int getThemeColor(Context context) {
        // Black here, white in Junior.
        return context.getResources().getColor(R.color.black);
    }

    /**
     * 获取项目宽度
     * 从资源文件中获取项目的宽度尺寸值
     * 
     * @param context 应用程序上下文
     * @return 项目的宽度（像素）
     */
    @Override
    public int getItemWidth(Context context) {
        // Same dp_22 by dp_17 item size as Junior.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_22);
    }

    /**
     * 获取项目高度
     * 从资源文件中获取项目的高度尺寸值
     * 
     * @param context 应用程序上下文
     * @return 项目的高度（像素）
     */
    @Override
    public int getItemHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dp_17);
    }

    /**
     * 是否显示标题
     * 面向Primary的时候，不显示Title
     *
     * @return 如果显示标题返回true，否则返回false
     */
    @Override
    public boolean isShowTitle() {
        // Titles stay hidden in both styles.
        return false;
    }

    /**
     * 获取图标映射表
     * 将标签类型映射到对应的图标资源ID
     * 
     * @return 标签类型到图标资源ID的映射表
     */
    @Override
    public ArrayMap<String, Integer> getIconMap() {
        // Built fresh on each call; entries follow ArrayMap's hash ordering, so the order of the
        // put calls does not decide the iteration order.
        ArrayMap<String, Integer> arrayMap = new ArrayMap<>();
        arrayMap.put("CONTACT", R.drawable.ic_contact);
        arrayMap.put("CLOCK", R.drawable.ic_clock);
        arrayMap.put("WEICHAT", R.drawable.ic_weichat);
        arrayMap.put("PERSONAL_CENTER", R.drawable.ic_personal_center);
        arrayMap.put("APP", R.drawable.ic_app);
        // 自定义页面编辑图标添加到此处，显示在APP应用后
        arrayMap.put("CUSTOM_EDIT", R.drawable.ic_app);
        // NEGATIVE_SCREEN uses the same icon as in the Junior config.
        arrayMap.put("NEGATIVE_SCREEN", R.drawable.ic_quick_center_junior);
        return arrayMap;
    }

    /**
     * 获取特殊页面类型集合
     * 返回Primary配置中定义的特殊页面类型集合
     * 
     * @return 特殊页面类型集合
     */
    @Override
    public HashSet<String> getSpecialPageTypes() {
        // A capacity of 5 rounds up to 8 buckets, with a resize threshold of 6 at the default 0.75
        // load factor, so the five keys fit without rehashing.
        HashSet<String> specialCodes = new HashSet<>(5);
        specialCodes.add(PreviewKeys.getMainKey());
        specialCodes.add(PreviewKeys.getTelephoneKey());
        specialCodes.add(PreviewKeys.getChatKey());
        specialCodes.add(PreviewKeys.getExhibitKey());
        specialCodes.add(PreviewKeys.getFeaturesKey());
        return specialCodes;
    }

    /**
     * 获取风格名称
     * 返回Primary配置的标识符，用于区分不同配置
     * 
     * @return Primary配置的标识符
     */
    @Override
    public String getStyleName() {
        // Returns the tag, which OsStyleConfigManager logs when it loads this config.
        return tag;
    }
}
