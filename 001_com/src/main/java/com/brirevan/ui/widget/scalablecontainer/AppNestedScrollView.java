/*
 * Makes a NestedScrollView whose first child can be dragged past either end of the scroll range
 * and then springs back to translation 0. dispatchTouchEvent handles mostly vertical moves. When
 * ScrollUtils reports the matching edge and that end is enabled, it enters STATE_PULLING and moves
 * the child by the finger delta divided by DRAG_RATIO. Lifting the finger or changing the pointer
 * starts the spring. After a lift with no pull, updateVelocity measures scroll speed, and when a
 * fling reaches an enabled edge it starts the same spring with part of that speed. The spring's
 * end listener returns both state fields to idle. Separately, the children of the first child are
 * scaled between MIN_SCALE and BASE_SCALE by how much of each shows above the bottom edge.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.SpringForce;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.TranslationProperties;
import com.brirevan.i3launcher.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 能在两端拉动并回弹的ScrollView,通过new PropertyAnimator(child, translationY).setSpring(new SpringForce())
 * 新建PropertyAnimator
 *
 */
public class AppNestedScrollView extends NestedScrollView {
    private static final String TAG = "AppScrollView";

    /**
     * 中间态
     */
    public static final int STATE_IDLE = 0;

    /**
     * 刚刚开始拉的一个状态
     */
    public static final int STATE_PULLING = 1;

    /**
     * 释放阶段
     */
    public static final int STATE_RELEASING = 2;

    /**
     * 跟随阶段
     */
    public static final int STATE_TRACKING = 3;

    /**
     * 甩阶段
     */
    public static final int STATE_FLINGING = 4;

    /**
     * 缩放范围
     */
    public static final float MIN_SCALE = 0.8f;
    /**
     * With MIN_SCALE this sets the range used by applyScaleToViews: a fully visible view gets 1.0,
     * and a view with no visible height would get 0.8.
     */
    public static final float BASE_SCALE = 1f;

    /**
     * 滑动阻尼
     */
    public static final float DRAG_RATIO = 1.5f;

    public static final int DIRECTION_START = 0;
    public static final int DIRECTION_END = 1;

    //下拉
    private static final int DIRECTION_HEAD = 1;
    //上提
    private static final int DIRECTION_TAIL = 2;


    /**
     * 前后速度
     */
    private float velocity;

    /**
     * 当前滑动的状态
     */
    private int pullState = STATE_IDLE;

    /**
     * Created lazily by configureAnimator for whatever child is at index 0 at that moment. Later
     * changes to the child do not rebind it.
     */
    private PropertyAnimator animator;

    /**
     * The last sampled scroll position and time, used by updateVelocity. Both are reset when
     * tracking starts on finger lift.
     */
    private int lastScrollY;

    private long lastTimeMillis;

    /**
     * Moves from IDLE to TRACKING on a lift without a pull, and from TRACKING to FLINGING when an
     * edge is reached. It goes back to IDLE on a new DOWN or when the spring ends.
     */
    private int scrollState = STATE_IDLE;

    private boolean enableStart = true;

    private boolean enableEnd = true;

    /**
     * Stays null until addView or setAnimScaleViews sets it. Scaling is skipped while it is null.
     */
    private List<View> animScaleViews;

    private boolean animScale;

    public AppNestedScrollView(Context context) {
        this(context, null);
    }

    public AppNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform edge effect is turned off, so the translated child is the only overscroll
        // feedback shown.
        setOverScrollMode(NestedScrollView.OVER_SCROLL_NEVER);
        animScale = true;
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, ResourceIds11.styleable.AppNestedScrollView, 0, 0);
        if (typedArray != null) {
            animScale = typedArray.getBoolean(ResourceIds11.styleable.AppNestedScrollView_ansv_anim_scale, true);
            enableStart = typedArray.getBoolean(ResourceIds11.styleable.AppNestedScrollView_ansv_enable_start, true);
            enableEnd = typedArray.getBoolean(ResourceIds11.styleable.AppNestedScrollView_ansv_enable_end, true);
            typedArray.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // This runs for every child added, but it only collects the direct children of the child
        // at index 0. It collects them again on each add.
        if (!animScale) {
            return;
        }
        View childAt = getChildAt(0);
        if (!(childAt instanceof ViewGroup)) {
            return;
        }
        setAnimScaleViews(collectChildViews((ViewGroup) childAt));
    }

    /**
     * Changing this affects only later addView, layout and scroll passes. It does not reset scales
     * already applied.
     */
    public void setAnimScale(boolean animScale) {
        this.animScale = animScale;
    }

    /**
     * Scaling is posted so it runs after pending layout, when getTop and getHeight hold measured
     * values.
     */
    public void setAnimScaleViews(List<View> views) {
        this.animScaleViews = views;
        post(new Runnable() {
            @Override
            public void run() {
                applyScaleToViews();
            }
        });
    }

    public boolean getEnableStart() {
        return this.enableStart;
    }

    public void setEnableStart(boolean enableStart) {
        this.enableStart = enableStart;
    }

    public boolean getEnableEnd() {
        return this.enableEnd;
    }

    public void setEnableEnd(boolean enableEnd) {
        this.enableEnd = enableEnd;
    }

    private boolean hasChildren() {
        return getChildCount() != 0;
    }

    /**
     * Takes a one-level snapshot. Views added to the group later are not in the list unless it is
     * collected again.
     */
    private List<View> collectChildViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            views.add(viewGroup.getChildAt(i));
        }
        return views;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (animScale && animScaleViews != null) {
            applyScaleToViews();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The t argument is not used, because updateVelocity reads getScrollY itself.
        updateVelocity(t);
    }

    private void updateVelocity(int t) {
        if (!hasChildren()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long timeGap = currentTimeMillis - lastTimeMillis;
        int scrollY = getScrollY();
        // Velocity is in pixels per second. For example, 30 px over 20 ms gives 1500. A zero time
        // gap is skipped to avoid dividing by zero, and positive values mean scrollY is growing.
        if (scrollY != lastScrollY && timeGap > 0) {
            velocity = (scrollY - lastScrollY) * 1000.0f / timeGap;
            lastScrollY = scrollY;
            lastTimeMillis = currentTimeMillis;
        }
        // Edge checks happen only after a lift that started tracking, not while a finger is
        // moving.
        if (scrollState == STATE_TRACKING) {
            View childAt = getChildAt(0);
            float childTranY = childAt.getTranslationY();
            boolean rightScroll = ScrollUtils.isAtStart(this, DIRECTION_END);
            boolean leftScroll = ScrollUtils.isAtEnd(this, DIRECTION_END);
            // Each fling triggers only when the scroll is still moving toward the edge that is
            // reached, and only if that end is enabled.
            boolean toUp = leftScroll && enableEnd && velocity > 0f;
            boolean leftUp = rightScroll && enableStart && velocity < 0f;
            //开启甩阶段
            if (leftUp || toUp) {
                scrollState = STATE_FLINGING;
                configureAnimator(0);
                // The start velocity is minus half the scroll speed. A scroll of 1500 px/s starts
                // translationY at -750 px/s, springing toward 0 with stiffness 115.
                animator.setStartVelocity(-velocity * 1.0f / 2).animateToFinalPosition(0);
            } else if ((leftScroll || rightScroll) && childTranY != 0f) {
                scrollState = STATE_FLINGING;
                configureAnimator(0);
                animator.animateToFinalPosition(0);
            }
        }
        if (animScale && animScaleViews != null) {
            applyScaleToViews();
        }
    }

    /**
     * 根据scroll和view本身的高度计算缩放比例
     */
    private void applyScaleToViews() {
        // Child tops are relative to the first child and are compared with the scrolled window
        // from scrollY to scrollY plus this view's height. Views wholly outside that window are
        // left as they are.
        int scrollY = getScrollY();
        int measuredHeight = getMeasuredHeight();
        for (View animScaleView : animScaleViews) {
            if (animScaleView.getVisibility() != View.VISIBLE) {
                continue;
            }
            int top = animScaleView.getTop();
            int bottom = animScaleView.getBottom();
            int viewHeight = animScaleView.getHeight();
            int viewWidth = animScaleView.getWidth();
            int scrollBottom = scrollY + measuredHeight;
            if (viewHeight == 0 || bottom < scrollY || top > scrollBottom) {
                continue;
            }
            //计算可见高度
            float visibleHeight = bottom > scrollBottom && top < scrollBottom
                    ? scrollBottom - top : viewHeight;
            // For example, a 200 px view with 50 px visible gets 0.2 * 50 / 200 = 0.05, plus 0.8,
            // which is a scale of 0.85.
            float scale = (BASE_SCALE - MIN_SCALE) * visibleHeight / viewHeight;
            scale = scale + MIN_SCALE;
            animScaleView.setPivotX(viewWidth / 2f);
            // The pivot is the top centre, so a shrunk view keeps its top edge in place and
            // narrows evenly on both sides.
            animScaleView.setPivotY(0);
            animScaleView.setScaleX(scale);
            animScaleView.setScaleY(scale);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!hasChildren()) {
            return super.dispatchTouchEvent(ev);
        }
        View tempCard = getChildAt(0);
        int action = ev.getAction();
        float curTransY = tempCard.getTranslationY();
        // Any touch event stops a running spring and leaves the child where it stopped, so a new
        // drag continues from that translation.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture ends any earlier speed tracking.
                scrollState = STATE_IDLE;
                // Stores the first pointer's position as the baseline for the next MOVE delta.
                rememberTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event of the same first pointer; when that
                // pointer changed, the event only records its position and passes through.
                boolean samePointer = ev.getPointerId(0) == lastTouchPointerId;
                //相对历史坐标的偏移量
                float offsetY = ev.getY(0) - lastTouchY;
                float offsetX = ev.getX(0) - lastTouchX;
                rememberTouch(ev);
                if (!samePointer) {
                    return super.dispatchTouchEvent(ev);
                }
                // 判断是否是 纵向滑动,是的话，进行逻辑
                if (Math.abs(offsetY) < Math.abs(offsetX)) {
                    return super.dispatchTouchEvent(ev);
                }
                // A positive offsetY means the finger moved down, which pulls at the head.
                int moveDirection = offsetY > 0 ? DIRECTION_HEAD : DIRECTION_TAIL;
                //当前没在滑动，上滑或者下滑是否允许 并且允许的时候触发
                boolean leftScrollState = ScrollUtils.isAtStart(this, DIRECTION_END);
                boolean rightScrollState = ScrollUtils.isAtEnd(this, DIRECTION_END);
                boolean canDirectionAllow = (moveDirection == DIRECTION_HEAD && leftScrollState
                        && enableStart) || (moveDirection == DIRECTION_TAIL && rightScrollState
                        && enableEnd);
                // A pull can start only from STATE_IDLE. The pointer and direction recorded here
                // stay fixed for the rest of the pull.
                if (pullState == STATE_IDLE && canDirectionAllow) {
                    activePointerId = ev.getPointerId(0);
                    pullDirection = moveDirection;
                    pullState = STATE_PULLING;
                }

                if (pullState == STATE_PULLING) {
                    if (activePointerId != ev.getPointerId(0)) {
                        //手指已经变了,改为释放状态
                        startRelease();
                    } else {
                        // The drag is damped by DRAG_RATIO. With curTransY 30 and offsetY 15, the
                        // new translation is 30 + 15 / 1.5 = 40.
                        float transY = curTransY + offsetY / DRAG_RATIO;
                        // Moving back past the rest position ends the pull with the child put back
                        // at rest, so normal scrolling resumes.
                        if (moveDirection != pullDirection && ((pullDirection == DIRECTION_HEAD
                                && transY <= 0f)
                                || (pullDirection == DIRECTION_TAIL && transY > 0f))) {
                            tempCard.setTranslationY(0f);
                            pullState = STATE_IDLE;
                        } else {
                            ViewParent parent = getParent();
                            if (parent != null) {
                                // This stops the parent from intercepting later moves of this
                                // pull.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            tempCard.setTranslationY(transY);
                        }

                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // While the spring is releasing, UP and CANCEL change nothing. Otherwise a pull
                // ends in a release, and a plain scroll starts speed tracking.
                if (pullState != STATE_RELEASING) {
                    if (pullState == STATE_PULLING) {
                        startRelease();
                    } else {
                        // Tracking starts only from idle. lastScrollY and the time are reset so
                        // the first velocity sample measures from the moment of lift.
                        if (scrollState == STATE_IDLE) {
                            velocity = 0;
                            lastScrollY = getScrollY();
                            scrollState = STATE_TRACKING;
                            lastTimeMillis = System.currentTimeMillis();
                            //开始跟踪滑动速度
                            updateVelocity(lastScrollY);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手势释放,回弹到初始位置
     */
    private void startRelease() {
        // pullState leaves STATE_RELEASING only through animEndListener.
        pullState = STATE_RELEASING;
        configureAnimator(1);
        // The release starts from rest and uses the stiffer setting, 200 against 115 for a fling.
        animator.setStartVelocity(0).animateToFinalPosition(0);
    }


    /**
     * 拉动时候需要手指id
     */
    private int activePointerId;

    /**
     * These hold values from pointer index 0 and are updated on DOWN and on every MOVE, including
     * moves where the pointer changed.
     */
    private float lastTouchX;

    private float lastTouchY;

    private int lastTouchPointerId;

    private void rememberTouch(MotionEvent ev) {
        lastTouchX = ev.getX(0);
        lastTouchY = ev.getY(0);
        lastTouchPointerId = ev.getPointerId(0);
    }

    /**
     * 根据不同阶段设置动画属性
     */
    private void configureAnimator(int scrollV) {
        // The animator is built on the first call with damping ratio 1.0 and gets the end listener
        // once.
        if (animator == null) {
            View childAt = getChildAt(0);
            SpringForce springForce = new SpringForce().setDampingRatio(
                    1.0f).setStiffness(115);
            animator = new PropertyAnimator(childAt, TranslationProperties.translationY).setSpring(
                    springForce);
            animator.addEndListener(animEndListener);
        }
        SpringForce springForce = animator.getSpring();
        // An argument of 0 sets stiffness 115 and 1 sets 200. Any other value keeps the current
        // stiffness.
        if (scrollV == 0) {
            springForce.setStiffness(115);
        }
        if (scrollV == 1) {
            springForce.setStiffness(200);
        }
    }

    /**
     * Whenever the listener is called, it returns both states to idle. This is the only place
     * pullState leaves STATE_RELEASING and scrollState leaves STATE_FLINGING, apart from a new
     * DOWN resetting scrollState.
     */
    private PullUpState.EndListener animEndListener = new PullUpState.EndListener() {
        @Override
        public void onAnimationEnd(PullUpState animation, boolean canceled, float value,
                                   float velocity) {
            pullState = STATE_IDLE;
            scrollState = STATE_IDLE;
        }
    };

    /**
     * 用来指定滑动的方向
     */
    private int pullDirection;
}
