package com.brirevan.i3launcher;

import android.content.Context;
import android.view.View;

import com.brirevan.i3launcher.other.pullupshortcuts.view.BaseShortCutView;
import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

/**
 * Maps legacy card rows, whose extra holds the card type as a decimal string.
 */
public class V1ShortCutMapper implements ShortCutMapper {
    private static final String TAG = "V1AdaptMapper";
    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 shortCutV2) {
        // 解析卡片类型
        int cardType;
        // A non-numeric or null extra gives -1, for which ShortCutInfoMap returns a null name and
        // package.
        try {
            // 将快捷方式的属性转换为整型表示卡片类型
            cardType = Integer.parseInt(shortCutV2.getExtra());
        } catch (Exception e) {
            // 解析异常时记录错误日志
            Logger.error(TAG, e);
            cardType = -1;
        }
        // 调用工具方法创建传统版快捷方式视图
        return createLegacyView(cardType, shortCutV2.getOrder());
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 shortCutView) {
        // 将传统版快捷方式视图转换为数据库存储的快捷方式对象
        return new DbShortCutV2(
            shortCutView.getData().getUniqueId(), // 唯一标识
            shortCutView.getData().getOrder(), //排序
            shortCutView.getData().getType(), // 类型
            shortCutView.getData().getExtra() // 类型的extra
        );
    }


    /**
     * Type 3 and showState 2. The id becomes "3" + the legacy name, the same as getLegacyCardKey.
     * The card's view is built when it is first shown (LegacyShortCutView.getView).
     */
    public BaseShortCutViewV2 createLegacyView(int cardType, int order) {
        return new LegacyShortCutView(
            new ShortCutDataV2(
                order,
                ShortCutInfoMap.getShortCutName(cardType),
                3,
                2,
                getLegacyTypeName(cardType),
                String.valueOf(cardType),
                ShortCutInfoMap.getShortCutPackage(cardType)),
            null,
            cardType);
    }


    // 获取卡片的唯一键
    public static String getLegacyCardKey(int cardType) {
        // Must match the type prefix that ShortCutDataV2 adds for type 3.
        return "3" + getLegacyTypeName(cardType);
    }

    // 返回该卡片类型的命名
    public static String getLegacyTypeName(int cardType) {
        return "旧卡片类型"+cardType;
    }




    /**
     * The card class the registry holds for the type, built on the app context; a type it doesn't
     * hold gets the empty view.
     */
    static View createCardView(int cardType) {
        Class<? extends BaseShortCutView> cardClass = ShortCutRegistry.CLASS_BY_TYPE.get(cardType);
        if (cardClass == null) {
            return createEmptyView();
        }
        try {
            return cardClass.getConstructor(Context.class).newInstance(ContextHolder2.getAppContext());
        } catch (ReflectiveOperationException e) {
            Logger.error(TAG, e);
            return createEmptyView();
        }
    }

    /**
     * A plain View with no content.
     */
    private static View createEmptyView() {
        return new View(ContextHolder2.getAppContext());
    }
}
