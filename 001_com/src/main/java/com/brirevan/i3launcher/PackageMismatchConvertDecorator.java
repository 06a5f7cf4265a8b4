/*
 * Stops the conversion chain for cards whose data is null or whose package differs from the edited
 * app's package. Such cards are returned unchanged and never reach later handlers, so only cards
 * with a matching package are converted further.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

/**
 * <p>卡片来源包名不一致不进行转换</p>
 */
public class PackageMismatchConvertDecorator extends ShortCutConvertHandler {

    public PackageMismatchConvertDecorator(ShortCutConvertHandler next) {
        super(next);
    }

    @Override
    protected boolean needsConvert(BaseShortCutViewV2 msg, String editAppPackageName) {
        return msg.getData() == null || !TextUtils.equals(msg.getData().getPackageName(),
                editAppPackageName);
    }

    @Override
    protected BaseShortCutViewV2 realConvert2(BaseShortCutViewV2 msg, String editAppPackageName) {
        return msg;
    }
}
