package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 负一屏卡片通道：一级为已添加（展示中）的卡片，二级为可添加卡片的排序列表，三级为可恢复的卡片列表。
 * 二级、三级通道在一次加载结束后清空。
 */
public class ShortCutPassageway {
    private static final ShortCutPassageway INSTANCE = new ShortCutPassageway();

    private final List<BaseShortCutViewV2> primaryCards = new ArrayList<>();
    private final List<BaseShortCutViewV2> secondaryCards = new ArrayList<>();
    private final List<BaseShortCutViewV2> tertiaryCards = new ArrayList<>();

    public static ShortCutPassageway getInstance() {
        return INSTANCE;
    }

    /**
     * 已添加的卡片（副本）
     */
    public synchronized List<BaseShortCutViewV2> getPrimaryCards() {
        return new ArrayList<>(primaryCards);
    }

    /**
     * 负一屏展示的卡片（一级通道）
     */
    public synchronized void setPrimaryCards(List<BaseShortCutViewV2> cards) {
        primaryCards.clear();
        primaryCards.addAll(cards);
    }

    /**
     * 已添加且可展示的卡片
     */
    public synchronized List<BaseShortCutViewV2> getFilteredCards() {
        List<BaseShortCutViewV2> result = new ArrayList<>();
        for (BaseShortCutViewV2 card : primaryCards) {
            if (ShortCutUtils.isShowable(card)) {
                result.add(card);
            }
        }
        return result;
    }

    public synchronized void setSecondaryCards(List<BaseShortCutViewV2> actualList, List<BaseShortCutViewV2> recoveryList) {
        secondaryCards.clear();
        tertiaryCards.clear();
        if (actualList != null) {
            secondaryCards.addAll(actualList);
        }
        if (recoveryList != null) {
            tertiaryCards.addAll(recoveryList);
        }
    }

    public synchronized List<BaseShortCutViewV2> getSecondaryCardsCopy() {
        return new ArrayList<>(secondaryCards);
    }

    public synchronized List<BaseShortCutViewV2> getTertiaryCards() {
        return Collections.unmodifiableList(new ArrayList<>(tertiaryCards));
    }

    /**
     * 清空二级、三级通道
     */
    public synchronized void clear() {
        secondaryCards.clear();
        tertiaryCards.clear();
    }
}
