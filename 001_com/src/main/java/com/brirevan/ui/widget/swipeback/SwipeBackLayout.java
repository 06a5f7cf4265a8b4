package com.brirevan.ui.widget.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brirevan.i3launcher.SlideStateListener;

/**
 * 右滑返回：从左边缘（leftSlideWidth以内）向右拖动时内容视图跟随手指；松手时滑过三分之一宽度或向右快速滑动则
 * 内容滑出并回调onSlideExit，否则回弹并回调onSlideBack
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float EXIT_RATIO = 1f / 3;
    private static final long ANIM_DURATION = 200L;

    private View contentView;
    private int leftSlideWidth;
    private SlideStateListener slideStateListener;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean edgeDown;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        contentView = this;
    }

    /**
     * 可开始右滑的左边缘宽度（px）
     */
    public void setLeftSlideWidth(int leftSlideWidth) {
        this.leftSlideWidth = leftSlideWidth;
    }

    /**
     * 跟随手指移动的视图
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setSlideStateListener(SlideStateListener slideStateListener) {
        this.slideStateListener = slideStateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeDown = ev.getX() <= leftSlideWidth;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (edgeDown && dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                    obtainTracker().addMovement(ev);
                    return true;
                }
                break;
            default:
                edgeDown = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!edgeDown) {
            return super.onTouchEvent(event);
        }
        obtainTracker().addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!dragging && dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    contentView.setTranslationX(Math.max(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                releaseTracker();
                if (dragging) {
                    boolean exit = event.getActionMasked() == MotionEvent.ACTION_UP
                            && (contentView.getTranslationX() > getWidth() * EXIT_RATIO || velocityX > minFlingVelocity);
                    settle(exit);
                }
                dragging = false;
                edgeDown = false;
                return true;
            default:
                return true;
        }
    }

    private void settle(final boolean exit) {
        float target = exit ? getWidth() : 0;
        contentView.animate().translationX(target).setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentView.animate().setListener(null);
                        if (slideStateListener == null) {
                            return;
                        }
                        if (exit) {
                            slideStateListener.onSlideExit();
                        } else {
                            slideStateListener.onSlideBack();
                        }
                    }
                }).start();
    }

    private VelocityTracker obtainTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
