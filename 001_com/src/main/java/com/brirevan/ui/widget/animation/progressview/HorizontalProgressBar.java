/*
 * Measures and draws a horizontal bar inside the padding: a reached segment, an optional
 * percentage label at the progress point, and an unreached segment out to the end. onMeasure sets
 * contentWidth, and onDraw uses it to turn progress over max into an x coordinate.
 */
package com.brirevan.ui.widget.animation.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 水平进度条view
 */
public class HorizontalProgressBar extends BaseProgressBar {

  public HorizontalProgressBar(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HorizontalProgressBar(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Takes the width from the spec size in every measure mode.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, measureHeight(heightMeasureSpec));
    contentWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
  }

  private int measureHeight(final int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      return specSize;
    }
    // Without an exact height, the bar is as tall as the taller bar or the text line. Bars of 4
    // px, text 20 px high and no padding give 20, capped at the spec size under AT_MOST.
    float textHeight = (paint.descent() - paint.ascent());
    int result = (int) (getPaddingTop() + getPaddingBottom() + Math
        .max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
    if (specMode == MeasureSpec.AT_MOST) {
      result = Math.min(result, specSize);
    }
    return result;
  }

  @Override
  protected synchronized void onDraw(final Canvas canvas) {
    canvas.save();
    // After this, y = 0 is the vertical centre and x = 0 is the inner left edge.
    canvas.translate(getPaddingLeft(), getHeight() / 2);

    // 计算已到达部分的右边X坐标值
    boolean noNeedUnreached = false; // 是否不需要绘制未到达的进度条

    float radio = getProgress() * 1.0f / getMax(); // 到达进度的比例
    // With contentWidth 400, progress 30 and max 100, this gives 120.
    float progressX = (int) (contentWidth * radio); // 到达进度的X坐标
    String text = getProgress() + "%"; // 进度显示文本
    float textWidth = paint.measureText(text); // 进度文本的宽度
    // Ascent is negative, so drawing at -textHeightOffset centres the glyphs on the bar line.
    float textHeightOffset = (paint.descent() + paint.ascent()) / 2; // 进度文本的垂直偏移

    if (textVisible) {
      // 真实进度和文本宽度之和是否大于总的进度条的长度
      if (progressX + textWidth > contentWidth) {
        // Pulls the label left so it ends at contentWidth, and the unreached segment is skipped.
        progressX = contentWidth - textWidth;
        noNeedUnreached = true;
      }
    } else {
      // 到达进度X坐标是否大于总进度条的长度
      if (progressX > contentWidth) {
        progressX = contentWidth;
        noNeedUnreached = true;
      }
    }

    // 绘制已达到部分
    float endX;
    if (textVisible) {
      // Leaves half of textOffset before the label. The division is integer, so an offset of 11
      // leaves 5.
      endX = progressX - textOffset / 2;
    } else {
      endX = progressX;
    }
    // Near zero progress the segment would have zero or negative length, so it is not drawn.
    if (endX > 0) {
      paint.setColor(reachedColor);
      paint.setStrokeWidth(reachedBarHeight);
      canvas.drawLine(0, 0, endX, 0, paint);
    }

    // 绘制进度文本
    if (textVisible) {
      paint.setColor(textColor);
      canvas.drawText(text, progressX, -textHeightOffset, paint);
    }

    // 绘制未到达部分
    if (!noNeedUnreached && textVisible) {
      // The unreached segment starts after the label plus the other half of the gap.
      float start = progressX + textOffset / 2 + textWidth;
      paint.setColor(unreachedColor);
      paint.setStrokeWidth(unreachedBarHeight);
      canvas.drawLine(start, 0, contentWidth, 0, paint);
    } else if (!noNeedUnreached && !textVisible) {
      paint.setColor(unreachedColor);
      paint.setStrokeWidth(unreachedBarHeight);
      canvas.drawLine(progressX, 0, contentWidth, 0, paint);
    }

    canvas.restore();
  }

}
