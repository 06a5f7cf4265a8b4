/*
 * Draws its drawable clipped to a rounded rectangle, then strokes a rounded border over it. onDraw
 * turns the drawable into a bitmap and scales it through a BitmapShader so it covers the whole
 * view. It fills a rounded rectangle with that shader, and drawBorder then draws the outline with
 * the same corner radius.
 */
package com.brirevan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundImageView extends AppCompatImageView {

  private BitmapShader shader;
  private int cornerRadius = 20;
  private Matrix shaderMatrix = new Matrix();
  private Paint paint = new Paint();
  /**
   * Set to 4 in the constructor; drawBorder draws nothing when it is zero or less.
   */
  private int borderWidth;
  private int borderColor;

  public RoundImageView(Context context) {
    this(context, null);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint.setAntiAlias(true);

    borderColor = 0xFF0000;
    borderWidth = 4;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Drawable drawable = getDrawable();
    // With no drawable, or before the view has a size, nothing is drawn, not even by the
    // superclass.
    if (drawable == null || getWidth() == 0
        || getHeight() == 0) {
      return;
    }
    float width = getWidth(), height = getHeight();
    Bitmap bitmap = drawableToBitmap(getDrawable());
    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    float scale = 1;
    // Taking the larger ratio makes the scaled bitmap cover both dimensions. A 100x50 bitmap in a
    // 200x200 view gives max(2, 4) = 4, so it becomes 400x200, and the part past the right edge
    // falls outside the rectangle.
    if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
      // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
      scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
    }
    shaderMatrix.setScale(scale, scale);
    shader.setLocalMatrix(shaderMatrix);
    paint.setShader(shader);
    RectF rect = new RectF(0.0f, 0.0f, width, height);
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    drawBorder(canvas);
  }

  private void drawBorder(Canvas canvas) {
    if (borderWidth > 0) {
      // 绘制边框
      Paint borderPaint = new Paint();
      borderPaint.setStrokeWidth(borderWidth);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setColor(Color.parseColor("#545256"));
      borderPaint.setAntiAlias(true);
      // The stroke is centred on the path, so it is inset by half the stroke width (2 px for width
      // 4) to keep it inside the view. The half is computed with integer division.
      RectF rectBorder = new RectF(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
      canvas.drawRoundRect(rectBorder, cornerRadius, cornerRadius, borderPaint);
    }
  }

  /**
   * Uses a BitmapDrawable's own bitmap when it has one. Otherwise it renders the drawable into a
   * new ARGB_8888 bitmap at its intrinsic size, using the view's size for any dimension the
   * drawable reports as 0 or less.
   */
  private Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap bitmap = null;
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      bitmap = bitmapDrawable.getBitmap();
    }
    if (bitmap == null) {
      int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
      bitmap = Bitmap.createBitmap(
          width,
          height,
          Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, width, height);
      drawable.draw(canvas);
    }
    return bitmap;
  }

}
