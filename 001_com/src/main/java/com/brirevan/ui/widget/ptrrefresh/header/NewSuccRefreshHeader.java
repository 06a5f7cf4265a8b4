/*
 * Shows a pull-to-refresh result indicator built from a SuccCircleView and a text view. While the
 * user pulls, the circle's arc fills from 0 to 360 degrees between two dp thresholds. During
 * loading the circle rotates. On a successful completion, the arc, a hook mark, a text fade-in and
 * a leftward slide of text and circle play together as one AnimatorSet. animatorSet holds that
 * animation so stopAnimation can cancel it. onReset both cancels it and restores positions,
 * visibility and the colors last given to setColors.
 */
package com.brirevan.ui.widget.ptrrefresh.header;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.RefreshHeader;
import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.ui.widget.ptrrefresh.header.material.SuccCircleView;
import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

public class NewSuccRefreshHeader extends FrameLayout implements RefreshHeader {
    private static final String TAG = "NewSuccRefreshHeader";

    private static final int TEXT_SLIDE_DP = 31;

    private static final int ARC_START_DP = 25;

    private static final int ARC_END_DP = 55;

    /**
     * Pull distance in pixels (25 dp) below which no arc or hook is drawn.
     */
    private float arcStartThreshold;

    /**
     * Pull distance in pixels (55 dp) at which the arc reaches a full circle.
     */
    private float arcEndThreshold;

    /**
     * How far left, in pixels (31 dp), the text and circle slide during the result animation.
     */
    private float textSlideDistance;

    private TextView successText;

    private SuccCircleView successCircle;

    /**
     * 存放刷新结果动画
     */
    private AnimatorSet animatorSet;

    /**
     * Result of the last completion; only a successful one starts the result animation.
     */
    private boolean isSuccess = false;

    private int refreshColor;//刷新中颜色

    private int normalColor;//结果显示前的颜色

    private int textColor;

    public NewSuccRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public NewSuccRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewSuccRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        textColor = Color.WHITE;
        normalColor = 0x32ffffff;
        refreshColor = 0xffffffff;
        View contentView  = LayoutInflater.from(getContext()).inflate(ResourceIds11.layout.new_succ_refresh_header, this);

        // The dp constants are turned into pixels once: density 3 gives thresholds of 75 and 165
        // px and a slide of 93 px.
        float density = getResources().getDisplayMetrics().density;
        arcStartThreshold = density * ARC_START_DP;
        arcEndThreshold = density * ARC_END_DP;
        textSlideDistance = density * TEXT_SLIDE_DP;

        successText = (TextView) contentView.findViewById(ResourceIds11.id.succ_text_view);
        successCircle = (SuccCircleView) contentView.findViewById(ResourceIds11.id.succ_circle_view);
    }

    @Override
    public void onReset(BaseFrameLayout frame) {
        stopAnimation();
        resetViews();
    }

    private void resetViews() {
        // Undoes every change made by the pull and the result animation: arc size, both
        // translations, circle state, visibility and colors. The next pull then starts from a
        // hidden, empty circle.
        successCircle.setArcSize(0F);
        successText.setTranslationX(0F);
        successCircle.setTranslationX(0F);
        successCircle.reset();
        successText.setVisibility(GONE);
        successCircle.setVisibility(GONE);
        //恢复状态色
        setColors(refreshColor, normalColor, textColor);
    }

    @Override
    public void onRefreshPrepare(BaseFrameLayout frame) {
        Logger.d(TAG, "onUIRefreshPrepare");
        successText.setVisibility(GONE);
        // Only the circle is shown for the coming pull; the text stays hidden until the result
        // animation fades it in.
        successCircle.setVisibility(VISIBLE);
    }

    @Override
    public void onRefreshComplete(BaseFrameLayout frame, boolean isSuccessful) {
        Logger.d(TAG, "onUIRefreshComplete isSuccess = " + isSuccessful);
        isSuccess = isSuccessful;
        // A failed refresh shows no result animation. A completion that arrives while the
        // animation runs does not restart it.
        if (isSuccess && !isAnimating()) {
            successCircle.setVisibility(VISIBLE);
            startAnimation();
        }
    }

    @Override
    public void onRefreshBegin(BaseFrameLayout frame) {
        Logger.d(TAG, "onUIRefreshBegin");
    }

    @Override
    public void onPositionChange(BaseFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        ptrIndicator.getHeaderHeight();
        final int currentPos = ptrIndicator.getCurrentPosition();

        // 刷新状态
        if (isUnderTouch && status == BaseFrameLayout.STATUS_PREPARE) { //手指在屏幕上且在准备刷新状态
            // currentPos is in pixels, like the thresholds computed in initView.
            if (currentPos < arcStartThreshold) {
                successCircle.setIsNeedDrawArc(false);
                successCircle.setIsNeedDrawHook(false);
            } else if (currentPos < arcEndThreshold) {
                successCircle.setIsNeedDrawArc(true);
                successCircle.setIsNeedDrawHook(false);
                // Linear mapping: with thresholds 75 and 165, position 120 gives 360 * 45 / 90 =
                // 180 degrees.
                successCircle.setArcSize(360F * (currentPos - arcStartThreshold) / (arcEndThreshold - arcStartThreshold));
            } else if (arcEndThreshold < currentPos) {
                successCircle.setIsNeedDrawArc(true);
                successCircle.setIsNeedDrawHook(false);
                successCircle.setArcSize(360F);
            }
        } else if (!isUnderTouch && status == BaseFrameLayout.STATUS_LOADING) { //手指松开且在刷新状态
            // This runs on every position update while released and loading, so startRotation is
            // reached repeatedly.
            successCircle.startRotation();
        }
    }

    /**
     * 开始刷新结果动画.
     */
    private void startAnimation() {
        // Cancels any earlier set first, so only one result animation exists at a time.
        stopAnimation();

        ValueAnimator arcAnimator = successCircle.createArcAnimator();
        ValueAnimator hookAnimator = successCircle.createHookAnimator();
        ValueAnimator textSlideAnimator = createTextSlideAnimator();
        ObjectAnimator textFadeAnimator = createTextFadeAnimator();
        animatorSet = new AnimatorSet();
        // All four animators start together. The text fade's 360 ms start delay puts the fade
        // after the 320 ms slide has finished.
        animatorSet.playTogether(arcAnimator, hookAnimator, textSlideAnimator, textFadeAnimator);
        animatorSet.start();
    }

    /**
     * 是否正在播放结果动画.
     *
     * @return true or false
     */
    private boolean isAnimating() {
        return animatorSet != null && animatorSet.isRunning();
    }

    /**
     * 设置结果前后颜色.
     *
     * @param refreshColor 结果前颜色.
     * @param normalColor  结果后颜色.
     */
    public void setColors(int refreshColor, int normalColor, int textColor) {
        this.textColor = textColor;
        this.normalColor = normalColor;
        this.refreshColor = refreshColor;
        // The colors take effect on the views at once and are also kept for resetViews to reapply
        // after each reset.
        successText.setTextColor(textColor);
        successCircle.setRefreshColor(refreshColor);
        successCircle.setNormalColor(normalColor);
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // Also ends the loading rotation, so both onReset and startAnimation stop the spin.
        successCircle.stopRotation();
        if (animatorSet != null) {
            animatorSet.cancel();
            // Clearing the field makes isAnimating report false until the next startAnimation.
            animatorSet = null;
        }
    }

    /**
     * textFade动画.
     *
     * @return ObjectAnimator
     */
    private ObjectAnimator createTextFadeAnimator() {
        ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(successText, "alpha", 0F, 1F);
        textAlphaAnim.setDuration(200);
        // The fade begins 40 ms after the 320 ms slide ends and lasts 200 ms.
        textAlphaAnim.setStartDelay(360);
        textAlphaAnim.setInterpolator(new LinearInterpolator());
        textAlphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is GONE after a reset or prepare. It becomes visible only when the fade
                // starts, so it stays hidden during the delay.
                successText.setVisibility(VISIBLE);
            }
        });

        return textAlphaAnim;
    }

    /**
     * textSlide动画.
     *
     * @return ValueAnimator
     */
    private ValueAnimator createTextSlideAnimator() {
        ValueAnimator textTranslationAnim = ValueAnimator.ofFloat(0, 1f);
        textTranslationAnim.setDuration(320);
        textTranslationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        textTranslationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value goes from 0 to 1. At 0.5 with a 93 px slide, both views sit
                // at -46.5 px. The shared offset keeps text and circle moving together.
                float numX = -textSlideDistance * (float) animation.getAnimatedValue();
                successText.setTranslationX(numX);
                successCircle.setTranslationX(numX);
            }
        });
        return textTranslationAnim;
    }
}
