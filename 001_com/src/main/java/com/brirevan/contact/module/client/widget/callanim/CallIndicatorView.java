/*
 * Custom view that draws a caption above a pulsing Indicator drawable while a call is being
 * placed. initAttributes reads style attributes for the indicator class, colours, caption text and
 * caption width, falling back to BallPulseIndicator. onSizeChanged fits the indicator into the
 * padded area and passes it the caption width so its dots leave room. When the view becomes
 * visible, a flag is set that the next onDraw turns into Animatable.start; hiding or detaching
 * stops the animation at once. showDelayed and hideDelayed use posted runnables so the view
 * appears after a delay and stays up for a minimum time.
 */
package com.brirevan.contact.module.client.widget.callanim;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.brirevan.i3launcher.AppResources4;

/**
 * 通话时-呼叫时使用的view:职责
 *
 *          1. 根据不同的status返回各自的状态
 *
 *          2. begin/stop-等方法
 *
 * 目前只返回"动画-可移动"
 *
 */
public class CallIndicatorView extends View {

    /**
     * Once the delayed show has made the view visible, hideDelayed keeps it visible at least this
     * long.
     */
    private static final int MIN_SHOW_TIME_MS = 500;

    /**
     * showDelayed waits this long before showing, so a show cancelled quickly by hideDelayed never
     * appears.
     */
    private static final int SHOW_DELAY_MS = 500;

    private static final String TAG = "AVLoadingIndicatorView";

    /**
     * Time at which the delayed show made the view visible, or -1 when it has not done so;
     * hideDelayed hides at once on -1.
     */
    private long showStartTime = -1;

    private boolean hideScheduled = false;           // 隐藏控件已经被触发-判断status

    private boolean showScheduled = false;           // 呼唤中控件已经被触发-判断

    /**
     * Set by hideDelayed and cleared by showDelayed; stops a show runnable that still fires from
     * making the view visible after a hide was requested.
     */
    private boolean hideRequested = false;

    private Indicator indicator;

    private boolean animating;

    private int indicatorColor;

    private final static int DEFAULT_OFFSET = 10;

    /**
     * 提供外界函数调用api     ---- 其中对status 进行了相关判断
     */

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the bookkeeping together with hiding, so a later hideDelayed does not measure
            // against a stale show time.
            hideScheduled = false;
            showStartTime = -1;
            setVisibility(GONE);
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showScheduled = false;
            if (!hideRequested) {
                showStartTime = System.currentTimeMillis();
                setVisibility(VISIBLE);
            }
        }
    };
    private String text;
    private int textColor;
    private int textSize;
    private Paint textPaint = new Paint();
    /**
     * Only left (0) and right (textWidth) are ever set, so its height stays 0; it serves purely as
     * the caption width used for drawing, measuring and the indicator gap.
     */
    private Rect textBounds = new Rect();
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    /**
     * Caption width in pixels: 80 unless the textWidth attribute overrides it.
     */
    int textWidth ;
    int defaultTextSize;

    public CallIndicatorView(Context context) {
        super(context);
        initAttributes(context, null , 0 , 0 );
    }

    public CallIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs , 0 , AppResources4.Style.CallIndicatorView );
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CallIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs , defStyleAttr , AppResources4.Style.CallIndicatorView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CallIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs , defStyleAttr , defStyleRes);
    }


    /**
     * 用于获取相关style/attr对资源进行预处理
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        // Raw pixel defaults, used when the style does not define these attributes.
        textWidth = 80;
        defaultTextSize = 24;
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources4.Styleable.CallIndicatorView, defStyleAttr, defStyleRes);
        textWidth = a.getDimensionPixelSize(AppResources4.Styleable.CallIndicatorView_textWidth, textWidth);
        String indicatorName = a.getString(AppResources4.Styleable.CallIndicatorView_indicatorName);
        indicatorColor = a.getColor(AppResources4.Styleable.CallIndicatorView_indicatorColor, Color.WHITE);
        // Tries the class named in the layout first; if the attribute is absent or the class
        // cannot be loaded, indicator is still null and BallPulseIndicator is installed, so an
        // indicator is present once construction completes.
        setIndicator(indicatorName);
        if (indicator == null) {
            setIndicator(new BallPulseIndicator());
        }

        text             = a.getString(AppResources4.Styleable.CallIndicatorView_text);
        textColor        = a.getColor(AppResources4.Styleable.CallIndicatorView_textColor, Color.WHITE);
        textSize = a.getDimensionPixelSize(AppResources4.Styleable.CallIndicatorView_textSize, defaultTextSize);
        // Must come after the reads above, because the paint and textBounds are built from
        // textColor, textSize and textWidth.
        initTextPaint();
        // Returns the TypedArray to the system, so no attribute can be read after this line.
        a.recycle();
    }

    private void initTextPaint(){
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textBounds.left   = 0;
        textBounds.right  = textWidth;
        Log.d(TAG, "initTextPaint  mTextBound width= " + textBounds.width() + " , mText.length(): " + (text != null ? text.length() : 0));
    }




    /**
     * Detaches the old drawable by clearing its callback and its scheduled frames, then makes this
     * view the new one's callback, so the new indicator's invalidations reach invalidateDrawable.
     * Passing the indicator already installed does nothing.
     */
    public void setIndicator(Indicator d) {
        if (indicator != d) {
            if (indicator != null) {
                indicator.setCallback(null);
                unscheduleDrawable(indicator);
            }

            indicator = d;
            setIndicatorColor(indicatorColor);
            if (d != null)
                d.setCallback(this);
            postInvalidate();
        }

    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        // Requires an installed indicator.
        indicator.setColor(color);
    }

    /**
     * Loads an Indicator subclass by name through reflection and its public no-argument
     * constructor. An empty name is ignored, and a class that is missing or cannot be instantiated
     * is only logged, leaving the current indicator in place.
     */
    public void setIndicator(String indicatorName) {
        if (TextUtils.isEmpty(indicatorName)) {
            return;
        }
        StringBuilder drawableClassName = new StringBuilder();
        if (!indicatorName.contains("")) {
            String defaultPackageName = getClass().getPackage().getName();
            drawableClassName.append(defaultPackageName)
                    .append(".indicators")
                    .append("");
        }
        drawableClassName.append(indicatorName);

        try {
            Class<?> drawableClass = Class.forName(drawableClassName.toString());
            Indicator indicator = (Indicator) drawableClass.newInstance();
            setIndicator(indicator);
        } catch (ClassNotFoundException e) {
            Log.e("AVLoadingIndicatorView", "Didn't find your class , check the name again !");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades in with the platform animation and shows at once, without the delay bookkeeping that
     * showDelayed uses.
     */
    public void show() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void hide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    /**
     * Hides, but only after the view has been visible for MIN_SHOW_TIME_MS. Example: shown at
     * t=1000 and asked to hide at t=1200 gives diff 200, so hideRunnable is posted 300 ms later;
     * asked at t=1700, diff is 700 and the view hides at once. If showStartTime is -1 because the
     * delayed show never ran, it also hides at once.
     */
    public void hideDelayed() {
        hideRequested = true;

        // Cancels a pending delayed show, so a quick show/hide pair never makes the view appear.
        removeCallbacks(showRunnable);
        showScheduled = false;
        long diff = System.currentTimeMillis() - showStartTime;
        if (diff < MIN_SHOW_TIME_MS && showStartTime != -1) {
            // Repeated calls inside the window keep the first scheduled hide instead of stacking
            // posts.
            if (!hideScheduled) {
                postDelayed(hideRunnable, MIN_SHOW_TIME_MS - diff);
                hideScheduled = true;
            }
        } else {
            setVisibility(GONE);
        }


    }

    public void showDelayed() {
        // Resets the shown time and cancels any pending hide, then posts a show SHOW_DELAY_MS
        // later; calls made while that show is pending do not restart the delay.
        showStartTime = -1;
        hideRequested = false;
        removeCallbacks(hideRunnable);
        hideScheduled = false;
        if (!showScheduled) {
            postDelayed(showRunnable, SHOW_DELAY_MS);
            showScheduled = true;
        }

    }

    public void setText(String text){
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int color){
        this.textColor = color;
        // drawText reads textColor and textSize directly on each frame, so the new value shows on
        // the next draw.
        initTextPaint();
        postInvalidate();
    }

    public void setTextSize(int size){
        this.textSize = size;
        initTextPaint();
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Makes the view accept invalidate and scheduling requests coming from its own indicator.
        return who == indicator || super.verifyDrawable(who);
    }

    /**
     * Only records that the animation should start; drawIndicator calls start on the next draw, so
     * an indicator that is never drawn does not animate. Does nothing while the view is not
     * VISIBLE.
     */
    void startIndicator() {
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (indicator instanceof Animatable) {
            animating = true;
        }
        postInvalidate();
    }


    void stopIndicator() {
        if (indicator instanceof Animatable) {
            ((Animatable) indicator).stop();
            animating = false;
        }
        postInvalidate();
    }

    @Override
    public void setVisibility(int v) {
        // The indicator is started or stopped only when the visibility really changes; setting the
        // same value again has no effect.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopIndicator();
            } else {
                startIndicator();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also fires when an ancestor's visibility changes, not only this view's own.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopIndicator();
        } else {
            startIndicator();
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            final Rect dirty = dr.getBounds();
            // Applies the same scroll and padding offset that drawIndicator uses, so only the area
            // the indicator covers on screen is redrawn.
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The indicator receives the caption width only here, through layoutIndicator.
        layoutIndicator(w, h);
        Log.d(TAG, "onSizeChanged--> w = " + w + " , width= " + getWidth());
    }

    /**
     * 调整indicator 的动画 展示
     * @param w
     * @param h
     */
    private void layoutIndicator(int w, int h) {
        // Consider our padding

        final int availableWidth = w - (getPaddingRight() + getPaddingLeft());
        final int availableHeight = h - (getPaddingTop() + getPaddingBottom());


        int left = 0;
        int top = 0;
        int right = availableWidth;
        int bottom = availableHeight;

        // Align the indicator, don't stretch it
        Indicator indicator = this.indicator;
        if (indicator != null) {
            float intrinsicWidth = (float) indicator.getIntrinsicWidth();
            float intrinsicHeight = (float) indicator.getIntrinsicHeight();
            float intrinsicAspect = intrinsicWidth / intrinsicHeight;
            float boundAspect = (float) availableWidth / availableHeight;
            // Keeps the indicator's aspect ratio and centres it along the longer axis. Example:
            // 300x100 available and a 200x100 indicator give aspects 3 and 2, so width becomes
            // 100*2 = 200, left 50 and right 250, at full height.
            if (intrinsicAspect != boundAspect) {
                if (boundAspect > intrinsicAspect) {
                    final int width = (int) (availableHeight * intrinsicAspect);
                    left = (availableWidth - width) / 2;
                    right = left + width;
                } else {
                    final int height = (int) (availableWidth * (1 / intrinsicAspect));
                    top = (availableHeight - height) / 2;
                    bottom = top + height;
                }
            }
            indicator.setBounds(left, top, right, bottom);
            // Passes the caption width so the indicator can leave a gap for the text.
            indicator.setTextWidth(textBounds.width());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The caption is drawn first, so the indicator paints over it where they overlap.
        drawText(canvas);
        drawIndicator(canvas);
    }

    /**
     * 绘制--indicator
     *
     * @param canvas
     */
    void drawIndicator(Canvas canvas) {
        Drawable indicator = this.indicator;
        if (indicator != null) {
            int count = canvas.save();
            // Shifts by the padding because layoutIndicator computed the bounds inside the padded
            // area.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            indicator.draw(canvas);
            canvas.restoreToCount(count);
            // Carries out the start that startIndicator deferred, then clears the flag so later
            // frames do not start it again.
            if (animating && indicator instanceof Animatable) {
                ((Animatable) indicator).start();
                animating = false;
            }
        }
    }
    /**
     * 绘制--文字
     *
     * @param canvas
     */
    void drawText(Canvas canvas){
        if (text == null) return;
        if (indicator == null) return;
        // Centres a column as wide as textBounds and starts it 60 px above the vertical centre;
        // StaticLayout wraps the caption to that width and centres each line. Example: a measured
        // width of 400 with the 80 px default gives startX 160.
        int startX = (getMeasuredWidth() - textBounds.width()) / 2;
        int startY = getHeight() / 2 - 60;
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        StaticLayout staticLayout = new StaticLayout(text ,textPaint , textBounds.width() , Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F , true);
        canvas.save();
        canvas.translate(startX,startY);
        staticLayout.draw(canvas);
        canvas.restore();
    }
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Brings the indicator's drawable state up to date before measuring.
        updateIndicatorState();
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    private int measureWidth(int measureSpec) {
        Drawable d = this.indicator;
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int intrinsicWidth = d.getIntrinsicWidth();
            // Unless the width is EXACTLY, the desired width is the caption width plus the
            // indicator's intrinsic width plus horizontal padding, capped by the parent under
            // AT_MOST. Example: 80 + 200 + 0 = 280, so AT_MOST 250 gives 250.
            int desiredWidth = Math.min(textWidth, textBounds.width()) + intrinsicWidth + getPaddingLeft() + getPaddingRight();

            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(desiredWidth, width);
            } else {
                width = desiredWidth;
            }
        }
        return width;
    }

    private int measureHeight(int measureSpec) {
        Drawable d = this.indicator;
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int intrinsicHeight = d.getIntrinsicHeight();
            // textBounds has zero height, so the indicator's intrinsic height plus vertical
            // padding decides here.
            int desiredHeight = Math.max(intrinsicHeight, textBounds.height()) + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }
        return height;
    }

    /**
     * 重写了一个虚方法
     *
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateIndicatorState();
    }

    private void updateIndicatorState() {
        int[] state = getDrawableState();
        Indicator d = indicator;
        // States are passed on only to an indicator that reports itself stateful.
        if (d != null && d.isStateful()) {
            d.setState(state);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (indicator != null) {
            // Passes the touch hotspot on so the indicator can follow it.
            indicator.setHotspot(x, y);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIndicator();
        // Drops any delayed show or hide posted before the view was attached.
        cancelPendingCallbacks();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopIndicator();
        super.onDetachedFromWindow();
        // Clears queued runnables, so no delayed show or hide fires after the view has left the
        // window.
        cancelPendingCallbacks();
    }

    /**
     * Also resets both scheduled flags; a flag left set would make a later showDelayed or
     * hideDelayed assume a runnable is still pending and post nothing.
     */
    private void cancelPendingCallbacks() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        hideScheduled = false;
        showScheduled = false;
    }
}
