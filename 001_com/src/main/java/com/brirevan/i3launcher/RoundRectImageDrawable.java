/*
 * Draws a rounded rectangle over its bounds, filled with one color or with a bitmap through a
 * clamped BitmapShader. The rectangle is taken from setBounds, so bounds must be set before draw
 * runs; the radius applies equally on both axes, and the intrinsic size is the bitmap's or zero.
 */
package com.brirevan.i3launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 单位: 像素px
 */
public class RoundRectImageDrawable extends Drawable {

	private Bitmap bitmap;
	private Paint paint;
	private BitmapShader shader;
	private float radius;
	/**
	 * Null until setBounds runs; draw reads it directly.
	 */
	private RectF rectF;

	public RoundRectImageDrawable(int color, int radius) {
		paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		this.radius = radius;
	}

	/**
	 * Radius stays 0 here, giving square corners until setRadius is called.
	 */
	public RoundRectImageDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats the edge pixels past the bitmap's size; the shader works in canvas
		// coordinates, so the bitmap starts at the canvas origin rather than at the bounds'
		// corner.
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	public RoundRectImageDrawable(Bitmap bitmap, float radius) {
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		this.radius = radius;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		rectF = new RectF(left, top, right, bottom);
	}

	public void setRectBounds(int left, int top, int right, int bottom) {
		setBounds(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rectF, radius, radius, paint);
	}

	public void setRadius(float radius) {
		// Skips the redraw request when the radius is unchanged.
		if (this.radius != radius) {
			this.radius = radius;
			invalidateSelf();
		}
	}


	public float getRadius() {
		return radius;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// The color constructor leaves bitmap null, so such a drawable reports 0 and depends on
		// bounds set by its host.
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}


}
