/*
 * A FrameLayout that clips its children to a 12 dp rounded rectangle and, when made clickable,
 * watches touches with a GestureDetector to report taps and long presses. While not clickable it
 * intercepts every touch and then declines it in onTouchEvent, so neither the children nor this
 * layout handle it. While clickable it lets the children receive events and feeds each event it
 * sees in onInterceptTouchEvent to the detector. A single tap calls the EditModeListener, and a
 * long press reaches the LongPressListener only if no move was seen since the last down.
 */
package com.brirevan.i3launcher.other.negativeScreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brirevan.i3launcher.EditModeListener;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DensityUtils;

public class SimpleFrameLayout extends FrameLayout {

    private static final String TAG = "SimpleFrameLayout";

    private GestureDetector gestureDetector;

    private EditModeListener widgetClickListener;

    private LongPressListener longPressListener;

    private boolean frameLayoutClickable;

    private Path clipPath;
    //圆角半径
    private float cornerRadius = DensityUtils.dpToPx(12.0F);

    private RectF roundRectBounds;

    /**
     * Reset to true on each ACTION_DOWN and cleared by any ACTION_MOVE that reaches onTouchEvent,
     * so a long press is reported only for a touch that has not moved there.
     */
    private boolean mayLongPress = true;

    //设置是否拦截附加控件的点击事件
    private boolean intercept = true;

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOnClickWidgetListener(EditModeListener listener) {
        widgetClickListener = listener;
    }

    public SimpleFrameLayout(Context context) {
        this(context, null);
    }

    public SimpleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFrameLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setFrameLayoutClickable(boolean frameLayoutClickable) {
        this.frameLayoutClickable = frameLayoutClickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (frameLayoutClickable) {
            gestureDetector.onTouchEvent(ev);
            // Returning false keeps the children receiving the gesture while the detector still
            // sees it.
            return false;
        } else {
            return true;
        }
    }

    public void setOnSimpleFrameLayoutListener(
            LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (!frameLayoutClickable) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mayLongPress = true;
                return true;
            case MotionEvent.ACTION_UP:
                // The detector's result decides whether the up event is consumed; onSingleTapUp
                // returns false when the tap is intercepted.
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                mayLongPress = false;
                return true;
            default:
                break;
        }
        return true;
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        // Without clickability or a listener, the tap is just consumed.
                        if (!frameLayoutClickable || widgetClickListener == null) {
                            return true;
                        }
                        //手动调用点击事件
                        widgetClickListener.onEditEnd();

                        //是否需要拦截点击事件
                        if (!intercept) {
                            return true;
                        }
                        Logger.info(TAG, "拦截打开widget...");
                        // When intercepting, onEditEnd and then onEditStart are both called for
                        // the same tap, in that order.
                        widgetClickListener.onEditStart();
                        //屏蔽掉底层的点击事件
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                        if (mayLongPress && frameLayoutClickable && longPressListener != null) {
                            Logger.info(TAG, "触发长按事件...");
                            longPressListener.onLongPress2();
                        }
                    }
                });

        clipPath = new Path();
        cornerRadius = DensityUtils.dpToPx(12.0F);
        roundRectBounds = new RectF(0, 0, -1, -1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw from the current size, so the rounded corners
        // follow any resize, and the children drawn by super are cut to it.
        roundRectBounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(roundRectBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }


    public interface LongPressListener {
        void onLongPress2();
    }
}
