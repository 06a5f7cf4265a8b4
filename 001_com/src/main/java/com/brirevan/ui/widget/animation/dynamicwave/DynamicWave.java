/*
 * Draws one translucent filled hump along the bottom of the view and slides it sideways without
 * end, like a moving wave. onLayout builds the path and the starting offset from the laid-out
 * size. onDraw paints the path shifted by waveOffset, and the animator from startWave rewrites
 * waveOffset each frame. Detaching stops the animation and records whether to restart it on the
 * next attach.
 */
package com.brirevan.ui.widget.animation.dynamicwave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

/**
 * 动态波纹View
 */
public class DynamicWave extends View {

  private float waveWidth;

  private float waveOffset; // wave水平偏移量

  private Path wavePath; // 绘制的路径

  private Paint paint; // 画笔

  private int waveColor; // 波纹颜色

  private DrawFilter drawFilter; // 抗锯齿绘制过滤器

  private int viewWidth;

  private int viewHeight;

  private ValueAnimator animator; // 属性动画

  /**
   * One-shot hook. It removes itself and returns false, which cancels that pending draw pass.
   * startWave therefore runs once waveWidth and viewWidth hold real sizes.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

  private boolean resumeWave = false; // 重新附加时是否恢复动画

  public DynamicWave(Context context) {
    super(context);
    initialize();
  }

  public DynamicWave(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public DynamicWave(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  private void initialize() {
    waveOffset = 0;
    waveColor = 0x32FFFFFF;
    wavePath = new Path();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(waveColor); // 设置填充颜色
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); //抗锯齿和位图过滤的标识
    preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        startWave(); // 开始波动
        return false;
      }
    };
    getViewTreeObserver().addOnPreDrawListener(preDrawListener);
  }

  /**
   * Called when this view is attached to a window
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (resumeWave) {
      resumeWave = false;
      startWave();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Removes the listener if it never fired. Nulling it makes a later detach skip the removal.
    if (preDrawListener != null) {
      getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
      preDrawListener = null;
    }
    // Read before stopWave nulls the animator, so a view that was already stopped stays stopped
    // after it is reattached.
    resumeWave = animator != null;
    stopWave();
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.setDrawFilter(drawFilter);
    canvas.save();
    // The save and restore pair limits the shift to this frame, so the path itself never moves.
    canvas.translate(waveOffset, 0); // 平移当前画布坐标系统
    canvas.drawPath(wavePath, paint);
    canvas.restore();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    viewWidth = right - left;
    viewHeight = bottom - top;
    // 初始化波纹长度属性
    waveWidth = viewWidth;
    float surplusWidth = waveWidth;
    float waveHeight = viewHeight;
    // For a 300 by 100 view, waveWidth is 300 and the starting offset is -240, so only the right
    // fifth of the hump shows.
    waveOffset = -surplusWidth * 4 / 5;
    // 初始化路径
    wavePath.reset();
    wavePath.moveTo(0, viewHeight); // 移动到X轴为0Y轴为viewHeight点上
    // Relative to (0,100), the control point is (150,20) and the end is (300,100), giving a hump
    // 80 pixels tall. close() joins the end back to the start along the bottom edge.
    wavePath.rQuadTo(waveWidth / 2, -waveHeight * 4 / 5, waveWidth, 0); // 绘制一个波
    wavePath.close();
  }

  /*********************************** 动画 ***********************************/

  public void startWave() {
    // Cancelling any existing animator first keeps a single listener writing waveOffset.
    stopWave();
    // The offset runs from the hump fully off the left edge to fully off the right edge. At 300
    // pixels wide that is 600 pixels in 7 seconds at constant speed. Before layout both bounds are
    // 0, so the wave stays still.
    animator = ValueAnimator.ofFloat(-waveWidth, viewWidth); // 属性动画，由-waveWidth到viewWidth
    animator.setDuration(7 * 1000);
    animator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        waveOffset = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  public void stopWave() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

}
