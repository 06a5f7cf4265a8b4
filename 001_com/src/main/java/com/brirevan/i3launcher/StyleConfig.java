package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Map;

/**
 * 风格配置接口
 * 它定义了一个UI风格的接口，提供了获取各种UI资源和属性的方法，包括图标、背景色等。
 * 可以被定制化为不同的UI主题或品牌风格
 */
public interface StyleConfig {

    /**
     * 获取风格的唯一标识符名称
     *
     * @return 风格的标识符字符串
     */
    String getStyleName();

    /**
     * 获取未选中状态的指示器位图资源
     *
     * @param resources 应用程序资源对象
     * @return 对应的未选中状态位图资源
     */
    Bitmap getUnselectedIndicator(Resources resources);

    /**
     * 获取各个模块页面的图标位图资源
     *
     * @param resources 应用程序资源对象
     * @return 对应的图标位图资源
     */
    Map<String, Bitmap> getSelectedIndicators(Resources resources);

    /**
     * 获取指示器宽度
     *
     * @param context 应用程序上下文
     * @return 指示器的宽度（像素）
     */
    float getIndicatorWidth(Context context);

    /**
     * 获取指示器间距
     *
     * @param context 应用程序上下文
     * @return 指示器的间距（像素）
     */
    float getIndicatorSpacing(Context context);

    /**
     * 获取背景资源
     *
     * @param context 应用程序上下文
     * @return 对应的背景Drawable资源
     */
    Drawable getBackground(Context context);

    /**
     * 获取模式背景资源
     *
     * @param context 应用程序上下文
     * @return 对应的模式背景Drawable资源
     */
    Drawable getModeBackground(Context context);

    /**
     * 获取应用列表快捷方式背景资源
     *
     * @param context 应用程序上下文
     * @return 对应的应用列表快捷方式背景Drawable资源
     */
    Drawable getAppListShortcutBackground(Context context);

    /**
     * 获取上拉添加快捷方式图标资源
     *
     * @param context 应用程序上下文
     * @return 对应的上拉添加快捷方式图标Drawable资源
     */
    Drawable getPullUpAddShortcutIcon(Context context);

    /**
     * 获取负屏添加快捷方式图标资源
     *
     * @param context 应用程序上下文
     * @return 对应的负屏添加快捷方式图标Drawable资源
     */
    Drawable getNegativeScreenAddIcon(Context context);

    /**
     * 获取上拉预览图标资源
     *
     * @param context 应用程序上下文
     * @return 对应的上拉预览图标Drawable资源
     */
    Drawable getPullUpPreviewIcon(Context context);

    /**
     * 获取上拉完成按钮资源
     *
     * @param context 应用程序上下文
     * @return 对应的上拉完成按钮Drawable资源
     */
    Drawable getPullUpFinishButton(Context context);

    /**
     * 获取主题颜色
     *
     * @param context 应用程序上下文
     * @return 对应的主题颜色值
     */
    int getThemeColor(Context context);

    /**
     * 获取项目宽度
     *
     * @param context 应用程序上下文
     * @return 项目的宽度（像素）
     */
    int getItemWidth(Context context);

    /**
     * 获取项目高度
     *
     * @param context 应用程序上下文
     * @return 项目的高度（像素）
     */
    int getItemHeight(Context context);

    /**
     * 是否显示标题
     *
     * @return 如果显示标题返回true，否则返回false
     */
    boolean isShowTitle();

    /**
     * 获取图标映射表
     *
     * @return 图标资源ID的映射表
     */
    ArrayMap<String, Integer> getIconMap();

    /**
     * 获取特殊页面类型集合
     *
     * @return 特殊页面标识符的集合
     */
    HashSet<String> getSpecialPageTypes();

}
