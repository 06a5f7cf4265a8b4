/*
 * Draws a custom rounded scrollbar over a ListView and fades it out after scrolling stops. An
 * inner scroll listener turns each scroll callback into a pixel delta, built from cached heights
 * of the first visible rows, and adds it to scrollOffset. dispatchDraw draws the rows, then maps
 * scrollOffset against maxScrollOffset onto the track. Touch events restore full opacity and,
 * while the thumb rests at either end, shrink it step by step as a stretch effect. Lifting the
 * finger, an idle scroll after release or a window focus change posts a delayed message that
 * starts the fade animator.
 */
package com.brirevan.i3launcher.module.widget.notification;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;

@Deprecated
public class ScrollbarListView extends ListView {

    private static final String TAG = "ScrollbarListView";

    /**
     * Each touch event while the thumb is pinned at an end shrinks it by this many pixels until
     * the shrink reaches MAX_OVERSCROLL; the check comes before the add, so about ten events reach
     * the limit of 4.
     */
    private static final float OVERSCROLL_STEP = 0.4f;
    private static final int MAX_OVERSCROLL = 4;

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_FORWARD = 1;
    private static final int DIRECTION_BACKWARD = -1;

    /**
     * Alpha values out of 255 that the bar returns to on every touch; the fade animator scales
     * both down to 0.
     */
    private static int DEFAULT_TRACK_ALPHA = 102;
    private static int DEFAULT_THUMB_ALPHA = 255;
    private static final int MSG_START_ANIMATION = 12;

    private int trackAlpha = DEFAULT_TRACK_ALPHA; //背景透明度, 完全不透明为255
    private int thumbAlpha = DEFAULT_THUMB_ALPHA;
    private float trackWidth;
    private float trackHeight;
    private float trackMarginTop;
    private float trackMarginRight;
    private float trackPadding; //背景内边距
    private float scrollOffset; //滑动到位置的偏移量, scrollBar top到getTop的距离
    private float thumbHeight; //滚动条高度
    private float currentThumbHeight;
    private float thumbOffset; //越过顶部/底部时手指继续滑动, 滚动条移动的偏移量
    private float thumbShrink; //越过顶部/底部时手指继续滑动, 滚动条缩小的量
    /**
     * Pixel value of scrollOffset that puts the thumb at the bottom of the track; 0 means unknown
     * and makes drawScrollbar estimate it, and onScrollIdle overwrites it with the real offset
     * when the list comes to rest at its end.
     */
    private float maxScrollOffset;

    /**
     * Which end the thumb was last clamped to in drawScrollbar: FORWARD for the top, BACKWARD for
     * the bottom, NONE once the list moves or a touch ends.
     */
    private int scrollDirection;

    private Paint trackPaint;
    private Paint thumbPaint;

    private int trackColor;
    private int thumbColor;

    private ValueAnimator fadeAnimator;
    /**
     * True from ACTION_UP or ACTION_CANCEL until the next ACTION_DOWN; an idle scroll schedules
     * the fade only then, so a bar the finger still holds does not fade.
     */
    private boolean touchReleased;
    private int viewWidth;

    public ScrollbarListView(Context context) {
        this(context, null);
    }

    public ScrollbarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollbarListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = context.getResources();
        trackWidth = resources.getDimension(R.dimen.scrollbarRv_default_bg_width);
        trackHeight = resources.getDimension(R.dimen.scrollbarRv_default_bg_height);
        trackMarginTop = resources.getDimension(R.dimen.scrollbarRv_default_bg_margin_top);
        trackMarginRight = resources.getDimension(R.dimen.scrollbarRv_default_bg_margin_right);
        trackPadding = resources.getDimension(R.dimen.scrollbarRv_default_bg_padding);
        thumbHeight = resources.getDimension(R.dimen.scrollbarRv_default_thumb_height);
        trackColor = resources.getColor(R.color.color_ffffff);
        int defaultThumbColor = resources.getColor(R.color.color_ffffff);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScrollbarRecyclerView);
        if (array != null) {
            // Index 0 of the ScrollbarRecyclerView styleable gives the thumb color; without it the
            // thumb falls back to the same color resource as the track.
            thumbColor = array.getInt(0, defaultThumbColor);
            array.recycle();
        } else {
            thumbColor = defaultThumbColor;
        }

        currentThumbHeight = thumbHeight;
        // Starting as FORWARD lets touches shrink the thumb at the top before the first draw has
        // clamped it there.
        scrollDirection = DIRECTION_FORWARD;

        initFadeAnimator();

        // The built-in scrollbar is turned off so only the one drawn in dispatchDraw shows.
        setVerticalScrollBarEnabled(false);
        initPaints();
        initScrollListener();

        Logger.info(TAG, "init completed --->");
    }

    private void initFadeAnimator() {
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(720);
        fadeAnimator.setFloatValues(0f, 1f);
        // The path stays flat until x = 0.6 and then rises straight to 1, so over 720 ms the value
        // is 0 for about the first 432 ms and climbs linearly over the last 288 ms; below Lollipop
        // the animator's default interpolator is used instead.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0.6f, 0);
        path.lineTo(1.0f, 1.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fadeAnimator.setInterpolator(new PathInterpolator(path));
        }

        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Skipping 0 leaves alpha untouched during the flat part of the curve; at 0.5 the
                // track alpha is 102 - 51 = 51 and the thumb's 255 - 127.5, cut to 127.
                if (value > 0) {
                    trackAlpha = (int) (DEFAULT_TRACK_ALPHA - value * DEFAULT_TRACK_ALPHA);
                    thumbAlpha = (int) (DEFAULT_THUMB_ALPHA - value * DEFAULT_THUMB_ALPHA);
                    invalidate();
                }
            }
        });
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
    }

    private void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {

            // Per adapter position, the height and top of that row as last seen when it was the
            // first visible row; positions never first visible stay absent.
            SparseArray<ChildInfo> childInfos = new SparseArray<>(0);
            private int totalOffset = 0;//总偏移量
            private int firstVisibleItem = 0;

            /**
             * 滑动状态改变
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        //滑动停止
                        onScrollIdle();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    // A fling drops any pending fade so the bar stays visible while the list
                    // coasts; the idle state schedules it again.
                    case OnScrollListener.SCROLL_STATE_FLING:
                        fadeHandler.removeMessages(MSG_START_ANIMATION);
                        break;
                }
            }

            /**
             * 滑动时
             * @param view
             * @param firstVisibleItem 第一个可见的Item的序号
             * @param visibleItemCount 可见的Item的总数
             * @param totalItemCount  Item的总数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ChildInfo itemRecod = childInfos.get(firstVisibleItem);
                    if (itemRecod == null) {
                        itemRecod = new ChildInfo();
                    }
                    itemRecod.height = firstView.getHeight();
                    itemRecod.top = firstView.getTop();
                    //将当前view的高度和top随着Item的序号位置，存放到集合中
                    childInfos.append(firstVisibleItem, itemRecod);
                    // The delta since the last callback is added to scrollOffset, so the thumb
                    // follows the pixels actually scrolled; any real movement also clears the
                    // overscroll shrink.
                    int scrollY = computeScrollY();
                    int scrollDistance = scrollY - totalOffset;
                    totalOffset = scrollY;
                    scrollOffset += scrollDistance;
                    Logger.info(TAG, "垂直滚动距离:" + scrollDistance);
                    if (scrollDistance != 0) {
                        resetThumbState();
                    }
                }
            }

            // Estimates the scrolled distance in pixels: the heights of all earlier cached rows
            // plus how far the first visible row's top sits above the list. With rows 0 and 1
            // cached at 100 px and row 2 first visible at top -30, it gives 200 - (-30) = 230;
            // rows never cached count as 0.
            private int computeScrollY() {
                int height = 0;
                for (int i = 0; i < firstVisibleItem; i++) {
                    ChildInfo itemRecod = childInfos.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ChildInfo item = childInfos.get(firstVisibleItem);
                if (item == null) {
                    item = new ChildInfo();
                }
                return height - item.top;
            }

            class ChildInfo {
                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Corrects drift when the list comes to rest: the ListView's scroll offset, extent and range,
     * in the same units of 100 per row as in drawScrollbar, show whether it sits at the top or at
     * the end.
     */
    private void onScrollIdle() {
        int first = computeVerticalScrollOffset();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();

        // At the top the accumulated offset is reset to exactly 0; at the end the current offset
        // becomes maxScrollOffset, so the thumb then reaches the bottom of the track exactly.
        if (first == 0) {
            scrollOffset = 0;
        } else if (first + extent >= range) {
            maxScrollOffset = scrollOffset;
        }

        if (touchReleased) {
            scheduleFade();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on both gaining and losing focus, so the bar fades a second after either.
        scheduleFade();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super places the bar above the rows.
        super.dispatchDraw(canvas);
        drawScrollbar(canvas);
    }

    private void drawScrollbar(Canvas canvas) {
        // The width is read at the first draw where it is nonzero and reused after that.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // 0 means "not known yet", so it is taken from range − extent. Both count 100 per item,
        // so the difference is turned into pixels by the extent, which spans the view's height.
        // If the content does not scroll (≤ 0), nothing is drawn.
        if (maxScrollOffset == 0) {
            int extent = computeVerticalScrollExtent();
            maxScrollOffset = extent > 0 ? (computeVerticalScrollRange() - extent) * (float) getHeight() / extent : 0;
        }
        if (maxScrollOffset <= 0) return;

        trackPaint.setAlpha(trackAlpha);
        float trackRight = viewWidth - trackMarginRight;
        float trackLeft = trackRight - trackWidth;
        float trackTop = trackMarginTop;
        float trackBottom = trackTop + trackHeight;
        float radius = trackWidth / 2f;
        canvas.drawRoundRect(new RectF(trackLeft, trackTop, trackRight, trackBottom), radius, radius, trackPaint);
        // The thumb top moves from trackPadding below the track top down to where the thumb's
        // bottom sits trackPadding above the track bottom. With track top 10, height 100, padding
        // 2 and thumb 30, the range is 12 to 78, and scrollOffset at half of maxScrollOffset gives
        // 12 + 0.5 × 66 = 45.
        float thumbTopMin = trackTop + trackPadding;
        float thumbTopMax = thumbTopMin + (trackHeight - thumbHeight - 2 * trackPadding);
        float thumbTopBase = thumbTopMin + (scrollOffset / maxScrollOffset) * (thumbTopMax - thumbTopMin);
        float thumbTopReal;

        // Clamping at an end also records that end in scrollDirection, which onTouchActive uses
        // for the stretch effect.
        if (thumbTopBase <= thumbTopMin) {
            scrollDirection = DIRECTION_FORWARD;
            thumbTopReal = thumbTopMin;
        } else if (thumbTopBase >= thumbTopMax) {
            scrollDirection = DIRECTION_BACKWARD;
            thumbTopReal = thumbTopMax;
        } else {
            thumbTopReal = thumbTopBase;
        }
        // At the bottom, thumbOffset moves the top down by the same amount thumbShrink removes, so
        // the bottom edge stays put; at the top only the height shrinks, so the top edge stays
        // put.
        thumbTopReal += thumbOffset;
        currentThumbHeight = thumbHeight - thumbShrink;
        thumbPaint.setAlpha(thumbAlpha);
        float thumbLeft = trackLeft + trackPadding;
        float thumbRight = trackRight - trackPadding;
        float thumbBottom = thumbTopReal + currentThumbHeight;
        float thumbRadius = radius - trackPadding;
        canvas.drawRoundRect(new RectF(thumbLeft, thumbTopReal, thumbRight, thumbBottom), thumbRadius, thumbRadius, thumbPaint);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        Logger.info(TAG, "scrollToPosition = " + position);
        // scrollOffset follows the onScroll callbacks during the scroll.
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchReleased = false;
                onTouchActive();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchActive();
                break;
            case MotionEvent.ACTION_UP:
                // Release clears the stretch and asks for the fade a second later; a fling that
                // follows removes that request, and its idle state posts it again.
                touchReleased = true;
                resetThumbState();
                scheduleFade();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchReleased = true;
                resetThumbState();
                scheduleFade();
                break;
        }

        // The event always goes on to ListView, so scrolling works as usual; the bar only observes
        // it.
        return super.onTouchEvent(ev);
    }

    /**
     * 当touch动作产生
     */
    private void onTouchActive() {
        // Cancelling the fade and restoring full alpha makes the bar reappear on touch; no
        // invalidate is made here, so the new values show on the next draw, such as one caused by
        // scrolling.
        fadeAnimator.cancel();
        trackAlpha = DEFAULT_TRACK_ALPHA;
        thumbAlpha = DEFAULT_THUMB_ALPHA;
        // Shrinking happens only while the thumb is clamped at an end; at the bottom thumbOffset
        // grows with it so the thumb shrinks toward its bottom edge.
        if (scrollDirection == DIRECTION_FORWARD && thumbShrink < MAX_OVERSCROLL) {
            thumbShrink += OVERSCROLL_STEP;
        } else if (scrollDirection == DIRECTION_BACKWARD && thumbShrink < MAX_OVERSCROLL) {
            thumbShrink += OVERSCROLL_STEP;
            thumbOffset += OVERSCROLL_STEP;
        }
    }

    /**
     * 重置滚动条状态
     */
    private void resetThumbState() {
        // Called when the list actually moves and when a touch ends, removing the stretch;
        // direction stays NONE until the next draw clamps the thumb again.
        scrollDirection = DIRECTION_NONE;
        thumbShrink = 0;
        thumbOffset = 0;
    }

    private void scheduleFade() {
        // Any pending request is replaced, so the 1000 ms delay restarts from the latest call; a
        // fade already running is left to finish and no new one is queued.
        fadeHandler.removeMessages(MSG_START_ANIMATION);
        if (fadeAnimator.isRunning()) {
            Logger.debug(TAG, "前一个 动画进行中 , return !");
            return;
        }
        fadeHandler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 1000);
    }

    /**
     * Delivers MSG_START_ANIMATION on the main thread, where the fade animator runs and
     * invalidates the view.
     */
    private Handler fadeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_ANIMATION) {
                fadeAnimator.start();
            }
        }
    };

    /**
     * The paint gets the new color at once, but it shows only on the next draw since no invalidate
     * is made here.
     */
    public void setThumbColor(int thumbColor) {
        if (this.thumbColor == thumbColor) return;
        this.thumbColor = thumbColor;
        thumbPaint.setColor(this.thumbColor);
    }

    public int getThumbColor() {
        return thumbColor;
    }

}
