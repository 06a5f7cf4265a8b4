/*
 * Lays its first visible child out as content and the other children as a menu, to the right of
 * the content or, in left-menu mode, to its left. Finger drags scroll the whole layout to reveal
 * the menu. On release, fling velocity or scroll distance chooses an animated open or close.
 * dispatchTouchEvent does the scrolling for every event, and onInterceptTouchEvent takes events
 * from the children once a drag or a tap on open content is seen. Two static fields are shared by
 * every instance. viewCache holds the instance whose menu was last opened, so a touch elsewhere
 * closes it. touchInProgress lets only one instance run a gesture at a time.
 */
package com.brirevan.business.iot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeMenuLayout extends ViewGroup {

    //auto close or not
    private boolean autoClose;
    //use swipe or not
    private boolean swipeEnable;

    /**
     * Scroll distance past which a slow release opens the menu; recomputed in each onMeasure.
     */
    private int threshold;
    private int maxFlingVelocity;
    private int touchSlop;
    private int maxHeight;
    /**
     * Sum of the measured widths of the visible children after the first, recomputed in each
     * onMeasure.
     */
    private int menuWidth;
    /**
     * Largest right-mode scroll a drag may reach, reset to 160 pixels in each onMeasure.
     */
    private int menuLimit;
    /**
     * Set on up or cancel when the finger ended more than touchSlop from the down point; it makes
     * onInterceptTouchEvent take the up.
     */
    private boolean hasMoved;
    private boolean isMenuOpen;
    /**
     * Cleared once a single move step exceeds touchSlop, so a drag does not count as a tap on open
     * content.
     */
    private boolean allowClick = true;
    //RightMenu or LeftMenu, default is right
    private boolean rightMenuMode;

    /**
     * Shared by all instances: the one whose menu was opened last, or null after closeMenu.
     */
    private static SwipeMenuLayout viewCache;

    private ValueAnimator openAnimator;
    private ValueAnimator closeAnimator;

    private VelocityTracker velocityTracker;
    private PointF lastPoint = new PointF();
    private PointF downPoint = new PointF();
    private int pointerId;
    private Log logger;
    private static final String TAG = "SwipeMenuLayout";
    /**
     * Static, so a down on any instance is refused while another gesture is still running.
     */
    private static boolean touchInProgress;
    /**
     * Set when this down closed another instance's menu with autoClose on; the rest of the gesture
     * neither scrolls nor reaches the children.
     */
    private boolean blockTouch;
    /**
     * First visible child, chosen in onMeasure; the drag code reads its width.
     */
    private View contentView;
    private ScrollListener listener;


    /**
     * Total width of all menu children from the last measure, in either menu mode.
     */
    public int getRightMenuWidths() {
        return menuWidth;
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean getSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean getAutoClose() {
        return autoClose;
    }

    /**
     * Returns this so setters can be chained.
     */
    public SwipeMenuLayout setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return SwipeMenuLayout.this;
    }

    public boolean getRightMenuMode() {
        return rightMenuMode;
    }

    public SwipeMenuLayout setRightMenuMode(boolean rightMenuMode) {
        this.rightMenuMode = rightMenuMode;
        return SwipeMenuLayout.this;
    }

    /**
     * The instance with an open menu, or null.
     */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * 初始化属性
     *
     * @param context
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both values come in density-scaled pixels, so the slop and fling checks behave alike
        // across screens.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        swipeEnable = true;
        autoClose = true;
        rightMenuMode = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Making this layout and every child clickable means the touched view takes the down, so
        // the following events of the gesture keep arriving here.
        setClickable(true);
        menuWidth = 0;
        contentView = null;
        menuLimit = 160;
        maxHeight = 0;
        int childCount = getChildCount();
        // When the height is not exact, children with MATCH_PARENT height can only get their final
        // height after the tallest child is known.
        final boolean measureMatchParentChildren = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        boolean isNeedRemeasure = false;
        int width = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //set all chilren clickable
            childView.setClickable(true);
            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                maxHeight = Math.max(maxHeight, childView.getMeasuredHeight());
                if (measureMatchParentChildren && lp.height == LayoutParams.MATCH_PARENT) {
                    isNeedRemeasure = true;
                }
                // The first visible child is the content and sets the measured width; the widths of
                // the other visible children add up to menuWidth.
                if (contentView != null) {
                    menuWidth += childView.getMeasuredWidth();
                } else {
                    contentView = childView;
                    width = childView.getMeasuredWidth();
                }
            }
        }
        // The width is only the content width plus padding, so the menu children lie outside the
        // bounds and appear only by scrolling. The height is the tallest visible child plus
        // padding.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + width, maxHeight + getPaddingTop() + getPaddingBottom());
        // A slow release opens the menu past 40% of its drag range: in left-menu mode a menuWidth
        // of 200 gives 80; in right-menu mode the range is at most menuLimit.
        threshold = (rightMenuMode ? Math.min(menuWidth, menuLimit) : menuWidth) * 4 / 10;

        //measure the MatchParent's child
        if (isNeedRemeasure) {
            // Measures the MATCH_PARENT children a second time at the height just set.
            remeasureMatchParentChildren(childCount, widthMeasureSpec);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, the type onMeasure and
        // remeasureMatchParentChildren cast their params to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    private void remeasureMatchParentChildren(int childCount, int widthMeasureSpec) {
        // An exact spec at this layout's measured height, so MATCH_PARENT children fill it.
        int measureSpecHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                if (params.height == LayoutParams.MATCH_PARENT) {
                    int oldWidth = params.width;
                    // Pins the width to its measured value for this pass so only the height
                    // changes; for example, -1 for MATCH_PARENT becomes 300 and is then put back.
                    params.width = childView.getMeasuredWidth();
                    measureChildWithMargins(childView, widthMeasureSpec, 0, measureSpecHeight, 0);
                    params.width = oldWidth;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // noffset advances rightward from the left padding for the content and right-mode menus;
        // poffset advances leftward for left-mode menus.
        int poffset = 0 + getPaddingLeft();
        int noffset = 0 + getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                // The child at index 0 is placed as content at the left padding; every later
                // visible child is treated as menu.
                if (i == 0) {
                    childView.layout(noffset, getPaddingTop(), noffset + childView.getMeasuredWidth(), getPaddingTop() + childView.getMeasuredHeight());
                    noffset += childView.getMeasuredWidth();
                } else if (rightMenuMode) {
                    //menu laid out to the right of the content
                    childView.layout(noffset, getPaddingTop(), noffset + childView.getMeasuredWidth(), getPaddingTop() + childView.getMeasuredHeight());
                    noffset += childView.getMeasuredWidth();
                } else {
                    //menu laid out to the left of the content
                    childView.layout(poffset - childView.getMeasuredWidth(), getPaddingTop(), poffset, getPaddingTop() + childView.getMeasuredHeight());
                    poffset -= childView.getMeasuredWidth();
                }
            }
        }
    }

    /**
     * Does the swipe handling for every event before the children see it, then still passes the
     * event on through normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeEnable) {
            // Every event goes to a tracker that is created lazily and released on up or cancel.
            trackVelocity(ev);
            VelocityTracker velocityTracker = this.velocityTracker;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    hasMoved = false;
                    allowClick = true;
                    blockTouch = false;
                    if (touchInProgress) {
                        // Returning false on the down means this view receives no more events of
                        // the gesture.
                        return false;
                    }
                    touchInProgress = true;
                    lastPoint.set(ev.getRawX(), ev.getRawY());
                    downPoint.set(ev.getRawX(), ev.getRawY());
                    // If a menu is open, it is closed. If it belongs to another instance and
                    // autoClose is on, this gesture is blocked, so the touch that closed one menu
                    // does not also swipe or click this one.
                    if (viewCache != null) {
                        if (viewCache != this) {
                            viewCache.closeMenu();
                            blockTouch = autoClose;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The velocity on release is read for this pointer.
                    pointerId = ev.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (blockTouch) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Positive when the finger moves left; scrolling by a positive amount moves
                    // the content left, revealing a right menu.
                    float dx = lastPoint.x - ev.getRawX();
                    // Once the step exceeds 10 pixels or the layout is already scrolled by more
                    // than 10, a parent such as a list can no longer take the gesture.
                    if (Math.abs(dx) > 10 || Math.abs(getScrollX()) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (Math.abs(dx) > touchSlop) {
                        allowClick = false;
                    }
                    float contentViewWidth = contentView.getMeasuredWidth();
                    // Slows leftward drags as the scroll grows. radio works out to scrollX /
                    // contentWidth, and the applied step is dx * (1 - radio). With content 400,
                    // scroll 100 and dx 20, radio is 0.25 and the step is 15. Rightward steps (dx
                    // < 0) apply in full, and past menuLimit a leftward step is 0.
                    float radio;
                    if (dx < 0) {
                        radio = 0;
                    } else if (getScrollX() <= menuLimit) {
                        radio = 1 - (contentViewWidth - getScrollX()) / contentViewWidth;
                    } else {
                        radio = 1;
                    }
                    scrollBy((int) (dx - Math.abs(dx) * radio), 0);
                    if (listener != null) {
                        // The value reported is the scroll before the clamping below.
                        listener.onScroll(getScrollX());
                    }
                    //right menu: keep scroll within [0, menuLimit]
                    if (rightMenuMode) {
                        if (getScrollX() < 0) {
                            scrollTo(0, 0);
                        }
                        if (getScrollX() > menuLimit) {
                            scrollTo(menuLimit, 0);
                        }
                    }
                    //left menu: keep scroll within [-menuWidth, 0]
                    else {
                        if (getScrollX() < -menuWidth) {
                            scrollTo(-menuWidth, 0);
                        }
                        if (getScrollX() > 0) {
                            scrollTo(0, 0);
                        }
                    }
                    // Stored each move so dx is the change since the previous event, not since the
                    // down.
                    lastPoint.set(ev.getRawX(), ev.getRawY());
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Uses the whole distance from the down point, unlike allowClick, which looks
                    // at single steps.
                    if (Math.abs(ev.getRawX() - downPoint.x) > touchSlop) {
                        hasMoved = true;
                    }
                    if (!blockTouch) {
                        // Units of 1000 give pixels per second, capped at the system's maximum
                        // fling velocity.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float xV = velocityTracker.getXVelocity(pointerId);

                        // A fling faster than 1000 pixels per second decides by direction. For
                        // example, -1500 (leftward) opens a right menu and closes a left one.
                        // Slower releases compare the scroll with threshold: with threshold 64, a
                        // scroll of 70 opens and 50 closes.
                        if (Math.abs(xV) > 1000) {
                            if (xV < -1000) {
                                if (rightMenuMode) {
                                    openMenu();
                                } else {
                                    closeMenu();
                                }
                            } else {
                                if (rightMenuMode) {
                                    closeMenu();
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            if (Math.abs(getScrollX()) > threshold) {
                                openMenu();
                            } else {
                                closeMenu();
                            }
                        }

                    }
                    // Done on both up and cancel, so the next down on any instance is accepted.
                    recycleVelocityTracker();
                    touchInProgress = false;
                    break;
                }
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnable) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // Taking the move once the finger is past touchSlop from the down makes the
                    // children get a cancel, so they do not act on a drag.
                    if (Math.abs(ev.getRawX() - downPoint.x) > touchSlop) {
                        return true;
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // x runs from 0 to width - scrollX over the content part still on screen. With
                    // width 400 and scroll 160, an up at x 100 lands on the content: it closes the
                    // menu if it was a tap, and is consumed so the content gets no click.
                    if (rightMenuMode && getScrollX() > touchSlop && ev.getX() < (getWidth() - getScrollX())) {
                        if (allowClick) {
                            closeMenu();
                        }
                        return true;
                    } else if (!rightMenuMode && -getScrollX() > touchSlop && ev.getX() > (-getScrollX())) {
                        if (allowClick) {

                        }
                        return true;
                    }
                    // An up after a drag past touchSlop is taken so no child treats it as a click.
                    if (hasMoved) {
                        return true;
                    }
                }
                break;
            }
            // While blocked, every event of the gesture is kept from the children.
            if (blockTouch) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Records this instance as the open one and turns off long clicks on the content. It then
     * animates scrollX over 300 ms, with overshoot, to menuWidth (or -menuWidth in left mode). The
     * target is the full menu width even though right-mode drags stop at menuLimit. The listener
     * is told when the animation starts; isMenuOpen is set only when it ends.
     */
    public void openMenu() {
        viewCache = this;
        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        // Stops any running open or close first, so two animators never scroll at once.
        cancelAnimators();
        openAnimator = ValueAnimator.ofInt(getScrollX(), rightMenuMode ? menuWidth : -menuWidth);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        openAnimator.setInterpolator(new OvershootInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isMenuOpen = true;

            }
        });
        openAnimator.setDuration(300).start();

        if (listener != null) {
            listener.onMenuOpened();
        }
    }

    private void cancelAnimators() {
        if (closeAnimator != null) {
            if (closeAnimator.isRunning()) {
                closeAnimator.cancel();
            }
        }

        if (openAnimator != null) {
            if (openAnimator.isRunning()) {
                openAnimator.cancel();
            }
        }
    }

    /**
     * Sets viewCache to null whichever instance it held, turns long clicks on the content back on,
     * and animates scrollX back to 0 over 300 ms with acceleration. The listener is told at the
     * start.
     */
    public void closeMenu() {
        viewCache = null;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimators();

        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isMenuOpen = false;
            }
        });
        closeAnimator.setDuration(300).start();
        if (listener != null) {
            listener.onMenuClosed();
        }
    }


    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Clears and returns the tracker to the system pool; the null makes the next gesture obtain a
     * fresh one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    protected void onDetachedFromWindow() {
        // An open menu is closed when its view is detached, so the static field no longer points
        // at a view that is off screen.
        if (this == viewCache) {
            viewCache.closeMenu();
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean performLongClick() {
        // No long click while scrolled more than touchSlop, so pressing and holding during a drag
        // does nothing.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * Only the open instance acts here. It jumps the scroll to 0 with no animation, and unlike
     * closeMenu it does not call onMenuClosed or reset isMenuOpen.
     */
    public void quickClose() {
        if (this == viewCache) {
            cancelAnimators();
            viewCache.scrollTo(0, 0);
            if (contentView != null) {
                contentView.setLongClickable(true);
            }
            viewCache = null;
        }
    }


    /**
     * onScroll gets scrollX after each drag step; onMenuOpened and onMenuClosed are called when
     * their animations start.
     */
    public interface ScrollListener {
        public void onScroll(int distance);

        public void onMenuOpened();

        public void onMenuClosed();

    }

}
