/*
 * Holds exactly one child that the user drags from the left edge toward the right to dismiss it.
 * The whole layout fades as the child moves. The registered listener's onFinish fires when the
 * child has settled a full width to the right, or when the screen turns off. ViewDragHelper drives
 * the gesture: touch events are fed to it, an edge drag captures the child, and the clamp
 * callbacks keep motion horizontal and within [0, width]. On release the child either settles
 * off-screen or snaps back, and computeScroll keeps the settle animation running. The screen-off
 * receiver is registered only while the view is attached to a window.
 */
package com.brirevan.systemui.pop.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 增加滑动关闭界面的的功能
 */
public class SwipeDismissLayout extends FrameLayout {

    /**
     * Horizontal offset in pixels at which the fade formula reaches zero alpha. For example, left
     * = 160 gives (320 - 160) / 320 = 0.5, and left = 320 gives 0.
     */
    private static final float FADE_DISTANCE = 320f;

    private ViewDragHelper mDragHelper;
    private View mContent;

    /**
     * Set by onEdgeDragStarted. Only EDGE_LEFT tracking is enabled, so the left-edge branches are
     * the only ones ever taken.
     */
    private int mEdge = ViewDragHelper.EDGE_LEFT;
    /**
     * Last clamped horizontal offset of the child. It is written on each drag move and read on
     * release to choose between dismissing and snapping back.
     */
    private int mDragX;
    private OnFinishListener2 mFinishListener;

    /**
     * A screen-off broadcast dismisses the view as a finished swipe would. post moves the listener
     * call onto the view's message queue.
     */
    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        private final Runnable mHideRunnable = new Runnable() {
            @Override
            public void run() {
                notifyFinish();
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            post(mHideRunnable);
        }
    };

    private final IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

    public SwipeDismissLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the receiver is registered once
        // per attach.
        getContext().registerReceiver(mScreenOffReceiver, mScreenOffFilter);
    }

    private void notifyFinish() {
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mScreenOffReceiver);
        super.onDetachedFromWindow();
    }

    private void initDragHelper() {
        // A sensitivity of 1.0f keeps the platform's default touch slop. Only a drag that starts
        // at the left edge is tracked.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The drag logic assumes one content view, so an inflated layout with zero or several
        // children fails here at once. mContent is the view captured on edge drags.
        if (getChildCount() != 1) {
            throw new IllegalStateException("Just contain one Views/ViewGroups ");
        }
        mContent = getChildAt(0);
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle animation by one step. Invalidating schedules the next
        // computeScroll until the settle ends.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether a gesture starting at the left edge is taken away from the
        // children.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view, so the helper sees
        // every move and the release.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    class DragCallback extends ViewDragHelper.Callback {

        private DragCallback() {}

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Returning false prevents capture by touching the child directly. captureChildView in
            // onEdgeDragStarted bypasses this check, so only edge drags move the content.
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // For example, with width 320 a left of −15 clamps to 0 and a left of 400 clamps to
            // 320.
            mDragX = Math.max(0, Math.min(left, getWidth()));
            return mDragX;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content never moves vertically.
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (mEdge == ViewDragHelper.EDGE_LEFT) {
                int currDrag = mDragX;
                // For example, with width 320 the threshold is 160: releasing at 200 settles the
                // child to 320, while releasing at 120 snaps it back to 0.
                if (currDrag > getWidth() / 2) {
                    // Released past half the width, the content slides fully off to the right,
                    // which triggers finish in onViewPositionChanged, or at once when it is already
                    // there. Otherwise it snaps back and the drag offset resets.
                    if (!mDragHelper.settleCapturedViewAt(getWidth(), 0)) {
                        notifyFinish();
                    }
                } else {
                    mDragHelper.settleCapturedViewAt(0, 0);
                    mDragX = 0;
                }
                // Starts the computeScroll loop that animates the settle.
                invalidate();
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            mEdge = edgeFlags;
            // Captures the single content view regardless of where the edge touch began.
            mDragHelper.captureChildView(mContent, pointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Alpha is set on the whole layout. It reaches 0 at 320 px even when the view is
            // wider, and Math.max stops it from going negative past that point.
            setAlpha(Math.max(0f, (FADE_DISTANCE - (float) left) / FADE_DISTANCE));
            if (mEdge == ViewDragHelper.EDGE_LEFT) {
                // Finish fires once the settle has moved the content a full width to the right.
                if (left >= getWidth() && mDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    if (mFinishListener != null) {
                        mFinishListener.onFinish();
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops both swipe and screen-off finishes from
     * being reported.
     */
    public void setOnFinishScroll(OnFinishListener2 finishScroll) {
        this.mFinishListener = finishScroll;
    }

    public interface OnFinishListener2 {
        void onFinish();
    }
}
