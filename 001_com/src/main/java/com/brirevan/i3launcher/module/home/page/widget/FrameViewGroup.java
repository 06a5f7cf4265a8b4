/*
 * Home container that turns vertical drags into two overlay panels, but only while the "CLOCK"
 * page is current. Dragging down reveals pullDownLayout, and dragging up scrolls pullUpLayout in
 * from below. onInterceptTouchEvent and onTouchEvent feed updateStateByMove, which moves
 * frameViewState through the STATE_ constants. movePullDown and movePullUp then change
 * pullDownOffset or pullUpOffset, and the release handlers snap each panel open or closed:
 * pull-down snaps at once, while pull-up runs a Scroller animation driven by computeScroll.
 * Settled states and offset changes go to one StateChangeListener, and EventBus events received
 * while attached can close either panel.
 */
package com.brirevan.i3launcher.module.home.page.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.DynamicPageManager;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FrameViewStates;
import com.brirevan.i3launcher.IntUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PullDownAnimEvent;
import com.brirevan.i3launcher.PullDownState;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RankPlaceholder;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.home.view.widget.FragmentIndicator;
import com.brirevan.i3launcher.module.home.view.widget.HomeViewPager;
import com.brirevan.initservice.other.mode.ModeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页容器，在时钟页面上处理下拉、上拉页面的手势
 */
public class FrameViewGroup extends FrameLayout {
    private static final String TAG = "FrameViewGroup";
    public static final boolean DEBUG = false;

    /**
     * Values 0 to 4 belong to the pull-down panel and 11 to 13 to the pull-up panel. Only HOME,
     * ALL and PULL_UPPED_SETTLED are reported to the listener (see isValidState).
     */
    private static final int STATE_FRAME_VIEW_GROUP_HOME = 0;
    private static final int STATE_FRAME_VIEW_GROUP_PULL_DOWNING = 1;
    private static final int STATE_FRAME_VIEW_GROUP_PULL_DOWNING_FROM_PLACEHOLDER = 2;
    private static final int STATE_FRAME_VIEW_GROUP_ALL = 3;
    private static final int STATE_FRAME_VIEW_GROUP_ALL_CHECKING = 4;
    private static final int STATE_FRAME_VIEW_GROUP_PULL_UPPING = 11;
    private static final int STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING = 12;
    private static final int STATE_FRAME_VIEW_GROUP_PULL_UPPED_SETTLED = 13;

    /**
     * Codes carried by PullDownState events and handled in onCloseEvent; any other value is
     * ignored.
     */
    private static final int CLOSE_PULL_UP = 1;
    private static final int CLOSE_PULL_DOWN = 2;
    private static final int CLOSE_PULL_ALL = 3;

    /**
     * While the pull-down panel is open, a touch-down with Y greater than this starts dragging the
     * panel closed. Set in onFinishInflate.
     */
    private int pullDownTriggerY;
    /**
     * Pixels per second, compared with the VelocityTracker result in onPullUpRelease.
     */
    private static final float FLING_VELOCITY_THRESHOLD = 1500;
    private FragmentIndicator fragmentIndicator;
    private HomeViewPager viewPager;
    private FrameLayout pullUpLayout;
    private FrameLayout pullDownLayout;

    private Drawable maskBackground;
    private View maskView;// 遮罩层

    private Scroller currentScroller; // 当前的Scroller
    private Scroller pullDownScroller;// 上拉释放后回到打开位置时使用
    private Scroller pullUpScroller;// 上拉释放后收回时使用

    /**
     * Holds the current STATE_ value; it starts at 0, which is STATE_FRAME_VIEW_GROUP_HOME.
     */
    private int frameViewState;
    private HomeActivity homeActivity;
    /**
     * Starts at 0 (HOME), so the first setFrameViewState(HOME) call sends no notification.
     */
    private int lastNotifiedState;// 记录上一次通知的状态，用于处理不必要的重复通知

    private int screenWidth;// 屏幕的宽度
    private int screenHeight;// 屏幕的高度

    private int pullDownOffset;// pullDownLayout位移的大小，最大为screenHeight (offset>0)
    private int pullUpOffset; // pullUpLayout 位移的大小，与screenHeight有关，最大为-screenHeight(offset<0)

    private int pullUpSnapDistance;// 上拉超过一定距离，松开后会自动打开，否则自动关闭
    /**
     * Three quarters of screenHeight. A pull-up drag released with |pullUpOffset| below this value
     * snaps open.
     */
    private int closeDistanceThreshold;
    private StateChangeListener stateChangeListener;

    private VelocityTracker velocityTracker;

    /**
     * 不允许滑动
     */
    private boolean forbidSlide;
    /**
     * 不允许上滑
     */
    private boolean forbidPullUp;
    /**
     * 不允许下滑
     */
    private boolean forbidPullDown;
    /**
     * 不允许向左滑动
     */
    private boolean forbidSlideLeft;
    /**
     * 不允许向右滑动
     */
    private boolean forbidSlideRight;

    /**
     * Where the current gesture went down; updateStateByMove measures the total displacement from
     * here against touchSlop.
     */
    private float touchDownX;
    private float touchDownY;

    /**
     * Updated after every event, so movePullDown and movePullUp receive only the movement since
     * the previous event.
     */
    private float lastTouchX;
    private float lastTouchY; // 上次触摸的位置，用于计算位移的距离

    // 滑动的阈值
    private int touchSlop;

    public FrameViewGroup(Context context) {
        this(context, null);
    }

    public FrameViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.viewpager);
        // If the pager changes page while a panel is open or moving, and the current ModeManager
        // config's backToLauncher() is true, the activity goes back home. setHomeActivity must
        // have been called before this can fire.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (frameViewState != STATE_FRAME_VIEW_GROUP_HOME // 当前不为首页
                        && ModeManager.getInstance().getCurrentConfig().backToLauncher()) {
                    homeActivity.backToHome();
                    Logger.error(TAG, "onPageSelected: error page state，change to home. ");
                }
            }
        });
        pullDownLayout = findViewById(R.id.fl_pull_down);
        pullUpLayout = findViewById(R.id.fl_pull_up);
        fragmentIndicator = findViewById(R.id.fi_indicator);
        maskView = findViewById(R.id.v_mask);
        // mutate() gives this view its own drawable state, so setting alpha 0 does not affect
        // other users of the same background resource.
        maskBackground = maskView.getBackground().mutate();
        maskBackground.setAlpha(0);

        Context context = getContext();

        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        // Example with screenHeight 1920: pullUpSnapDistance is 480 and closeDistanceThreshold is
        // 1440.
        pullUpSnapDistance = screenHeight / 4;
        closeDistanceThreshold = screenHeight - pullUpSnapDistance;

        // frameViewState already equals HOME and lastNotifiedState is 0, so this call only runs
        // the visibility check and makes no listener call.
        setFrameViewState(STATE_FRAME_VIEW_GROUP_HOME);

        // 关闭的阈值：屏幕高度的比例，不超过15dp时为0
        float fraction = getResources().getFraction(R.fraction.close_pull_down_threshold, 1, 1);
        // Example: a fraction of 0.1 on a 1920-pixel screen gives 192. That exceeds 15dp at
        // density 3 (45 px), so pullDownTriggerY becomes 1728. A product of 15dp or less gives 0,
        // and the trigger then equals screenHeight.
        int closePullDownThreshold = (fraction * screenHeight) > DensityUtils.dpToPx(15) ?
                (int) (fraction * screenHeight) : 0;
        pullDownTriggerY = screenHeight - closePullDownThreshold;

        pullDownLayout.setVisibility(GONE);// 默认隐藏
        // This is the closed pull-up position: scrolling to -screenHeight shifts the panel's
        // content one screen down, out of view. Offsets run from -screenHeight (closed) to 0
        // (fully open).
        pullUpOffset = -screenHeight;
        pullUpLayout.scrollTo(0, pullUpOffset);

        // Doubling the system slop means a drag must travel further before a vertical gesture is
        // claimed.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;

        final BaseInterpolator pullDownInterpolator;
        final BaseInterpolator pullUpInterpolator;
        // PathInterpolator exists only from API 21; older versions share one
        // DecelerateInterpolator for both scrollers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pullDownInterpolator = new PathInterpolator(0.36f, 0.8f, 0.23f, 1f);
            pullUpInterpolator = new PathInterpolator(0.15f, 0f, 0.4f, 1f);
        } else {
            pullDownInterpolator = pullUpInterpolator = new DecelerateInterpolator();
        }
        pullDownScroller = new Scroller(context, pullDownInterpolator);
        pullUpScroller = new Scroller(context, pullUpInterpolator);
        currentScroller = pullDownScroller;
        // One tracker serves every gesture; it is cleared on up and cancel so that velocities from
        // different gestures do not mix.
        velocityTracker = VelocityTracker.obtain();
    }

    public HomeViewPager getViewPager() {
        return viewPager;
    }

    public FragmentIndicator getFragmentIndicator() {
        return fragmentIndicator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only between attach and detach.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullDownAnim(PullDownAnimEvent event) {
        pullDownLayout.setVisibility(event.isVisible() ? VISIBLE : GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(final PullDownState event) {
        int state = event.getState();
        if (state == CLOSE_PULL_UP) {
            closePullUp();
        } else if (state == CLOSE_PULL_DOWN) {
            closePullDown();
        } else if (state == CLOSE_PULL_ALL) {
            closePullUp();
            closePullDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing unless the pull-down panel is moving or open. The state changes to HOME before
     * the offset is reset, so the listener may get onStateChanged(HOME) and then
     * onPullDownOffsetChanged(HOME, 0).
     */
    public void closePullDown() {
        if (isPullingDown() || isPullDownOpen()) {
            setFrameViewState(STATE_FRAME_VIEW_GROUP_HOME);
            pullDownOffset = 0;
            pullDownLayout.setVisibility(View.GONE);
            notifyPullDownOffset();
        }
    }

    /**
     * Any running animation is stopped first, which applies the scroller's end position; the
     * offset is then forced to -screenHeight regardless.
     */
    public void closePullUp() {
        if (isPullingUp() || isPullUpOpen()) {
            stopScrollAnimation();
            pullUpOffset = -screenHeight;
            setFrameViewState(STATE_FRAME_VIEW_GROUP_HOME);
            applyPullUpOffset();
        }
    }

    public void closeAll() {
        closePullDown();
        closePullUp();
    }

    /**
     * 切换到时钟页面，并关闭下拉、上拉页面
     */
    public void resetFromClock() {
        // Unlike closeAll, this first makes "CLOCK" the current page through DynamicPageManager.
        DynamicPageManager.getInstance().selectPage("CLOCK");
        closePullDown();
        closePullUp();
    }

    /**
     * 下拉页面关闭
     */
    private void onPullDownClose() {
        // Unlike closePullDown, this neither checks the state nor hides pullDownLayout; it is
        // reached only from onPullDownRelease.
        Logger.debug(TAG, "onPullDownClose:");

        pullDownOffset = 0;
        setFrameViewState(STATE_FRAME_VIEW_GROUP_HOME);
        notifyPullDownOffset();
    }

    /**
     * 下拉页面打开
     */
    private void onPullDownOpen() {
        // Fully open means pullDownOffset equals screenHeight and the state is ALL, the one
        // pull-down state reported to the listener.
        Logger.debug(TAG, "onPullDownOpen:");

        pullDownOffset = screenHeight;
        setFrameViewState(STATE_FRAME_VIEW_GROUP_ALL);
        notifyPullDownOffset();
    }

    public boolean isPullDownOpen() {
        return frameViewState == STATE_FRAME_VIEW_GROUP_ALL;
    }

    /**
     * True for PULL_DOWNING, ALL_CHECKING and PULL_DOWNING_FROM_PLACEHOLDER, that is, while a
     * finger moves the panel. ALL on its own is covered by isPullDownOpen.
     */
    private boolean isPullingDown() {
        return IntUtils.contains(frameViewState, STATE_FRAME_VIEW_GROUP_PULL_DOWNING, STATE_FRAME_VIEW_GROUP_ALL_CHECKING, STATE_FRAME_VIEW_GROUP_PULL_DOWNING_FROM_PLACEHOLDER);
    }

    public boolean isPullUpOpen() {
        return frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UPPED_SETTLED;
    }

    /**
     * 是否正在上拉或上拉释放中
     */
    private boolean isPullingUp() {
        // PULL_UPPING also covers the opening animation after release, so this stays true until
        // updateScrollPosition reaches SETTLED or HOME.
        return IntUtils.contains(frameViewState, STATE_FRAME_VIEW_GROUP_PULL_UPPING, STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING);
    }

    /**
     * Every call makes pullDownLayout visible while the pull-down panel is moving or open, even
     * when the state is unchanged.
     */
    private void setFrameViewState(int state) {
        if (frameViewState != state) {
            frameViewState = state;
            Logger.debug(TAG, "setFrameViewState:frameViewState=" + FrameViewStates.stateName(frameViewState));
        }

        if (isPullingDown() || isPullDownOpen()) {
            ViewUtils.setVisibility(pullDownLayout, View.VISIBLE);
        }

        // The listener hears only HOME, ALL and PULL_UPPED_SETTLED, and each only when it differs
        // from the last one reported. Example: HOME, PULL_DOWNING, ALL_CHECKING, ALL notifies ALL
        // once, while HOME, PULL_DOWNING, HOME notifies nothing.
        if (lastNotifiedState == state || !isValidState(state)) {
            return;
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(state);
        }
        lastNotifiedState = state;
    }

    private boolean isValidState(int state) {
        return IntUtils.contains(state, STATE_FRAME_VIEW_GROUP_HOME, STATE_FRAME_VIEW_GROUP_PULL_UPPED_SETTLED, STATE_FRAME_VIEW_GROUP_ALL);
    }

    public int getFrameViewState() {
        return frameViewState;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public void setForbidSlide(boolean forbidSlide) {
        this.forbidSlide = forbidSlide;
    }

    /**
     * Turning the flag on also closes the pull-down panel if it is open or moving; turning it off
     * only allows future drags.
     */
    public void setForbidPullDown(boolean forbidPullDown) {
        this.forbidPullDown = forbidPullDown;

        if (forbidPullDown) {
            // 强制关闭
            closePullDown();
        }
    }

    public void setForbidPullUp(boolean forbidPullUp) {
        this.forbidPullUp = forbidPullUp;

        if (forbidPullUp) {
            // 强制关闭
            closePullUp();
        }
    }

    /**
     * The horizontal limits are forwarded to the pager; this class only stores them for the
     * getters.
     */
    public void setForbidSlideLeft(boolean forbidSlideLeft) {
        this.forbidSlideLeft = forbidSlideLeft;
        viewPager.setForbidSlideLeft(forbidSlideLeft);
    }

    public void setForbidSlideRight(boolean forbidSlideRight) {
        this.forbidSlideRight = forbidSlideRight;
        viewPager.setForbidSlideRight(forbidSlideRight);
    }

    public boolean isForbidSlideLeft() {
        return forbidSlideLeft;
    }

    public boolean isForbidSlideRight() {
        return forbidSlideRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean result = false;

        final boolean clock = DynamicPageManager.getInstance().isCurrentPage("CLOCK");// 是否是时钟页面

        // Returns before the velocity tracker sees the event, so gestures off the clock page are
        // never tracked.
        if (forbidSlide || !clock) {
            return false;
        }
        final float ex = ev.getX();
        final float ey = ev.getY();

        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ex;
                touchDownY = ey;

                // A touch in the bottom strip of the open pull-down panel is taken at once, so the
                // panel can be dragged closed from there.
                if (frameViewState == STATE_FRAME_VIEW_GROUP_ALL && ey > pullDownTriggerY) {
                    result = true;
                }

                if (result) {
                    setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_DOWNING_FROM_PLACEHOLDER);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int oldState = frameViewState;
                // Takes the gesture from children as soon as the drag crosses touchSlop and
                // changes the state.
                updateStateByMove(ev);
                if (frameViewState != oldState) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.clear();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.clear();
                break;
            default:
                break;
        }

        // Saved here as well, so the first MOVE that onTouchEvent gets after interception measures
        // from this event.
        lastTouchX = ex;
        lastTouchY = ey;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean down = false;
        // A DOWN with any edge flag set is refused, so the rest of that gesture is not delivered
        // here.
        boolean edge = event.getEdgeFlags() != 0;
        down = action == MotionEvent.ACTION_DOWN;

        boolean clock = DynamicPageManager.getInstance().isCurrentPage("CLOCK");//是否是时钟页面

        // 边缘的按下事件不处理
        if (forbidSlide || !clock || (down && edge))
            return false;

        final float ex = event.getX();
        final float ey = event.getY();

        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ex;
                touchDownY = ey;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the step since the previous event, while updateStateByMove uses the total
                // since touch-down.
                float dy = ey - lastTouchY;
                updateStateByMove(event);// 计算当前的状态

                if (isPullingDown()) {
                    movePullDown(dy);
                    lastTouchX = ex;
                    lastTouchY = ey;
                    break;
                }

                // movePullUp reads lastTouchY itself, so it must run before lastTouchY is
                // overwritten below.
                if (isPullingUp()) {
                    movePullUp(event);
                }

                lastTouchX = ex;
                lastTouchY = ey;
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is treated as a release, so an interrupted drag still snaps the panel open or
            // closed.
            case MotionEvent.ACTION_UP:
                if (isPullingDown()) {
                    onPullDownRelease();
                } else if (isPullingUp()) {
                    onPullUpRelease();
                }

                velocityTracker.clear();
                lastTouchX = ex;
                lastTouchY = ey;
                break;
            default:
                lastTouchX = ex;
                lastTouchY = ey;
                break;
        }
        // Consuming every event after DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 通过触摸更新状态
     *
     * @see #touchSlop
     * @see #forbidPullDown
     * @see #forbidPullUp
     */
    private void updateStateByMove(MotionEvent event) {
        final float ex = event.getX();
        final float ey = event.getY();

        // Example with touchSlop 48: from HOME, a move of dx 20 and dy 60 starts pulling down,
        // while dx 70 and dy 60 counts as horizontal and changes nothing.
        final float dx = ex - touchDownX;
        final float dy = ey - touchDownY;

        switch (frameViewState) {
            case STATE_FRAME_VIEW_GROUP_HOME:
                //如果处于左右滑动，则禁止上下滑动
                if (Math.abs(dy) > Math.abs(dx)) {
                    // Downward needs dy >= touchSlop and upward needs dy < -touchSlop; each
                    // direction is ignored while its forbid flag is set.
                    boolean pullDown = dy >= touchSlop && !forbidPullDown;
                    boolean pullUp = dy < -touchSlop && !forbidPullUp;

                    if (pullDown || pullUp) {
                        setFrameViewState(dy > 0 ? STATE_FRAME_VIEW_GROUP_PULL_DOWNING
                                : STATE_FRAME_VIEW_GROUP_PULL_UPPING);
                    }
                }

                break;
            // From the open pull-down panel, an upward drag past touchSlop starts dragging it
            // closed; no forbid flag or horizontal check applies here.
            case STATE_FRAME_VIEW_GROUP_ALL:
                if (dy < -touchSlop) {
                    setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_DOWNING_FROM_PLACEHOLDER);
                }

                break;
            // From the settled pull-up panel, a downward drag past touchSlop starts closing it.
            // States not listed, including those already moving, stay as they are.
            case STATE_FRAME_VIEW_GROUP_PULL_UPPED_SETTLED:
                if (dy > touchSlop) {
                    setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING);
                }

                break;
        }
    }

    /**
     * 终止滑动的动画
     */
    private void stopScrollAnimation() {
        // abortAnimation jumps the scroller to its final Y. updateScrollPosition then applies that
        // Y, which can also move the state to SETTLED or HOME.
        if (!currentScroller.isFinished()) {
            currentScroller.abortAnimation();
            updateScrollPosition();
        }
    }

    private void movePullDown(float dy) {
        // The float step is added to an int field, so its fraction is dropped at each step.
        pullDownOffset += dy;

        if (frameViewState == STATE_FRAME_VIEW_GROUP_ALL_CHECKING) {
            // Example with screenHeight 1920: once ALL_CHECKING is reached, the offset cannot fall
            // below 240, so releasing always opens the panel.
            pullDownOffset = MathUtils.clamp(pullDownOffset, screenHeight / 8, screenHeight);
        } else {
            pullDownOffset = MathUtils.clamp(pullDownOffset, 0, screenHeight);
        }

        // Crossing one eighth of the screen while pulling down commits the gesture to
        // ALL_CHECKING.
        if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_DOWNING && pullDownOffset >= screenHeight / 8) {
            setFrameViewState(STATE_FRAME_VIEW_GROUP_ALL_CHECKING);
        }

        notifyPullDownOffset();
    }

    /**
     * 上拉pullUpLayout
     */
    private void movePullUp(MotionEvent event) {
        // A finger moving up gives a positive diff, raising pullUpOffset toward 0 (open); moving
        // down lowers it toward -screenHeight.
        int diff = Math.round(lastTouchY - event.getY());

        pullUpOffset += diff;
        pullUpOffset = MathUtils.clamp(pullUpOffset, -screenHeight, 0);

        applyPullUpOffset();
    }

    private void applyPullUpOffset() {
        pullUpLayout.scrollTo(0, pullUpOffset);
        // y is the visible height of the panel: 0 when closed and screenHeight when fully open.
        // Example: an offset of -1500 on a 1920 screen reports 420.
        int y = screenHeight + pullUpOffset;

        if (stateChangeListener != null) {
            stateChangeListener.onPullUpOffsetChanged(frameViewState, y);
        }
    }

    /**
     * 下拉释放
     */
    private void onPullDownRelease() {
        // ALL_CHECKING always opens and PULL_DOWNING always closes. From the placeholder, the
        // panel closes once dragged up more than one eighth: with screenHeight 1920, an offset of
        // 1680 or less closes it and anything above reopens it.
        if (frameViewState == STATE_FRAME_VIEW_GROUP_ALL_CHECKING) {
            onPullDownOpen();
        } else if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_DOWNING) {
            onPullDownClose();
        } else if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_DOWNING_FROM_PLACEHOLDER) {
            if (pullDownOffset <= screenHeight * 7 / 8) {
                onPullDownClose();
            } else onPullDownOpen();
        }
    }

    /**
     * 负数为移动方向-Y,正数为+Y
     */
    private void onPullUpRelease() {
        int dy;
        // A negative velocity means the finger moved up.
        velocityTracker.computeCurrentVelocity(1000);// 单位：像素/秒
        float yVelocity = velocityTracker.getYVelocity();
        if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UPPING) {
            // Example with screenHeight 1920 while pulling up: an offset of -1000 (1000 < 1440)
            // springs open to 0. An offset of -1600 released slowly switches to RELEASING and
            // scrolls -320 back to -1920. A fast upward fling opens regardless of distance.
            if (yVelocity < -FLING_VELOCITY_THRESHOLD || Math.abs(pullUpOffset) < closeDistanceThreshold) {// 释放的速度大于阈值或释放的距离小于closeDistanceThreshold;上拉自动回弹
                dy = Math.abs(pullUpOffset);
            } else {
                setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING);// 将要收回
                dy = -(Math.abs(screenHeight + pullUpOffset)); // 移动到底端，即关闭的位置
            }
        } else if (yVelocity > FLING_VELOCITY_THRESHOLD || Math.abs(pullUpOffset) > pullUpSnapDistance) {// 释放整备滑动到底端
            // While dragging down from the settled panel (RELEASING), the panel closes on a
            // downward fling faster than 1500 or an offset below -480 on a 1920 screen. Otherwise
            // the state returns to PULL_UPPING and the panel springs back open.
            dy = -(Math.abs(screenHeight + pullUpOffset));
        } else {
            setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_UPPING);// 释放的距离<=pullUpSnapDistance,动画返回到开始位置
            dy = Math.abs(pullUpOffset);
        }

        // RankPlaceholder is posted whenever the outcome is opening, whether from an upward drag
        // or a reopen.
        if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UPPING) {
            EventBus.getDefault().post(new RankPlaceholder());
        }

        int duration = computeScrollDuration(dy, yVelocity);
        startScrollAnimation(dy, duration);
    }

    /**
     * The duration is the time the release speed would take to cover dy, clamped to 140-250 ms.
     * Example: dy 1000 at 2000 px/s gives 500, which becomes 250. A zero velocity is treated as 1
     * px/s and also gives 250.
     */
    private int computeScrollDuration(int dy, float yVelocity) {
        int absdy = Math.abs(dy);
        float absYVelocity = Math.abs(yVelocity);
        absYVelocity = absYVelocity > 0 ? absYVelocity : 1;//避免出现0 的速率

        return MathUtils.clamp(Math.round(absdy / (absYVelocity / 1000f)), 140, 250);
    }

    private void notifyPullDownOffset() {
        if (stateChangeListener != null) {
            stateChangeListener.onPullDownOffsetChanged(frameViewState, pullDownOffset);
        }
    }

    private void startScrollAnimation(int dy, int duration) {
        // Opening uses pullDownScroller over the full duration, and closing uses pullUpScroller
        // over half of it (70-125 ms). Any other state starts nothing.
        if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UPPING) {
            currentScroller = pullDownScroller;
            currentScroller.startScroll(0, pullUpOffset, 0, dy, duration);
            invalidate();
        } else if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING) {
            currentScroller = pullUpScroller;
            // 收回的速度由时间的一半控制
            currentScroller.startScroll(0, pullUpOffset, 0, dy, duration / 2);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the frame
        // loop.
        if (!currentScroller.computeScrollOffset()) {
            return;
        }
        updateScrollPosition();
    }

    private void updateScrollPosition() {
        int y = currentScroller.getCurrY();
        // 负值

        if (isPullingUp()) {
            // The scroller's Y becomes the new pullUpOffset, moving from its start toward 0 or
            // -screenHeight.
            pullUpOffset = y;

            // Exact equality works because the last frame lands on the start plus dy, and the
            // release code chose dy so that this sum is exactly 0 or -screenHeight.
            if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UPPING && pullUpOffset == 0) {
                setFrameViewState(STATE_FRAME_VIEW_GROUP_PULL_UPPED_SETTLED);
            } else if (frameViewState == STATE_FRAME_VIEW_GROUP_PULL_UP_RELEASING && (pullUpOffset == -screenHeight)) {
                setFrameViewState(STATE_FRAME_VIEW_GROUP_HOME);
            }

            applyPullUpOffset();
        }
        // Requests another frame so that computeScroll keeps advancing the scroller.
        invalidate();
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * 状态及偏移变化的监听
     */
    public interface StateChangeListener {
        /**
         * Called only for HOME, ALL and PULL_UPPED_SETTLED, each time one of them differs from the
         * last reported.
         */
        void onStateChanged(int state);

        /**
         * offset runs from 0 (closed) to screenHeight (open); this is called on every pull-down
         * step and on each open or close.
         */
        void onPullDownOffsetChanged(int state, int offset);

        /**
         * offset is the visible height, screenHeight + pullUpOffset, ranging from 0 to
         * screenHeight.
         */
        void onPullUpOffsetChanged(int state, int offset);
    }
}
