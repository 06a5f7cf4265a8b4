package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 服务器卡类型(cardType)转为账户的simType：1 不可用的卡号，2 可用的电信卡，0 其他可用卡；
 * 服务器未给卡类型(null)时按可用卡处理
 */
public class SimTypeUtil {

    private static final int CARD_UNUSABLE = 1;

    public static int getSimType(Context context, Integer cardType) {
        if (cardType != null && cardType == CARD_UNUSABLE) {
            return CARD_UNUSABLE;
        }
        return SimInfoHelper.getSimType(context) == 1 ? 2 : 0;
    }
}
