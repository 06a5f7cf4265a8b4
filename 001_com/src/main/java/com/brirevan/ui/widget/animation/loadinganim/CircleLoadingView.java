/*
 * Draws a faint ring with a coloured arc over it, both centred in the view, and can spin the arc
 * with an endless one-second animator. The arc starts at twelve o'clock and sweeps arcSize
 * degrees. The whole arc is then rotated about the centre by rotateAngle, which startSpin updates
 * each frame and setRotateAngle can set directly. Each setter stores its value and invalidates, so
 * the next onDraw uses it.
 */
package com.brirevan.ui.widget.animation.loadinganim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 转轮动画UI
 */
public class CircleLoadingView extends View {

  private static final int RADIUS_DP = 8;

  private int radius;
  private float rotateAngle;
  private float arcSize;
  private int arcColor;
  private int backgroundColor;

  private int viewWidth;
  private int viewHeight;

  private Paint paint;
  private ValueAnimator animator;
  private Context context;

  private RectF arcBounds;

  public CircleLoadingView(Context context) {
    this(context, null);
  }

  public CircleLoadingView(Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize(context);
  }

  private void initialize(Context context) {
    this.context = context;

    rotateAngle = 0;
    arcSize = 0;
    arcColor = Color.RED;
    backgroundColor = 0x1B000000;

    arcBounds = new RectF();

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth(6);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);

    // Converts the default radius to pixels; at density 2.0 this gives 16.
    radius = (int) (RADIUS_DP * getResources().getDisplayMetrics().density);
  }

  public void setRadius(final int radius) {
    this.radius = radius;
    invalidate();
  }

  public void setColor(final int color) {
    this.arcColor = color;
    invalidate();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    viewWidth = right - left;
    viewHeight = bottom - top;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Uses the centre of the size stored by onLayout. The division is integer, so a width of 101
    // gives x = 50.
    final int x = viewWidth / 2;
    final int y = viewHeight / 2;

    // 绘制背景
    canvas.save();
    // The paint is in stroke mode, so the background is a ring 6 pixels wide, not a filled disc.
    paint.setColor(backgroundColor);
    canvas.drawCircle(x, y, radius, paint);
    canvas.restore();

    // 绘制动画
    canvas.save();
    canvas.rotate(rotateAngle, x, y);

    arcBounds.set(x - radius, y - radius, x + radius, y + radius);
    paint.setColor(arcColor);
    // -90 degrees is the top of the circle. With arcSize 90 the arc covers the top-right quarter
    // before rotation.
    canvas.drawArc(arcBounds, -90, arcSize, false, paint);
    canvas.restore();
  }

  /**
   * 开始旋转动画
   */
  public void startSpin() {
    stopSpin();
    // Makes one full turn per second and restarts at 0 each cycle. While it runs, the next frame
    // overwrites any angle passed to setRotateAngle.
    animator = ValueAnimator.ofFloat(0, 360.0f);
    animator.setDuration(1 * 1000);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatMode(ValueAnimator.RESTART);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(final ValueAnimator animation) {
        rotateAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  /**
   * 停止旋转动画
   */
  public void stopSpin() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  /**
   * 设置旋转角度
   */
  public void setRotateAngle(final float rotateAngle) {
    // An unchanged value skips the invalidate, so no redraw is queued.
    if (this.rotateAngle == rotateAngle) {
      return;
    }
    this.rotateAngle = rotateAngle;
    invalidate();
  }

  /**
   * 设置旋转的大小角度
   */
  public void setArcSize(final float arcSize) {
    if (this.arcSize == arcSize) {
      return;
    }
    this.arcSize = arcSize;
    invalidate();
  }

  /**
   * 是否正在动画
   *
   * @return 是否正在动画
   */
  public boolean isAnimating() {
    return animator != null && animator.isRunning();
  }
}
