/*
 * Video view that takes the size offered by its parent's measure specs and does not call
 * super.onMeasure.
 */
package com.brirevan.clockwidget.compose.view;

import com.brirevan.business.iot.widget.TextureVideoView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * description：测量时宽高直接取 MeasureSpec 给出的尺寸
 */

public class BackgroundVideoView extends TextureVideoView {

    public BackgroundVideoView(Context context) {
        super(context);
    }

    public BackgroundVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
