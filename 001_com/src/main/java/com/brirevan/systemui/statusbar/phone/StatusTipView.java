/*
 * Shows a one-line status tip that fades in and out inside a transparent frame. showText sets the
 * text and its color, then the show step fades the text in over one second and makes the view
 * visible. When the fade-in ends, text wider than the screen is selected so its marquee scrolls,
 * and the fade-out waits five seconds; shorter text fades out at once. The fade-out hides the
 * view, reports GONE and stops the marquee. The listener hears VISIBLE at each show and GONE after
 * each finished hide.
 */
package com.brirevan.systemui.statusbar.phone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;

/**
 * 状态栏中心提示View
 */
public class StatusTipView extends FrameLayout {
    private static final String TAG = "StatusTipView";

    /**
     * Sole child, filling the frame; it starts at alpha 0 and is shown and hidden by fading its
     * alpha.
     */
    private final TextView textView;

    /**
     * Optional; while null, visibility changes go unreported.
     */
    private VisibilityListener visibilityListener;

    // The fade-out that waits out a long tip's scroll; a new tip drops it.
    private final Handler hideHandler = new Handler(Looper.getMainLooper());

    public StatusTipView(Context context) {
        this(context, null);
    }

    public StatusTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors land here. The frame starts GONE. The text is single-line with a
     * marquee that repeats without limit (-1), but it only scrolls while selected, which the show
     * step turns on for overflowing text.
     */
    public StatusTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(GONE);

        textView = new TextView(context);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(AppResources14.DimenRes.sp_10));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMarqueeRepeatLimit(-1);
        textView.setAlpha(0f);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVisibilityChangedListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Red takes the status bar red color resource, otherwise white; calling again during a tip
     * replaces the text and restarts the fade.
     */
    public void showText(String content, boolean isColorRed) {
        textView.setText(content);
        textView.setTextColor(isColorRed ? getResources().getColor(
                AppResources14.ColorRes.status_bar_red_color) : Color.WHITE);
        startShowAnimation();
    }

    private void startShowAnimation() {
        // Drops the running fade and any pending delayed hide, so a tip shown mid-cycle restarts
        // its timing from this call.
        textView.animate().cancel();
        hideHandler.removeCallbacksAndMessages(null);
        textView.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug(TAG, "animateShow onAnimationEnd:");
                if (isTextOverflowing()) {
                    Logger.info(TAG, "文本超出屏幕");
                    textView.setSelected(true);
                    // The five-second delay gives the marquee time to scroll before the fade-out
                    // begins.
                    hideHandler.postDelayed(this::hideAfterAnimation, 5 * 1000L);
                } else {
                    startHideAnimation();
                }
            }

            private void hideAfterAnimation() {
                startHideAnimation();
            }
        }).start();

        // The listener is told VISIBLE just before the view itself is made visible.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * Compares the text's measured pixel width with the full display width, not this view's width.
     * For example, a 500 px string on a 480 px display counts as overflowing. Empty text, or no
     * window manager, counts as fitting.
     */
    private boolean isTextOverflowing() {
        if (textView == null) return false;
        String textInView = textView.getText().toString();
        if (TextUtils.isEmpty(textInView)) {
            return false;
        }
        int textLength = (int) textView.getPaint().measureText(textInView);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return false;
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        return textLength > screenWidth;
    }

    /**
     * The view goes GONE only after the one-second fade completes, and clearing selection stops
     * the marquee so the next tip starts unscrolled.
     */
    private void startHideAnimation() {
        textView.animate().alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug(TAG, "animateGone onAnimationEnd:");
                setVisibility(GONE);
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(GONE);
                }
                textView.setSelected(false);
            }
        }).start();
    }

    /**
     * Receives View.VISIBLE or View.GONE.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
