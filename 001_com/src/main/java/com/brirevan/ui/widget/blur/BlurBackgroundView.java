/*
 * Paints a horizontal band from x 0 to the measured width, between the bounds given to
 * setVerticalBounds. The band shows a blurred bitmap, or a filled translucent rectangle when there
 * is none. The bitmap is static, so every instance shares it and the getter works without a view.
 */
package com.brirevan.ui.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ResourceIds11.ColorResources;

/**
 * 显示模糊背景位图的 view，位图为空时绘制半透明矩形
 * @see BlurBackgroundView#setBlurBitmap(Bitmap)
 * @see BlurBackgroundView#getBlurBitmap()
 */
public class BlurBackgroundView extends View {
	private static final String TAG = BlurBackgroundView.class.getSimpleName();
	private static Bitmap blurBitmap;
	private Rect rect;
	private Paint fillPaint;
	public BlurBackgroundView(Context context){
		this(context, null);
	}
	public BlurBackgroundView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public BlurBackgroundView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		rect = new Rect();
		rect.left = 0;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(getResources().getColor(ColorResources.color_b2000000));
	}
	/**
	 * 模糊后的位图数据，每次设置时应判断位图是否可用
	 * @param blurBitmap
	 */
	public void setBlurBitmap(Bitmap blurBitmap) {
		// Writes the shared static field without invalidating, so the new bitmap shows at the next
		// redraw.
		BlurBackgroundView.blurBitmap = blurBitmap;
	}
	/**
	 * 获取模糊后的位图数据
	 * @return 模糊后的位图，可能为 null
	 */
	public static Bitmap getBlurBitmap(){
		return blurBitmap;
	}
	public void setVerticalBounds(int top, int bottom) {
		rect.top = top;
		rect.bottom = bottom;
		// postInvalidate schedules the redraw and may be called off the UI thread.
		postInvalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the right edge follows the width; top and bottom stay 0 until setVerticalBounds, so
		// until then the rect is empty and nothing is drawn.
		rect.right = MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if(blurBitmap!=null){
				// The same rect is used as source and destination, so bitmap pixels under the band
				// are copied 1:1 in place.
				canvas.drawBitmap(blurBitmap, rect, rect, null);
			}else{
				canvas.drawRect(rect, fillPaint);
			}
		} catch (Exception e) {
			// Any exception from drawing is logged and the frame is left unpainted.
			Logger.error(TAG, " trying to use a recycled bitmap");
		}
	}
}
