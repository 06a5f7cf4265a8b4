package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;

/**
 * 兼容 V1 的卡片永久数据：按卡片顺序把类型存到 sp，kind 1 为下拉的次级卡片，2 为已添加的卡片
 */
public class ShortCutV1Compat {
    private static final String TAG = "ShortCutV1Compat";
    private static final String PREFS_NAME = "shortcut_v1_compat";

    public static void compatV1AdaptShortCut2(Context context, List<BaseShortCutViewV2> cards, int kind) {
        StringBuilder types = new StringBuilder();
        for (BaseShortCutViewV2 card : cards) {
            if (card == null || card.isNullObject() || card.getData() == null) {
                continue;
            }
            if (types.length() > 0) {
                types.append(',');
            }
            types.append(card.getData().getType());
        }
        Logger.debug(TAG, "compatV1AdaptShortCut2 kind " + kind + ": " + types);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("cards_" + kind, types.toString())
                .apply();
    }
}
