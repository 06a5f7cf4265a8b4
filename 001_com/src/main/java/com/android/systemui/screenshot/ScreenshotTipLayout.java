/*
 * Guide view that inflates its own child layout and plays a Lottie finger animation while attached
 * to a window. A tap on confirm records a statistic and then notifies an optional callback.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ScreenshotStatistics;

/**
 * <p>页面描述：截屏引导动画提示Layout
 */
public class ScreenshotTipLayout extends RelativeLayout {

    private LottieAnimationView animationView;

    private OnConfirmCallback confirmCallback = null;

    /**
     * Both shorter constructors chain to the three-argument one, so setupViews runs exactly once
     * whichever constructor creates the view.
     */
    public ScreenshotTipLayout(Context context){
        this(context, null);
    }

    public ScreenshotTipLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ScreenshotTipLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }


    private void setupViews(Context context){
        // Inflating with this as root attaches the layout's views directly under this view, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_screen_shot_tip, this);
        animationView = (LottieAnimationView) findViewById(R.id.fingerAnimationView);
        TextView confirmTv = (TextView) findViewById(R.id.confirmTv);
        confirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenshotStatistics.onTipConfirm(getContext());
                // The statistic is recorded even when no callback has been set.
                if(confirmCallback != null){
                    confirmCallback.onConfirm();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts each time the view is attached to a window.
        animationView.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationView.clearAnimation();
    }

    /**
     * Passing null removes the callback, and confirm taps then only record the statistic.
     */
    public void setOnConfirmCallback(OnConfirmCallback confirmCallback){
        this.confirmCallback = confirmCallback;
    }

    public interface OnConfirmCallback{
        void onConfirm();
    }

}
