/*
 * Implements a lock-screen control whose handle is dragged vertically to unlock, with a repeating
 * hint shown while the user is idle. Three value animators, combined in one AnimatorSet, widen the
 * guide strip, slide and fade in an arrow and tip text, then narrow the strip and reveal a Lottie
 * lock icon; screen on/off events and window focus changes restart or hide this hint. Touches go
 * through SlideDragHelper, a ViewDragHelper wrapper whose PositionController pins the handle
 * horizontally, clamps its top and decides on release whether the trigger line was reached. A
 * triggered release calls TriggerCallback.onTrigger at once when a saved password or face unlock
 * is on, and otherwise first plays the Lottie icon, whose end calls it. The drag helper is built
 * on the first measure pass, so dragging works only after layout.
 */
package com.brirevan.keyguard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.FaceUnlockManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LockPasswordManager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;

import java.lang.ref.WeakReference;

/**
 * 上下滑动锁屏解锁控件
 */

public class SlideUnlockView extends RelativeLayout {
    private static final String TAG = "SlideUnlockView";

    /**
     * valueAnimator widens the guide strip from 28dp to 76dp, slideGuideAnimator lifts the arrow
     * and tip from -10dp to 0 while fading them in, and showLockAnimator narrows the strip from
     * 76dp to 21dp; playAnimation chains all three.
     */
    private final ValueAnimator valueAnimator, slideGuideAnimator, showLockAnimator;
    private final FrameLayout draggableView;
    private LottieAnimationView unlockAnimView;
    private LinearLayout llUnlockGuide;
    private ImageView ivGuideArrow;
    private TextView tvGuideTip;
    private AnimatorSet animatorSet;
    private SlideDragHelper dragHelper;
    /**
     * Set once a release passes the trigger line; nothing in this class clears it, so afterwards
     * ACTION_DOWN no longer calls stopAnimation.
     */
    private boolean isTrigger;

    private TriggerCallback onTriggerCallback;
    /**
     * Registered with ScreenReceiver on attach and removed on detach or when the unlock icon
     * animation ends, so screen events only drive the hint while the view is live and not yet
     * unlocked.
     */
    private IScreenDataService.IScreenListener screenListener = new IScreenDataService.ScreenListener() {
        @Override
        public void screenOn() {
            playAnimation();
        }

        @Override
        public void screenOff() {
            hideGuideView();
        }
    };

    public SlideUnlockView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(context.getResources().getDrawable(R.drawable.transparent_bg));

        View.inflate(context, R.layout.layout_drag_up_down, this);

        draggableView = findViewById(R.id.circle);
        llUnlockGuide = findViewById(R.id.ll_guide_unlock);
        ivGuideArrow = findViewById(R.id.iv_arrow_guide);
        tvGuideTip = findViewById(R.id.tv_guide_tip);
        unlockAnimView = findViewById(R.id.lav_lock_icon);

        valueAnimator = ValueAnimator.ofInt(
            DensityUtils.dpToPx(context, 28),
            DensityUtils.dpToPx(context, 76));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = llUnlockGuide.getLayoutParams();
            layoutParams.width = currentValue;
            llUnlockGuide.setLayoutParams(layoutParams);
        });

        // Negative start value: the arrow and tip begin 10dp below their resting bottom margin and
        // rise to 0.
        final int stepCount = DensityUtils.dpToPx(context, -10);
        slideGuideAnimator = ValueAnimator.ofInt(stepCount, 0);
        slideGuideAnimator.setInterpolator(new LinearInterpolator());
        slideGuideAnimator.setDuration(300);
        slideGuideAnimator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ivGuideArrow.getLayoutParams(); // 箭头向上动画
            lp.bottomMargin = currentValue;
            ivGuideArrow.setLayoutParams(lp);
            // Maps the margin to an alpha of 0 to 1. Say stepCount is -30 px: at -30 the ratio is
            // 0/-30 = 0, at -15 it is 15/-30 = -0.5 so alpha 0.5, and at 0 it is 30/-30 = -1 so
            // alpha 1.
            float changingAlpha = ((float) (currentValue - stepCount)) / stepCount;
            float alpha = Math.abs(changingAlpha);
            ivGuideArrow.setAlpha(alpha);

            lp = (ViewGroup.MarginLayoutParams) tvGuideTip.getLayoutParams(); // 文字向上动画
            lp.bottomMargin = currentValue;
            tvGuideTip.setLayoutParams(lp);
            tvGuideTip.setAlpha(alpha);
        });

        showLockAnimator = ValueAnimator.ofInt(
            DensityUtils.dpToPx(context, 76),
            DensityUtils.dpToPx(context, 21));
        showLockAnimator.setInterpolator(new LinearInterpolator());
        showLockAnimator.setDuration(300);
        showLockAnimator.addUpdateListener(animation -> {
            int currentValue = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = llUnlockGuide.getLayoutParams();
            layoutParams.width = currentValue;
            llUnlockGuide.setLayoutParams(layoutParams);
        });

        // Left empty here; playAnimation adds the three animators and their order each time it
        // starts the set.
        animatorSet = new AnimatorSet();
        addListener();
    }

    public SlideUnlockView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnlockView(Context context) {
        this(context, null);
    }

    private void addListener() {
        slideGuideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvGuideTip.setVisibility(VISIBLE);
                ivGuideArrow.setVisibility(VISIBLE);
                unlockAnimView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The one-second delay is put on showLockAnimator only after the slide guide has
                // finished, so the arrow and tip stay readable before the strip narrows.
                showLockAnimator.setStartDelay(1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        showLockAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvGuideTip.setVisibility(GONE);
                ivGuideArrow.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewinds the Lottie icon to its first frame before showing it in place of the
                // narrowed strip.
                unlockAnimView.setProgress(0.0f);
                unlockAnimView.setVisibility(VISIBLE);
                llUnlockGuide.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        unlockAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Centres the handle vertically before the icon plays: with a parent 800 px high
                // and a handle 200 px high the bottom margin becomes (800 - 200) / 2 = 300.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draggableView.getLayoutParams();
                layoutParams.bottomMargin = (getHeight() - draggableView.getHeight()) / 2;
                draggableView.setLayoutParams(layoutParams);

                // Shrinks the icon square from its current width to 76dp over 300 ms, running
                // alongside the Lottie animation.
                ValueAnimator shrinkAnimator = ValueAnimator.ofInt(unlockAnimView.getWidth(),
                    DensityUtils.dpToPx(getContext(), 76));
                shrinkAnimator.setDuration(300);
                shrinkAnimator.setInterpolator(new LinearInterpolator());
                shrinkAnimator.addUpdateListener(valueAnimator -> {
                    updateUnlockSize(valueAnimator);
                });
                shrinkAnimator.start();
            }

            private void updateUnlockSize(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams layoutParams = unlockAnimView.getLayoutParams();
                layoutParams.width = (int) valueAnimator.getAnimatedValue();
                layoutParams.height = (int) valueAnimator.getAnimatedValue();
                unlockAnimView.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In this class the Lottie icon is played only from a triggered release without
                // password or face unlock, so this is where that path reports completion.
                if (null != onTriggerCallback) {
                    onTriggerCallback.onTrigger();
                }

                ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            hideGuideView();
        } else {
            playAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenReceiver.getInstance(getContext()).setScreenListener(screenListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
    }

    private void hideGuideView() {
        // cancelAnimation already hides the strip and icon; the tip and arrow are also zeroed in
        // alpha so nothing lingers while the screen is off.
        cancelAnimation();
        tvGuideTip.setAlpha(0.0f);
        tvGuideTip.setVisibility(GONE);
        ivGuideArrow.setAlpha(0.0f);
        ivGuideArrow.setVisibility(GONE);
        unlockAnimView.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dragHelper == null) {
            dragHelper = new SlideDragHelper(this, draggableView, unlockAnimView);

            dragHelper.setListener(new SlideUnlockView.DragListener() {
                @Override
                public void onCapture() {
                    stopAnimation();
                }

                @Override
                public void onRelease(boolean isTriggered) {
                    // Only releases at or above the trigger line count; others are sent back to
                    // rest by SlideDragHelper.
                    if (isTriggered) {
                        isTrigger = true;
                        boolean showLockPassword = LockPasswordManager.getInstance(getContext()).isPasswordSaved();
                        boolean showFaceUnlock = FaceUnlockManager.getInstance(
                            getContext()).queryAllSwitch();
                        Logger.info(TAG, "showLockPassword = " + showLockPassword + ", showFaceUnlock = " + showFaceUnlock);
                        // With a saved password or any face unlock switch on, the callback takes
                        // over straight away; otherwise the Lottie icon plays first and its end
                        // listener calls onTrigger.
                        if (showLockPassword || showFaceUnlock) {
                            if (null != onTriggerCallback) {
                                onTriggerCallback.onTrigger();
                            }
                        } else {
                            unlockAnimView.playAnimation();
                        }
                    }
                }

                @Override
                public void onProgress(float progress) {
                    if (null != onTriggerCallback) {
                        onTriggerCallback.onProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * 拖拽过程进度与解锁回调
     */
    public interface TriggerCallback {
        /**
         * Fired when unlocking should proceed, either directly on a triggered release or when the
         * lock icon animation ends.
         */
        void onTrigger();

        /**
         * Receives the drag fraction from SlideDragHelper: 0 at the resting top, 1 at the trigger
         * line.
         */
        void onProgress(float progress);
    }

    /**
     * 拖拽过程中相关生命周期回调
     */
    public interface DragListener {
        /**
         * SlideDragHelper reports through this: onCapture when a handle is grabbed, onRelease with
         * whether the trigger line was reached, onProgress on each move.
         */
        void onCapture();

        void onRelease(boolean isTriggered);

        void onProgress(float progress);
    }

    public void setOnTriggerCallback(TriggerCallback callback) {
        onTriggerCallback = callback;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper != null) {
            dragHelper.settle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragHelper != null) {
            return dragHelper.shouldIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch stops the hint and shows the lock icon at frame 0, unless unlocking has
        // already been triggered.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTrigger) {
                stopAnimation();
            }
        }
        if (dragHelper != null) {
            // handleTouch always returns true, so once the helper exists this view consumes the
            // whole gesture.
            return dragHelper.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void playAnimation() {
        // Does nothing while the set is running, so repeated focus or screen-on events do not
        // restart the hint midway.
        if (animatorSet != null && llUnlockGuide != null && !animatorSet.isRunning()) {
            // The strip widens while the arrow and tip rise; showLockAnimator follows
            // slideGuideAnimator, and the whole set waits 100 ms before starting.
            animatorSet.playTogether(valueAnimator, slideGuideAnimator);
            animatorSet.play(showLockAnimator).after(slideGuideAnimator);
            animatorSet.setStartDelay(100);

            animatorSet.start();
            llUnlockGuide.setVisibility(VISIBLE);

        }
    }

    public void stopAnimation() {
        // Unlike cancelAnimation, this leaves the lock icon visible at its first frame so it can
        // serve as the drag handle.
        if (unlockAnimView == null) {
            return;
        }
        cancelAnimation();
        unlockAnimView.setProgress(0.0f);
        unlockAnimView.setVisibility(VISIBLE);
        Logger.debug(TAG, "stopAnimation called");
    }

    public void cancelAnimation() {
        if (animatorSet != null && unlockAnimView != null && llUnlockGuide != null) {
            animatorSet.cancel();
            llUnlockGuide.setVisibility(GONE);
            unlockAnimView.setVisibility(GONE);
        }
    }

    public void recoverDraggableViewPosition() {
        // Restores the bottom margin from resources, undoing the centring applied when the icon
        // animation started, then snaps the handle back to rest.
        if (dragHelper != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draggableView.getLayoutParams();
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.slide_unlock_draggable_view_margin_bottom);
            draggableView.setLayoutParams(layoutParams);

            dragHelper.recoverPosition();
        }
    }

    /**
     * 设置显示方式：实际显示或透明显示
     *
     * @param mode true - transparent view, false - actually display
     */
    public void setShowType(boolean mode) {
        // INVISIBLE hides the handle but keeps its layout space, so measured sizes and drag bounds
        // are unchanged.
        if (mode) {
            draggableView.setVisibility(View.INVISIBLE);
        } else {
            draggableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 功能：处理拖拽过程中的位置控制
     * <p/>
     * 此处关键位置说明：
     * <li> recoverLeft/recoverTop: 控制回复位置</li>
     * <li> triggerTop: 控制松手时触发解锁的位置</li>
     * <li> dragTopMargin/dragBottomMargin: 垂直拖拽范围</li>
     */
    final static class PositionController {

        /**
         * All positions are top and left offsets in the parent. Example with root 400x800, handle
         * 100x100, image 28, offset -72, top 21: recoverTop 721, recoverLeft 150, triggerTop 335,
         * dragTopMargin -51, dragBottomMargin 721.
         */
        private final int recoverTop, recoverLeft;
        private final int triggerTop;
        private final int dragTopMargin, dragLeftMargin;
        private final int dragBottomMargin, dragRightMargin;

        PositionController(int rootWidth, int rootHeight, int innerWidth, int innerHeight,
                           int innerImageHeight, int offset, int top) {
            recoverTop = rootHeight - innerHeight + top;
            recoverLeft = (rootWidth - innerWidth) / 2;
            // Half of (root height minus image height), moved up by the handle's height beyond the
            // image, plus top: (800 - 28) / 2 - 72 + 21 = 335 in the example above.
            triggerTop = (rootHeight - innerImageHeight) / 2 - (innerHeight - innerImageHeight) + top;

            dragTopMargin = offset + top;
            dragBottomMargin = recoverTop;
            dragLeftMargin = recoverLeft;
            dragRightMargin = recoverLeft;

            Logger.debug(TAG, "PositionController() called rootWidth="+rootWidth+", rootHeight="+rootHeight+", viewWidth="+innerWidth+
                ", viewHeight="+innerHeight+", innerImageHeight="+innerImageHeight+", recoverTop="+recoverTop+
                ", recoverLeft="+recoverLeft+", triggerTop="+triggerTop+", dragTopMargin="+dragTopMargin+", dragBottomMargin="+dragBottomMargin+
                ", dragLeftMargin="+dragLeftMargin+", dragRightMargin="+dragRightMargin);
        }

        int clampHorizontal(int left) {
            // Both margins equal recoverLeft, so every input returns recoverLeft: 10 and -5 give
            // 150, and 300 gives 150. The handle cannot move sideways.
            if (left >= 0 && left < dragLeftMargin) {
                return dragLeftMargin;
            }
            return dragLeftMargin <= left && left <= dragRightMargin ? left : dragRightMargin;
        }

        int clampVertical(int top) {
            // The order of the checks matters: the range limits come first, then any top above the
            // trigger line is held at triggerTop. With the example values, 900 becomes 721, 500
            // stays 500 and 200 becomes 335.
            if (top <= dragTopMargin) {
                return dragTopMargin;
            }
            if (dragBottomMargin <= top) {
                return dragBottomMargin;
            }
            if (top <= triggerTop) {
                return triggerTop;
            }
            return top;
        }

        public int getTriggerTop() {
            return triggerTop;
        }

        int getRecoverLeft() {
            return recoverLeft;
        }

        int getRecoverTop() {
            return recoverTop;
        }

        boolean isTriggered(Integer lastTop) {
            // lastTop stays null until the handle first moves, so a tap without a drag never
            // triggers; in the example 335 triggers and 336 does not.
            return lastTop != null && lastTop <= triggerTop;
        }
    }

    /**
     * 功能：通过 {@link ViewDragHelper} 实现拖拽解锁动画
     */
    final static class SlideDragHelper {
        /**
         * Weak references let the helper outlive neither the parent nor its children; every use
         * goes through get() and checks the result.
         */
        private final WeakReference<ViewGroup> parentRef;
        private final WeakReference<View> draggableRef;
        private final WeakReference<View> unlockRef;
        private final ViewDragHelper viewDragHelper;
        private final PositionController positionController;
        private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

            // Last top reported by ViewDragHelper; isTriggered reads it on release.
            Integer lastTop = null;

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Either the handle frame or the Lottie icon can be grabbed; only a successful
                // capture notifies the listener.
                boolean captured = child == draggableRef.get() || child == unlockRef.get();
                if (captured && listener != null) {
                    listener.onCapture();
                }
                return captured;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // With no listener set, a release neither reports nor settles back; an untriggered
                // release slides to the resting spot, and invalidating the parent starts the
                // computeScroll loop.
                if (listener != null) {
                    boolean isTriggered = positionController.isTriggered(lastTop);
                    listener.onRelease(isTriggered);
                    if (!isTriggered) {
                        viewDragHelper.settleCapturedViewAt(positionController.getRecoverLeft(),
                            positionController.getRecoverTop());
                        invalidateParent();
                    }
                }
            }

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                super.onEdgeTouched(edgeFlags, pointerId);
            }

            @Override
            public boolean onEdgeLock(int edgeFlags) {
                return super.onEdgeLock(edgeFlags);
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
            }

            @Override
            public int getOrderedChildIndex(int index) {
                return super.getOrderedChildIndex(index);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return super.getViewHorizontalDragRange(child);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return super.getViewVerticalDragRange(child);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return positionController.clampHorizontal(left);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return positionController.clampVertical(top);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                lastTop = top;
                // Fraction of the way from rest to the trigger line: with recoverTop 721 and
                // triggerTop 335 the range is 386, so a top of 528 gives 193 / 386 = 0.5 and 335
                // gives 1. The listener is used without a null check here, so it must be set
                // before any drag.
                float progress = Math.abs((float) (positionController.getRecoverTop() - top) /
                    (positionController.getRecoverTop() - positionController.getTriggerTop()));

                listener.onProgress(progress);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                super.onViewDragStateChanged(state);
            }
        };
        private boolean enabled = true;
        private DragListener listener;
        /**
         * Shared by all instances and read once per process while zero; bounds use the screen
         * size, not the parent's measured size.
         */
        public static int screenWidth;
        public static int screenHeight;

        SlideDragHelper(ViewGroup parent, View draggable, View unlock) {
            parentRef = new WeakReference<>(parent);
            draggableRef = new WeakReference<>(draggable);
            unlockRef = new WeakReference<>(unlock);

            Context context = parent.getContext();
            viewDragHelper = ViewDragHelper.create(parent, dragCallback);

            // The handle must already be measured, otherwise viewHeight is 0 and every bound is
            // shifted.
            int viewHeight = draggable.getMeasuredHeight();
            int triggerIconWidth = DensityUtils.dpToPx(context, 28);

            int margin = DensityUtils.dpToPx(context, 21);
            if(screenHeight == 0) {
                screenHeight = ScreenUtil.getScreenHeight(context);
            }
            if(screenWidth == 0) {
                screenWidth = ScreenUtil.getScreenWidth(context);
            }
            // Negative when the handle is taller than the 28dp icon, which places dragTopMargin
            // above the top margin.
            int offset = triggerIconWidth - viewHeight;
            positionController = new PositionController(screenWidth,
                screenHeight, draggable.getMeasuredWidth(), viewHeight,
                triggerIconWidth, offset, margin);
        }

        public void recoverPosition(){
            int recoverLeft = positionController.getRecoverLeft();
            int recoverTop = positionController.getRecoverTop();

            View view = draggableRef.get();
            if (null != view) {
                Logger.debug(TAG, "recoverDraggableViewPosition: " + recoverLeft + " " + recoverTop);
                // smoothSlideViewTo followed by abort jumps straight to the resting spot, since
                // abort ends the settle at its target instead of animating it.
                viewDragHelper.smoothSlideViewTo(view, recoverLeft, recoverTop);
                viewDragHelper.abort();
            }
        }

        void setListener(DragListener dragListener) {
            // Wraps the caller's listener to log capture and release before passing each event on
            // unchanged.
            listener = new DragListener() {
                @Override
                public void onCapture() {
                    Logger.debug(TAG, "onCapture called");
                    dragListener.onCapture();
                }

                @Override
                public void onRelease(boolean isTriggered) {
                    Logger.debug(TAG, "onRelease called with: isTriggered = [" + isTriggered + "]");
                    dragListener.onRelease(isTriggered);
                }

                @Override
                public void onProgress(float progress) {
                    dragListener.onProgress(progress);
                }
            };
        }

        void settle() {
            // Returns to the computeScroll loop only while enabled and still settling.
            if (enabled && viewDragHelper.continueSettling(true)) {
                invalidateParent();
            }
        }

        boolean shouldIntercept(MotionEvent event) {
            return enabled && viewDragHelper.shouldInterceptTouchEvent(event);
        }

        @SuppressWarnings("all")
        boolean handleTouch(MotionEvent event) {
            // Touch events are passed on only when enabled, but true is returned either way so the
            // gesture stays with this view.
            if (enabled) {
                viewDragHelper.processTouchEvent(event);
            }
            return true;
        }

        void invalidateParent() {
            if (parentRef.get() != null) {
                parentRef.get().invalidate();
            }
        }
    }
}
