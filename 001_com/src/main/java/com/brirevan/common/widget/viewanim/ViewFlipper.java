package com.brirevan.common.widget.viewanim;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 轮播切换控件：系统 ViewFlipper 加上可选的"立即切到下一个"再开始轮播
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param showNextNow true 时先切到下一个，再按间隔轮播；false 同 startFlipping()
     */
    public void startFlipping(boolean showNextNow) {
        if (showNextNow) {
            showNext();
        }
        startFlipping();
    }
}
