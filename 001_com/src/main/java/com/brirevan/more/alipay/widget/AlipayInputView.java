/*
 * Draws one box of a short PIN entry row. An empty box shows a small centered bar, a box given a
 * digit shows that digit, and after a delay the digit is swapped for a mask character. Positions
 * for the bar, the text and the underline are computed in onMeasure and reused by onDraw, so
 * setText and clear only change the text or color and request a redraw. The pending mask swap is
 * cancelled by clear and on detach.
 */
package com.brirevan.more.alipay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.R;

/**
 * Description :  支付密码输入框
 */
public class AlipayInputView extends View {

    /**
     * Replaces a shown digit after CLEAR_DELAY. Its measured width also sets the horizontal text
     * position, so each digit is placed as if it were this character.
     */
    private static final String MASK_CHAR = "*";
    /**
     * The keyboard layout reuses this value as its delay before reporting a full entry, so the
     * last digit is masked at about the time the entry is reported.
     */
    public static final int CLEAR_DELAY = 600;
    
    /** 输入框下划线 */
    private Bitmap underlineBitmap;

    private Paint fillPaint;
    private Paint textPaint;
    private PaintFlagsDrawFilter drawFilter;
    private Point textPosition;
    private Rect maskRect;
    private Point bitmapPosition;

    /**
     * Set only in onMeasure and used there to derive the draw positions.
     */
    private int width;
    private int height;

    /** 密码 */
    private String text;

    public AlipayInputView(Context context) {
        this(context,null);
    }

    public AlipayInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlipayInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * 初始化各类画笔
     */
    private void initPaints() {
        underlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_alipay_input_underline);

        fillPaint = new Paint();
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ff333333"));

        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_alipay_input_text_size));
        textPaint.setColor(Color.parseColor("#ff00b5ff"));

        textPosition = new Point();
        bitmapPosition = new Point();
        maskRect = new Rect();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Centers the text horizontally. For example, width 100 and a mask width of 20 give x =
        // 40.
        textPosition.x = (width - (int) textPaint.measureText(MASK_CHAR)) / 2;
        // Puts the baseline so the text sits roughly centered vertically. For example, height 60
        // and ascent -30 give y = (60 + 30) / 2 = 45.
        textPosition.y = (height + (int) -textPaint.getFontMetrics().ascent) / 2;

        // The bar is 30 px wide and 8 px tall, centered in the view. A 100×60 view gives left 35,
        // top 26, right 65, bottom 34.
        maskRect.left = (width - 30) / 2;
        maskRect.top = (height - 8) / 2;
        maskRect.right = (width + 30) / 2;
        maskRect.bottom = (height + 8) / 2;

        bitmapPosition.x = 0;
        // Aligns the underline's bottom edge with the view's bottom edge.
        bitmapPosition.y = height - underlineBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Both null and empty text fall here, so a cleared box shows the bar instead of text.
        if (TextUtils.isEmpty(text)) {
            canvas.drawRect(maskRect, fillPaint);
        } else {
            // 存在密码则显示
            canvas.drawText(text, textPosition.x, textPosition.y, textPaint);
        }

        canvas.drawBitmap(underlineBitmap, bitmapPosition.x, bitmapPosition.y, null);
    }

    /**
     * 设置输入框文字颜色
     * @param success true-成功, false-失败
     */
    public void setInputViewStatus(boolean success) {
        setInputViewColor(success);

        postInvalidate();
    }

    /**
     * 设置输入框文字颜色
     * @param success true-成功, false-失败
     */
    private void setInputViewColor(boolean success) {
        Resources resources = getResources();
        // The new color only appears after a redraw, which setInputViewStatus and clear both
        // request.
        textPaint.setColor(success ? resources.getColor(R.color.ff00b5ff)
                : resources.getColor(R.color.ffff7700));
    }

    /**
     * 显示一个密码
     * @param mask 密码
     */
    public void setText(String mask) {
        // Empty input is ignored, so the box keeps its state and no mask swap is scheduled. Use
        // clear to empty a box.
        if (TextUtils.isEmpty(mask)) {
            return;
        }

        text = mask;
        postInvalidate();

        // Schedules the swap from the digit to MASK_CHAR after CLEAR_DELAY.
        HandlerUtil.postOnMainDelayed(clearRunnable, CLEAR_DELAY);
    }

    /** 延时后将显示的密码替换为掩码 */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            text = MASK_CHAR;
            invalidate();
        }
    };

    /**
     * 清除之前显示的密码和状态
     */
    public void clear() {
        // Cancelling the pending swap matters here; otherwise it would later set the text back to
        // the mask in a box that was just emptied.
        text = null;
        HandlerUtil.removeMainCallbacks(clearRunnable);
        // Resets to the success color, so a box that showed a failure starts fresh.
        setInputViewColor(true);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending mask swap so it does not run against a detached view.
        HandlerUtil.removeMainCallbacks(clearRunnable);
    }
}
