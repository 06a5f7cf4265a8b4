package com.brirevan.i3launcher.module.bindguide.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 右滑返回布局：包住activity的内容，从左边缘拖动时内容随手指右移，松手超过阈值或向右快速滑动时
 * 内容滑出并结束activity。
 */
public class SwipeBackLayout extends FrameLayout {

    /** 超过此比例松手即退出 */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int OVERSCROLL_DISTANCE = 10;
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    private Activity activity;
    private View contentView;
    private final ViewDragHelper dragHelper;
    private boolean enable = true;
    private float scrollPercent;
    private int contentLeft;
    private boolean inLayout;
    private boolean scrollOverThreshold;
    private final List<SwipeListener> listeners = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        setWillNotDraw(false);
    }

    /**
     * 滑动状态监听
     */
    public interface SwipeListener {
        /**
         * 手指按到边缘
         *
         * @param state 边缘（ViewDragHelper.EDGE_LEFT）
         */
        void onEdgeTouch(int state);

        /**
         * 拖动状态或位置变化
         */
        void onScrollStateChange(int state, float scrollPercent);

        /**
         * 第一次滑过退出阈值
         */
        void onScrollOverThreshold();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * 把activity的decor子view移入本布局，再把本布局放回decor
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /**
     * 内容向右滑出，滑出后结束activity
     */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth() + OVERSCROLL_DISTANCE, 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // 内容左侧露出的部分盖一层随滑动变淡的遮罩
            int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            boolean edgeTouched = dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            if (edgeTouched) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
                }
                scrollOverThreshold = false;
            }
            return view == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            scrollPercent = Math.abs((float) left / (contentView.getWidth() + OVERSCROLL_DISTANCE));
            contentLeft = left;
            invalidate();
            if (scrollPercent < SCROLL_THRESHOLD) {
                scrollOverThreshold = false;
            } else if (!scrollOverThreshold && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                scrollOverThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int left = (xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD))
                    ? childWidth + OVERSCROLL_DISTANCE : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
