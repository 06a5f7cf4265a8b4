package com.brirevan.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.ViewPressAnimator;

/**
 * 按下时缩放、松开时还原的 Lottie 动画控件（下拉页的开关按钮）
 */
public class PressAnimLottieAnimationView extends LottieAnimationView {

    private final ViewPressAnimator pressAnimator;

    public PressAnimLottieAnimationView(Context context) {
        this(context, null);
    }

    public PressAnimLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressAnimator = new ViewPressAnimator(this, false, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressAnimator.press();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressAnimator.release();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
