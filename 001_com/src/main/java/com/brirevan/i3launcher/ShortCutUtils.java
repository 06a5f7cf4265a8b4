package com.brirevan.i3launcher;

/**
 * 负一屏卡片判断工具
 */
public class ShortCutUtils {

    /**
     * 卡片可展示：非空且不是空对象（InvalidShortCutView）
     */
    public static boolean isShowable(BaseShortCutViewV2 shortCutView) {
        return shortCutView != null && !shortCutView.isNullObject();
    }

    /**
     * 卡片可用：可展示的 widget 卡片（带 widget id，可被刷新和替换）
     */
    public static boolean isShortCutEnabled(BaseShortCutViewV2 shortCutView) {
        return isShowable(shortCutView) && shortCutView instanceof WidgetShortCutView;
    }
}
