/*
 * Strokes a rounded rectangle outline with a left-pointing triangle whose tip sits at x = 0, then
 * lets TextView draw the text on top. Radius, arrow width and arrow height come from custom
 * dimension attributes read in the constructor. Any left at 0 is replaced on first draw with 5dp,
 * 10dp or 50dp and kept in the field. The rectangle begins arrowTvWidth to the left of the left
 * padding, so the arrow fills the strip between x = 0 and that edge.
 */
package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.brirevan.i3launcher.LauncherResources;

/**
 * <pre>
 * 圆角矩形区域 + 左边三角形 组合的TextView，效果如下：
 *         ______________
 *       <              |
 *         '------------'
 *
 *        只支持固定的左侧三角形方向
 * </pre>
 *
 */
public class ArrowTextView extends TextView {

    /**
     * 圆角的弧度 = 5dp
     */
    private float arrowRadius;

    /**
     * 左侧三角形底边的长/宽度 = 10dp
     */
    private float arrowTvWidth;

    /**
     * 左侧三角形底边的高度 = 50dp
     */
    private float arrowTvHeight;

    /**
     * 背景颜色.
     */
    private int bgColor;

    /**
     * Context
     */
    private Context context;


    public ArrowTextView(Context context) {
        this(context, null);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * 读取自定义属性,并设置值
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, LauncherResources.styleable.ArrowTextView);

        // Dimensions arrive in pixels. A value of 0 means unset and is resolved to a dp default in
        // onDraw.
        arrowRadius = typedArray.getDimension(LauncherResources.styleable.ArrowTextView_arrowRadius, 0);
        arrowTvWidth = typedArray.getDimension(LauncherResources.styleable.ArrowTextView_arrowTvWidth, 0);
        arrowTvHeight = typedArray.getDimension(LauncherResources.styleable.ArrowTextView_arrowTvHeight, 0);
        bgColor = typedArray.getColor(LauncherResources.styleable.ArrowTextView_bgColor, Color.RED);
        typedArray.recycle();
    }

    /**
     * Creates a round rect background with a colorStroke line.
     *
     * @param cornerRadius The corner radius such as setRoundRectBackground(5, 0xff000000)
     * @param strokeColor  The hex value for the color of the border
     *                     such as setRoundRectBackground(5, 0xff000000)
     */
    private void setRoundRectBackground(int cornerRadius, int strokeColor) {
        // RoundRectShape takes an x and a y radius for each of the four corners, so the same value
        // fills all eight slots.
        float[] mRadii = new float[]{
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape mRoundRect = new RoundRectShape(mRadii, null, null);
        ShapeDrawable mBackground = new ShapeDrawable(mRoundRect);
        mBackground.getPaint().setStrokeWidth(2);
        mBackground.getPaint().setStyle(Paint.Style.STROKE);
        mBackground.getPaint().setAntiAlias(true);
        mBackground.getPaint().setColor(strokeColor);
        this.setBackgroundDrawable(mBackground);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filter clears no paint flags and adds anti-aliasing and bitmap filtering to every
        // later draw on this canvas, including the text drawn by super.onDraw.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setStrokeWidth(1f);
        pt.setColor(Color.parseColor("#29a9ff"));
        pt.setAntiAlias(true);
        pt.setStyle(Paint.Style.STROKE);
        if (arrowRadius == 0) {
            arrowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        }
        if (arrowTvWidth == 0) {
            arrowTvWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }
        // With left padding 30px and a 10px arrow width, left = 20. The rectangle spans x 20 to
        // the view width and the arrow spans x 0 to 20.
        int left = (int) (this.getPaddingLeft() - arrowTvWidth);
        int height = this.getHeight();
        RectF rectf = new RectF(left, 0 , this.getWidth(), height);
        canvas.drawRoundRect(rectf, arrowRadius, arrowRadius, pt);

        if (arrowTvHeight == 0) {
            arrowTvHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        }
        // The tip sits halfway down the shorter of the view height and arrowTvHeight. min / 2 is
        // integer division, so a height of 51 gives 25.
        int min = height > arrowTvHeight ? (int) arrowTvHeight : height;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        float FixHeight = min/2;
        // The triangle's base is arrowTvWidth tall and centred on the tip. With FixHeight 25 and
        // width 10 it runs from y 20 to y 30, so arrowTvHeight sets the tip's position, not the
        // base length.
        float y1 = FixHeight - arrowTvWidth/2;
        float y2 = FixHeight + arrowTvWidth/2;
        path.moveTo(0, FixHeight);
        path.lineTo(left, y1);
        path.lineTo(left, y2);
        path.lineTo(0, FixHeight);

        path.close();
        canvas.drawPath(path, pt);

        Path linePath = new Path();
        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        // Paints over the rectangle's left edge in white between the triangle's base corners,
        // inset 2px at each end.
        linePath.moveTo(left, y1+2);
        linePath.lineTo(left, y2-2);
        canvas.drawPath(linePath, linePaint);

        // Called last so the text is drawn above the outline and arrow.
        super.onDraw(canvas);
    }
}
