/*
 * Declares two contracts: callbacks for entering water, leaving water and teardown, and a view
 * with entry and exit animations.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;

/**
 * <p>入水手势协议</p>
 */
public interface InWaterContract {

    interface InWaterCallback {

        void onInWater();

        void onOutWater();

        void onDestroy();
    }

    interface AnimatedView {

        void startAnimation();

        void playExitAnimation(Animator.AnimatorListener listener);
    }
}
