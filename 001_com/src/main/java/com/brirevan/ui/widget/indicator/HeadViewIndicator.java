package com.brirevan.ui.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * 页面指示器：每页一个圆点，当前页画成该页的图标
 */
public class HeadViewIndicator extends View {

    private final Paint paint;
    private final int iconSize;
    private final int dotSize;
    private final int itemSpacing;
    private final int inactiveColor;

    /** 当前页 */
    private int currentIndex;
    /** 总页数 */
    private int pageCount;
    private Drawable icon;

    public HeadViewIndicator(Context context, int currentIndex, int pageCount, int iconRes) {
        super(context);
        Resources resources = getResources();
        iconSize = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_9);
        dotSize = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_6);
        itemSpacing = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_4);
        inactiveColor = resources.getColor(ResourceIds11.ColorResources.color_66ffffff);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                iconSize + 2 * itemSpacing));
        setPageInfo(currentIndex, pageCount, iconRes);
    }

    /**
     * 设置当前页、总页数和当前页的图标
     */
    public void setPageInfo(int currentIndex, int pageCount, int iconRes) {
        this.currentIndex = currentIndex;
        this.pageCount = pageCount;
        this.icon = iconRes == 0 ? null : getResources().getDrawable(iconRes, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount < 1) {
            return;
        }
        float left = (getWidth() - ((pageCount - 1) * (itemSpacing + dotSize) + iconSize)) / 2.0F;
        float centerY = getHeight() / 2.0F;
        paint.setColor(inactiveColor);
        for (int i = 0; i < pageCount; i++) {
            if (i == currentIndex) {
                int top = (int) (centerY - iconSize / 2.0F);
                if (icon != null) {
                    icon.setBounds((int) left, top, (int) left + iconSize, top + iconSize);
                    icon.draw(canvas);
                }
                left += iconSize + itemSpacing;
            } else {
                canvas.drawCircle(left + dotSize / 2.0F, centerY, dotSize / 2.0F, paint);
                left += dotSize + itemSpacing;
            }
        }
    }
}
