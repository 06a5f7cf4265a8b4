/*
 * Draws a rounded rectangle or a circle filled with one color, with an optional outline in another
 * color, both scaled by an overall alpha. Setters that change geometry, and any bounds change,
 * rebuild the cached fill and stroke paths through updatePaths. draw only paints those paths. The
 * stroke path follows the bounds shrunk by half the stroke width. The fill path follows the bounds
 * shrunk by the inset, so a positive inset pulls the fill inside the outline.
 */
package com.brirevan.i3launcher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

public class RoundRectDrawable extends Drawable
{
    //外圆角 半径参数
    // NOTE 从左上角开始顺时针的点
    private final float[] radii = new float[8];
    /**
     * Per-corner radii for the stroke path, recomputed in updatePaths from radii, inset and half
     * the stroke width, and never below zero.
     */
    final float[] innerRadii = new float[8];
    //用于画矩形 radii
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //控制是否画圆的
    private boolean circle = false;
    //画边框 大小
    private float strokeWidth = 0;
    /**
     * Distance the fill path is pulled in from each side of the bounds; a negative value pushes it
     * outward.
     */
    private float inset = 0;
    private int strokeColor = 0;
    //画矩形路径
    final Path fillPath = new Path();
    private Path strokePath = new Path();
    //填充颜色
    private int fillColor = 0;
    //矩形区域
    private final RectF rect = new RectF();
    /**
     * Overall alpha from 0 to 255, multiplied into each color's own alpha in draw.
     */
    private int alpha = 255;

    public RoundRectDrawable(int fillColor) {
        setFillColor(fillColor);
    }

    /**
     * adjustRadii pads or cuts the given radii to eight values.
     */
    public RoundRectDrawable(float[] radii, int fillcolor) {
        this(fillcolor);
        //设置圆角半径参数 最多8个
        setRadii(radii);
    }

    /**
     * setRadius ignores a radius of zero or less, which leaves square corners.
     */
    public RoundRectDrawable(float radius, int fillcolor) {
        this(fillcolor);
        setRadius(radius);
    }

    /**
     * 当 drawable 的边界发生改变时被调用。 可通过调用 getBounds() 来获取新边界。
     * 在使用新的边界绘制 drawable 之前，始终要调用 super
     */
    protected void onBoundsChange(Rect bounds) {
        // Both paths are derived from getBounds(), so they are rebuilt after the base class stores
        // the new bounds.
        super.onBoundsChange(bounds);
        updatePaths();
    }

    public void draw(Canvas canvas) {
        //设置颜色
        paint.setColor(this.fillColor);
        // setColor overwrites the paint alpha, so the alpha is set after it. Example: fill
        // 0x80FF0000 with drawable alpha 128 gives 128 * 128 / 255 = 64.
        paint.setAlpha((this.fillColor >>> 24) * this.alpha / 255);
        //设置填充风格
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(this.fillPath, this.paint);
        // A zero stroke width skips the outline, although updatePaths still builds its path.
        if (this.strokeWidth != 0.0F) {
            paint.setColor(this.strokeColor);
            paint.setAlpha((this.strokeColor >>> 24) * this.alpha / 255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            canvas.drawPath(this.strokePath, this.paint);
        }
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        updatePaths();
        invalidateSelf();
    }

    public boolean isCircle() {
        return this.circle;
    }

    /**
     * 矩形有四个角 每个角有两个半径参数
     * @param radii 最多8个半径，不足的补0；为 null 时全部清零
     */
    public void setRadii(float[] radii) {
        if (radii == null) {
            Arrays.fill(this.radii, 0.0F);
        } else {
            // Example: {4, 4} becomes {4, 4, 0, 0, 0, 0, 0, 0}, so only the top-left corner is
            // rounded.
            System.arraycopy(adjustRadii(radii), 0, this.radii, 0, 8);
        }
        updatePaths();
        invalidateSelf();
    }

    /**
     * Returns the input array itself when it has exactly eight entries. Otherwise it returns a new
     * array, zero-padded or truncated to eight. setRadii checks for null before calling it.
     */
    public float[] adjustRadii(float[] values)
    {
        if (values.length == 8)
            return values;
        if (values.length < 8) {
            float[] result = new float[8];
            System.arraycopy(values, 0, result, 0,
                    values.length);
            return result;
        }
        float[] result = new float[8];
        System.arraycopy(values, 0, result, 0, 8);
        return result;
    }

    /**
     * Returns the live array, so writes into it take effect only at the next updatePaths.
     */
    public float[] getRadii() {
        return this.radii;
    }

    public void setRadius(float radius) {
        if (radius > 0.0F) {
            Arrays.fill(this.radii, radius);
            updatePaths();
            invalidateSelf();
        }
    }

    public void setFillColor(int color) {
        if (this.fillColor != color) {
            this.fillColor = color;
            invalidateSelf();
        }
    }

    public int getFillColor() {
        return this.fillColor;
    }

    /**
     * width is an int stored as a float. A color change only redraws. A width change also rebuilds
     * the paths, because the stroke rect and the inner radii depend on it.
     */
    public void setStroke(int color, int width) {
        //空心边框颜色
        if (this.strokeColor != color) {
            this.strokeColor = color;
            invalidateSelf();
        }
        //空心边框宽度
        if (this.strokeWidth != width) {
            this.strokeWidth = width;
            updatePaths();
            invalidateSelf();
        }
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setInset(float inset) {
        if (this.inset != inset) {
            this.inset = inset;
            updatePaths();
            invalidateSelf();
        }
    }

    public float getInset() {
        return this.inset;
    }

    /**
     * 设置 alpha 透明度（0-255）
     * @param alpha 0表示完全透明,255表示完全不透明
     */
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            updatePaths();
            invalidateSelf();
        }
    }

    /**
     * 获取此 drawable 的透明度（0-255）
     * @return 此 drawable 的透明度（0-255）
     */
    public int getAlpha() {
        return this.alpha;
    }

    /**
     * 更新路径
     */
    public void updatePaths() {
        //重置路径
        this.fillPath.reset();
        this.strokePath.reset();
        // 矩形区域
        this.rect.set(getBounds());
        // A stroke is centered on its path, so the rect shrinks by half the width to keep the
        // outline within the bounds.
        this.rect.inset(this.strokeWidth / 2.0F, this.strokeWidth / 2.0F);
        if (!this.circle) {
            // 不是圆
            int i = 0;
            while (i < this.innerRadii.length) {
                // offset 偏移量
                float r = this.radii[i] + this.inset - this.strokeWidth / 2.0F;
                if(r >= 0) {
                    this.innerRadii[i] = r;
                }else {
                    // r < 0
                    this.innerRadii[i] = 0;
                }
                i ++;
            }
            // 添加描边路径
            this.strokePath.addRoundRect(this.rect, this.innerRadii, Path.Direction.CW);
        }else {
            // 绘制圆
            float radius = Math.min(rect.width(), rect.height()) / 2.0f;
            this.strokePath.addCircle(this.rect.centerX(),this.rect.centerY(),radius,Path.Direction.CW);
        }
        // Undoes the half-stroke shrink to return to the full bounds before the fill inset is
        // applied.
        this.rect.inset(-this.strokeWidth / 2.0F, -this.strokeWidth / 2.0F);
        this.rect.inset(this.inset, this.inset);
        if (this.circle) {
            // 圆
            final float radius = Math.min(rect.width(), rect.height()) / 2.0f;
            fillPath.addCircle(rect.centerX(),rect.centerY(),radius,Path.Direction.CW);
        }else {
            // 画外圈的圆角矩形
            this.fillPath.addRoundRect(this.rect, this.radii, Path.Direction.CW);
        }
        // Restores rect to the bounds, since rect is a shared scratch rectangle reused on every
        // call.
        this.rect.inset(-this.inset, -this.inset);
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, and it is reported whatever the colors are.
        return -3;
    }

    /**
     * 不支持 color filter，调用无效果
     */
    public void setColorFilter(ColorFilter colorfilter) {
    }
}
