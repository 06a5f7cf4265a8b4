/*
 * Builds a tips label from its layout and, right at construction, plays a single show-then-hide
 * animation on it. The constructor calls onStop, which looks up the label and then calls onShow
 * and onHide. onShow hides the text but leaves its background mostly opaque. onHide fades and
 * slides the label in after 2 s, and the end of that animation calls onReset, which fades it out
 * and drops it away after a further 3 s. Both animator fields refer to the label's
 * ViewPropertyAnimator and are cleared when their run ends.
 */
package com.android.systemui.charge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.ElasticInterpolator;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TypedValueCompat;
import com.brirevan.i3launcher.ViewLifecycleCallback;

public class SweatChargeView extends RelativeLayout implements ViewLifecycleCallback {
    private Context context;
    private TextView tipsView;

    ViewPropertyAnimator enterAnimator;
    ViewPropertyAnimator exitAnimator;

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // tipsView is only assigned here, and onShow and onHide dereference it, so this lookup
        // must come first.
        tipsView = findViewById(R.id.tv_tips);

        onShow();
        onHide();
    }

    @Override
    public void onShow() {
        tipsView.setAlpha(0f);
        tipsView.getBackground().setAlpha(240);
    }

    @Override
    public void onHide() {
        tipsView.setAlpha(0f);
        // Starts 37.5 dp below the resting position, so the enter animation rises to 0.
        tipsView.setTranslationY(TypedValueCompat.dpToPx(37.5f));
        enterAnimator = tipsView.animate()
                .alpha(1f)
                .translationY(0f)
                .setInterpolator(new ElasticInterpolator(0.5f))
                .setStartDelay(2000)
                .setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        enterAnimator = null;
                        onReset();
                    }
                });
        enterAnimator.start();

    }

    @Override
    public void onReset() {
        // animate() returns the same ViewPropertyAnimator that onHide configured, so with no
        // duration set here the 2000 ms from onHide still applies: the label waits 3000 ms and
        // then takes 2000 ms to move 92.5 dp down.
        exitAnimator = tipsView.animate()
                .alpha(0f)
                .translationY(TypedValueCompat.dpToPx(92.5f))
                .setInterpolator(new ElasticInterpolator(0.2f))
                .setStartDelay(3000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        exitAnimator = null;
                    }
                });
        exitAnimator.start();
    }

    public SweatChargeView(Context context) {
        this(context, null);
    }

    public SweatChargeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweatChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.sweat_charge_view, this);
        // Runs after inflation so that tv_tips exists, which starts the timed sequence as soon as
        // the view is created.
        onStop();
    }

}
