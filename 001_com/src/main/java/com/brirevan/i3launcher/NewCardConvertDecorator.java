/*
 * Converts type-2 cards in the conversion chain into an AdvertiseShortCutView. The new card has
 * the same order, name, show state, package and extra but type 1, with the package name passed
 * twice and a new View built on the application context. The method returns the repository's
 * refreshed card, and other cards go on to the next handler.
 */
package com.brirevan.i3launcher;

import android.view.View;

/**
 * <p>广告新老接口兼容性支持</p>
 * <p/>
 * 1. 广告卡片切换后需要刷新 数据层卡片
 */
public class NewCardConvertDecorator extends ShortCutConvertHandler {

    private final ShortCutRepository shortCutRepository;

    public NewCardConvertDecorator(ShortCutConvertHandler next,
                                   ShortCutRepository shortCutRepository) {
        super(next);
        this.shortCutRepository = shortCutRepository;
    }

    @Override
    protected BaseShortCutViewV2 realConvert2(BaseShortCutViewV2 msg, String editAppPackageName) {
        ShortCutDataV2 data = msg.getData();
        // 新的数据
        ShortCutDataV2 newData = new ShortCutDataV2(data.getOrder(),
                data.getShowName(), 1,
                data.getShowState(), data.getPackageName(), data.getExtra(), data.getPackageName());

        AdvertiseShortCutView advertiseShortCutView = new AdvertiseShortCutView(newData, new View
                (AppContext.getAppContext()));

        return shortCutRepository.refreshShortCut(advertiseShortCutView);
    }

    @Override
    protected boolean needsConvert(BaseShortCutViewV2 msg, String editAppPackageName) {
        // Both this check and realConvert2 read getData() without a null check, so every card that
        // reaches this handler needs data.
        return msg.getData().getType() == 2;
    }
}
