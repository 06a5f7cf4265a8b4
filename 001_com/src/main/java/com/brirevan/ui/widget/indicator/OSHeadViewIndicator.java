/*
 * Draws a centred row of rounded pills, one per page, with the current page wider and opaque white
 * and the rest in a translucent colour. Sizes and that colour are read from resources once in the
 * constructor. setPageInfo stores the page state and redraws, and onDraw lays the pills out left
 * to right from a computed start.
 */
package com.brirevan.ui.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.i3launcher.ResourceIds11;

/**
 * 页面指示器
 */
public class OSHeadViewIndicator extends View {

    private static final String TAG = "OSHeadViewIndicator";
    private final Paint paint;
    private final int selectedWidth;
    private final int normalWidth;
    private final int itemSpacing;
    private final int indicatorTop;
    private final int indicatorHeight;
    private final float cornerRadiusX;
    private final float cornerRadiusY;
    private final int inactiveColor;
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private final RectF rect;

    /** 总页数 */
    private int pageCount;
    /** 当前页 */
    private int currentIndex;

    public OSHeadViewIndicator(Context context, int currentIndex, int pageCount) {
        this(context, null);
        setPageInfo(currentIndex, pageCount);
    }

    public OSHeadViewIndicator(Context context, AttributeSet attrs, int currentIndex, int pageCount) {
        this(context, attrs);
        setPageInfo(currentIndex, pageCount);
    }

    public OSHeadViewIndicator(Context context) {
        this(context, null);
    }

    public OSHeadViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSHeadViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = getResources();
        // Gives itself a width-matching layout with the dp_9 height; a parent adding it with other
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_9)));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedWidth = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_9);
        normalWidth = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_6);
        itemSpacing = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_4);
        indicatorTop = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_4);
        indicatorHeight = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_4);
        cornerRadiusX = cornerRadiusY = resources.getDimensionPixelSize(ResourceIds11.Dimen.dp_2);
        inactiveColor = resources.getColor(ResourceIds11.ColorResources.color_66ffffff);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or a negative page count nothing is drawn.
        if (pageCount < 1) {
            return;
        }

        //计算整体宽度
        float left = (getWidth() - ((pageCount - 1) * (itemSpacing + normalWidth) + selectedWidth)) / 2.0F;
        //画点
        for (int i = 0; i < pageCount; i++) {
            boolean isSelect = i == currentIndex;
            paint.setColor(isSelect ? 0xffffffff : inactiveColor);
            int itemSize = isSelect ? selectedWidth : normalWidth;
            rect.set(left, indicatorTop, left + itemSize, indicatorTop + indicatorHeight);
            canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);
            // If currentIndex is outside 0..pageCount-1, no pill is wide and the row ends short of
            // the width centred above.
            left += itemSize + itemSpacing;
        }
    }

    /**
     * 设置当前页和总页数
     */
    public void setPageInfo(int currentIndex, int pageCount) {
        // Values are stored without range checks.
        this.currentIndex = currentIndex;
        this.pageCount = pageCount;
        invalidate();
    }
}
