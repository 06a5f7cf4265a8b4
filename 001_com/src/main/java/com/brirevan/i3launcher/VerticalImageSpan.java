/*
 * ImageSpan that draws its drawable vertically centered on the text's font metrics, unless
 * baseline or bottom alignment is set.
 */
package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    /**
     * 调整图片显示位置为居中.
     */
    public static final int ALIGNMENT_CENTER = 2;

    public VerticalImageSpan(Drawable drawable) {
        super(drawable, ALIGNMENT_CENTER);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
        int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring the canvas around the translate keeps the shift from affecting
        // later drawing.
        canvas.save();
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment != ALIGN_BOTTOM) {
            //居中
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint of ascent and descent around baseline y: with y
            // 40, ascent -30, descent 10 and drawable bottom 20, transY is 30 - 10 = 20.
            transY = (y + fm.descent + y + fm.ascent) / 2
                - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
