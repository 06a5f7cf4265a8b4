/*
 * Lets the user drag the single child rightward from the left edge, fading the layout as it moves.
 * Past half the width the child slides off and a listener is told; otherwise it slides back to 0.
 * ViewDragHelper runs the gesture: it receives every touch through onInterceptTouchEvent and
 * onTouchEvent, and captures the child only through an edge drag. It then clamps positions in the
 * callback and settles on release, and computeScroll keeps stepping the settle. capturedLeft and
 * edgeFlag carry state between the callbacks.
 */
package com.brirevan.business.iot.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeDismissLayout extends FrameLayout {

    /**
     * Drag distance in pixels over which the alpha falls from 1 to 0.
     */
    private static final float MAX_DISTANCE = 320f;


    private ViewDragHelper dragHelper;

    private View child;

    /**
     * Last clamped left position of the child, read on release to choose between dismiss and
     * return.
     */
    private int capturedLeft;

    /**
     * Edge that began the current drag; the release and finish logic runs only for EDGE_LEFT.
     */
    private int edgeFlag = ViewDragHelper.EDGE_LEFT;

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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Only the left edge is tracked, so onEdgeDragStarted is the only way a drag begins.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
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
        // Throws for zero children as well as for more than one, because child must be the single
        // view that is dragged.
        if (getChildCount() != 1) {
            throw new IllegalStateException("Just contain one Views/ViewGroups ");
        }

        child = getChildAt(0);
    }

    @Override
    public void computeScroll() {
        // Moves the settling view one step; invalidate schedules another computeScroll until the
        // settle is finished.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On each down, asks ancestors not to intercept, so a scrolling parent cannot take
            // over the horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        dragHelper.processTouchEvent(event);
        // Always consumes, so the helper receives the rest of the gesture after the down.
        return true;
    }

    class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Direct touches never capture the child; capture happens only through
            // captureChildView in onEdgeDragStarted.
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the child between 0 and the layout width: with width 400, left -30 gives 0 and
            // 500 gives 400.
            capturedLeft = Math.max(0, Math.min(left, getWidth()));
            return capturedLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical position stays fixed at 0.
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            if (edgeFlag == ViewDragHelper.EDGE_LEFT) {
                // With width 400, a release at left 201 settles off to 400; a release at 200 or
                // less settles back to 0.
                if (capturedLeft > getWidth() / 2) {
                    // settleCapturedViewAt returns false when the child is already at the target,
                    // so no settle will follow and the listener is called here. When it returns
                    // true, the call comes from onViewPositionChanged instead.
                    if (!dragHelper.settleCapturedViewAt(getWidth(), 0) && finishListener != null) {
                        finishListener.onFinish();
                    }
                } else {
                    dragHelper.settleCapturedViewAt(0, 0);
                    // Reset so the next release starts from a closed position.
                    capturedLeft = 0;
                }
                invalidate();
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            edgeFlag = edgeFlags;
            // Forces capture of the single child even though tryCaptureView refuses direct
            // captures.
            dragHelper.captureChildView(child, pointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // This sets the alpha of the whole layout. With MAX_DISTANCE 320, left 160 gives 0.5
            // and left 240 gives 0.25.
            setAlpha(Math.max(0f, (MAX_DISTANCE - left) / MAX_DISTANCE));

            if (edgeFlag == ViewDragHelper.EDGE_LEFT) {
                // Reports finish when the settle animation carries the child to the full width.
                if (left >= getWidth() && dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }

            }

        }
    }

    private OnFinishListener2 finishListener;

    /**
     * The listener may stay null; each call site checks for it.
     */
    public void setOnFinishScroll(OnFinishListener2 onFinishScroll) {
        this.finishListener = onFinishScroll;
    }

    public interface OnFinishListener2 {
        void onFinish();
    }

}
