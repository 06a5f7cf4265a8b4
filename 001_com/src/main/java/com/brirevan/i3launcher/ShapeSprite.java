/*
 * Keeps a base color and a computed color whose alpha is scaled by the sprite's alpha.
 * drawWithColor loads the computed color into one anti-aliased paint for drawShape.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

/**
 * An abstract class that helps Sprites with transparency.
 */
public abstract class ShapeSprite extends Sprite {
	   private static final String TAG = "ShapeSprite";
	   private int color;
	    private int computedColor;
	    private Paint paint;
	    public ShapeSprite(Context context) {
	        super(context);
	        // setColor runs before paint exists, which works because updateComputedColor only
	        // touches the color fields.
	        setColor(Color.WHITE);
	        paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setColor(computedColor);
	      }

	      @Override
	      public void setColor(int color) {
	        this.color = color;
	        updateComputedColor();
	      }

	      @Override
	      public int getColor() {
	        return color;
	      }

	      public int getComputedColor() {
	        return computedColor;
	      }

	      @Override
	      public void setAlpha(int alpha) {
	        super.setAlpha(alpha);
	        updateComputedColor();
	      }

	      private void updateComputedColor() {
	        int alpha = getAlpha();

	        int color = this.color;


	        // Adding alpha >> 7 maps 0..255 onto 0..256, so shifting the product right by 8 scales
	        // the base alpha: sprite alpha 128 on an opaque color gives 129 * 255 >> 8 = 128. The
	        // low 24 bits keep the RGB.
	        computedColor = (alpha + (alpha >> 7)) * (color >>> 24) >> 8 << 24 | (color << 8 >>> 8);
	      }

	      @Override public void setColorFilter(ColorFilter colorFilter) {
	        paint.setColorFilter(colorFilter);
	      }

	      @Override protected final void drawWithColor(Canvas canvas) {
	        paint.setColor(computedColor);
	        drawShape(canvas, paint);
	      }

	      /**
	       * Implement this method to draw the shape.
	       */
	      public abstract void drawShape(Canvas canvas, Paint paint);
}
