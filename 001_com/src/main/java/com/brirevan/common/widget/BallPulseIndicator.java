/*
 * Loading indicator that draws two groups of four dots and pulses their size with four looping
 * animators, one for each scaleFloats slot. draw() gives left-group dot i slot i and right-group
 * dot i slot 7 - i. setTextWidth shifts only the right group, opening a gap between the groups.
 */
package com.brirevan.common.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brirevan.contact.module.client.widget.callanim.Indicator;

import java.util.ArrayList;

public class BallPulseIndicator extends Indicator {

    public static final float SCALE = 1.0f;

    // animation scale
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE, SCALE};
    private int mTextWidth;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        float radius = 7;
        // The width term cancels for the left group, so dot i lands at 76 - 18i (76, 58, 40, 22)
        // whatever the width. Right-group dot i sits at width/2 - 87 + 18i plus mTextWidth, for
        // example width/2 - 15 for i = 4.
        float x = getWidth() / 2 - 40.0f - 54.0f;
        float y = getHeight() / 2 - 35.0f;
        // draw eight circles, mirrored around the center
        for (int i = 0; i < 8; i++) {
            canvas.save();
            float translateX = radius * 2 * i + x + circleSpacing * i;
            if (mTextWidth != 0 && i >= 4) {
                translateX += mTextWidth;
            }
            if (i < 4) {
                canvas.translate(getWidth() / 2 - 18.0f - translateX, y);
            } else {
                canvas.translate(translateX + 7, y);
            }
            // With this mapping, both groups read slots 3, 2, 1, 0 from left to right, so the
            // pulse runs right to left within each group.
            if (i < 4) {
                canvas.scale(scaleFloats[i], scaleFloats[i]);
            } else {
                canvas.scale(scaleFloats[7 - i], scaleFloats[7 - i]);
            }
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
        // Slot i starts 120(i+1) ms late. The delay applies only before the first run, and every
        // repeat lasts 900 ms, so neighbouring dots stay 120 ms apart.
        int[] delays = new int[]{120, 240, 360, 480};
        for (int i = 0; i < 4; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(900);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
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
