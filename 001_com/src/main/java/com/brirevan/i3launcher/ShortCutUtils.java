package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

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

    /**
     * 支持 NFC 的手表显示 2x2 的支付宝卡片（带"碰一下"支付）
     */
    public static boolean canShowNdFeature() {
        Context context = ContextHolder2.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * 卡片类型是否在可显示的快捷事务类型中
     */
    public static boolean canShowCardType(Integer cardType) {
        return cardType != null && ShortCutTypes.getAllShortCutTypes().contains(cardType);
    }
}
