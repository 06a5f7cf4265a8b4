/*
 * Pulsing-dot animation for the calling view. onCreateAnimators builds one looping scale animator
 * per slot, and each animator writes its current scale into scaleFloats and requests a redraw.
 * draw then renders a row of dots at those scales. setTextWidth opens a gap in the middle of the
 * row for the caption the host view draws.
 */
package com.brirevan.contact.module.client.widget.callanim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 呼叫中 动画效果: 其中包括 一些运动效果
 *
 */
public class BallPulseIndicator extends Indicator {

    public final static float SCALE = 1.0f;
    private int mTextWidth;

    /**
     * Scale factors shared between the animator callbacks and draw, all at full size until the
     * animators start running.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = 7;
        float progress;
        float translateX;
        float translateY = getHeight() / 2 - 35;

        for (int i = 0; i < 8; i++) {
            canvas.save();
            //圆点宽度间隔
            translateX = 16 + radius * 2 * i + 4 * i;

            // 从第5个圆点起让出文字宽度
            if (mTextWidth != 0 && i >= 4){
                // Example: with an 80 px text width, dot 4 moves from 88 to 168.
                translateX += mTextWidth;
            }
            canvas.translate(translateX, translateY);
            progress = scaleFloats[i];
            canvas.scale(progress, progress);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void setTextWidth(int textWidth) {
        mTextWidth = textWidth;
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360, 480, 600, 720, 840, 960,1080};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            // Each dot shrinks to 0.3 and grows back over 900 ms and repeats forever (-1 is
            // ValueAnimator.INFINITE); start delays step by 120 ms, so the pulse travels along the
            // row.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(900);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);

            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;

    }

}
