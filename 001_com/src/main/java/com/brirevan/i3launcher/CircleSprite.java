/*
 * Sprite that fills a circle inscribed in its draw bounds, using the paint supplied by
 * ShapeSprite, and builds no animator of its own.
 */
package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sprite that draws a circle centered in its bounds.
 */
public class CircleSprite extends ShapeSprite {
  private static final String TAG = "CircleSprite";

  public CircleSprite(Context context) {
    super(context);
  }

  @Override public void drawShape(Canvas canvas, Paint paint) {
    Rect bounds = getDrawBounds();
    if (bounds != null) {
      int rectWidth = bounds.width();
      int rectHeight = bounds.height();
      // The smaller side sets the size, so 40 by 30 bounds give radius 15.
      int radius = Math.min(rectWidth, rectHeight) / 2;
      canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }
  }

  @Override
  public ValueAnimator createAnimators() {
    return null;
  }
}
