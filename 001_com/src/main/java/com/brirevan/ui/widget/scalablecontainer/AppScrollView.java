/*
 * A ScrollView that scales the direct children of its first child by how much of each shows above
 * the bottom edge of the viewport, and lets that first child be dragged past the top or bottom
 * edge before springing back. dispatchTouchEvent follows the finger and moves the child's
 * translationY while pulling. On release it either starts the spring back or, if no pull happened,
 * arms fling tracking. onScrollChanged then estimates scroll velocity and, once the fling reaches
 * an edge, springs the translation to zero. touchState and animState are shared by the touch path,
 * the scroll callback and the animator's end listener, which resets both to idle.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.ScrollUtils;
import com.brirevan.i3launcher.SpringForce;
import com.brirevan.i3launcher.TranslationProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动过程中对子 View 做缩放，并在边缘拖拽时带有回弹效果的 ScrollView
 */
public class AppScrollView extends ScrollView {

    private static final String LOG_TAG = "AppScrollView";

    private static final int DIRECTION_UP = 1;

    private static final int DIRECTION_DOWN = 2;

    public static final int TOUCH_NONE = 0;

    public static final int TOUCH_PULLING = 1;

    public static final int TOUCH_TWO_FINGER = 2;

    public static final int SPRING_SETTLE = 0;

    public static final int SPRING_BOUNCE_BACK = 1;

    public static final int STATE_TRACKING = 3;

    public static final int STATE_ANIMATING = 4;

    public static final float DRAG_RESISTANCE = 1.5f;

    public static final float MIN_SCALE = 0.8f;

    public static final float MAX_SCALE = 1.0f;

    /**
     * TOUCH_NONE while idle and TOUCH_PULLING while a drag moves the child. It becomes
     * TOUCH_TWO_FINGER once startSpringBack runs, and returns to TOUCH_NONE only through the end
     * listener or a reversed pull.
     */
    private int touchState = TOUCH_NONE;

    /**
     * Id of the first pointer when the pull began; a different first pointer during the pull
     * triggers the spring back.
     */
    private int activePointerId;

    /**
     * Direction the pull began in: DIRECTION_UP when the finger moved down the screen (positive
     * diffY), DIRECTION_DOWN otherwise.
     */
    private int pullDirection;

    private PropertyAnimator scrollAnimator;

    /**
     * 0 when idle, STATE_TRACKING after a release with no pull so that scroll changes are checked
     * for an edge, and STATE_ANIMATING once a settle spring has started.
     */
    private int animState = 0;

    private long lastScrollTime;

    private int lastScrollY;

    /**
     * Pixels per second from the last two differing scroll positions; positive when scrolling
     * toward the bottom.
     */
    private float scrollVelocity;

    /**
     * Null until addView or setAnimScaleViews sets it; onLayout and handleScrollChanged skip
     * scaling while it is null.
     */
    private List<View> animScaleViews;

    private boolean animScale;

    private boolean enableStart = true;

    private boolean enableEnd = true;

    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent, the reference for its 20 px
     * threshold.
     */
    float lastTouchY = 0.0f;

    /**
     * lastMoveX, lastMoveY and lastMovePointerId hold the first pointer of the previous event,
     * written by rememberTouch on each down and move.
     */
    private float lastMoveX;

    private float lastMoveY;

    private int lastMovePointerId;

    /**
     * Runs when the spring ends and returns both touch and animation state to idle, so a new pull
     * or fling check can begin.
     */
    private PullUpState.EndListener animationListener = new PullUpState.EndListener() {
        @Override
        public void onAnimationEnd(PullUpState animation, boolean canceled,
                                   float value, float velocity) {
            touchState = TOUCH_NONE;
            animState = 0;
        }
    };

    public AppScrollView(Context context) {
        this(context, null);
    }

    public AppScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Overscroll effects are turned off; edge feedback comes from translating the child
        // instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
        animScale = true;
        // Both scale and edge flags default to true when the attributes are absent from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds11.styleable.AppScrollView, 0, 0);
        if (a != null) {
            animScale = a.getBoolean(ResourceIds11.styleable.AppScrollView_asv_anim_scale, true);
            a.recycle();
        }
        TypedArray b = context.obtainStyledAttributes(attrs, ResourceIds11.styleable.AppNestedScrollView, 0, 0);
        if (b != null) {
            enableStart = b.getBoolean(ResourceIds11.styleable.AppNestedScrollView_ansv_enable_start, true);
            enableEnd = b.getBoolean(ResourceIds11.styleable.AppNestedScrollView_ansv_enable_end, true);
            b.recycle();
        }
    }

    /**
     * 添加子控件时，收集第一个子 ViewGroup 中需要缩放的子 View
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!animScale) {
            return;
        }
        // Only the first child is examined and only its direct children are collected; each
        // addView call rebuilds the list from that child's current children.
        View view = getChildAt(0);
        if (!(view instanceof ViewGroup)) {
            return;
        }
        this.setAnimScaleViews(collectChildViews((ViewGroup) view));
    }

    public void setAnimScale(boolean scale) {
        this.animScale = scale;
    }

    public boolean isEnableStart() {
        return enableStart;
    }

    public void setEnableStart(boolean enableStart) {
        this.enableStart = enableStart;
    }

    public boolean isEnableEnd() {
        return enableEnd;
    }

    public void setEnableEnd(boolean enableEnd) {
        this.enableEnd = enableEnd;
    }

    public void setAnimScaleViews(List<View> views) {
        this.animScaleViews = views;
        // Scaling is posted to the message queue, so it runs after the current call returns rather
        // than immediately.
        post(new Runnable() {
            @Override
            public void run() {
                applyScaleToViews();
            }
        });
    }

    private boolean hasChildren() {
        return getChildCount() != 0;
    }

    /**
     * 布局时重新计算子 View 的缩放
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (animScale && animScaleViews != null) {
            applyScaleToViews();
        }
    }

    /**
     * 滑动中回调的函数
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        handleScrollChanged(t);
    }

    /**
     * 计算滚动速度，松手后的惯性滚动到达边缘时启动回弹动画，并更新子 View 的缩放
     *
     * @param t 当前 Y 方向的滚动位置（未使用，以 getScrollY() 为准）
     */
    private void handleScrollChanged(int t) {
        if (!hasChildren()) {
            return;
        }
        // Example: moving from 100 to 160 over 20 ms gives 60 * 1000 / 20 = 3000 px/s. Updating
        // only when the position changed and time advanced avoids dividing by zero and keeps the
        // last velocity while at rest.
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - lastScrollTime;
        int newScrollY = getScrollY();
        if (newScrollY != lastScrollY && timeDelta > 0) {
            scrollVelocity = (newScrollY - lastScrollY) * 1000f / timeDelta;
            lastScrollY = newScrollY;
            lastScrollTime = currentTime;
        }
        //松手后惯性滚动到达边缘时回弹
        if (animState == STATE_TRACKING) {
            final View view = getChildAt(0);
            float translationY = view.getTranslationY();
            boolean stopTop = ScrollUtils.isAtTop(this, DIRECTION_UP);
            boolean stopBottom = ScrollUtils.isAtBottom(this, DIRECTION_UP);
            if ((stopTop && enableStart && scrollVelocity < 0) || (stopBottom && enableEnd && scrollVelocity > 0)) {
                animState = STATE_ANIMATING;
                float velocity = -(scrollVelocity * 1.0f / 2);
                animateSpring(SPRING_SETTLE);
                scrollAnimator.setStartVelocity(velocity);
                scrollAnimator.animateToFinalPosition(0);
            } else if (stopTop || stopBottom) {
                if (translationY != 0) {
                    animState = STATE_ANIMATING;
                    animateSpring(SPRING_SETTLE);
                    scrollAnimator.animateToFinalPosition(0);
                }
            }
        }
        if (animScale && animScaleViews != null) {
            applyScaleToViews();
        }
    }

    /**
     * Scale is 0.8 + 0.2 * visibleHeight / height, pivoted at top center. A 200 px view with top
     * 900 and viewport bottom 1000 shows 100 px and gets 0.9. Views outside the viewport keep
     * their earlier scale, and views that are not VISIBLE are skipped.
     */
    private void applyScaleToViews() {
        int scrollY = getScrollY();
        int height = getMeasuredHeight();
        for (View view : animScaleViews) {
            int visibility = view.getVisibility();
            if (visibility != 0) {
                continue;
            }
            int top = view.getTop();
            int bottom = view.getBottom();
            int h = view.getHeight();
            int w = view.getWidth();
            int windowLowerLine = scrollY + height;
            boolean windowIntersect = bottom >= scrollY && top <= windowLowerLine;
            if (windowIntersect) {
                // 跨过可见区域下边缘时，只按可见部分的高度计算缩放
                if (bottom > windowLowerLine && top < windowLowerLine) {
                    h = windowLowerLine - top;
                }
                // Zero-height views are skipped because the scale formula divides by the height.
                if (view.getHeight() == 0) {
                    continue;
                }
                float scale = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * h
                        / view.getHeight();
                if (Float.isNaN(scale)) {
                    scale = MIN_SCALE;
                }
                view.setPivotX(w * 1f / 2);
                view.setPivotY(0);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /**
     * 内容无法滚动时拦截纵向移动事件
     *
     * @return 返回指定是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        }
        // When at scroll 0 and unable to scroll toward the bottom, a move more than 20 px from the
        // down position is intercepted, so this view receives the rest of the gesture.
        if (getScrollY() == 0
                && !canScrollVertically(DIRECTION_UP)) {
            float dy = Math.abs(ev.getY() - lastTouchY);
            if (ev.getAction() == MotionEvent.ACTION_MOVE && dy > 20) {
                Log.d(LOG_TAG, "onInterceptTouchEvent: 拦截 move 事件，diffY=" + dy);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理边缘拖拽位移和松手后的回弹
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!hasChildren()) {
            return super.dispatchTouchEvent(ev);
        }
        final View view = getChildAt(0);
        int action = ev.getAction();
        // The child's current translation is the base to which each move adds its damped delta.
        float translationY = view.getTranslationY();
        // Any touch event stops a running spring, so the finger takes over from the current
        // translation.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release after a pull springs back. A release with no pull while idle arms
                // fling tracking, seeding lastScrollY and lastScrollTime so velocity is measured
                // from now, and runs one edge check at once.
                if (touchState != TOUCH_PULLING) {
                    if (touchState == TOUCH_NONE && animState == 0) {
                        scrollVelocity = 0;
                        lastScrollY = getScrollY();
                        animState = STATE_TRACKING;
                        lastScrollTime = System.currentTimeMillis();
                        handleScrollChanged(lastScrollY);
                    }
                } else {
                    startSpringBack();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture ends any earlier fling tracking.
                animState = 0;
                rememberTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event of the same first pointer; when that
                // pointer changed, the event only records its position and passes through.
                boolean samePointer = ev.getPointerId(0) == lastMovePointerId;
                float diffY = ev.getY(0) - lastMoveY;
                float diffX = ev.getX(0) - lastMoveX;
                rememberTouch(ev);
                if (!samePointer) {
                    return super.dispatchTouchEvent(ev);
                }
                if (Math.abs(diffY) < Math.abs(diffX)) {
                    return super.dispatchTouchEvent(ev);
                }

                // A finger moving down counts as DIRECTION_UP and may start a pull only at the
                // top; a finger moving up may start one only at the bottom.
                int direction = diffY > 0 ? DIRECTION_UP : DIRECTION_DOWN;
                boolean touchTop = ScrollUtils.isAtTop(this, 1) && enableStart;
                boolean touchBottom = ScrollUtils.isAtBottom(this, 1) && enableEnd;
                boolean allowStart = (direction == DIRECTION_UP && touchTop)
                        || (direction == DIRECTION_DOWN && touchBottom);

                if (touchState == TOUCH_NONE && allowStart) {
                    activePointerId = ev.getPointerId(0);
                    pullDirection = direction;
                    touchState = TOUCH_PULLING;
                }

                if (touchState == TOUCH_PULLING) {
                    if (activePointerId != ev.getPointerId(0)) {
                        startSpringBack();
                        break;
                    }
                    // Example: a 30 px finger move shifts the child by 30 / 1.5 = 20 px.
                    float translationDelta = diffY / DRAG_RESISTANCE;
                    float offset = translationY + translationDelta;
                    // Reversing past the resting point ends the pull with the child put back at rest.
                    if (direction != pullDirection
                            && ((pullDirection == DIRECTION_UP && offset <= 0)
                            || (pullDirection == DIRECTION_DOWN && offset > 0))) {
                        view.setTranslationY(0);
                        touchState = TOUCH_NONE;
                        break;
                    } else {
                        // The parent is told not to intercept, so it cannot take the gesture in
                        // mid-pull.
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    view.setTranslationY(offset);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Records the first pointer only; the move handler compares its id on the next event to decide
     * whether the delta is valid.
     */
    private void rememberTouch(MotionEvent ev) {
        lastMoveX = ev.getX(0);
        lastMoveY = ev.getY(0);
        lastMovePointerId = ev.getPointerId(0);
    }

    /**
     * 松手时启动回弹动画，回到原位
     */
    private void startSpringBack() {
        // New pulls start only from TOUCH_NONE, so none begins while this state holds; the bounce
        // starts from zero velocity.
        touchState = TOUCH_TWO_FINGER;
        animateSpring(SPRING_BOUNCE_BACK);
        scrollAnimator.setStartVelocity(0).animateToFinalPosition(0);
    }

    /**
     * 按需创建作用于子 View 位移的弹簧动画，并按类型设置刚度
     *
     * @param springType SPRING_SETTLE 或 SPRING_BOUNCE_BACK
     */
    private void animateSpring(int springType) {
        // Created once, on first use, for the child present at that time. Later calls only retune
        // stiffness: 115 for settling after a fling, 200 for the faster bounce after a pull.
        if (scrollAnimator == null) {
            final View view = getChildAt(0);
            SpringForce spring = new SpringForce()
                    .setDampingRatio(1.0f)
                    .setStiffness(115f);

            scrollAnimator = new PropertyAnimator(view,
                    TranslationProperties.translationY).setSpring(spring);
            scrollAnimator.addEndListener(animationListener);
        }
        SpringForce spring = scrollAnimator.getSpring();
        if (springType == SPRING_SETTLE) {
            spring.setStiffness(115f);
        }
        if (springType == SPRING_BOUNCE_BACK) {
            spring.setStiffness(200f);
        }

    }

    // 收集 ViewGroup 的所有直接子 View
    private List<View> collectChildViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < childCount; i++) {
            children.add(viewGroup.getChildAt(i));
        }
        return children;
    }
}
