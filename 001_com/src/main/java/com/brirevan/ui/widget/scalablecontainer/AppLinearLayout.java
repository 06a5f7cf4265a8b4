/*
 * Makes a LinearLayout respond to touch by driving a ViewPressAnimator: ACTION_DOWN posts a
 * press() call, and ACTION_UP or ACTION_CANCEL posts a release() call, each run later on the
 * view's message queue. Two styled attributes, read once in the constructor with default true,
 * tell the helper whether to use alpha and zoom. Any event whose raw screen point lies in
 * forbidView calls release() at once and skips the press logic. Every event still goes on to the
 * normal LinearLayout dispatch.
 */
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.ViewPressAnimator;
import com.brirevan.i3launcher.TypedArrayUtil;
import com.brirevan.i3launcher.TouchPointUtil;

/**
 * 可点击、缩放的LinearLayout
 */
public class AppLinearLayout extends LinearLayout {

    private static final String TAG = "AppLinearLayout";

    /**
     * Created in the three-argument constructor, which both shorter constructors reach, so it is
     * set before any touch arrives.
     */
    private ViewPressAnimator scaleHelper;

    /**
     * View禁止缩放
     */
    private View forbidView;

    public AppLinearLayout(Context context) {
        this(context, null);
    }

    public AppLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable view's onTouchEvent returns true, so the layout keeps the gesture and gets
        // the matching UP or CANCEL even when no child or listener takes the DOWN.
        setClickable(true);
        TypedArray array = null;
        // With no attribute set, as from the one-argument constructor, array stays null and is
        // passed as null to the default lookups below.
        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs,
                    ResourceIds11.styleable.AppLinearLayout);
        }
        boolean alphaEnable = TypedArrayUtil.getBooleanOrDefault(array,
                ResourceIds11.styleable.AppLinearLayout_useAlphaForLL, true);
        boolean zoomEnable = TypedArrayUtil.getBooleanOrDefault(array,
                ResourceIds11.styleable.AppLinearLayout_useZoomForLL, true);
        // Only an array actually obtained is recycled, and only after both booleans have been read
        // from it.
        if (array != null) {
            array.recycle();
        }
        scaleHelper = new ViewPressAnimator(this, alphaEnable, zoomEnable);

    }

    public View getForbidView() {
        return forbidView;
    }

    public void setForbidView(View forbidView) {
        this.forbidView = forbidView;
    }

    /**
     * One instance is reused for every event. It holds raw screen coordinates, not coordinates
     * local to this view.
     */
    private Point touchPoint = new Point();

    int left;
    int top;
    int right;
    int bottom;

    @Deprecated
    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getRawX and getRawY give screen coordinates, so forbidView is tested in screen space
        // wherever it sits in the hierarchy.
        touchPoint.set((int) event.getRawX(), (int) event.getRawY());
        if (TouchPointUtil.isPointInView(forbidView, touchPoint)){//在指定view内 不进行缩放
            // release() is called directly here rather than posted, and on every event in that
            // area, not only on UP.
            scaleHelper.release();
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Posting runs press() after the current dispatch finishes. ACTION_MOVE posts
                // nothing, so the pressed look lasts until UP or CANCEL.
                post(pressRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                post(releaseRunnable);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both runnables are fixed instances, so no object is allocated per event.
     */
    private final Runnable pressRunnable = new Runnable() {
        @Override
        public void run() {
            scaleHelper.press();
        }
    };

    private final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            scaleHelper.release();
        }
    };

}
