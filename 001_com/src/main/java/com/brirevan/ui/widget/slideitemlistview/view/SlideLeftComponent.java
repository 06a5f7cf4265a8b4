/*
 * A RelativeLayout whose last child, the content view, can be dragged left to reveal what lies
 * beneath it, with at most one revealed instance tracked through the static viewCache.
 * dispatchTouchEvent does the tracking. On down it closes another revealed instance; on move it
 * scrolls the content by each step and tells the parent when not to intercept; on up or cancel it
 * either flings to a full reveal or settles by a threshold. onInterceptTouchEvent takes the
 * gesture from the children only after horizontal travel passes touchSlop, so taps still reach the
 * content. slideToReveal and closeContent start the Scroller, which computeScroll applies to the
 * content while reporting to OnSlideListener, and a Handler message hides the content once a
 * reveal animation's time is up.
 */
package com.brirevan.ui.widget.slideitemlistview.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.Objects;

public class SlideLeftComponent extends RelativeLayout {

    private static final int FLING_VELOCITY = 600;
    private static final String TAG = SlideLeftComponent.class.getSimpleName();
    /**
     * what code of the delayed message that hides the content; closeContent removes it again.
     */
    private static final int MSG_HIDE = 8;
    private boolean canSlideLeft;
    private boolean canSlideRight;
    public OnMotionEventListener onMotionEventListener;
    /**
     * dragState begins each gesture at STATE_START and moves to STATE_DRAG on the first qualifying
     * move, so onSlideStart fires at most once per gesture.
     */
    private int STATE_START = 1;
    private int STATE_DRAG = 2;
    private boolean isSlideEnabled;
    private Scroller scroller;
    private View contentView;
    private OnSlideListener onSlideListener;
    private int dragState = STATE_START;
    /**
     * Both points hold raw screen coordinates, so scrolling the content does not shift them;
     * lastPoint is updated on each move and on release.
     */
    private Point downPoint = new Point();
    private Point lastPoint = new Point();
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int slideThreshold;
    private boolean isDragged;
    private int touchSlop;
    /**
     * Pointer id of index 0 from the latest move, used to read the release velocity.
     */
    private int activePointerId;
    private final int SCROLL_DURATION = 1000;
    /**
     * Cleared on each down. The first time a move finds the content scrolled right of its origin,
     * it is snapped back to 0; later moves that find it there leave it where it is.
     */
    private boolean isEdgeReached;

    /**
     * True from slideToReveal until closeContent; computeScroll sends onSlideEnd only while it is
     * set.
     */
    private boolean isRevealed;
    /**
     * Static, so every instance in the process shares it; it holds the instance last dragged or
     * revealed, which lets a down on any instance close the open one.
     */
    private static SlideLeftComponent viewCache;
    private Handler handler;


    public SlideLeftComponent(Context context) {
        this(context, null);
    }

    public SlideLeftComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLeftComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scroller = new Scroller(getContext());

        // The no-argument Handler uses the constructing thread's looper; MSG_HIDE arrives
        // SCROLL_DURATION after a reveal starts, matching the animation length.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HIDE) {
                    contentView.setVisibility(GONE);
                }
            }
        };
        initConfig(context, attrs, defStyleAttr);
    }


    private void initConfig(Context context, AttributeSet attrs, int defStyleAttr) {
        WindowManager manager = (WindowManager) Objects
                .requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
        int screenWidth = manager.getDefaultDisplay().getWidth();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // One third of the screen width, e.g. 360 px at 1080, is the scroll needed for settle to
        // reveal.
        slideThreshold = screenWidth / 3;
        canSlideLeft = true;
        isSlideEnabled = true;
        canSlideRight = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The last child, the one drawn on top, becomes the content on every measure; with no
        // children contentView keeps its earlier value.
        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            if (i == childViewCount - 1) {
                contentView = childView;
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);


    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // During animation, onSlideMove gets a zero step and the Scroller position as the totals.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
            if (onSlideListener != null) {
                onSlideListener.onSlideMove(0, 0, scroller.getCurrX(), scroller.getCurrY());
            }

        }
        // Checked on every computeScroll pass, so onSlideEnd is sent on each redraw after the
        // animation finishes while the view stays revealed.
        if (scroller.isFinished() && isRevealed) {
            if (onSlideListener != null) {
                onSlideListener.onSlideEnd(scroller.getCurrX(), scroller.getCurrY());
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 终止滑动
     */
    public void abortScroll() {
        // abortAnimation moves the Scroller to its final position, while forceFinished below stops
        // it where it is.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    public void forceStopScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    public static SlideLeftComponent getViewCache() {
        return viewCache;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isSlideEnabled) {
            // Every event is fed to the tracker while sliding is enabled; the local copy keeps the
            // reference for the velocity read that comes before recycling.
            trackVelocity(event);
            VelocityTracker tracker = velocityTracker;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isEdgeReached = false;
                    if (onMotionEventListener != null) {
                        onMotionEventListener.onDown(event);
                    }

                    dragState = STATE_START;
                    isDragged = false;
                    downPoint.set((int) event.getRawX(), (int) event.getRawY());
                    lastPoint.set((int) event.getRawX(), (int) event.getRawY());
                    // 已有其他展开的条目时先将其收起
                    if (viewCache != null && viewCache.isRevealed) {

                        if (viewCache != this) {
                            viewCache.closeContent();
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);

                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (onMotionEventListener != null) {
                        onMotionEventListener.onMove(event);
                    }
                    // Step since the last move in raw pixels, positive when the finger goes left.
                    float dxx = lastPoint.x - event.getRawX();

                    //回退  刚好还原的地方拦截事件
                    if (downPoint.x - event.getRawX() < -slideThreshold) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }

                    float offsetY = lastPoint.y - event.getRawY();
                    // A leftward step of over 10 px, or the content already being scrolled, keeps
                    // the parent out.
                    if (dxx > 10 || contentView.getScrollX() > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    //上下滑动拦截操作
                    if (Math.abs(offsetY) > 10 || Math.abs(offsetY) > touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }


                    // 横向滑动超过阈值时移动内容
                    if ((canSlideLeft || canSlideRight) && Math
                            .abs(downPoint.x - event.getRawX()) > touchSlop) {

                        if (contentView.getScrollX() < 0) {
                            if (!isEdgeReached) {
                                contentView.scrollTo(0, 0);
                            }
                            isEdgeReached = true;
                        } else {
                            // A leftward step raises scrollX, moving the content left and showing
                            // more of what lies beneath.
                            contentView.scrollBy((int) dxx, 0);
                        }


                        if (dragState == STATE_START) {
                            if (onSlideListener != null) {
                                onSlideListener.onSlideStart(lastPoint.x, lastPoint.y);
                            }
                            dragState = STATE_DRAG;

                        } else if (dragState == STATE_DRAG) {
                            if (onSlideListener != null) {
                                onSlideListener
                                        .onSlideMove(dxx, lastPoint.y - event.getRawY(), downPoint.x - event.getRawX(),
                                                downPoint.y - event.getRawY());
                            }
                        }
                        // Any instance that has moved its content becomes the one a later down
                        // elsewhere will close.
                        viewCache = this;

                    }

                    lastPoint.set((int) event.getRawX(), (int) event.getRawY());
                    activePointerId = event.getPointerId(0);


                    // 向右滑动时不再分发事件
                    if (dxx < 0) {
                        return false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (onMotionEventListener != null) {
                        onMotionEventListener.onUp(event);
                    }

                    lastPoint.x = (int) event.getRawX();
                    lastPoint.y = (int) event.getRawY();

                    // Set before super.dispatchTouchEvent calls onInterceptTouchEvent, which reads
                    // it in the same up event.
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        isDragged = true;
                    }


                    // Velocity is capped at the system maximum; a value under -600 px/s is a
                    // leftward fling and reveals fully.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = tracker.getXVelocity(activePointerId);

                    if (velocity < -FLING_VELOCITY) {
                        slideToReveal();
                    } else {
                        settle();
                    }
                    recycleVelocityTracker();

                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (onMotionEventListener != null) {
                        onMotionEventListener.onCancel(event);
                    }

                    lastPoint.x = (int) event.getRawX();
                    lastPoint.y = (int) event.getRawY();

                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        isDragged = true;
                    }

                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vel = tracker.getXVelocity(activePointerId);
                    if (vel < -FLING_VELOCITY) {
                        slideToReveal();
                        // Unlike the up path, cancel also records this instance as the revealed
                        // one here.
                        viewCache = this;
                    } else {
                        settle();
                    }
                    recycleVelocityTracker();
                    break;
                default:
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean isIntercept = false;
        /**
         * 这里是解决：横向滑动不能影响点击事件的关键
         * 通过dx>touchSlop，来判断是否要横向滑动
         * 如果没有横向滑动，就只执行手指抬起时的content点击事件
         * 这就保证dx移动范围内，content是可以正常接受点击事件
         * 不会受横向滑动事件的影响，这是滑动的临界条件
         */
        if (isSlideEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Returning true makes the framework send ACTION_CANCEL to the child, and
                    // later events come to this view, so a drag never ends in a content click.
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Intercepting the up keeps the child from treating a drag as a tap; within
                    // touchSlop and not dragged, the up reaches the child.
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        isIntercept = true;
                    } else if (isDragged) {
                        isIntercept = true;
                    } else {
                        isIntercept = false;
                    }

                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        }
        return isIntercept ? true : super.onInterceptTouchEvent(event);
    }


    private void slideToReveal() {
        isRevealed = true;
        // The start is the finger's leftward travel, not the actual scrollX: down 900, last 600
        // gives 300, and with width 1000 it animates 300→1000 over 1000 ms, then MSG_HIDE hides
        // the content.
        int startX = (downPoint.x - lastPoint.x);
        int distance = contentView.getWidth() - startX;
        scroller.startScroll(startX, 0, distance, 0, SCROLL_DURATION);
        postInvalidate();
        handler.sendEmptyMessageDelayed(MSG_HIDE, SCROLL_DURATION);
    }

    public void closeContent() {
        // A pending hide from an unfinished reveal is dropped, so it cannot hide the content after
        // closing.
        handler.removeMessages(MSG_HIDE);
        if (contentView.getVisibility() != VISIBLE) {
            contentView.setVisibility(VISIBLE);
        }
        viewCache = null;
        isRevealed = false;
        // (w + w) / 2 is just the width, so the content animates from width back to 0 whatever its
        // current scroll: 1000→0 over 1000 ms.
        int distance = (contentView.getWidth() + contentView.getWidth()) / 2;
        scroller.startScroll(contentView.getWidth(), 0, -distance, 0, SCROLL_DURATION);
        postInvalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    public OnSlideListener getOnSlideListener() {
        return onSlideListener;
    }


    public void setOnMotionEventListener(OnMotionEventListener onMotionEventListener) {
        this.onMotionEventListener = onMotionEventListener;
    }

    public OnMotionEventListener getOnMotionEventListener() {
        return onMotionEventListener;
    }


    private void settle() {
        int contentScrollX = contentView.getScrollX();
        // At or past the threshold the content reveals fully; below it, it jumps back to 0 with no
        // animation.
        if (contentScrollX >= slideThreshold) {
            slideToReveal();
        } else {
            resetContent();
        }
    }

    public void resetContent() {
        // contentView is null until the first measure, so a call before layout does nothing.
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
            contentView.scrollTo(0, 0);
        }

    }


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {

            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * Drag callbacks: onSlideStart once per gesture with the last point, onSlideMove with the step
     * and the total distance from down while dragging (and a zero step with the Scroller position
     * while animating), and onSlideEnd once a reveal animation has finished.
     */
    public interface OnSlideListener {

        void onSlideStart(int x, int y);

        void onSlideMove(float dx, float dy, float totalDx, float totalDy);

        void onSlideEnd(int x, int y);
    }


    /**
     * Receives each raw event from dispatchTouchEvent before this view handles it, and only while
     * sliding is enabled.
     */
    public interface OnMotionEventListener {

        void onDown(MotionEvent event);

        void onUp(MotionEvent event);

        void onMove(MotionEvent event);

        void onCancel(MotionEvent event);
    }


}
