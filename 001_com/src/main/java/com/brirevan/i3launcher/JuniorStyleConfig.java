/*
 * Supplies the Junior look: indicator bitmaps, sizes, backgrounds, icons and a theme colour.
 * OsStyleConfigManager picks this config when the OS type is Junior and forwards each StyleConfig
 * call to it. Each call decodes or builds its result anew.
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
 * Junior风格配置实现
 * 这是StyleConfig接口的Junior版本实现，用于提供Junior风格的UI资源和属性
 */
public class JuniorStyleConfig implements StyleConfig {

    /** Junior配置类的标识符 */
    private static final String tag = "JuniorOsStyleConfig";
    
    /**
     * 获取未选中状态的指示器位图资源
     * 
     * @param resources 应用程序资源对象
     * @return 对应的未选中状态位图资源
     */
    @Override
    public Bitmap getUnselectedIndicator(Resources resources) {
        // BitmapFactory decodes a new Bitmap on every call, so each repeated call costs a full
        // decode.
        return BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_unselect);
    }

    /**
     * 获取选中状态的指示器位图资源
     * 
     * @param resources 应用程序资源对象
     * @return 对应的选中状态位图资源映射
     */
    @Override
    public Map<String, Bitmap> getSelectedIndicators(Resources resources) {
        // All six keys decode the same drawable, yet each decode makes its own Bitmap, so six
        // separate copies are held. Unlike the Primary map, this one has a NEGATIVE_SCREEN key;
        // neither map has a CLOCK key.
        return MapUtils.unmodifiableMapOf(
                "CONTACT", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select),
                "NEGATIVE_SCREEN", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select),
                "WEICHAT", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select),
                "PERSONAL_CENTER", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select),
                "PERSONAL_CENTERQchIPlugin", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select),
                "APP", BitmapFactory.decodeResource(resources, R.drawable.junior_head_indicator_select)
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
        // getDimensionPixelSize rounds to whole pixels, and the int is widened to float.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    /**
     * 获取指示器间距
     * 从资源文件中获取指示器之间的间距尺寸值
     * 
     * @param context 应用程序上下文
     * @return 指示器的间距（像素）
     */
    @Override
    public float getIndicatorSpacing(Context context) {
        // Junior uses dp_2 as the indicator spacing, where Primary returns 0.
        return context.getResources().getDimensionPixelSize(R.dimen.dp_2);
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
        // Same source as Primary: whatever BackgroundManager currently holds.
        return BackgroundManager.getInstance(context).getBackground();
    }

    /**
     * 获取模式背景资源
     * Junior配置中使用普通背景作为模式背景
     * 
     * @param context 应用程序上下文
     * @return 对应的模式背景Drawable资源
     */
    @Override
    public Drawable getModeBackground(Context context) {
        // Because this returns the normal background, Junior shows the same background in every
        // mode, whereas Primary switches to a fixed image.
        return getBackground(context);
    }

    /**
     * 获取应用列表快捷方式背景资源
     * 返回Junior特定的应用列表快捷方式背景
     * 
     * @param context 应用程序上下文
     * @return 对应的应用列表快捷方式背景Drawable资源
     */
    @Override
    public Drawable getAppListShortcutBackground(Context context) {
        // Junior-specific drawable; Primary loads its own shortcut background.
        return context.getResources().getDrawable(R.drawable.bg_app_list_shortcut_junior);
    }

    /**
     * 获取上拉添加快捷方式图标资源
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉添加快捷方式图标Drawable资源
     */
    @Override
    public Drawable getPullUpAddShortcutIcon(Context context) {
        // Same drawable as Primary's pull-up add icon.
        return context.getResources().getDrawable(R.drawable.ic_pull_up_add_shortcuts_primary);
    }

    /**
     * 获取负屏添加快捷方式图标资源
     * 返回Junior特定的负屏添加快捷方式图标
     * 
     * @param context 应用程序上下文
     * @return 对应的负屏添加快捷方式图标Drawable资源
     */
    @Override
    public Drawable getNegativeScreenAddIcon(Context context) {
        // Differs from Primary, which loads its pull-up add button drawable here.
        return context.getResources().getDrawable(R.drawable.ic_negative_screen_add);
    }

    /**
     * 获取上拉预览图标资源
     * 返回Junior特定的上拉预览图标
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉预览图标Drawable资源
     */
    @Override
    public Drawable getPullUpPreviewIcon(Context context) {
        // Differs from Primary, which loads its own preview drawable.
        return context.getResources().getDrawable(R.drawable.pullup_preview_applist);
    }

    /**
     * 获取上拉完成按钮资源
     * 
     * @param context 应用程序上下文
     * @return 对应的上拉完成按钮Drawable资源
     */
    @Override
    public Drawable getPullUpFinishButton(Context context) {
        // Unlike Primary, Junior reuses the negative-screen button background for the finish
        // button.
        return context.getResources().getDrawable(R.drawable.bg_negative_screen_btn);
    }

    /**
     * 获取主题颜色
     * 返回Junior特定的主题颜色值
     * 
     * @param context 应用程序上下文
     * @return 对应的主题颜色值（白色）
     */
    @Override
    public int getThemeColor(Context context) {
        // White here, black in Primary.
        return context.getResources().getColor(R.color.white);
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
        // The item size, dp_22 by dp_17, matches Primary's.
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
     * 面向Junior的时候，不显示Title
     *
     * @return 如果显示标题返回true，否则返回false
     */
    @Override
    public boolean isShowTitle() {
        // Neither style shows titles; both return false.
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
        // A new map is built on each call, so a caller can change it without affecting other
        // callers. Android's ArrayMap orders its entries by key hash, not by insertion order.
        ArrayMap<String, Integer> arrayMap = new ArrayMap<>();
        arrayMap.put("CONTACT", R.drawable.ic_contact_junior);
        arrayMap.put("NEGATIVE_SCREEN", R.drawable.ic_quick_center_junior);
        arrayMap.put("CLOCK", R.drawable.ic_clock_junior);
        arrayMap.put("WEICHAT", R.drawable.ic_weichat_junior);
        arrayMap.put("PERSONAL_CENTER", R.drawable.ic_personal_junior);
        arrayMap.put("APP", R.drawable.ic_app_junior);
        // 自定义页面编辑图标添加到此处，显示在APP应用后
        arrayMap.put("CUSTOM_EDIT", R.drawable.ic_app_junior);
        return arrayMap;
    }

    /**
     * 获取特殊页面类型集合
     * 返回Junior配置中定义的特殊页面类型集合
     * 
     * @return 特殊页面类型集合
     */
    @Override
    public HashSet<String> getSpecialPageTypes() {
        // Capacity 1 fits the single key; Junior treats only the main preview page as special,
        // whereas Primary lists five pages.
        HashSet<String> specialCodes = new HashSet<>(1);
        specialCodes.add(PreviewKeys.getMainKey());
        return specialCodes;
    }

    /**
     * 获取风格名称
     * 返回Junior配置的标识符，用于区分不同配置
     * 
     * @return Junior配置的标识符
     */
    @Override
    public String getStyleName() {
        // The tag doubles as the style name that OsStyleConfigManager logs after it loads a
        // config.
        return tag;
    }
}
