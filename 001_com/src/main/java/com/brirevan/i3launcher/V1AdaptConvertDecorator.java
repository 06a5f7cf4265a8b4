/*
 * Swaps cards between the built-in legacy form and the widget form when the edited package's
 * widget info appears or disappears. needsConvert claims every legacy or widget card, so those
 * cards never reach later handlers in the chain, even when realConvert2 returns them unchanged.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;

/**
 * <p>1. 旧卡片转新需要刷新 数据层卡片</p>
 * <p/>
 * 如果已经添加旧卡片，而且此时导入新卡片 apk， 则自动转换为新卡片。
 * 如果新卡片 apk 不存在，则新卡片丢弃，重新使用内置旧卡片
 */
public class V1AdaptConvertDecorator extends ShortCutConvertHandler {

    private static final String TAG = "V1AdaptConvertDecorator";

    private final ShortCutRepository shortCutRepository;
    private final V1ShortCutMapper shortCutTypeMapper = new V1ShortCutMapper();
    private final WidgetShortCutMapper newCardConverter = new WidgetShortCutMapper();
    private final Context context;

    public V1AdaptConvertDecorator(Context context, ShortCutConvertHandler next,
                                   ShortCutRepository shortCutRepository) {
        super(next);
        this.shortCutRepository = shortCutRepository;
        this.context = context;
    }

    @Override
    protected BaseShortCutViewV2 realConvert2(BaseShortCutViewV2 msg, String editAppPackageName) {
        AppWidgetInfo appWidgetInfoEntity = NoWidgetShortCutViewsManager.getInstance()
                .findWidgetInfo(editAppPackageName);

        Logger.debug(TAG, "realConvert() -> installPackageName: " + editAppPackageName + " Current" +
                " appWidgetInfoEntity is " + appWidgetInfoEntity);

        // 新卡片卸载，转换为兼容后的旧卡片。
        if (appWidgetInfoEntity == null && msg instanceof WidgetShortCutView) {
            // For a widget card with no widget info, the package must map to a legacy type, or
            // else an InvalidShortCutView is returned. The legacy view keeps the old card's order
            // and goes through the compat step before it is returned.
            Integer cardType = ShortCutInfoMap.typeByPackage.get(editAppPackageName);
            if (cardType == null) {
                Logger.debug(TAG, "realConvert() -> Get Error Type");
                return new InvalidShortCutView();
            }
            BaseShortCutViewV2 newCard = shortCutTypeMapper.createLegacyView(cardType, msg
                    .getData().getOrder());
            Logger.debug(TAG, "realConvert() -> 替换为旧卡片：" + newCard);

            // 更新永久数值
            List<BaseShortCutViewV2> cardViewAdds = CollectionUtils2.listOfNonNull(newCard);
            ShortCutV1Compat.compatV1AdaptShortCut2(context, cardViewAdds, 2);
            return newCard;
        }
        // 旧卡片转新卡片
        else if (appWidgetInfoEntity != null && msg instanceof LegacyShortCutView) {

            // A legacy card with widget info becomes a widget view and is refreshed through the
            // repository.
            BaseShortCutViewV2 newCardView = newCardConverter.toView(appWidgetInfoEntity);
            Logger.debug(TAG, "realConvert() -> 替换为新卡片：" + newCardView);

            return shortCutRepository.refreshShortCut(newCardView);
        }

        // A widget card that has widget info, or a legacy card that has none, is returned
        // unchanged.
        return msg;
    }

    @Override
    protected boolean needsConvert(BaseShortCutViewV2 msg, String editAppPackageName) {
        return msg instanceof LegacyShortCutView ||
                msg instanceof WidgetShortCutView;
    }
}
