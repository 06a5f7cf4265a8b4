/*
 * Shrinks a TextView's font size one step at a time until the given text fits a target width, then
 * sets the text.
 */
package com.brirevan.i3launcher;

import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 所有TextView相关辅助方法
 */
public final class TextViewUtils {

    private static final String TAG = "TextViewUtils";

    /**
     * 按照宽度动态调整字体大小
     *
     * @param textView      控件
     * @param text          要设置的文本
     * @param minTextSize   最小字体大小
     * @param maxTextSize   最大字体大小
     * @param targetMaxWidth 按照的宽度
     */
    public static void adaptTextSizeToWidth(TextView textView,
                                String text, float minTextSize,
                                float maxTextSize, float targetMaxWidth) {
        Logger.debug(TAG, "adaptWidthBySize called with: textView = [" + textView + "], text = [" + text + "], minSize = [" + minTextSize + "], maxSize = [" + maxTextSize + "], width = [" + targetMaxWidth + "]");
        float textSize = maxTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        TextPaint textPaint = textView.getPaint();

        float measureText = textPaint.measureText(text);
        // Each step lowers the size by 1 sp and measures again with the view's own paint, which
        // setTextSize updates. targetMaxWidth is compared with measureText, so it is in pixels
        // while the sizes are in sp. For example, with max 20, min 14 and text fitting at 17, it
        // stops at 17. If the text never fits, it stops at min and the text is still set.
        while (measureText > targetMaxWidth && textSize > minTextSize) {
            textSize--;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            measureText = textPaint.measureText(text);
        }
        Logger.debug(TAG, "adaptWidthBySize size=" + textSize + ", measureText=" + measureText);
        textView.setText(text);
    }

}
