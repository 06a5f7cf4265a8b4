/*
 * ImageView that reacts to touch with two effects. A press scale effect is started from
 * dispatchTouchEvent, and a colour filter is laid over both its image and its background from
 * onTouchEvent while pressed. The filter colour and blend mode come from the GrayImageView
 * styleable attributes, and the mode number is mapped to a PorterDuff mode. Backgrounds are
 * mutated before use, so the filter stays on this view's own drawable.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ViewPressAnimator;

/**
 * ImageView that can be applied with gray color filter mask when pressed.
 */

public class GrayImageView extends AppCompatImageView {

    private static final String TAG = "GrayImageView";
    private Integer filterMode;
    private int grayColor;
    private ViewPressAnimator pressEffect;
    public GrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        // Clickable, so the view consumes the touch sequence and receives up and cancel after
        // down.
        setClickable(true);
        pressEffect = new ViewPressAnimator(this, false, true);
        // Configured with a press scale of 0.8.
        pressEffect.setPressScale(0.8f);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before the event is handed on, so the press effect starts and ends whether or not
        // onTouchEvent handles the event.
        final int act = event.getAction();
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                pressEffect.press();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                pressEffect.release();
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 按下时加灰色滤镜，抬起或取消时清除
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            clearGrayFilter();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            applyGrayFilter();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackground(Drawable background) {
        // modify Drawable's state changing behavior
        background = background.mutate();
        // mutate gives the drawable its own state, so the colour filter added on press does not
        // change other drawables loaded from the same resource.
        super.setBackground(background);

    }

    // 解析自定义属性
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typeArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.GrayImageView);

            // Index 2 holds the mode number, default 3, which toPorterDuffMode turns into
            // SRC_ATOP.
            filterMode =
                    typeArray.getInteger(2, 3);
            // Index 0 holds the filter colour, with a fixed opaque default.
            grayColor =
                    typeArray.getColor(0,
                            0xffebebeb);

            // The TypedArray must be recycled once it has been read.
            typeArray.recycle();
        }

        // modify Drawable's state changing behavior
        if (getBackground() != null) {
            // Calls the overridden setBackground, so the background is mutated before any filter
            // is set on it.
            setBackground(getBackground().mutate());
        }
    }

    // 设置灰色滤镜
    private void applyGrayFilter() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(grayColor, toPorterDuffMode(filterMode));
        }

        Drawable background = getBackground();
        if (background != null) {
            background.setColorFilter(grayColor, toPorterDuffMode(filterMode));
        }
    }

    // 清除灰色滤镜
    private void clearGrayFilter() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.clearColorFilter();
        }

        Drawable background = getBackground();
        if (background != null) {
            background.clearColorFilter();
        }
    }

    private PorterDuff.Mode toPorterDuffMode(int filterMode) {
        PorterDuff.Mode mode;
        // Maps 1 to MULTIPLY, 2 to DST_ATOP, and 3 or any other value to SRC_ATOP. For example, a
        // value of 7 behaves like the default.
        switch (filterMode) {
            case 1:
                mode = PorterDuff.Mode.MULTIPLY;
                break;
            case 2:
                mode = PorterDuff.Mode.DST_ATOP;
                break;
            case 3:
            default:
                mode = PorterDuff.Mode.SRC_ATOP;
        }
        return mode;
    }
}
