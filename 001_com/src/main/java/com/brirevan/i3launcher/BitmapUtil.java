/*
 * Renders drawables and bitmaps into new ARGB_8888 bitmaps of a requested size, scaling through a
 * Canvas matrix instead of resizing the source. toBitmap draws a Drawable at its intrinsic size
 * and lets the matrix stretch it to the target. toRoundedBitmap paints a bitmap through a
 * BitmapShader inside a rounded rectangle that the same kind of matrix scales.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

    /**
     * 将一个Drawable对象转换成Bitmap对象
     * @param drawable
     * @return Bitmap对象
     */
    public static Bitmap toBitmap(Drawable drawable) {

        if (null == drawable) {
            return null;
        }
        // A drawable with no intrinsic size reports -1, which the size check in the other overload
        // turns into a null result.
        return toBitmap(
                drawable,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );
    }

    /**
     * 将一个Drawable对象转换成Bitmap对象
     * @param drawable
     * @param width 指定宽度
     * @param height 指定高度
     * @return Bitmap对象
     */
    public static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (null == drawable || width <= 0 || height <= 0) {
            return null;
        }
        // 原drawable size参数
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        Bitmap targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        // 设置drawable边界
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // 使用matrix将原drawable缩放到画板的指定大小
        Matrix matrixBitmapScaling = new Matrix();
        // Each axis is scaled on its own to map the intrinsic size onto the target: a 48x48
        // drawable drawn into 96x64 gets scales of 2.0 and 1.333. The bounds set just above stay
        // on the drawable after this method returns.
        matrixBitmapScaling.setScale(1.0f * width / drawableWidth, 1.0f * height / drawableHeight);
        canvas.setMatrix(matrixBitmapScaling);
        // canvas的矩阵配置完毕
        drawable.draw(canvas);
        return targetBitmap;
    }


    /**
     * 将Bitmap缩放到目标大小，并把方角改为圆角
     * @param bitmap 原图Bitmap
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param radius 目标图上的圆角半径（像素）
     * @return 缩放后的圆角bitmap
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int targetWidth, int targetHeight,
                                         int radius) {
        Bitmap targetBitmap = Bitmap.createBitmap(
                targetWidth,
                targetHeight,
                Bitmap.Config.ARGB_8888
        );
        // Marks the bitmap as carrying alpha so the transparent corners are kept.
        targetBitmap.setHasAlpha(true);
        // 创建一个BitmapShader，使用CLAMP模式拉伸边缘像素
        BitmapShader bitmapShader = new BitmapShader(
                bitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );
        // 使用matrix将原Bitmap缩放到画板的指定大小
        Matrix matrixBitmapScaling = new Matrix();
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // The radius is given in target pixels, but the rect is in source coordinates, so it is
        // divided by the scale to cancel the matrix. With a source 100 wide and a target 50 wide,
        // xScale is 0.5, and a radius of 8 becomes 16 in source units and 8 again after scaling.
        float xScale = 1.0f * targetWidth / originWidth;
        float yScale = 1.0f * targetHeight / originHeight;
        matrixBitmapScaling.setScale(xScale, yScale);
        // 创建一个画笔Paint
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // Filtering smooths the scaled sampling; with CLAMP, any area the rect covers past the
        // source edge repeats the edge pixels.
        bitmapPaint.setShader(bitmapShader);
        // 创建一个RectF(矩形)，大小为原图尺寸
        RectF rect = new RectF(0, 0, originWidth, originHeight);
        // 在目标bitmap上创建画布
        Canvas roundedCanvas = new Canvas(targetBitmap);
        roundedCanvas.setMatrix(matrixBitmapScaling);
        // Clears the target to fully transparent so everything outside the rounded rect stays
        // see-through.
        roundedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // 圆角半径除以缩放比，缩放后即为目标图上的radius
        roundedCanvas.drawRoundRect(rect, radius / xScale, radius / yScale, bitmapPaint);
        return targetBitmap;
    }
}
