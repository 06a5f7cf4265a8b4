/*
 * Shrinks the font one pixel at a time while the text wraps past maxLineCount lines. The
 * constructor registers the view as its own global layout listener, so each layout pass runs
 * onGlobalLayout. A size change there causes another layout pass, so the check repeats until the
 * text fits or the size leaves the minFontSize to maxFontSize range.
 */
package com.brirevan.i3launcher.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AutoResizeTextView extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {
    private int maxLineCount = 2;
    private int minFontSize = 11;
    private int maxFontSize = 13;

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public int getMinFontSize() {
        return minFontSize;
    }

    public void setMinFontSize(int minFontSize) {
        this.minFontSize = minFontSize;
    }

    public int getMaxFontSize() {
        return maxFontSize;
    }

    public void setMaxFontSize(int maxFontSize) {
        this.maxFontSize = maxFontSize;
    }

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //如果需要在内容超出maxLineCount后进行缩小字号, 就需要添加此监听
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final int lineCount = getLineCount();
        if (lineCount > maxLineCount) {
            float textSize = getTextSize();
            // getTextSize returns pixels, so both bounds act as pixel sizes; from 13 px the text
            // steps to 12, 11 and then 10, which is below the minimum, so it stops there.
            if (textSize < minFontSize || textSize > maxFontSize) { //控制字号在一个范围内
                return;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (textSize - 1f));
        }
    }
}
