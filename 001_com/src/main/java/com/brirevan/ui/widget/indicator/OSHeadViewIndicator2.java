package com.brirevan.ui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 带标题的页面指示器：标题居中绘制，可选在下方画页面圆点
 */
public class OSHeadViewIndicator2 extends OSHeadViewIndicator {

    private final String title;
    private final boolean showIndicator;
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OSHeadViewIndicator2(Context context, int currentIndex, int pageCount, String title, int titleColor, boolean showIndicator) {
        super(context, currentIndex, pageCount);
        this.title = title;
        this.showIndicator = showIndicator;
        titlePaint.setColor(titleColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showIndicator) {
            super.onDraw(canvas);
        }
        if (!TextUtils.isEmpty(title)) {
            Paint.FontMetrics metrics = titlePaint.getFontMetrics();
            float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(title, getWidth() / 2f, baseline, titlePaint);
        }
    }
}
