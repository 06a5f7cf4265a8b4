/*
 * An image view that shows a fixed loading drawable and spins it. startRotation queues a runnable
 * that turns the view 30 degrees, then reposts itself every 50 ms until stopRotation removes it
 * from the view's queue.
 */
package com.brirevan.clockwidget.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brirevan.i3launcher.AppResources3;

/**
 * Description :切换进度条布局
 */

public class SwitchingProgressView extends AppCompatImageView {
    private static final String TAG = "SwitchingProgressView";
    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 30 degrees, so a full turn takes 12 ticks, or 600 ms.
            float roteta = getRotation() + 30;
            setRotation(roteta);
            postDelayed(this, 50);
        }
    };

    public SwitchingProgressView(Context context) {
        this(context, null);
    }

    public SwitchingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(AppResources3.DrawableIds.loading_1);
    }

    public void startRotation(){
        // Clearing any queued tick first keeps repeated starts from running two chains at once,
        // which would double the speed.
        removeCallbacks(rotateRunnable);
        postDelayed(rotateRunnable, 50);
    }

    public void stopRotation(){
        removeCallbacks(rotateRunnable);
    }
}
